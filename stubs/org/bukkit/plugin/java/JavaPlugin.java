// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * Base of a plugin. Bundled files come from the class path; config.yml is read from the data
 * folder with the bundled config.yml as its defaults.
 */
public abstract class JavaPlugin implements Plugin {
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;
    private boolean enabled;
    private final List<PluginCommand> commands = new ArrayList<>();

    /** Stand-in helper: what the loader hands a new plugin. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.logger = Logger.getLogger(description.getName());
        description.getCommands().forEach((name, details) -> commands.add(new PluginCommand(name,
                String.valueOf(details.getOrDefault("usage", "")), PluginDescriptionFile.aliasesOf(details), this)));
    }

    /** Stand-in helper: the commands plugin.yml declares. */
    public final List<PluginCommand> getCommands() {
        return commands;
    }

    @Override
    public String getName() { return description.getName(); }

    @Override
    public File getDataFolder() { return dataFolder; }

    @Override
    public Logger getLogger() { return logger; }

    @Override
    public Server getServer() { return server; }

    @Override
    public boolean isEnabled() { return enabled; }

    /** Called by the plugin manager: runs onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public PluginCommand getCommand(String name) {
        return commands.stream()
                .filter(c -> c.getName().equalsIgnoreCase(name) || c.getAliases().contains(name.toLowerCase()))
                .findFirst().orElse(null);
    }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        InputStream defaults = getResource("config.yml");
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) saveResource("config.yml", false);
    }

    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Copies a bundled file into the data folder. Every caller first checks that the file is missing. */
    public void saveResource(String resourcePath, boolean replace) {
        InputStream in = getResource(resourcePath);
        if (in == null) throw new IllegalArgumentException("No bundled file " + resourcePath);
        File out = new File(dataFolder, resourcePath);
        try (in) {
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Copying " + resourcePath + " into " + dataFolder + " failed", e);
        }
    }
}
