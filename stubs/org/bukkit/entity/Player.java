// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * An online player. What reaches the player (chat lines, titles, action bars, sounds) is kept in
 * lists that a run can read. Operators hold every permission.
 */
public class Player extends HumanEntity implements CommandSender {
    private final Server server;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private final List<Sound> sounds = new ArrayList<>();
    private boolean op;
    private boolean online = true;
    private boolean playedBefore;

    public Player(Server server, String name, World world) {
        super(world, world.getSpawnLocation(), name);
        this.server = server;
    }

    public Server getServer() { return server; }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** Stand-in helper: every chat line this player received, oldest first. */
    public List<String> getMessages() { return messages; }

    /** Stand-in helper: titles as "title | subtitle". */
    public List<String> getTitles() { return titles; }

    /** Stand-in helper: action bar texts. */
    public List<String> getActionBars() { return actionBars; }

    /** Stand-in helper: sounds played to this player. */
    public List<Sound> getSounds() { return sounds; }

    @Override
    public boolean isOp() { return op; }

    public void setOp(boolean value) { op = value; }

    @Override
    public boolean hasPermission(String name) {
        return op || permissions.contains(name);
    }

    /** Stand-in helper: grant one permission node. */
    public void addPermission(String name) {
        permissions.add(name);
    }

    public boolean isOnline() { return online; }

    /** Stand-in helper: set by the server on join and quit. */
    public void setOnline(boolean online) { this.online = online; }

    public boolean hasPlayedBefore() { return playedBefore; }

    /** Stand-in helper: set by the server when a known player joins again. */
    public void setPlayedBefore(boolean playedBefore) { this.playedBefore = playedBefore; }

    public boolean performCommand(String command) {
        return server.dispatchCommand(this, command);
    }

    /** A line starting with "/" runs as a command; anything else is chat, shown to everyone unless cancelled. */
    public void chat(String message) {
        if (message.startsWith("/")) {
            performCommand(message.substring(1));
            return;
        }
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(false, this, message, new HashSet<>(server.getOnlinePlayers()));
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        String line = String.format(event.getFormat(), getName(), event.getMessage());
        event.getRecipients().forEach(p -> p.sendMessage(line));
    }

    /**
     * Stand-in helper: a click on a raw slot of the open view. Unless a listener cancels it, the
     * clicked stack moves to the cursor, as a plain pickup does.
     */
    public InventoryClickEvent click(int rawSlot, ClickType type) {
        InventoryView view = getOpenInventory();
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, type);
        event.setCursor(getItemOnCursor());
        server.getPluginManager().callEvent(event);
        ItemStack current = event.getCurrentItem();
        if (!event.isCancelled() && current != null && getItemOnCursor() == null) {
            setItemOnCursor(current);
            view.setItem(rawSlot, null);
        }
        return event;
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        titles.add(title + " | " + subtitle);
    }

    public void sendActionBar(Component message) {
        actionBars.add(plain(message));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        sounds.add(sound);
    }

    public void playSound(Location location, Sound sound, SoundCategory category, float volume, float pitch) {
        sounds.add(sound);
    }

    /** Resending the inventory has no meaning here. */
    public void updateInventory() {
    }

    private static String plain(Component component) {
        StringBuilder text = new StringBuilder(component instanceof TextComponent t ? t.content() : "");
        component.children().forEach(child -> text.append(plain(child)));
        return text.toString();
    }
}
