/*
 * Drives the kit editor GUI through commands and clicks and checks both the in-memory Kit and the
 * kits.yml it writes. The editor's bottom row holds the controls: save 45, First Join 46, One Time
 * Use 47, cooldown 48, Permission Required 49, delete 50 and exit 53. GUI slots 0 to 35 map to kit
 * slots of the same number. GUI slot 36 holds key 100, 37 key 101, 39 key 103, and 40 the off-hand
 * key 106. A kit being created exists only after its first save, so toggles are refused until
 * then.
 */
package me.elvevan.smputils.kits;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.jupiter.api.Test;

class KitEditorTest extends PluginTest {

    /**
     * Reloads kits.yml from the plugin's data folder on every call, so the asserts see what was
     * written to disk.
     */
    private YamlConfiguration kitsFile() {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "kits.yml"));
    }

    /**
     * Creates the kit directly through the manager without the create GUI and returns the stored
     * instance.
     */
    private Kit starter() {
        KitManager.get().createKit("Starter");
        return KitManager.get().getKit("Starter");
    }

    @Test
    void createdKitIsSavedToFileAndClaimEquipsArmourAndOffHand() {
        run(op, "smpkits create Starter");
        assertEquals("Create Kit: Starter", openTitle(op));
        Inventory gui = op.getOpenInventory().getTopInventory();
        gui.setItem(0, new ItemStack(Material.BREAD, 5));
        gui.setItem(36, new ItemStack(Material.DIAMOND_HELMET));
        gui.setItem(39, new ItemStack(Material.DIAMOND_BOOTS));
        gui.setItem(40, new ItemStack(Material.SHIELD));

        // Clicking save writes the kit, and one tick later the GUI is gone, as the "Crafting"
        // title of the player's own view shows.
        click(op, 45, ClickType.LEFT);
        ticks(1);
        assertEquals("§aKit 'Starter' saved successfully!", lastMessage(op));
        assertEquals("Crafting", openTitle(op));

        YamlConfiguration file = kitsFile();
        assertEquals(new ItemStack(Material.BREAD, 5), file.getItemStack("kits.Starter.items.0"));
        assertEquals(new ItemStack(Material.DIAMOND_HELMET), file.getItemStack("kits.Starter.items.100"));
        assertEquals(new ItemStack(Material.DIAMOND_BOOTS), file.getItemStack("kits.Starter.items.103"));
        assertEquals(new ItemStack(Material.SHIELD), file.getItemStack("kits.Starter.items.106"));
        // Only 4 keys are stored because empty GUI slots are not saved.
        assertEquals(4, file.getConfigurationSection("kits.Starter.items").getKeys(false).size());

        run(op, "smpkits claim Starter");
        PlayerInventory inv = op.getInventory();
        assertEquals(new ItemStack(Material.BREAD, 5), inv.getItem(0));
        assertEquals(Material.DIAMOND_HELMET, inv.getHelmet().getType());
        assertEquals(Material.DIAMOND_BOOTS, inv.getBoots().getType());
        assertEquals(Material.SHIELD, inv.getItemInOffHand().getType());
    }

    @Test
    void editorShowsStoredItemsAndSaveRebuildsThem() {
        Kit kit = starter();
        kit.setItem(0, new ItemStack(Material.BREAD));
        kit.setItem(101, new ItemStack(Material.DIAMOND_CHESTPLATE));

        // Lower-case "starter" still opens the kit saved as "Starter", and the title echoes the
        // name as typed.
        run(op, "smpkits edit starter");
        assertEquals("Edit Kit: starter", openTitle(op));
        Inventory gui = op.getOpenInventory().getTopInventory();
        // Stored armour key 101 appears in GUI slot 37.
        assertEquals(Material.DIAMOND_CHESTPLATE, gui.getItem(37).getType());
        gui.setItem(0, null);
        gui.setItem(5, new ItemStack(Material.GOLDEN_APPLE));
        gui.setItem(41, new ItemStack(Material.STONE));
        click(op, 45, ClickType.LEFT);

        // Slot 41 lies outside the mapped range and is ignored, and the cleared slot 0 is removed,
        // which leaves kit slots 5 and 101.
        assertEquals(2, kit.getItems().size());
        assertEquals(Material.GOLDEN_APPLE, kit.getItems().get(5).getType());
        YamlConfiguration file = kitsFile();
        assertNull(file.getItemStack("kits.Starter.items.0"));
        assertEquals(new ItemStack(Material.DIAMOND_CHESTPLATE), file.getItemStack("kits.Starter.items.101"));
    }

    @Test
    void togglesAreRefusedWhileCreatingAndFlipAStoredKit() {
        run(op, "smpkits create Starter");
        // Each toggle in create mode answers with a refusal and leaves the create GUI open without
        // creating the kit.
        click(op, 46, ClickType.LEFT);
        assertEquals("§cYou must save the kit first before setting First Join!", lastMessage(op));
        click(op, 47, ClickType.LEFT);
        assertEquals("§cYou must save the kit first before setting One Time Use!", lastMessage(op));
        click(op, 49, ClickType.LEFT);
        assertEquals("§cYou must save the kit first before setting Permission Required!", lastMessage(op));
        click(op, 48, ClickType.LEFT);
        assertEquals("§cYou must save the kit first before setting Cooldown!", lastMessage(op));
        assertEquals("Create Kit: Starter", openTitle(op));
        assertFalse(KitManager.get().kitExists("Starter"));
        // This save creates Starter with no items so the toggles can then be tried on a stored
        // kit.
        click(op, 45, ClickType.LEFT);

        KitManager.get().createKit("Other");
        // Other already holds First Join, and enabling the flag on Starter later clears it here.
        KitManager.get().getKit("Other").setFirstJoin(true);
        run(op, "smpkits edit Starter");
        click(op, 46, ClickType.LEFT);
        assertEquals("§aFirst Join set to: §aENABLED", lastMessage(op));
        // The editor is reopened one tick after a toggle, and the button name shows the new state.
        ticks(1);
        assertEquals("Edit Kit: Starter", openTitle(op));
        assertEquals("§aFirst Join", op.getOpenInventory().getItem(46).getItemMeta().getDisplayName());
        click(op, 47, ClickType.LEFT);
        ticks(1);
        click(op, 49, ClickType.LEFT);
        // Enabling the permission flag reports the node, built from the lower-cased kit name.
        assertEquals("§7Permission: §esmputils.kit.starter", lastMessage(op));
        ticks(1);

        Kit kit = KitManager.get().getKit("Starter");
        assertTrue(kit.isFirstJoin() && kit.isOneTimeUse() && kit.requiresPermission());
        assertFalse(KitManager.get().getKit("Other").isFirstJoin());
        YamlConfiguration file = kitsFile();
        assertTrue(file.getBoolean("kits.Starter.first-join"));
        assertTrue(file.getBoolean("kits.Starter.one-time-use"));
        assertTrue(file.getBoolean("kits.Starter.requires-permission"));

        // A second click turns One Time Use back off.
        click(op, 47, ClickType.LEFT);
        assertEquals("§aOne Time Use set to: §cDISABLED", lastMessage(op));
        assertFalse(kit.isOneTimeUse());
    }

    @Test
    void containerTitledLikeTheEditorStaysOrdinaryForAPlayerNotEditing() {
        Kit kit = starter();
        kit.setItem(0, new ItemStack(Material.BREAD));
        Player bob = server.addPlayer("Bob");
        ItemStack save = new ItemStack(Material.EMERALD);
        ItemMeta meta = save.getItemMeta();
        meta.setDisplayName("§aSave Kit");
        save.setItemMeta(meta);
        Inventory chest = Bukkit.createInventory(null, 54, "§8Edit Kit: Starter");
        chest.setItem(45, save);
        bob.openInventory(chest);

        // The listener goes by which players are editing, not by the title or the look of the
        // button, so Bob's click passes through and the kit keeps its single item.
        assertFalse(click(bob, 45, ClickType.LEFT).isCancelled());
        assertEquals(1, kit.getItems().size());
    }

    @Test
    void saveWhileCreatingRefusesANameTakenMeanwhile() {
        run(op, "smpkits create Starter");
        op.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.BREAD));
        // A lower-case kit created while the create GUI is open clashes with "Starter", so the
        // name check ignores case.
        KitManager.get().createKit("starter");
        click(op, 45, ClickType.LEFT);
        assertEquals("§cA kit with that name already exists!", lastMessage(op));
        // getKit finds that lower-case kit under "Starter", and it stays empty because the save
        // was refused.
        assertTrue(KitManager.get().getKit("Starter").getItems().isEmpty());
    }

    @Test
    void cooldownPresetsCustomChatTimeAndBack() {
        Kit kit = starter();
        kit.setCooldown(60);
        run(op, "smpkits edit Starter");
        click(op, 48, ClickType.LEFT);
        assertEquals("Set Cooldown", openTitle(op));
        // In the cooldown menu slot 12 sets 1m and slot 16 sets 3600 seconds, and each preset
        // saves to file and returns to the editor.
        click(op, 12, ClickType.LEFT);
        assertEquals("§aCooldown set to 1m for kit 'Starter'", lastMessage(op));
        click(op, 48, ClickType.LEFT);
        click(op, 16, ClickType.LEFT);
        assertEquals(3600, kit.getCooldown());
        assertEquals(3600, kitsFile().getInt("kits.Starter.cooldown"));
        assertEquals("Edit Kit: Starter", openTitle(op));
        assertEquals("§6Cooldown: §e1h", op.getOpenInventory().getItem(48).getItemMeta().getDisplayName());

        click(op, 48, ClickType.LEFT);
        // Slot 18 closes the menu and waits for a chat reply instead.
        click(op, 18, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        // The reply "soon" is kept out of chat, and invalid text gets the format hint while the
        // prompt stays open.
        op.chat("soon");
        ticks(1);
        assertFalse(op.getMessages().stream().anyMatch(line -> line.contains("soon")));
        assertEquals("§cInvalid time. Use a number optionally followed by s/m/h/d.", lastMessage(op));
        // 0 is not applied, and the prompt stays open for the next reply.
        op.chat("0");
        ticks(1);
        assertEquals(3600, kit.getCooldown());
        op.chat("5m");
        // A valid reply takes effect only on the next tick, since the cooldown still reads 3600
        // before ticks(1).
        assertEquals(3600, kit.getCooldown());
        ticks(1);
        assertEquals(300, kit.getCooldown());
        assertEquals("§aCooldown for kit 'Starter' set to §e5m", lastMessage(op));
        assertEquals("Edit Kit: Starter", openTitle(op));
        // The prompt has ended, so ordinary chat passes through and the cooldown stays at 300.
        op.chat("hello");
        assertTrue(lastMessage(op).endsWith("hello"));
        assertEquals(300, kit.getCooldown());

        click(op, 48, ClickType.LEFT);
        // Slot 22 goes back from the cooldown menu to the editor.
        click(op, 22, ClickType.LEFT);
        assertEquals("Edit Kit: Starter", openTitle(op));
    }

    @Test
    void deleteNeedsConfirmationAndExitOrCancelClose() {
        starter();
        run(op, "smpkits edit Starter");
        click(op, 50, ClickType.LEFT);
        assertEquals("Confirm Delete", openTitle(op));
        // On the confirm screen slot 15 cancels back to the editor, and slot 11 deletes the kit.
        click(op, 15, ClickType.LEFT);
        assertEquals("Edit Kit: Starter", openTitle(op));
        assertTrue(KitManager.get().kitExists("Starter"));
        click(op, 50, ClickType.LEFT);
        click(op, 11, ClickType.LEFT);
        assertEquals("§cKit 'Starter' has been deleted!", lastMessage(op));
        assertEquals("Crafting", openTitle(op));
        assertFalse(KitManager.get().kitExists("Starter"));
        // Deleting also removes the kit's section from kits.yml.
        assertNull(kitsFile().get("kits.Starter"));

        Kit kit = starter();
        run(op, "smpkits edit Starter");
        op.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.BREAD));
        // Exit closes the editor and discards unsaved GUI changes.
        click(op, 53, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        assertTrue(kit.getItems().isEmpty());
        run(op, "smpkits create Fresh");
        op.getOpenInventory().getTopInventory().setItem(0, new ItemStack(Material.BREAD));
        // In create mode slot 50 closes without saving, so no kit is created.
        click(op, 50, ClickType.LEFT);
        assertEquals("Crafting", openTitle(op));
        assertFalse(KitManager.get().kitExists("Fresh"));
    }
}
