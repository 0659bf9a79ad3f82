/*
 * Enforces the per-material limits stored in ItemLimitManager on players' inventories. Pickups are
 * blocked or trimmed as they happen. dropExcess throws surplus or banned items on the ground at
 * the player's feet; it runs every 40 ticks for all online players, on inventory close and on
 * join. A limit of 0 bans the material outright, and a missing limit means no restriction. All
 * player feedback goes through sendMessage, whose per-player timestamps drop messages sent less
 * than 1.5 seconds apart.
 */
package me.elvevan.smputils.itemlimits;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class ItemLimitListener implements Listener {

    /**
     * Maps each player's UUID to the millisecond time of the last message actually shown to them.
     */
    private final Map<UUID, Long> messageCooldown = new HashMap<>();
    private static final long MESSAGE_DELAY = 1500;

    /**
     * Creating the listener also starts the repeating enforcement task; a delay and period of 40
     * ticks is two seconds at the normal 20 ticks per second.
     */
    public ItemLimitListener(JavaPlugin plugin) {
        // Periodically enforce limits for everyone online
        Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            for (Player player : Bukkit.getOnlinePlayers()) {
                dropExcess(player);
            }
        }, 40L, 40L);
    }

    @EventHandler
    public void onPickup(PlayerAttemptPickupItemEvent e) {
        Player player = e.getPlayer();
        Item itemEntity = e.getItem();
        ItemStack stack = itemEntity.getItemStack();

        // A null limit means the material is unrestricted and the pickup goes ahead untouched.
        Integer limit = ItemLimitManager.getLimit(stack.getType());
        if (limit == null) {
            return;
        }

        if (limit == 0) {
            e.setCancelled(true);
            sendMessage(player, "§cThis item (§e" + format(stack.getType()) + "§c) is banned!");
            return;
        }

        int inInventory = count(player, stack.getType());
        // Example: limit 16 with 10 already held gives allowed 6; with 16 or more held, allowed is
        // 0 or negative and the pickup is cancelled.
        int allowed = limit - inInventory;

        if (allowed <= 0) {
            e.setCancelled(true);
            sendMessage(player, "§cYou cannot pick up more §e" + format(stack.getType()) + " §c(limit: " + limit + ")");
            return;
        }

        // If the whole ground stack fits under the limit, the event is left alone and the normal
        // pickup takes it all.
        if (stack.getAmount() > allowed) {
            e.setCancelled(true);
            ItemStack give = stack.clone();
            give.setAmount(allowed);
            // What does not fit in the inventory comes back from addItem and stays on the ground.
            int taken = allowed;
            // Example: allowed 6, and addItem hands back a leftover of 2 because the inventory is
            // full, so taken becomes 4.
            for (ItemStack left : player.getInventory().addItem(give).values()) taken -= left.getAmount();

            // The amount actually taken is subtracted from the ground entity, so a stack of 20
            // with 4 taken stays on the ground as 16.
            stack.setAmount(stack.getAmount() - taken);
            itemEntity.setItemStack(stack);

            sendMessage(player, "§eItem limit reached! §7Picked up " + taken + ", rest dropped.");
        }
    }

    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if (e.getPlayer() instanceof Player player) {
            dropExcess(player);
        }
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        dropExcess(e.getPlayer());
    }

    private void dropExcess(Player player) {
        for (Material mat : ItemLimitManager.getAllLimits().keySet()) {
            // The limit is read again for each key so a null or 0 entry is handled like in
            // onPickup.
            Integer limit = ItemLimitManager.getLimit(mat);
            if (limit == null) continue;

            if (limit == 0) {
                dropAllOfItem(player, mat);
                continue;
            }

            int total = count(player, mat);

            if (total <= limit) continue;

            // Example: limit 10 and 25 held gives toDrop 15; stacks of 8 and 17 lose all 8, then
            // 7, and the loop stops.
            int toDrop = total - limit;

            for (ItemStack item : player.getInventory().getContents()) {
                if (item == null || item.getType() != mat) continue;

                int remove = Math.min(item.getAmount(), toDrop);
                ItemStack dropped = item.clone();
                dropped.setAmount(remove);
                item.setAmount(item.getAmount() - remove);
                toDrop -= remove;

                // Each removed part is dropped as its own item entity at the player's location.
                player.getWorld().dropItemNaturally(player.getLocation(), dropped);

                if (toDrop <= 0) break;
            }

            sendMessage(player, "§cItem limit enforced! §7Dropped excess §e" + format(mat) + "§7.");
        }
    }

    private void dropAllOfItem(Player player, Material mat) {
        boolean hadItem = false;

        // An index loop is used so setItem can clear the exact slot that held the banned item.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);

            if (item != null && item.getType() == mat) {
                hadItem = true;
                ItemStack dropped = item.clone();
                player.getInventory().setItem(i, null);
                player.getWorld().dropItemNaturally(player.getLocation(), dropped);
            }
        }

        if (hadItem) {
            sendMessage(player, "§cBanned item removed! §7Dropped all §e" + format(mat) + "§7.");
        }
    }

    private int count(Player player, Material mat) {
        int count = 0;

        for (ItemStack item : player.getInventory().getContents()) {
            if (item != null && item.getType() == mat) {
                count += item.getAmount();
            }
        }

        return count;
    }

    private void sendMessage(Player player, String message) {
        long now = System.currentTimeMillis();
        long last = messageCooldown.getOrDefault(player.getUniqueId(), 0L);

        // Messages inside the window are discarded, not queued; a player's first message always
        // passes because the default last time is 0.
        if (now - last < MESSAGE_DELAY) return;

        messageCooldown.put(player.getUniqueId(), now);
        player.sendMessage(message);
    }

    private String format(Material mat) {
        // DIAMOND_SWORD, for example, becomes "diamond sword".
        return mat.name().toLowerCase().replace("_", " ");
    }
}
