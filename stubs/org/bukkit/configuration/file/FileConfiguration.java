// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.ConfigurationSection;

/** A configuration kept in a file, with optional defaults behind it. */
public abstract class FileConfiguration extends ConfigurationSection {
    private ConfigurationSection defaults;

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    @Override
    protected ConfigurationSection getDefaultSection() {
        return defaults;
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents);

    public void save(File file) throws IOException {
        if (file.getParentFile() != null) file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), saveToString(), StandardCharsets.UTF_8);
    }

    public void load(File file) throws IOException {
        loadFromString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
