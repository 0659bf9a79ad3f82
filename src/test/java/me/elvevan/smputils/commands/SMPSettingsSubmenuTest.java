/*
 * Covers submenus reached from the smpsettings menu. Pearl and mace controls share one
 * ban-and-cooldown layout, which is checked by a single helper. The mace limiter handles counts
 * and holders. List windows for enchantment limits, item limits and ritual crafts remove the
 * clicked entry, and the kit manager opens kit editors. Each submenu is reached by running the
 * command, clicking a slot, and waiting one tick.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.elvevan.smputils.PluginTest;
import me.elvevan.smputils.enchantlimits.EnchantLimitManager;
import me.elvevan.smputils.itemlimits.ItemLimitManager;
import me.elvevan.smputils.kits.KitManager;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class SMPSettingsSubmenuTest extends PluginTest {

    private Object saved(String key) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "config.yml")).get(key);
    }

    private String name(int slot) {
        return op.getOpenInventory().getItem(slot).getItemMeta().getDisplayName();
    }

    private void openFromMenu(int slot, ClickType type) {
        run(op, "smpsettings");
        click(op, slot, type);
        // The tick lets the clicked button's window replace the menu before the test reads it.
        ticks(1);
    }

    /** Left click bans, right click opens the submenu: toggle, 5s preset, custom 1h by chat, Back. */
    private void checkCooldownControl(int slot, String label, String title, String ban, String prefix, String word) {
        // A left click sets the ban key to true, and the button is redrawn with §a§l.
        openFromMenu(slot, ClickType.LEFT);
        assertEquals(true, saved(ban));
        assertEquals("§a§l" + label, name(slot));

        click(op, slot, ClickType.RIGHT);
        ticks(1);
        assertEquals(title, openTitle(op));
        // Submenu slot 4 turns the cooldown key on, and its name changes to §a§l.
        click(op, 4, ClickType.LEFT);
        assertEquals(true, saved(prefix));
        ticks(1);
        assertEquals("§a§l" + title, name(4));

        // Slot 10 is the 5-second preset, which is saved under the prefix plus "-seconds" and
        // marked with ▶ once the window is rebuilt.
        click(op, 10, ClickType.LEFT);
        assertEquals(5, saved(prefix + "-seconds"));
        assertEquals("§a" + word + " cooldown set to §e5 seconds", lastMessage(op));
        ticks(1);
        assertEquals("§a▶ 5 seconds", name(10));

        // Slot 18 closes the window and asks for a time in chat. "soon" is refused, while "1h" is
        // saved as 3600 and reopens the submenu.
        click(op, 18, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        op.chat("soon");
        ticks(1);
        assertEquals("§cInvalid time. Use a number, optionally followed by s/m/h/d.", lastMessage(op));
        op.chat("1h");
        ticks(1);
        assertEquals(3600, saved(prefix + "-seconds"));
        assertEquals(title, openTitle(op));

        // Slot 22 goes back to the main menu, where the button now shows §e§l instead of §a§l.
        click(op, 22, ClickType.LEFT);
        ticks(1);
        assertEquals("SMP Settings", openTitle(op));
        assertEquals("§e§l" + label, name(slot));
    }

    @Test
    void enderPearlControlBansAndManagesCooldown() {
        checkCooldownControl(16, "Ender Pearl Control", "Pearl Cooldown", "ender-pearls-disabled", "pearl-cooldown", "Pearl");
    }

    @Test
    void maceControlBansAndManagesCooldown() {
        checkCooldownControl(10, "Mace Control", "Mace Cooldown", "mace-ban", "mace-cooldown", "Mace");
    }

    @Test
    void maceLimiterTogglesSetsPresetAndCustomLimitAndShowsHolders() {
        // The mace gets 20 ticks before the limiter opens. The window then counts 1 mace out of 5
        // and lists Admin at slot 28.
        op.getInventory().addItem(new ItemStack(Material.MACE));
        ticks(20);
        openFromMenu(11, ClickType.LEFT);
        assertEquals("Mace Limiter", openTitle(op));
        assertEquals("§eAdmin", name(28));
        assertTrue(op.getOpenInventory().getItem(4).getItemMeta().getLore().contains("§7Maces in world: §e1 §7/ §e5"));

        click(op, 4, ClickType.LEFT);
        assertEquals(true, saved("mace-limit"));
        ticks(1);
        // Slot 20 is the preset that sets the limit to 1.
        click(op, 20, ClickType.LEFT);
        assertEquals(1, saved("mace-limit-count"));
        assertEquals("§aMace limit set to §e1", lastMessage(op));
        ticks(1);
        assertEquals("§a▶ Max: 1", name(20));

        // Slot 38 asks for a custom count. A negative number and a non-number are both refused
        // while the prompt continues, and "0" is accepted and reopens the limiter.
        click(op, 38, ClickType.LEFT);
        assertEquals("§eType the maximum number of maces allowed:", lastMessage(op));
        op.chat("-2");
        assertEquals("§cInvalid number. Enter 0 or higher.", lastMessage(op));
        op.chat("many");
        assertEquals("§cInvalid number. Enter 0 or higher.", lastMessage(op));
        op.chat("0");
        ticks(1);
        assertEquals(0, saved("mace-limit-count"));
        assertEquals("Mace Limiter", openTitle(op));
    }

    @Test
    void listMenusRemoveTheClickedEntry() {
        EnchantLimitManager.get().setLimit(Enchantment.FIRE_ASPECT, 1);
        openFromMenu(0, ClickType.LEFT);
        assertEquals("Enchantment Limits", openTitle(op));
        click(op, 0, ClickType.LEFT);
        assertEquals("§aRemoved limit for Fire Aspect", lastMessage(op));
        // Once its limit is removed, getLimit for an enchantment returns -1, whereas
        // ItemLimitManager returns null for a missing limit.
        assertEquals(-1, EnchantLimitManager.get().getLimit(Enchantment.FIRE_ASPECT));
        // A limit added while the window is open appears after the next tick's rebuild, labelled
        // as banned.
        EnchantLimitManager.get().setLimit(Enchantment.MENDING, 0);
        ticks(1);
        assertEquals("§cMending §7(Banned)", name(0));
        click(op, 0, ClickType.LEFT);
        assertTrue(EnchantLimitManager.get().getAllLimits().isEmpty());

        ItemLimitManager.setLimit(Material.TOTEM_OF_UNDYING, 5);
        openFromMenu(8, ClickType.LEFT);
        assertEquals("§aTotem Of Undying §7(Max: §e5§7)", name(0));
        click(op, 0, ClickType.LEFT);
        assertEquals("§aRemoved limit for Totem Of Undying", lastMessage(op));
        assertNull(ItemLimitManager.getLimit(Material.TOTEM_OF_UNDYING));
        // Removing an item limit also deletes its key from itemlimits.yml.
        assertFalse(YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "itemlimits.yml")).contains("limits.TOTEM_OF_UNDYING"));

        // A ritual craft with a 30-second time is listed under its material name, and clicking it
        // removes the craft.
        RitualManager.addRitualCraft(Material.NETHER_STAR, 30);
        openFromMenu(45, ClickType.LEFT);
        assertEquals("§5Nether Star §7(30 seconds)", name(0));
        click(op, 0, ClickType.LEFT);
        assertEquals("§aRemoved ritual craft for Nether Star", lastMessage(op));
        assertFalse(RitualManager.isRitualItem(Material.NETHER_STAR));
    }

    @Test
    void kitManagerOpensKitEditorAndExplainsCreation() {
        KitManager.get().createKit("Starter");
        openFromMenu(53, ClickType.LEFT);
        assertEquals("Kit Manager", openTitle(op));
        assertEquals("§eStarter", name(0));
        // Clicking a kit entry opens that kit's editor. The separate slot 49 closes the window and
        // explains how to create a kit.
        click(op, 0, ClickType.LEFT);
        assertEquals("Edit Kit: Starter", openTitle(op));

        openFromMenu(53, ClickType.LEFT);
        click(op, 49, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        assertEquals("§eUse §f/smpkits create <name> §eto create a new kit", lastMessage(op));
    }
}
