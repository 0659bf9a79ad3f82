// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The game server: worlds, online players, plugins, commands and the scheduler. A command line
 * that no plugin owns (the game's own "minecraft:scoreboard ...", "tellraw ...") is kept in
 * getUnhandledCommands.
 */
public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final List<World> worlds = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final Set<String> knownPlayers = new HashSet<>();
    private final List<BossBar> bossBars = new ArrayList<>();
    private final List<String> unhandledCommands = new ArrayList<>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final PluginManager pluginManager = new PluginManager(this);
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    /** Stand-in helper: adds a world; the first one added is the default world. */
    public World addWorld(String name, World.Environment environment) {
        World world = new World(name, environment);
        worlds.add(world);
        return world;
    }

    /** Stand-in helper: a player joins at the default world's spawn; a returning name has played before. */
    public Player addPlayer(String name) {
        Player player = new Player(this, name, worlds.get(0));
        player.setPlayedBefore(!knownPlayers.add(name));
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player, name + " joined the game"));
        return player;
    }

    /** Stand-in helper: the player closes any menu and leaves. */
    public void removePlayer(Player player) {
        player.closeInventory();
        players.remove(player);
        player.setOnline(false);
        pluginManager.callEvent(new PlayerQuitEvent(player, player.getName() + " left the game"));
        player.getWorld().removeEntity(player);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    public Collection<Player> getOnlinePlayers() {
        return List.copyOf(players);
    }

    public int broadcastMessage(String message) {
        players.forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        if (commandMap.dispatch(sender, commandLine)) return true;
        unhandledCommands.add(commandLine);
        return false;
    }

    /** Stand-in helper: command lines no plugin owned, oldest first. */
    public List<String> getUnhandledCommands() { return unhandledCommands; }

    public ConsoleCommandSender getConsoleSender() { return console; }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(size, title);
    }

    public BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags) {
        BossBar bar = new BossBar();
        bossBars.add(bar);
        return bar;
    }

    /** Stand-in helper: every boss bar created so far. */
    public List<BossBar> getBossBars() { return bossBars; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public SimpleCommandMap getCommandMap() { return commandMap; }

    public Logger getLogger() { return logger; }
}
