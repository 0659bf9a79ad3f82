/*
 * Exercises the enchantlimit command as players use it. The tests cover setting a limit from the
 * single enchantment on a held book (0 bans it and -1 clears it), per-item bypasses, the list and
 * debug output, refusals, permission checks, and tab completion. Stored limits are checked through
 * the live manager and also through a new EnchantLimitManager built on the same plugin, which
 * shows that the value was persisted. When a limit is set, items held by online players are
 * lowered at once, in both inventories and ender chests.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.elvevan.smputils.PluginTest;
import me.elvevan.smputils.enchantlimits.EnchantLimitManager;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.junit.jupiter.api.Test;

class EnchantLimitCommandTest extends PluginTest {

    /**
     * Stores each given enchantment at level 5, and the true flag ignores the normal level cap.
     * Called with no arguments, it returns a book with nothing stored, which drives the empty-book
     * refusal.
     */
    private static ItemStack book(Enchantment... stored) {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta meta = (EnchantmentStorageMeta) book.getItemMeta();
        for (Enchantment e : stored) meta.addStoredEnchant(e, 5, true);
        book.setItemMeta(meta);
        return book;
    }

    private static ItemStack sword(int sharpness) {
        // The unsafe add skips the level and item checks, so any requested Sharpness level ends up
        // on the sword.
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(Enchantment.SHARPNESS, sharpness);
        return sword;
    }

    private void hold(Player player, ItemStack item) {
        // Commands read the player's main-hand item, so this decides what each following command
        // acts on.
        player.getInventory().setItemInMainHand(item);
    }

    @Test
    void setFromHeldBookLimitsOnlinePlayersItemsAndPersists() {
        Player bob = server.addPlayer("Bob");
        bob.getInventory().setItem(3, sword(5));
        bob.getEnderChest().setItem(0, sword(4));
        hold(op, book(Enchantment.SHARPNESS));

        // Bob's sword in inventory slot 3 (level 5) and his ender chest sword (level 4) are both
        // above the new limit. Each should drop to 3 at once.
        run(op, "enchantlimit set 3");

        // The downgrade note is sent after the success line, so the success line is matched with
        // contains and not as the last message.
        assertEquals("§7Existing items with higher levels will be downgraded.", lastMessage(op));
        assertTrue(op.getMessages().contains("§aSuccessfully set limit for §eSharpness§a to level §e3§a."));
        assertEquals(3, bob.getInventory().getItem(3).getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(3, bob.getEnderChest().getItem(0).getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(3, new EnchantLimitManager(plugin).getLimit(Enchantment.SHARPNESS));
    }

    @Test
    void bypassedItemKeepsBannedEnchantUntilBypassRemoved() {
        hold(op, sword(5));
        op.getInventory().setItem(1, sword(5));
        // The bypass goes on the held sword in slot 0. The identical sword in slot 1 has no
        // bypass, so the two can be compared after the ban.
        run(op, "enchantlimit itembypass add");
        assertEquals("§aThis item will now bypass all enchantment limits.", lastMessage(op));
        assertEquals(1, new EnchantLimitManager(plugin).getBypassedItemIds().size());
        run(op, "enchantlimit itembypass list");
        // The list ends with the total followed by one more line, so the total is the
        // second-to-last message.
        assertEquals("§7Total: §e1", op.getMessages().get(op.getMessages().size() - 2));

        op.getInventory().setItem(2, book(Enchantment.SHARPNESS));
        op.getInventory().setHeldItemSlot(2);
        // Level 0 bans the enchantment. The sword without a bypass in slot 1 loses Sharpness
        // entirely, while the bypassed sword in slot 0 keeps level 5.
        run(op, "enchantlimit set 0");
        assertTrue(op.getMessages().contains("§aSuccessfully §cBANNED §ethe enchantment §eSharpness§a."));
        assertEquals(5, op.getInventory().getItem(0).getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(0, op.getInventory().getItem(1).getEnchantmentLevel(Enchantment.SHARPNESS));

        op.getInventory().setHeldItemSlot(0);
        run(op, "enchantlimit itembypass remove");
        assertEquals("§aRemoved bypass from this item.", lastMessage(op));
        // A second remove on the same item reports that there is no bypass left to remove.
        run(op, "enchantlimit itembypass remove");
        assertEquals("§cThis item does not have a bypass.", lastMessage(op));
        // Once the bypass is gone, the sweep within the next forty ticks strips the banned
        // enchantment from slot 0 as well.
        ticks(40);
        assertEquals(0, op.getInventory().getItem(0).getEnchantmentLevel(Enchantment.SHARPNESS));
    }

    @Test
    void removeListAndDebugReportLimits() {
        hold(op, book(Enchantment.SHARPNESS));
        // Removing a limit that was never set is refused and names the enchantment.
        run(op, "enchantlimit remove");
        assertEquals("§cNo limit was set for Sharpness.", lastMessage(op));
        run(op, "enchantlimit list");
        assertEquals("§eNo enchantment limits are currently set.", lastMessage(op));
        run(op, "enchantlimit set 2");
        hold(op, book(Enchantment.FIRE_ASPECT));
        // With Sharpness capped at 2 and Fire Aspect banned, the list shows one line per limit, in
        // green for a cap and in red for a ban.
        run(op, "enchantlimit set 0");
        int before = op.getMessages().size();
        run(op, "enchantlimit list");
        List<String> list = op.getMessages().subList(before, op.getMessages().size());
        assertTrue(list.contains("§a✓ Sharpness §7- Max: §e2"));
        assertTrue(list.contains("§c✗ Fire Aspect §7- §cBANNED"));

        hold(op, sword(5));
        // The bypass is added directly through the manager. Debug then reports the held sword's
        // Sharpness 5 against the max of 2, and shows the bypass as YES.
        EnchantLimitManager.get().addBypass(op.getInventory().getItemInMainHand());
        run(op, "enchantlimit debug");
        assertTrue(op.getMessages().contains("§7- Sharpness 5 §7- §cOver limit (max: 2)"));
        assertTrue(op.getMessages().contains("§7Bypass: §aYES"));

        hold(op, book(Enchantment.FIRE_ASPECT));
        run(op, "enchantlimit remove");
        assertEquals("§aSuccessfully removed limit for §eFire Aspect§a.", lastMessage(op));
        hold(op, book(Enchantment.SHARPNESS));
        // Setting -1 clears the Sharpness limit just as remove does. After this, both the live
        // manager and a freshly loaded one report no limits.
        run(op, "enchantlimit set -1");
        assertTrue(EnchantLimitManager.get().getAllLimits().isEmpty());
        assertTrue(new EnchantLimitManager(plugin).getAllLimits().isEmpty());
    }

    @Test
    void setRefusesWrongHeldItemsAndLevels() {
        // An empty hand and a non-book item get the same refusal. After those, the checks in order
        // are: an empty book, a book with two enchantments, a limit equal to the book's level 5, a
        // non-number, a value below -1, and a missing level.
        String noBook = "§cYou must hold an enchanted book in your hand.";
        run(op, "enchantlimit set 3");
        assertEquals(noBook, lastMessage(op));
        hold(op, sword(5));
        run(op, "enchantlimit set 3");
        assertEquals(noBook, lastMessage(op));
        hold(op, book());
        run(op, "enchantlimit set 3");
        assertEquals("§cThe book in your hand has no enchantments.", lastMessage(op));
        hold(op, book(Enchantment.SHARPNESS, Enchantment.LOOTING));
        run(op, "enchantlimit set 3");
        assertEquals("§cThe book has multiple enchantments. Please use a book with only one enchantment.", lastMessage(op));
        hold(op, book(Enchantment.SHARPNESS));
        run(op, "enchantlimit set 5");
        assertEquals("§cThe limit level is the same as the current enchantment level.", lastMessage(op));
        run(op, "enchantlimit set x");
        assertEquals("§cInvalid number: x", lastMessage(op));
        run(op, "enchantlimit set -2");
        // An argument of -2 is answered with help lines, and the last line describes positive
        // levels.
        assertEquals("§71+ = Set max level", lastMessage(op));
        run(op, "enchantlimit set");
        // The usage line is followed by two more lines, so it is third from the end.
        assertEquals("§cUsage: /enchantlimit set <level>", op.getMessages().get(op.getMessages().size() - 3));
        // None of the refused attempts stored a limit.
        assertTrue(EnchantLimitManager.get().getAllLimits().isEmpty());
    }

    @Test
    void onlyPlayersWithPermissionAndTabCompletionFallsBackToExecutor() {
        server.dispatchCommand(server.getConsoleSender(), "enchantlimit list");
        // The console is turned away as a non-player, and this is its first and only reply.
        assertEquals("§cThis command can only be used by players.", server.getConsoleSender().getMessages().get(0));
        Player bob = server.addPlayer("Bob");
        run(bob, "enchantlimit list");
        assertEquals("§cYou don't have permission to use this command.", lastMessage(bob));
        // A non-op player only needs the smputils.enchantlimit permission to run the command.
        bob.addPermission("smputils.enchantlimit");
        run(bob, "enchantlimit list");
        assertEquals("§eNo enchantment limits are currently set.", lastMessage(bob));
        run(bob, "enchantlimit itembypass list");
        // With permission granted, itembypass list still requires an item in hand.
        assertEquals("§cYou must hold an item in your hand.", lastMessage(bob));

        // Subcommand prefixes match regardless of case, so "IT" completes to itembypass. An empty
        // argument lists all five subcommands in a fixed order. "set 1" offers levels that start
        // with 1, and remove takes no further argument.
        assertEquals(List.of("itembypass"), server.getCommandMap().tabComplete(op, "enchantlimit IT"));
        assertEquals(List.of("set", "remove", "list", "itembypass", "debug"), server.getCommandMap().tabComplete(op, "enchantlimit "));
        assertEquals(List.of("remove"), server.getCommandMap().tabComplete(op, "enchantlimit itembypass r"));
        assertEquals(List.of("1", "10"), server.getCommandMap().tabComplete(op, "enchantlimit set 1"));
        assertEquals(List.of(), server.getCommandMap().tabComplete(op, "enchantlimit remove "));
    }
}
