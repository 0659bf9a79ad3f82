/*
 * Exercises per-material item limits through pickups, inventory close, player join and a repeating
 * timer. Pickup events are checked for cancellation and for how much of the ground stack moves
 * into the inventory. The other paths drop any excess as item entities, which are counted back
 * from the world. A limit of 0 acts as a ban, and a material with no limit set is not refused.
 */
package me.elvevan.smputils.itemlimits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerAttemptPickupItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemLimitListenerTest extends PluginTest {

    private Item ground(Material type, int amount) {
        return world.dropItem(op.getLocation(), new ItemStack(type, amount));
    }

    private boolean pickup(Player player, Item item) {
        return call(new PlayerAttemptPickupItemEvent(player, item, 0)).isCancelled();
    }

    /**
     * Sums every matching stack in the inventory contents, so amounts split across several slots
     * count together.
     */
    private int held(Player player, Material type) {
        int n = 0;
        for (ItemStack item : player.getInventory().getContents()) if (item != null && item.getType() == type) n += item.getAmount();
        return n;
    }

    /**
     * Counts what lies in the world by summing the stacks of every dropped item entity of that
     * type.
     */
    private int dropped(Material type) {
        return world.getEntitiesByClass(Item.class).stream()
                .filter(i -> i.getItemStack().getType() == type).mapToInt(i -> i.getItemStack().getAmount()).sum();
    }

    @Test
    void limitSetByCommandCapsPickupAndLeavesRestOnGround() {
        op.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 10));
        run(op, "itemlimit 16");
        Item item = ground(Material.DIAMOND, 20);

        // 10 held, limit 16, 20 on the ground: the event is cancelled, 6 are moved in by hand to
        // reach 16 held, and 14 stay on the ground item.
        assertTrue(pickup(op, item));
        assertEquals(16, held(op, Material.DIAMOND));
        assertEquals(14, item.getItemStack().getAmount());
        assertEquals("§eItem limit reached! §7Picked up 6, rest dropped.", lastMessage(op));

        // The limit now allows 10 more, but with slot 0 at 60 and every other storage slot full of
        // stone only 4 fit, so 64 end up held and 16 stay on the ground.
        ItemLimitManager.setLimit(Material.DIAMOND, 70);
        op.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 60));
        for (int slot = 1; slot < 36; slot++) op.getInventory().setItem(slot, new ItemStack(Material.STONE, 64));
        Item full = ground(Material.DIAMOND, 20);
        assertTrue(pickup(op, full));
        assertEquals(64, held(op, Material.DIAMOND));
        assertEquals(16, full.getItemStack().getAmount());
    }

    @Test
    void pickupRefusedWhenBannedOrAtLimitAndAllowedWhenItFits() {
        ItemLimitManager.setLimit(Material.DIAMOND, 0);
        ItemLimitManager.setLimit(Material.EMERALD, 5);
        Player bob = server.addPlayer("Bob");

        assertTrue(pickup(op, ground(Material.DIAMOND, 1)));
        assertEquals("§cThis item (§ediamond§c) is banned!", lastMessage(op));

        bob.getInventory().setItem(0, new ItemStack(Material.EMERALD, 2));
        Item fits = ground(Material.EMERALD, 3);
        // 2 held plus 3 picked is exactly the limit of 5, so the normal pickup goes ahead and the
        // ground stack is left for it.
        assertFalse(pickup(bob, fits));
        assertEquals(3, fits.getItemStack().getAmount());
        // Gold has no limit set and is not refused.
        assertFalse(pickup(bob, ground(Material.GOLD_INGOT, 64)));

        bob.getInventory().setItem(1, new ItemStack(Material.EMERALD, 3));
        // 5 emeralds split across two slots already reach the limit, so even one more is refused.
        assertTrue(pickup(bob, ground(Material.EMERALD, 1)));
        assertEquals(5, held(bob, Material.EMERALD));
        assertEquals("§cYou cannot pick up more §eemerald §c(limit: 5)", lastMessage(bob));
    }

    @Test
    void excessDroppedOnCloseJoinAndTimer() {
        ItemLimitManager.setLimit(Material.DIAMOND, 16);
        op.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 30));
        op.getInventory().setItem(5, new ItemStack(Material.DIAMOND, 10));
        op.openInventory(Bukkit.createInventory(null, 27, "Chest"));
        op.closeInventory();
        assertEquals(16, held(op, Material.DIAMOND));
        // 30 + 10 = 40 diamonds against a limit of 16, so closing any inventory drops the 24
        // extra.
        assertEquals(24, dropped(Material.DIAMOND));
        assertEquals("§cItem limit enforced! §7Dropped excess §ediamond§7.", lastMessage(op));

        Player bob = server.addPlayer("Bob");
        ItemLimitManager.setLimit(Material.EMERALD, 0);
        bob.getInventory().setItem(3, new ItemStack(Material.EMERALD, 7));
        bob.getInventory().setItemInOffHand(new ItemStack(Material.EMERALD, 2));
        // Joining drops all banned emeralds, the 2 in the off hand included, 9 in total.
        call(new PlayerJoinEvent(bob, null));
        assertEquals(0, held(bob, Material.EMERALD));
        assertEquals(9, dropped(Material.EMERALD));
        assertEquals("§cBanned item removed! §7Dropped all §eemerald§7.", lastMessage(bob));

        Player cat = server.addPlayer("Cat");
        cat.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 20));
        // The repeating check has not acted after 39 ticks and caps the stack to 16 on the 40th.
        ticks(39);
        assertEquals(20, held(cat, Material.DIAMOND));
        ticks(1);
        assertEquals(16, held(cat, Material.DIAMOND));
    }
}
