// Stand-in start for the game server (not the real server): runs SMPUtils in the stubs/ host, as the server would.
package example;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Starts the stand-in server with one world, loads and enables the plugin from plugin.yml, joins one
 * operator player and ticks the scheduler 20 times a second. Typed lines: "/command args" runs as
 * that player, "click <slot> [left|right|shift]" clicks the open menu, "chat <text>" sends chat,
 * "quit" stops. Prints what the player receives and every menu that opens, with the
 * game's § colour codes as sent.
 */
public final class Start {
    private static int shownMessages;
    private static InventoryView shownView;

    public static void main(String[] args) throws Exception {
        Logger root = Logger.getLogger("");
        root.setLevel(Level.WARNING);
        for (Handler handler : root.getHandlers()) handler.setLevel(Level.WARNING);

        Server server = new Server();
        Bukkit.setServer(server);
        server.addWorld("world", World.Environment.NORMAL);
        Plugin plugin = server.getPluginManager().loadPlugin(new File("run/plugins"));
        server.getPluginManager().enablePlugin(plugin);
        Player player = server.addPlayer("Admin");
        player.setOp(true);
        shownView = player.getOpenInventory();
        System.out.println("Server started; Admin (operator) joined. Type /smpsettings, /smpkits list, click 12 left, chat 30s or quit.");

        Thread ticker = new Thread(() -> {
            while (true) {
                synchronized (server) {
                    server.getScheduler().tick();
                    show(player);
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            line = line.trim();
            synchronized (server) {
                if (line.startsWith("/")) {
                    player.performCommand(line.substring(1));
                } else if (line.startsWith("chat ")) {
                    player.chat(line.substring(5));
                } else if (line.startsWith("click ")) {
                    String[] parts = line.split("\\s+");
                    String kind = parts.length > 2 ? parts[2].toLowerCase() : "left";
                    ClickType type = kind.equals("right") ? ClickType.RIGHT : kind.equals("shift") ? ClickType.SHIFT_LEFT : ClickType.LEFT;
                    player.click(Integer.parseInt(parts[1]), type);
                } else if (!line.isEmpty()) {
                    System.out.println("Type /command, click <slot> [left|right|shift], chat <text> or quit.");
                }
                show(player);
            }
        }
        synchronized (server) {
            server.getPluginManager().disablePlugin(plugin);
        }
    }

    /** Prints new chat lines, then the menu the player has open if it changed. */
    private static void show(Player player) {
        while (shownMessages < player.getMessages().size()) {
            System.out.println("> " + player.getMessages().get(shownMessages++));
        }
        InventoryView view = player.getOpenInventory();
        if (view == shownView) return;
        shownView = view;
        if (view.getTitle().equals("Crafting")) {
            System.out.println("[menu closed]");
            return;
        }
        Inventory menu = view.getTopInventory();
        System.out.println("[menu] " + view.getTitle() + " (" + menu.getSize() + " slots)");
        for (int slot = 0; slot < menu.getSize(); slot++) {
            ItemStack item = menu.getItem(slot);
            if (item == null) continue;
            String name = item.getItemMeta().getDisplayName();
            if (ChatColor.stripColor(name).isBlank()) continue;
            System.out.println("  " + slot + ": " + name);
        }
    }
}
