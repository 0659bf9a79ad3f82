// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.configuration.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** YAML through snakeyaml. A missing or unreadable file loads as an empty configuration. */
public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        options.setAllowUnicode(true);
        Map<String, Object> values = saveValues();
        return values.isEmpty() ? "" : new Yaml(options).dump(values);
    }

    @Override
    public void loadFromString(String contents) {
        map.clear();
        // A top level that is not a map throws IllegalArgumentException here, where Bukkit throws
        // its checked InvalidConfigurationException.
        Object parsed = new Yaml(new SafeConstructor(new LoaderOptions())).load(contents);
        if (parsed instanceof Map<?, ?> values) loadValues(values);
        else if (parsed != null) throw new IllegalArgumentException("Top level is not a map");
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            config.load(file);
        } catch (IOException | RuntimeException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Reading " + file + " failed; it stays empty", e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.loadFromString(new BufferedReader(reader).lines().collect(Collectors.joining("\n")));
        } catch (RuntimeException e) {
            Logger.getLogger("Minecraft").log(Level.SEVERE, "Reading a configuration failed; it stays empty", e);
        }
        return config;
    }
}
