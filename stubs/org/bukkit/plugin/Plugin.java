// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    String getName();

    File getDataFolder();

    FileConfiguration getConfig();

    Logger getLogger();

    Server getServer();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
