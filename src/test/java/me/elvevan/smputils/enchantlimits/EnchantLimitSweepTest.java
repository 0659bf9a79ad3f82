/*
 * Checks the periodic enchantment-limit sweep over a player's inventory. One limit is set by
 * command from a held enchanted book and another directly on the manager. Within 40 ticks both cap
 * the items found in storage slots, armour and the off hand, while an item registered as bypassed
 * keeps its level.
 */
package me.elvevan.smputils.enchantlimits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class EnchantLimitSweepTest extends PluginTest {

    private static ItemStack enchanted(Material type, Enchantment enchantment, int level) {
        ItemStack item = new ItemStack(type);
        item.addUnsafeEnchantment(enchantment, level);
        return item;
    }

    @Test
    void sweepLimitsInventoryArmourAndOffHandButSkipsBypassedItems() {
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta stored = (EnchantmentStorageMeta) book.getItemMeta();
        stored.addStoredEnchant(Enchantment.SHARPNESS, 5, true);
        book.setItemMeta(stored);
        PlayerInventory inv = op.getInventory();
        inv.setItemInMainHand(book);
        // The book in hand carries only Sharpness, and the later asserts cap Sharpness at 3, so
        // the command takes its enchantment from that book.
        run(op, "enchantlimit set 3");
        EnchantLimitManager.get().setLimit(Enchantment.PROTECTION, 0);

        ItemStack named = enchanted(Material.DIAMOND_SWORD, Enchantment.SHARPNESS, 5);
        ItemMeta meta = named.getItemMeta();
        meta.setDisplayName("Excalibur");
        named.setItemMeta(meta);
        // The bypass is registered before the sword goes into slot 4, and the last assert expects
        // its Sharpness 5 to survive the sweep.
        assertTrue(EnchantLimitManager.get().addBypass(named));
        inv.setItem(4, named);
        inv.setItem(20, enchanted(Material.DIAMOND_SWORD, Enchantment.SHARPNESS, 5));
        inv.setHelmet(enchanted(Material.DIAMOND_HELMET, Enchantment.PROTECTION, 4));
        inv.setItemInOffHand(enchanted(Material.IRON_SWORD, Enchantment.SHARPNESS, 4));

        ticks(40);
        assertEquals(3, inv.getItem(20).getEnchantmentLevel(Enchantment.SHARPNESS));
        // A limit of 0 strips Protection completely, which reads back as level 0.
        assertEquals(0, inv.getHelmet().getEnchantmentLevel(Enchantment.PROTECTION));
        assertEquals(3, inv.getItemInOffHand().getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(5, inv.getItem(4).getEnchantmentLevel(Enchantment.SHARPNESS));
    }
}
