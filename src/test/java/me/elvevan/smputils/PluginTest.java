/*
 * Base fixture for the plugin tests: before each test it clears static fields, builds a Server
 * with one normal world, loads and enables the plugin in a fresh folder, and adds an opped player
 * named Admin. After each test it disables the plugin. Subclasses use the protected fields and
 * helpers to advance the scheduler, fire events, run commands, click slots, and read the last chat
 * line or the title of the open window.
 */
package me.elvevan.smputils;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.elvevan.smputils.enchantlimits.EnchantLimitManager;
import me.elvevan.smputils.kits.KitManager;
import me.elvevan.smputils.listeners.GraceListener;
import me.elvevan.smputils.listeners.MinimapDisableListener;
import me.elvevan.smputils.maces.MaceManager;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server as the host does: one world, the plugin loaded from plugin.yml into a
 * fresh folder and enabled, then an operator player joins. Static state is reset first, as a fresh
 * class load would.
 */
public abstract class PluginTest {
    /**
     * JUnit gives each test a new empty directory, so every run writes its data files into a blank
     * folder.
     */
    @TempDir
    protected Path folder;
    protected Server server;
    protected World world;
    protected SMPUtils plugin;
    protected Player op;

    @BeforeEach
    void startServer() throws ReflectiveOperationException {
        // Raising the root logger to WARNING keeps informational output out of the test log.
        Logger.getLogger("").setLevel(Level.WARNING);
        // Static fields outlive a test inside one JVM, so the singletons and flags are put back to
        // the values a freshly loaded class would hold before the next plugin instance starts.
        resetStatic(KitManager.class, "instance", null);
        resetStatic(MaceManager.class, "instance", null);
        resetStatic(EnchantLimitManager.class, "instance", null);
        resetStatic(GraceListener.class, "graceActive", false);
        resetStatic(MinimapDisableListener.class, "isEnabled", false);
        server = new Server();
        // Static Bukkit calls made by the plugin must reach this server, so it is registered
        // before the plugin loads.
        Bukkit.setServer(server);
        world = server.addWorld("world", World.Environment.NORMAL);
        // The cast fails with a ClassCastException if the loaded main class is not SMPUtils.
        plugin = (SMPUtils) server.getPluginManager().loadPlugin(folder.toFile());
        server.getPluginManager().enablePlugin(plugin);
        // The player is added after enablePlugin, so anything the plugin registered during
        // enabling is already in place when this player joins.
        op = server.addPlayer("Admin");
        op.setOp(true);
    }

    @AfterEach
    void stopServer() {
        server.getPluginManager().disablePlugin(plugin);
    }

    /**
     * getDeclaredField searches only the named class, so the field must be declared there and not
     * inherited. A renamed field throws NoSuchFieldException. The receiver is null because the
     * fields are static, and setAccessible allows private fields to be written.
     */
    private static void resetStatic(Class<?> type, String field, Object value) throws ReflectiveOperationException {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    protected void ticks(int count) {
        // Each pass advances the scheduler by exactly one tick, so ticks(40) runs everything due
        // within the next forty ticks. A count of zero or less does nothing.
        for (int i = 0; i < count; i++) server.getScheduler().tick();
    }

    protected <T extends Event> T call(T event) {
        // The same event object is returned after the handlers have run, so callers can check
        // whether it was cancelled or changed.
        server.getPluginManager().callEvent(event);
        return event;
    }

    protected void setConfig(String key, Object value) {
        // This changes only the in-memory configuration and does not write config.yml.
        plugin.getConfig().set(key, value);
    }

    /** Runs a command line as the player, like typing it in chat. */
    protected void run(Player player, String commandLine) {
        player.performCommand(commandLine);
    }

    protected InventoryClickEvent click(Player player, int slot, ClickType type) {
        // Returns the click event the player produced, so tests can check isCancelled on it.
        return player.click(slot, type);
    }

    protected String lastMessage(Player player) {
        List<String> messages = player.getMessages();
        // Returns null when the player has received no messages, and otherwise the newest one.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    protected String openTitle(Player player) {
        // Color codes are stripped so titles compare as plain text. A player with nothing open
        // reports "Crafting", which the tests use to mean no window is open.
        return org.bukkit.ChatColor.stripColor(player.getOpenInventory().getTitle());
    }
}
