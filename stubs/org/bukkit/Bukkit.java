// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Static access to the running server. */
public final class Bukkit {
    /**
     * Real Bukkit throws from setServer once a server is set; this stub simply overwrites the
     * field.
     */
    private static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }

    /** Set when a server starts; a new stand-in server may replace the last one. */
    public static void setServer(Server newServer) { server = newServer; }

    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static List<World> getWorlds() { return server.getWorlds(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) {
        return server.createInventory(owner, size, title);
    }

    public static BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        return server.createBossBar(title, color, style, flags);
    }

    public static int broadcastMessage(String message) { return server.broadcastMessage(message); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) {
        return server.dispatchCommand(sender, commandLine);
    }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static Logger getLogger() { return server.getLogger(); }
}
