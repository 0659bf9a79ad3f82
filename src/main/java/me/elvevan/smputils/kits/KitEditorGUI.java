/*
 * Runs the chest-style screens for creating, editing and deleting kits and for setting a kit's
 * cooldown, all driven by one listener. openKitCreation and openKitEditor record the player's kit
 * name and create-or-edit flag in static maps, then lay out a 54-slot screen whose first 41 slots
 * mirror the kit's items and whose bottom row holds controls. onClick routes each click by the
 * stripped window title to the editor, delete-confirmation or cooldown handlers. Saving copies the
 * item slots back into the kit and persists through KitManager, while toggles and cooldown changes
 * write straight to the stored kit and reopen the editor. A custom cooldown is read from the
 * player's next chat message, and closing the editor clears the tracking maps once no kit screen
 * has reopened.
 */
package me.elvevan.smputils.kits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitEditorGUI implements Listener {

    /**
     * Titles carry color codes, but onClick, onInventoryClose and extractKitNameFromTitle compare
     * the stripped text against their own literal strings, so changing a title here means changing
     * those literals too.
     */
    private static final String KIT_CREATION_TITLE = "§8Create Kit: ";
    private static final String KIT_EDITOR_TITLE = "§8Edit Kit: ";
    private static final String DELETE_CONFIRM_TITLE = "§cConfirm Delete";
    private static final String COOLDOWN_SELECTOR_TITLE = "§8Set Cooldown";
    /**
     * Maps a player to the kit name the kit screens are working on. onClick ignores players with
     * no entry, and the delete and cooldown handlers read the name from here because their titles
     * carry none.
     */
    private static final Map<UUID, String> playerEditingKit = new HashMap<>();
    /**
     * True while the kit on screen has not been stored yet; the toggles and the cooldown button
     * refuse to act while it is true, and a successful save sets it to false.
     */
    private static final Map<UUID, Boolean> playerCreatingKit = new HashMap<>();
    /**
     * Holds the kit whose cooldown the player's next chat message sets. cleanupPlayerData does not
     * clear it. Chat reads it off the main thread, hence the concurrent map.
     */
    private static final Map<UUID, String> awaitingCustomCooldown = new ConcurrentHashMap<>();

    /**
     * The screen is built with no kit, so every setting shows its off or zero default and slot 50
     * reads Cancel instead of Delete Kit.
     */
    public static void openKitCreation(Player player, String kitName) {
        playerEditingKit.put(player.getUniqueId(), kitName);
        playerCreatingKit.put(player.getUniqueId(), true);

        Inventory gui = Bukkit.createInventory(null, 54, KIT_CREATION_TITLE + kitName);
        setupKitGUI(gui, null, kitName);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * A null kit from KitManager falls through to the same defaults as creation, though the flag
     * still marks the session as editing.
     */
    public static void openKitEditor(Player player, String kitName) {
        playerEditingKit.put(player.getUniqueId(), kitName);
        playerCreatingKit.put(player.getUniqueId(), false);

        Kit kit = KitManager.get().getKit(kitName);
        Inventory gui = Bukkit.createInventory(null, 54, KIT_EDITOR_TITLE + kitName);
        setupKitGUI(gui, kit, kitName);
        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1.0f, 1.0f);
    }

    /**
     * Slots 0 to 40 show the kit's items, 41 to 44 and 51 to 52 are filler panes, and 45 to 50
     * plus 53 are buttons. Clearing first lets a rebuilt screen drop items that are no longer in
     * the kit.
     */
    private static void setupKitGUI(Inventory gui, Kit kit, String kitName) {
        gui.clear();

        if (kit != null) {
            Map<Integer, ItemStack> items = kit.getItems();
            for (Map.Entry<Integer, ItemStack> entry : items.entrySet()) {
                int slot = entry.getKey();
                ItemStack item = entry.getValue();

                // Kit slots with no screen position come back as -1 and are not placed; the upper
                // bound keeps items off the button row.
                int guiSlot = mapKitSlotToGUI(slot);
                if (guiSlot >= 0 && guiSlot < 45) {
                    // Cloned, so moving items on the screen does not touch the stored kit's stacks
                    // until Save copies them back.
                    gui.setItem(guiSlot, item.clone());
                }
            }
        }

        gui.setItem(45, createButton("Save Kit", Material.EMERALD,
                Arrays.asList(
                        "§7Save the current kit configuration",
                        "",
                        "§eClick to save"
                )));

        // Without a kit every toggle reads as disabled and the cooldown as 0.
        boolean isFirstJoin = kit != null && kit.isFirstJoin();
        gui.setItem(46, createToggleButton("First Join", isFirstJoin, Material.GRASS_BLOCK,
                Arrays.asList(
                        "§7Give this kit to players on first join",
                        "",
                        "§7Current: " + (isFirstJoin ? "§aENABLED" : "§cDISABLED"),
                        "",
                        "§eClick to toggle"
                )));

        boolean isOneTime = kit != null && kit.isOneTimeUse();
        gui.setItem(47, createToggleButton("One Time Use", isOneTime, Material.BARRIER,
                Arrays.asList(
                        "§7Players can only claim this kit once",
                        "",
                        "§7Current: " + (isOneTime ? "§aENABLED" : "§cDISABLED"),
                        "",
                        "§eClick to toggle"
                )));

        int cooldown = kit != null ? kit.getCooldown() : 0;
        gui.setItem(48, createCooldownButton(cooldown));

        boolean requiresPermission = kit != null && kit.requiresPermission();
        gui.setItem(49, createToggleButton("Permission Required", requiresPermission, Material.PAPER,
                Arrays.asList(
                        "§7Requires permission to claim this kit",
                        kit != null ? "§7Permission: §e" + kit.getPermission() : "§7Permission: §esmputils.kit." + kitName.toLowerCase(),
                        "",
                        "§7Current: " + (requiresPermission ? "§aENABLED" : "§cDISABLED"),
                        "",
                        requiresPermission ? "§7Add to LuckPerms:" : "",
                        requiresPermission ? "§f/lp user <player> permission set " + (kit != null ? kit.getPermission() : "smputils.kit." + kitName.toLowerCase()) : "",
                        "",
                        "§eClick to toggle"
                )));

        // The click handler tells these two slot-50 buttons apart by their labels, Delete Kit and
        // Cancel.
        if (kit != null) {
            gui.setItem(50, createButton("Delete Kit", Material.TNT,
                    Arrays.asList(
                            "§cDelete this kit permanently",
                            "",
                            "§eClick to delete"
                    )));
        } else {
            gui.setItem(50, createButton("Cancel", Material.RED_WOOL,
                    Arrays.asList(
                            "§cCancel kit creation",
                            "",
                            "§eClick to cancel"
                    )));
        }

        gui.setItem(53, createButton("Exit", Material.ARROW,
                Arrays.asList(
                        "§7Exit without saving",
                        "",
                        "§eClick to exit"
                )));

        // One pane stack is reused for every filler slot; its single-space name keeps the hover
        // text blank, and saveKitFromGUI skips this material when copying items.
        ItemStack pane = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta paneMeta = pane.getItemMeta();
        paneMeta.setDisplayName(" ");
        pane.setItemMeta(paneMeta);

        for (int i = 41; i <= 44; i++) {
            gui.setItem(i, pane);
        }

        for (int i = 51; i <= 52; i++) {
            gui.setItem(i, pane);
        }
    }

    /**
     * The color prefix is stripped again by the click handlers before comparing, so the label text
     * alone is what identifies a button.
     */
    private static ItemStack createButton(String name, Material material, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§e" + name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Green or red marks the state, but the stripped label is the same either way, so the handler
     * finds the button without knowing its state.
     */
    private static ItemStack createToggleButton(String name, boolean enabled, Material material, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a" : "§c") + name);
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The label embeds the formatted time, e.g. 300 seconds shows as Cooldown: 5m, which is why
     * the click handler matches this button with contains rather than equals.
     */
    private static ItemStack createCooldownButton(int cooldown) {
        ItemStack item = new ItemStack(Material.CLOCK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6Cooldown: §e" + formatTime(cooldown));

        List<String> lore = new ArrayList<>();
        lore.add("§7Set cooldown before players can");
        lore.add("§7claim this kit again");
        lore.add("");
        lore.add("§7Current: §e" + formatTime(cooldown));
        lore.add("§7(0 = no cooldown)");
        lore.add("");
        lore.add("§eClick to change");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Screen slot for a kit slot: 0 to 35 map to themselves, and 100, 101, 102, 103 and 106 map to
     * 36 to 40 in that order, so 102 becomes 38; anything else gives -1. mapGUISlotToKit is its
     * inverse and the two tables must stay in step.
     */
    private static int mapKitSlotToGUI(int kitSlot) {
        if (kitSlot >= 0 && kitSlot < 36) {
            return kitSlot;
        }
        return switch (kitSlot) {
            case 100 -> 36;
            case 101 -> 37;
            case 102 -> 38;
            case 103 -> 39;
            case 106 -> 40;
            default -> -1;
        };
    }

    /**
     * Inverse of mapKitSlotToGUI over screen slots 0 to 40, e.g. 40 becomes 106; any other slot
     * gives -1, which the save loop skips.
     */
    private static int mapGUISlotToKit(int guiSlot) {
        if (guiSlot >= 0 && guiSlot < 36) {
            return guiSlot;
        }
        return switch (guiSlot) {
            case 36 -> 100;
            case 37 -> 101;
            case 38 -> 102;
            case 39 -> 103;
            case 40 -> 106;
            default -> -1;
        };
    }

    /**
     * Takes the text after the prefix, e.g. a title reading Edit Kit: Starter yields Starter; a
     * title with neither prefix yields null, which handleKitEditorClick reports as an error.
     */
    private static String extractKitNameFromTitle(String title) {
        String stripped = ChatColor.stripColor(title);
        if (stripped.startsWith("Create Kit: ")) {
            return stripped.substring("Create Kit: ".length());
        } else if (stripped.startsWith("Edit Kit: ")) {
            return stripped.substring("Edit Kit: ".length());
        }
        return null;
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Only a player this class opened a kit screen for is routed, so a renamed container with
        // one of these titles stays an ordinary container.
        if (!playerEditingKit.containsKey(player.getUniqueId())) return;

        String title = e.getView().getTitle();
        String strippedTitle = ChatColor.stripColor(title);

        // The editor titles are matched by prefix because they end in the kit name, while the
        // other two screens have fixed titles and are matched exactly.
        if (strippedTitle.startsWith("Create Kit: ") || strippedTitle.startsWith("Edit Kit: ")) {
            handleKitEditorClick(e, player, title);
        } else if (strippedTitle.equals("Confirm Delete")) {
            handleDeleteConfirmation(e, player);
        } else if (strippedTitle.equals("Set Cooldown")) {
            handleCooldownSelector(e, player);
        }
    }

    private void handleKitEditorClick(InventoryClickEvent e, Player player, String title) {
        // The kit name comes from the open window's title rather than from playerEditingKit.
        String kitName = extractKitNameFromTitle(title);

        if (kitName == null) {
            player.sendMessage("§cError: Could not determine kit name from GUI!");
            player.closeInventory();
            return;
        }

        // Should no creating entry remain, a kit that already exists is treated as being edited.
        Boolean isCreating = playerCreatingKit.get(player.getUniqueId());
        if (isCreating == null) {
            isCreating = !KitManager.get().kitExists(kitName);
        }

        // Raw slots count the 54-slot top inventory first, so 0 to 40 are the kit item area and 54
        // and above are the player's own inventory.
        int slot = e.getRawSlot();

        // Item slots and the player's own inventory stay freely editable
        if (slot >= 0 && slot < 41) return;
        if (slot >= 54) return;

        // Only slots 41 to 53 reach this point, and cancelling before the checks keeps panes and
        // buttons in place even when the click matches no button.
        e.setCancelled(true);

        ItemStack item = e.getCurrentItem();
        // Empty slots and items without meta end the click with nothing else done.
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        // Exact matches come first for Exit and Cancel, then substring matches for labels that
        // carry extra text such as the cooldown time; the first match wins.
        if (name.equals("Exit") || name.equals("Cancel")) {
            player.closeInventory();
            cleanupPlayerData(player);
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 1.0f, 1.0f);
            return;
        }

        if (name.equals("Save Kit")) {
            // Passes the live top inventory, whose slots 0 to 40 hold whatever the player
            // arranged.
            saveKitFromGUI(player, e.getInventory(), kitName, isCreating);
            return;
        }

        if (name.contains("First Join")) {
            toggleFirstJoin(player, kitName, isCreating);
            return;
        }

        if (name.contains("One Time Use")) {
            toggleOneTimeUse(player, kitName, isCreating);
            return;
        }

        if (name.contains("Cooldown")) {
            // The selector sets the cooldown on a stored kit, so like the toggles it waits for a save.
            if (isCreating) {
                player.sendMessage("§cYou must save the kit first before setting Cooldown!");
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                return;
            }
            openCooldownSelector(player, kitName);
            return;
        }

        if (name.contains("Permission Required")) {
            togglePermissionRequired(player, kitName, isCreating);
            return;
        }

        if (name.contains("Delete Kit")) {
            openDeleteConfirmation(player, kitName);
        }
    }

    /**
     * Either way the kit's item map is replaced wholesale by the screen's contents, all kits are
     * written out and the session ends.
     */
    private void saveKitFromGUI(Player player, Inventory gui, String kitName, boolean isCreating) {
        Kit kit;

        if (isCreating) {
            // Creation is refused if the name has been taken since the screen opened.
            if (KitManager.get().kitExists(kitName)) {
                player.sendMessage("§cA kit with that name already exists!");
                player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
                return;
            }

            KitManager.get().createKit(kitName);
            kit = KitManager.get().getKit(kitName);
            // Once stored, the session counts as editing.
            playerCreatingKit.put(player.getUniqueId(), false);
        } else {
            kit = KitManager.get().getKit(kitName);
        }

        if (kit == null) {
            player.sendMessage("§cError: Could not find or create kit!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        // Clearing first means an item taken off the screen is removed from the kit.
        kit.clearItems();

        for (int guiSlot = 0; guiSlot <= 40; guiSlot++) {
            ItemStack item = gui.getItem(guiSlot);
            // Empty slots and gray panes are skipped, including any gray pane the player put in
            // the item area.
            if (item != null && item.getType() != Material.GRAY_STAINED_GLASS_PANE && item.getType() != Material.AIR) {
                int kitSlot = mapGUISlotToKit(guiSlot);
                if (kitSlot != -1) {
                    kit.setItem(kitSlot, item.clone());
                }
            }
        }

        KitManager.get().saveKits();

        cleanupPlayerData(player);
        player.closeInventory();

        // The confirmation is sent one tick after the close.
        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> {
            player.sendMessage("§aKit '" + kitName + "' saved successfully!");
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.5f);
        }, 1L);
    }

    /**
     * Works only on a stored kit. Turning First Join on first clears it on every other kit
     * returned by getKits, so afterwards this kit is the only one of those with it set; turning it
     * off touches only this kit.
     */
    private void toggleFirstJoin(Player player, String kitName, boolean isCreating) {
        if (isCreating) {
            player.sendMessage("§cYou must save the kit first before setting First Join!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        Kit kit = KitManager.get().getKit(kitName);
        if (kit == null) {
            player.sendMessage("§cError: Kit not found!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        if (!kit.isFirstJoin()) {
            for (Kit otherKit : KitManager.get().getKits()) {
                if (!otherKit.getName().equals(kitName)) {
                    otherKit.setFirstJoin(false);
                }
            }
        }

        // The flip comes after the loop and reads the kit's own old value.
        kit.setFirstJoin(!kit.isFirstJoin());
        KitManager.get().saveKits();

        player.sendMessage("§aFirst Join set to: " + (kit.isFirstJoin() ? "§aENABLED" : "§cDISABLED"));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, kit.isFirstJoin() ? 1.5f : 0.8f);

        // Reopens the editor a tick later, after this click event has finished, so the buttons are
        // rebuilt from the saved kit.
        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> openKitEditor(player, kitName), 1L);
    }

    /**
     * Same guard, lookup, flip and save as the first-join toggle, but this flag is set per kit
     * with no effect on others.
     */
    private void toggleOneTimeUse(Player player, String kitName, boolean isCreating) {
        if (isCreating) {
            player.sendMessage("§cYou must save the kit first before setting One Time Use!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        Kit kit = KitManager.get().getKit(kitName);
        if (kit == null) {
            player.sendMessage("§cError: Kit not found!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        kit.setOneTimeUse(!kit.isOneTimeUse());
        KitManager.get().saveKits();

        player.sendMessage("§aOne Time Use set to: " + (kit.isOneTimeUse() ? "§aENABLED" : "§cDISABLED"));
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, kit.isOneTimeUse() ? 1.5f : 0.8f);

        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> openKitEditor(player, kitName), 1L);
    }

    /**
     * Flips the permission flag and, when it becomes on, tells the player the kit's permission
     * node.
     */
    private void togglePermissionRequired(Player player, String kitName, boolean isCreating) {
        if (isCreating) {
            player.sendMessage("§cYou must save the kit first before setting Permission Required!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        Kit kit = KitManager.get().getKit(kitName);
        if (kit == null) {
            player.sendMessage("§cError: Kit not found!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            return;
        }

        kit.setRequiresPermission(!kit.requiresPermission());
        KitManager.get().saveKits();

        player.sendMessage("§aPermission Required set to: " + (kit.requiresPermission() ? "§aENABLED" : "§cDISABLED"));
        if (kit.requiresPermission()) {
            player.sendMessage("§7Permission: §e" + kit.getPermission());
        }
        player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, kit.requiresPermission() ? 1.5f : 0.8f);

        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> openKitEditor(player, kitName), 1L);
    }

    /**
     * The confirmation title carries no kit name, so the name is stored again for
     * handleDeleteConfirmation to read. Confirm sits at slot 11, kit details at 13 and Cancel at
     * 15.
     */
    private void openDeleteConfirmation(Player player, String kitName) {
        playerEditingKit.put(player.getUniqueId(), kitName);

        Inventory confirmGUI = Bukkit.createInventory(null, 27, DELETE_CONFIRM_TITLE);

        ItemStack confirm = new ItemStack(Material.RED_WOOL);
        ItemMeta confirmMeta = confirm.getItemMeta();
        confirmMeta.setDisplayName("§cConfirm Delete");
        confirmMeta.setLore(Arrays.asList(
                "§7This will delete: §e" + kitName,
                "§7This action cannot be undone!",
                "",
                "§eClick to delete"
        ));
        confirm.setItemMeta(confirmMeta);
        confirmGUI.setItem(11, confirm);

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("§6" + kitName);
        // A kit missing at this point leaves the info item with its name only and no lore.
        Kit kit = KitManager.get().getKit(kitName);
        if (kit != null) {
            infoMeta.setLore(Arrays.asList(
                    "§7Items: §e" + kit.getItems().size(),
                    "§7First Join: " + (kit.isFirstJoin() ? "§aYes" : "§cNo"),
                    "§7One Time: " + (kit.isOneTimeUse() ? "§aYes" : "§cNo"),
                    "§7Cooldown: §e" + formatTime(kit.getCooldown())
            ));
        }
        info.setItemMeta(infoMeta);
        confirmGUI.setItem(13, info);

        ItemStack cancel = new ItemStack(Material.GREEN_WOOL);
        ItemMeta cancelMeta = cancel.getItemMeta();
        cancelMeta.setDisplayName("§aCancel");
        cancelMeta.setLore(Arrays.asList(
                "§7Go back to kit editor",
                "",
                "§eClick to cancel"
        ));
        cancel.setItemMeta(cancelMeta);
        confirmGUI.setItem(15, cancel);

        player.openInventory(confirmGUI);
        player.playSound(player.getLocation(), Sound.BLOCK_ANVIL_LAND, 0.5f, 1.0f);
    }

    /**
     * Presets fill slots 10 to 17, the one equal to the current cooldown gets an arrow and a green
     * name, the chat-input button sits at 18 and Back at 22.
     */
    private void openCooldownSelector(Player player, String kitName) {
        playerEditingKit.put(player.getUniqueId(), kitName);

        Inventory cooldownGUI = Bukkit.createInventory(null, 27, COOLDOWN_SELECTOR_TITLE);

        // Seconds and labels are paired by index, and handleCooldownSelector maps labels back to
        // seconds with its own table, so a preset added here must be added there as well.
        int[] cooldowns = {0, 30, 60, 300, 600, 1800, 3600, 86400};
        String[] names = {"None", "30s", "1m", "5m", "10m", "30m", "1h", "24h"};

        Kit kit = KitManager.get().getKit(kitName);
        int currentCooldown = kit != null ? kit.getCooldown() : 0;

        for (int i = 0; i < cooldowns.length; i++) {
            ItemStack item = new ItemStack(Material.CLOCK);
            ItemMeta meta = item.getItemMeta();

            // A cooldown not in the list, such as 45 seconds typed in chat, leaves no preset
            // marked.
            boolean isCurrent = cooldowns[i] == currentCooldown;

            meta.setDisplayName((isCurrent ? "§a► " : "§e") + names[i]);

            List<String> lore = new ArrayList<>();
            lore.add("§7Cooldown: §e" + formatTime(cooldowns[i]));
            if (isCurrent) {
                lore.add("§aCurrently selected");
            }
            lore.add("");
            lore.add("§eClick to select");

            meta.setLore(lore);
            item.setItemMeta(meta);
            cooldownGUI.setItem(10 + i, item);
        }

        ItemStack customBtn = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta customMeta = customBtn.getItemMeta();
        customMeta.setDisplayName("§eCustom Time...");
        customMeta.setLore(Arrays.asList(
                "§7Type a custom cooldown in chat",
                "§7e.g. §f30§7, §f5m§7, §f2h§7, §f1d",
                "",
                "§eClick to enter custom time"
        ));
        customBtn.setItemMeta(customMeta);
        cooldownGUI.setItem(18, customBtn);

        ItemStack back = new ItemStack(Material.ARROW);
        ItemMeta backMeta = back.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(Arrays.asList("§7Return to kit editor"));
        back.setItemMeta(backMeta);
        cooldownGUI.setItem(22, back);

        player.openInventory(cooldownGUI);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
    }

    /**
     * Every click on this screen is cancelled, including clicks in the player's own inventory.
     */
    private void handleDeleteConfirmation(InventoryClickEvent e, Player player) {
        e.setCancelled(true);

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
        String kitName = playerEditingKit.get(player.getUniqueId());

        if (kitName == null) {
            player.sendMessage("§cError: Could not find kit data!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.closeInventory();
            return;
        }

        // Deleting ends the session, while Cancel returns to the editor and keeps the kit name
        // tracked.
        if (name.equals("Confirm Delete")) {
            KitManager.get().deleteKit(kitName);
            player.sendMessage("§cKit '" + kitName + "' has been deleted!");
            player.playSound(player.getLocation(), Sound.ENTITY_GENERIC_EXPLODE, 0.5f, 1.0f);
            player.closeInventory();
            cleanupPlayerData(player);
        } else if (name.equals("Cancel")) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            openKitEditor(player, kitName);
        }
    }

    /**
     * Back and Custom Time are handled before the kit lookup; Custom Time records the kit in
     * awaitingCustomCooldown, closes the screen and leaves the rest to onPlayerChatCooldown.
     */
    private void handleCooldownSelector(InventoryClickEvent e, Player player) {
        e.setCancelled(true);

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());
        String kitName = playerEditingKit.get(player.getUniqueId());

        if (kitName == null) {
            player.sendMessage("§cError: Could not find kit data!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.closeInventory();
            return;
        }

        if (name.equals("Back")) {
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1.0f, 1.0f);
            openKitEditor(player, kitName);
            return;
        }

        if (name.equals("Custom Time...")) {
            awaitingCustomCooldown.put(player.getUniqueId(), kitName);
            player.closeInventory();
            player.sendMessage("§eType a custom cooldown in chat (e.g. §f30§e, §f5m§e, §f2h§e, §f1d§e):");
            return;
        }

        // A kit deleted in the meantime ends the session.
        Kit kit = KitManager.get().getKit(kitName);
        if (kit == null) {
            player.sendMessage("§cError: Kit not found!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1.0f, 1.0f);
            player.closeInventory();
            cleanupPlayerData(player);
            return;
        }

        // The current preset's label carries an arrow prefix, e.g. ► 5m, which is removed so it
        // maps to 300 like the plain label. Labels not in the table change nothing.
        String cleanName = name.replace("► ", "");
        Map<String, Integer> timeMap = new HashMap<>();
        timeMap.put("None", 0);
        timeMap.put("30s", 30);
        timeMap.put("1m", 60);
        timeMap.put("5m", 300);
        timeMap.put("10m", 600);
        timeMap.put("30m", 1800);
        timeMap.put("1h", 3600);
        timeMap.put("24h", 86400);

        if (timeMap.containsKey(cleanName)) {
            kit.setCooldown(timeMap.get(cleanName));
            KitManager.get().saveKits();
            player.sendMessage("§aCooldown set to " + cleanName + " for kit '" + kitName + "'");
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
            openKitEditor(player, kitName);
        }
    }

    /**
     * After this, onClick ignores the player until a kit screen is opened again.
     */
    private void cleanupPlayerData(Player player) {
        playerEditingKit.remove(player.getUniqueId());
        playerCreatingKit.remove(player.getUniqueId());
    }

    /**
     * Closing an editor window schedules a check 5 ticks later; if the player then has none of the
     * four kit screens open, the session entries are removed. Moving from the editor to the delete
     * or cooldown screen also closes the editor, and this check keeps the session through that
     * move. Closing the delete or cooldown screen itself schedules nothing.
     */
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent e) {
        if (!(e.getPlayer() instanceof Player player)) return;

        String title = ChatColor.stripColor(e.getView().getTitle());
        if (title.startsWith("Create Kit: ") || title.startsWith("Edit Kit: ")) {
            Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> {
                String newTitle = ChatColor.stripColor(player.getOpenInventory().getTitle());
                if (!newTitle.startsWith("Create Kit: ") && !newTitle.startsWith("Edit Kit: ")
                        && !newTitle.equals("Set Cooldown") && !newTitle.equals("Confirm Delete")) {
                    cleanupPlayerData(player);
                }
            }, 5L);
        }
    }

    /**
     * Runs off the main thread, so here it only touches the concurrent map and hands kit changes
     * to the scheduler. The message is cancelled so it never shows in chat. Rejected input puts
     * the entry back so the next message is tried again; an accepted value is applied on the main
     * thread, which also reopens the editor.
     */
    @EventHandler
    public void onPlayerChatCooldown(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        if (!awaitingCustomCooldown.containsKey(player.getUniqueId())) return;

        e.setCancelled(true);
        String kitName = awaitingCustomCooldown.remove(player.getUniqueId());
        String input = e.getMessage().trim();

        int seconds = parseKitTimeInput(input);
        // parseKitTimeInput returns -1 for anything it rejects, zero included, so typing 0 cannot
        // clear the cooldown; only the None preset sets it to 0.
        if (seconds <= 0) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () ->
                    player.sendMessage("§cInvalid time. Use a number optionally followed by s/m/h/d."));
            awaitingCustomCooldown.put(player.getUniqueId(), kitName);
            return;
        }

        Bukkit.getScheduler().runTask(SMPUtils.get(), () -> {
            Kit kit = KitManager.get().getKit(kitName);
            if (kit == null) {
                player.sendMessage("§cKit not found!");
                return;
            }
            kit.setCooldown(seconds);
            KitManager.get().saveKits();
            player.sendMessage("§aCooldown for kit '" + kitName + "' set to §e" + formatTime(seconds));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, 1.5f);
            openKitEditor(player, kitName);
        });
    }

    /**
     * Reads a positive whole number with an optional case-insensitive suffix s, m, h or d: 5m
     * gives 5 x 60 = 300, 2H gives 7200 and a bare 90 is 90 seconds. Empty input, a non-number, or
     * a value of zero or less gives -1.
     */
    private static int parseKitTimeInput(String input) {
        if (input == null || input.isEmpty()) return -1;
        char last = Character.toLowerCase(input.charAt(input.length() - 1));
        String numStr;
        int multiplier;
        if (last == 'h') { numStr = input.substring(0, input.length() - 1); multiplier = 3600; }
        else if (last == 'd') { numStr = input.substring(0, input.length() - 1); multiplier = 86400; }
        else if (last == 'm') { numStr = input.substring(0, input.length() - 1); multiplier = 60; }
        else if (last == 's') { numStr = input.substring(0, input.length() - 1); multiplier = 1; }
        else { numStr = input; multiplier = 1; }
        try {
            int val = Integer.parseInt(numStr.trim());
            return val > 0 ? val * multiplier : -1;
        } catch (NumberFormatException e) { return -1; }
    }

    /**
     * Shows a duration in its largest whole unit and truncates the remainder: 90 gives 1m, 5400
     * gives 1h, 172800 gives 2d and 0 gives None.
     */
    private static String formatTime(int seconds) {
        if (seconds == 0) return "None";
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        return (seconds / 86400) + "d";
    }
}
