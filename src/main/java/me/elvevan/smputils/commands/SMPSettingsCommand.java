/*
 * Gives operators a chest-menu editor for the plugin's settings: a 54-slot main menu built from
 * config values, plus sub-menus for cooldown durations, the mace limiter, kits and the
 * enchantment, item and ritual limit lists. Every menu comes from createMenu, which records it so
 * the one click listener reacts only to these inventories. That listener routes by stripped title
 * to a handler that cancels the click and matches the clicked item's stripped display name.
 * Handlers flip or set config keys, save, and rebuild the menu on the next tick. Typed values go
 * through awaitingCustomTime: a handler records the pending field and closes the menu, and the
 * chat listener consumes the next message.
 */
package me.elvevan.smputils.commands;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import me.elvevan.smputils.SMPUtils;
import me.elvevan.smputils.enchantlimits.EnchantLimitManager;
import me.elvevan.smputils.itemlimits.ItemLimitManager;
import me.elvevan.smputils.kits.Kit;
import me.elvevan.smputils.kits.KitManager;
import me.elvevan.smputils.listeners.EnchantedAppleCooldownListener;
import me.elvevan.smputils.listeners.HealthDisplayListener;
import me.elvevan.smputils.listeners.MaceControlListener;
import me.elvevan.smputils.listeners.MinimapDisableListener;
import me.elvevan.smputils.listeners.ShieldCooldownListener;
import me.elvevan.smputils.listeners.TridentCooldownListener;
import me.elvevan.smputils.listeners.WindChargeCooldownListener;
import me.elvevan.smputils.maces.MaceManager;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.Difficulty;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/**
 * Acts both as the command executor and as an event listener, so it has to be registered in both
 * roles for the clicks and the chat input to be handled. One instance holds the per-player state
 * maps that all menus share.
 */
public class SMPSettingsCommand implements CommandExecutor, Listener {
    /**
     * Menu titles double as routing keys: onClick compares the view title, with colour codes
     * stripped, against these constants. Two menus with the same visible text would therefore go
     * to the same handler.
     */
    private static final String TITLE = "§8SMP Settings";
    private static final String ENCHANT_LIMITS_TITLE = "§8Enchantment Limits";
    private static final String ITEM_LIMITS_TITLE = "§8Item Limits";
    private static final String RITUAL_CRAFTS_TITLE = "§8Ritual Crafts";
    private static final String COOLDOWN_SETTING_TITLE = "§8Set Cooldown Duration";
    private static final String KITS_MANAGER_TITLE = "§8Kit Manager";
    private static final String PEARL_COOLDOWN_TITLE = "§8Pearl Cooldown";
    private static final String MACE_COOLDOWN_TITLE = "§8Mace Cooldown";
    private static final String MACE_LIMIT_TITLE = "§8Mace Limiter";

    /**
     * Maps a player id to the cooldown display name, such as "Trident Cooldown", whose duration
     * menu is open. Preset and custom-time clicks in the generic cooldown menu read it to find the
     * config key. Back, or choosing a preset, removes the entry.
     */
    private final Map<UUID, String> editingCooldown = new HashMap<>();
    /**
     * Player id mapped to what their next chat message will set. The value is a cooldown display
     * name, or "__mace_limit__" for the mace limit count. Chat reads it off the main thread, hence
     * the concurrent map.
     */
    private final Map<UUID, String> awaitingCustomTime = new ConcurrentHashMap<>();
    /**
     * Holds the inventories built by createMenu in a set backed by a WeakHashMap, so an entry
     * drops out once the inventory is no longer referenced. onClick ignores any top inventory that
     * is not in here, even one whose title matches.
     */
    private final Set<Inventory> menus = Collections.newSetFromMap(new WeakHashMap<>());

    /**
     * Single entry point for building menus. A menu made with Bukkit.createInventory directly
     * would never be registered, and its clicks would go unhandled.
     */
    private Inventory createMenu(int size, String title) {
        Inventory gui = Bukkit.createInventory(null, size, title);
        menus.add(gui);
        return gui;
    }

    /**
     * Rejects console senders and non-operators with a message. Every path returns true, so Bukkit
     * never echoes the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (!(sender instanceof Player player) || !player.isOp()) {
            sender.sendMessage("§cYou must be an operator to use this command.");
            return true;
        }
        open(player);
        return true;
    }

    /**
     * Rebuilds the main menu from the current config and world state on each call. This is how
     * every toggle shows its new state: handlers change the config and then call this again,
     * instead of editing items in place.
     */
    private void open(Player player) {
        Inventory gui = createMenu(54, TITLE);

        for (int i = 0; i < 54; i++) {
            int row = i / 9;
            int col = i % 9;
            // Border test on the 6x9 grid: slot i sits at row i / 9 and column i % 9. Slot 17 is
            // row 1, column 8 and gets a pane, while slot 20 (row 2, column 2) is left for a
            // button. Panes placed on 48, 49 and 50 are overwritten later by the navigation
            // buttons.
            if (row == 0 || row == 5 || col == 0 || col == 8) {
                if ((row == 0 && col == 0) || (row == 0 && col == 8) ||
                        (row == 5 && col == 0) || (row == 5 && col == 8)) {
                    continue;  // Allow buttons in corners
                }
                gui.setItem(i, createGlassPane());
            }
        }

        // ROW 0
        // Slot 0: Enchantment Limits button
        gui.setItem(0, createEnchantLimitsButton());

        // Slot 8: Item Limits button
        gui.setItem(8, createItemLimitsButton());

        // ROW 1
        // Slot 10: Mace Control button (split feature)
        gui.setItem(10, getMaceControlItem());

        // Slot 11: Mace Limiter button
        gui.setItem(11, getMaceLimiterItem());

        // Slot 12: PvP
        gui.setItem(12, toggle("PvP", "pvp-enabled", Material.DIAMOND_SWORD));

        // Slot 13: Debuff Ban
        gui.setItem(13, togglePotion("Debuff Ban", "debuff-ban", Material.SPLASH_POTION,
            Color.fromRGB(78, 147, 49)));

        // Slot 14: Tier II Potion Ban
        gui.setItem(14, toggle("Tier II Potion Ban", "level-2-potions-disabled", Material.BREWING_STAND));

        // Slot 15: Tipped Arrow Ban
        gui.setItem(15, toggle("Tipped Arrow Ban", "tipped-arrow-ban", Material.ARROW));

        // Slot 16: Ender Pearl Control (split feature)
        gui.setItem(16, getEnderPearlControlItem());

        // ROW 2
        // Slot 19: Spectator on Death
        gui.setItem(19, toggle("Spectator on Death", "spectator-on-death",
            Material.ENDER_EYE));

        // Slot 20: Health Display
        gui.setItem(20, toggle("Health Display", "health-display", Material.RED_DYE));

        // Slot 21: One Player Sleep
        gui.setItem(21, toggle("One Player Sleep", "one-player-sleep", Material.WHITE_BED));

        // Slot 22: Bed Bombing Ban
        gui.setItem(22, toggle("Bed Bombing Ban", "bed-bombing-disabled", Material.RED_BED));

        // Slot 23: End Portal Ban
        gui.setItem(23, toggle("End Portal Ban", "end-disabled", Material.END_PORTAL_FRAME));

        // Slot 24: Nether Portal Ban
        gui.setItem(24, toggle("Nether Portal Ban", "nether-disabled", Material.NETHER_BRICK));

        // Slot 25: Warden Heart
        gui.setItem(25, toggle("Warden Heart", "warden-heart", Material.ECHO_SHARD));

        // ROW 3
        // Slot 28: Invisible Deaths
        gui.setItem(28, togglePotion("Invisible Deaths", "invisible-deaths", Material.POTION,
            Color.fromRGB(220, 230, 255)));

        // Slot 29: Netherite Armour Ban
        gui.setItem(29, toggle("Netherite Armour Ban", "netherite-armor-disabled",
            Material.NETHERITE_CHESTPLATE));

        // Slot 30: Netherite Tools Ban
        gui.setItem(30, toggle("Netherite Tools Ban", "netherite-tools-disabled",
            Material.NETHERITE_SWORD));

        // Slot 31: CPVP Ban
        gui.setItem(31, toggle("CPVP Ban", "cpvp-ban", Material.END_CRYSTAL));

        // Slot 32: String Duper Revival
        gui.setItem(32, toggle("String Duper Revival", "string-duper-revival", Material.STRING));

        // Slot 33: Difficulty Cycler
        gui.setItem(33, getDifficultyCycler(player.getWorld()));

        // Slot 34: Weather Cycler
        gui.setItem(34, getWeatherCycler(player.getWorld()));

        // ROW 4
        // Slot 37: Instant Restock
        gui.setItem(37, toggle("Instant Restock", "instant-restock", Material.EMERALD));

        // Slot 38: Minimap Disabled
        gui.setItem(38, toggle("Minimap Disabled", "minimap-disabled", Material.MAP));

        // Slot 39: Enchanted Apple Cooldown
        gui.setItem(39, getEnchantedAppleCooldownItem());

        // Slot 40: Trident Cooldown
        gui.setItem(40, getTridentCooldownItem());

        // Slot 41: Shield Cooldown
        gui.setItem(41, getShieldCooldownItem());

        // Slot 42: Wind Charge Cooldown
        gui.setItem(42, getWindChargeCooldownItem());

        // Slot 43: TNT Minecart Ban
        gui.setItem(43, toggle("TNT Minecart Ban", "tnt-minecart-ban", Material.TNT_MINECART));

        // ROW 5 (Bottom)
        // Slot 45: Ritual Crafts button
        gui.setItem(45, createRitualCraftsButton());

        // Slot 53: Kit Manager button
        gui.setItem(53, createKitsButton());

        // Previous arrow button
        gui.setItem(48, createArrowButton("Previous", false));

        // Close button (center)
        gui.setItem(49, nav(Material.BARRIER, "§cClose"));

        // Next arrow button
        gui.setItem(50, createArrowButton("Next", true));

        // The inner 7x4 area is fully covered by buttons, so unlike the sub-menus this menu needs
        // no fillEmpty call.
        player.openInventory(gui);
    }

    /**
     * The display name is a single space, which matches no handler name. In the sub-menus a click
     * on it does nothing. On the main menu a left click reaches the generic toggle, where
     * toggleConfig finds no key and writes nothing.
     */
    private ItemStack createGlassPane() {
        ItemStack pane = new ItemStack(Material.BLACK_STAINED_GLASS_PANE);
        ItemMeta meta = pane.getItemMeta();
        meta.setDisplayName(" ");
        pane.setItemMeta(meta);
        return pane;
    }

    // Fill any remaining empty slots with a filler pane
    private void fillEmpty(Inventory gui) {
        // Runs after the buttons are placed and only fills slots that are still null, so it never
        // replaces a button.
        ItemStack pane = createGlassPane();
        for (int i = 0; i < gui.getSize(); i++) {
            if (gui.getItem(i) == null) {
                gui.setItem(i, pane);
            }
        }
    }

    /**
     * The two arrows strip to "Next Page" and "Previous Page", the names handleMainGUIClick
     * checks. Only isNext decides which label and lore are used.
     */
    private ItemStack createArrowButton(String direction, boolean isNext) {
        ItemStack arrow = new ItemStack(Material.ARROW);
        ItemMeta meta = arrow.getItemMeta();

        if (isNext) {
            meta.setDisplayName("§aNext Page");
            meta.setLore(Arrays.asList(
                "§7Click to go to next page",
                "§7Future feature - Page 2"
            ));
        } else {
            meta.setDisplayName("§aPrevious Page");
            meta.setLore(Arrays.asList(
                "§7Click to go to previous page",
                "§7Future feature - Page 1"
            ));
        }

        arrow.setItemMeta(meta);
        return arrow;
    }

    /**
     * Summarises the enchant-limit map in the lore: the count, then at most three entries in the
     * map's iteration order, then a remainder line.
     */
    private ItemStack createEnchantLimitsButton() {
        ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6§lEnchantment Limits");

        Map<Enchantment, Integer> limits = EnchantLimitManager.get().getAllLimits();
        List<String> lore = new ArrayList<>();
        lore.add("§7View and manage all enchantment limits");
        lore.add("§7Set maximum levels or ban enchantments");
        lore.add("");

        if (!limits.isEmpty()) {
            lore.add("§7Currently configured (" + limits.size() + "):");
            // With five limits, passes one to three add a line each. The fourth pass sees count 3,
            // adds "... and 2 more" and stops.
            int count = 0;
            for (Map.Entry<Enchantment, Integer> entry : limits.entrySet()) {
                if (count >= 3) {
                    lore.add("§7... and " + (limits.size() - 3) + " more");
                    break;
                }
                String enchantName = getEnchantName(entry.getKey());
                int limit = entry.getValue();
                // A stored limit of 0 is shown as banned with a red cross, and any other value as
                // the maximum level. This matches how openEnchantLimitsGUI labels the same map.
                if (limit == 0) {
                    lore.add("§8- §c✗ " + enchantName);
                } else {
                    lore.add("§8- §a✓ " + enchantName + " §7(§eLvl " + limit + "§7)");
                }
                count++;
            }
        } else {
            lore.add("§7No enchantment limits configured");
            lore.add("§7Click to open empty management panel");
        }

        lore.add("");
        lore.add("§eClick to open management panel");
        meta.setLore(lore);
        // The enchantment is there only for the glint, and the flag hides the enchant list. The
        // third argument lets the level ignore the enchantment's normal limits.
        meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Uses the same three-entry preview as the enchantment button, over ItemLimitManager's map of
     * material to per-player maximum. There is no banned case here; every entry prints as Max.
     */
    private ItemStack createItemLimitsButton() {
        ItemStack item = new ItemStack(Material.NAME_TAG);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6§lItem Limits");

        Map<Material, Integer> limits = ItemLimitManager.getAllLimits();
        List<String> lore = new ArrayList<>();
        lore.add("§7Control maximum items per player inventory");
        lore.add("§7Prevent hoarding of specific resources");
        lore.add("");

        if (!limits.isEmpty()) {
            lore.add("§7Currently configured (" + limits.size() + "):");
            int count = 0;
            for (Map.Entry<Material, Integer> entry : limits.entrySet()) {
                if (count >= 3) {
                    lore.add("§7... and " + (limits.size() - 3) + " more");
                    break;
                }
                String itemName = formatMaterialName(entry.getKey());
                int limit = entry.getValue();
                lore.add("§8- §a" + itemName + " §7(§eMax: " + limit + "§7)");
                count++;
            }
        } else {
            lore.add("§7No item limits configured");
            lore.add("§7Click to open empty management panel");
        }

        lore.add("");
        lore.add("§eClick to open management panel");
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Previews RitualManager's material-to-duration map, showing each duration in seconds. The
     * empty case points to the /ritualcrafts command rather than the panel.
     */
    private ItemStack createRitualCraftsButton() {
        ItemStack item = new ItemStack(Material.BEACON);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§5§lRitual Crafts");

        Map<Material, Integer> ritualCrafts = RitualManager.getAllRitualCrafts();
        List<String> lore = new ArrayList<>();
        lore.add("§7Manage items that trigger ritual events");
        lore.add("§7When crafted, starts a timed ritual");
        lore.add("");

        if (!ritualCrafts.isEmpty()) {
            lore.add("§7Currently configured (" + ritualCrafts.size() + "):");
            int count = 0;
            for (Map.Entry<Material, Integer> entry : ritualCrafts.entrySet()) {
                if (count >= 3) {
                    lore.add("§7... and " + (ritualCrafts.size() - 3) + " more");
                    break;
                }
                String itemName = formatMaterialName(entry.getKey());
                int duration = entry.getValue();
                lore.add("§8- §5" + itemName + " §7(§d" + duration + "s§7)");
                count++;
            }
        } else {
            lore.add("§7No ritual crafts configured");
            lore.add("§7Use §d/ritualcrafts <seconds> §7to add");
        }

        lore.add("");
        lore.add("§eClick to open management panel");
        meta.setLore(lore);
        meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Lists up to three kits from KitManager in list order. First-join kits are tagged [First] and
     * one-time kits [1x]; a kit can carry both tags.
     */
    private ItemStack createKitsButton() {
        ItemStack item = new ItemStack(Material.CHEST);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6§lKit Manager");

        List<Kit> kits = KitManager.get().getKits();
        List<String> lore = new ArrayList<>();
        lore.add("§7Create and manage player kits");
        lore.add("§7Set first join, cooldowns, and more");
        lore.add("");

        if (!kits.isEmpty()) {
            lore.add("§7Currently configured (" + kits.size() + "):");
            int count = 0;
            for (Kit kit : kits) {
                if (count >= 3) {
                    lore.add("§7... and " + (kits.size() - 3) + " more");
                    break;
                }
                String kitName = kit.getName();
                lore.add("§8- §e" + kitName +
                        (kit.isFirstJoin() ? " §a[First]" : "") +
                        (kit.isOneTimeUse() ? " §c[1x]" : ""));
                count++;
            }
        } else {
            lore.add("§7No kits have been created");
            lore.add("§7Use §e/smpkits create <name> §7to start");
        }

        lore.add("");
        lore.add("§eClick to open management panel");
        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Reads three keys: the ban flag, the cooldown flag and the cooldown length, which is 15 when
     * absent. Left click on this button toggles ender-pearls-disabled; right click opens the pearl
     * cooldown menu.
     */
    private ItemStack getEnderPearlControlItem() {
        boolean banned = SMPUtils.get().getConfig().getBoolean("ender-pearls-disabled");
        boolean cooldownEnabled = SMPUtils.get().getConfig().getBoolean("pearl-cooldown");
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("pearl-cooldown-seconds", 15);

        // 4-state colour system like Mace Control
        String colour;
        // Ban is tested before cooldown, so with both on the yellow branch wins. For example,
        // banned=false with cooldown=true gives purple. getMaceControlItem uses the same mapping.
        if (banned && cooldownEnabled) {
            colour = "§e§l"; // Yellow - ban + cooldown both ON
        } else if (banned) {
            colour = "§a§l"; // Green - ban only ON
        } else if (cooldownEnabled) {
            colour = "§5§l"; // Purple - cooldown only ON
        } else {
            colour = "§c§l"; // Red - both OFF
        }

        ItemStack item = new ItemStack(Material.ENDER_PEARL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colour + "Ender Pearl Control");

        List<String> lore = new ArrayList<>();
        lore.add("§7Ban: " + (banned ? "§aENABLED" : "§cDISABLED"));
        String cooldownText = cooldownEnabled ? "§aENABLED §7(§e" + cooldownSeconds + "s§7)" : "§cDISABLED";
        lore.add("§7Cooldown: " + cooldownText);
        lore.add("");
        lore.add("§7Left Click §8| §cToggle ban");
        lore.add("§7Right Click §8| §eManage cooldown");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a 27-slot menu for the mace cooldown: toggle at slot 4, seven preset clocks on row 1,
     * the custom-time book at 18 and Back at 22. handleMaceCooldownGUIClick handles its clicks and
     * writes mace-cooldown and mace-cooldown-seconds directly.
     */
    private void openMaceCooldownGUI(Player player) {
        Inventory gui = createMenu(27, MACE_COOLDOWN_TITLE);

        boolean enabled = SMPUtils.get().getConfig().getBoolean("mace-cooldown");
        int currentCooldown = SMPUtils.get().getConfig().getInt("mace-cooldown-seconds", 15);

        // Cooldown toggle button — top centre
        ItemStack toggleItem = new ItemStack(Material.MACE);
        ItemMeta toggleMeta = toggleItem.getItemMeta();
        toggleMeta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Mace Cooldown");
        toggleMeta.setLore(Arrays.asList(
            "§7Adds a cooldown between mace hits",
            "§7(Only applies when ban is OFF)",
            "",
            "§7Current: " + (enabled ? "§aENABLED" : "§cDISABLED"),
            "",
            "§eClick to toggle"
        ));
        toggleItem.setItemMeta(toggleMeta);
        gui.setItem(4, toggleItem);

        // Duration options — slots 10,11,12,13,14,15,16
        int[] durations = {5, 10, 15, 20, 30, 45, 60};
        int[] slots     = {10, 11, 12, 13, 14, 15, 16};

        // Only an exact match with the stored seconds gets the green arrow marker, so a custom
        // value such as 90 leaves every preset grey. The click handler parses the "N seconds"
        // label back into a number, so the label format must stay in step with it.
        for (int i = 0; i < durations.length; i++) {
            ItemStack durationItem = new ItemStack(Material.CLOCK);
            ItemMeta durationMeta = durationItem.getItemMeta();
            boolean isCurrent = (durations[i] == currentCooldown);
            durationMeta.setDisplayName((isCurrent ? "§a▶ " : "§7") + durations[i] + " seconds");

            List<String> lore = new ArrayList<>();
            lore.add("§7Click to set cooldown to §e" + durations[i] + " seconds");
            if (isCurrent) lore.add("§aCurrently selected");
            durationMeta.setLore(lore);
            durationItem.setItemMeta(durationMeta);
            gui.setItem(slots[i], durationItem);
        }

        // Custom time button — bottom left
        ItemStack customButton = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta customMeta = customButton.getItemMeta();
        customMeta.setDisplayName("§eCustom Time...");
        customMeta.setLore(Arrays.asList(
            "§7Type a custom duration in chat",
            "§7e.g. §f30§7, §f5m§7, §f2h§7, §f1d",
            "",
            "§eClick to enter custom time"
        ));
        customButton.setItemMeta(customMeta);
        gui.setItem(18, customButton);

        // Back button — bottom centre
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(22, backButton);

        // Recorded here as in the generic cooldown menu. This menu's handler uses fixed keys and
        // clears the entry on Back.
        editingCooldown.put(player.getUniqueId(), "Mace Cooldown");
        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Cancels first, so the display items cannot be taken even when the method returns early. It
     * then dispatches on the stripped display name, falling back to the item type for the preset
     * clocks.
     */
    private void handleMaceCooldownGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            editingCooldown.remove(p.getUniqueId());
            // Reopening is deferred to the next server tick with runTask, so the new inventory
            // opens after this click event has been processed. Every navigation in this class
            // follows this pattern.
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        if (name.equals("Mace Cooldown")) {
            boolean newVal = !SMPUtils.get().getConfig().getBoolean("mace-cooldown");
            SMPUtils.get().getConfig().set("mace-cooldown", newVal);
            SMPUtils.get().saveConfig();
            // Calls MaceControlListener.clearAllCooldowns only when the new value is false;
            // turning the cooldown on calls nothing there.
            if (!newVal) MaceControlListener.clearAllCooldowns();
            playToggleSound(p, newVal);
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceCooldownGUI(p));
            return;
        }

        if (name.equals("Custom Time...")) {
            // Records the pending field and closes the menu. onPlayerChat then takes the player's
            // next chat message as the duration, parses it with parseTimeInput and reopens this
            // menu.
            awaitingCustomTime.put(p.getUniqueId(), "Mace Cooldown");
            p.closeInventory();
            p.sendMessage("§eType a custom mace cooldown in chat (e.g. §f30§e, §f5m§e, §f2h§e, §f1d§e):");
            return;
        }

        // Preset clocks are read back from their label: both "▶ 15 seconds" (selected) and "15
        // seconds" reduce to "15" once colours, the marker and the suffix are removed. A label
        // that no longer fits this pattern lands in the NumberFormatException branch.
        if (item.getType() == Material.CLOCK) {
            String cleanName = ChatColor.stripColor(item.getItemMeta().getDisplayName())
                .replace("▶ ", "").replace(" seconds", "");
            try {
                int duration = Integer.parseInt(cleanName);
                SMPUtils.get().getConfig().set("mace-cooldown-seconds", duration);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aMace cooldown set to §e" + duration + " seconds");
                playToggleSound(p, true);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceCooldownGUI(p));
            } catch (NumberFormatException ex) {
                p.sendMessage("§cInvalid duration");
            }
        }
    }

    /**
     * Uses the same layout and flow as openMaceCooldownGUI, but is bound to pearl-cooldown and
     * pearl-cooldown-seconds and handled by handlePearlCooldownGUIClick.
     */
    private void openPearlCooldownGUI(Player player) {
        Inventory gui = createMenu(27, PEARL_COOLDOWN_TITLE);

        boolean enabled = SMPUtils.get().getConfig().getBoolean("pearl-cooldown");
        int currentCooldown = SMPUtils.get().getConfig().getInt("pearl-cooldown-seconds", 15);

        // Pearl cooldown toggle button - top center
        ItemStack toggleItem = new ItemStack(Material.ENDER_PEARL);
        ItemMeta toggleMeta = toggleItem.getItemMeta();
        toggleMeta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Pearl Cooldown");
        toggleMeta.setLore(Arrays.asList(
            "§7Adds a cooldown between pearl throws",
            "§7(Only applies when ban is OFF)",
            "",
            "§7Current: " + (enabled ? "§aENABLED" : "§cDISABLED"),
            "",
            "§eClick to toggle"
        ));
        toggleItem.setItemMeta(toggleMeta);
        gui.setItem(4, toggleItem);

        // Duration options
        int[] durations = {5, 10, 15, 20, 30, 45, 60};
        int[] slots = {10, 11, 12, 13, 14, 15, 16};

        for (int i = 0; i < durations.length; i++) {
            ItemStack durationItem = new ItemStack(Material.CLOCK);
            ItemMeta durationMeta = durationItem.getItemMeta();
            boolean isCurrent = (durations[i] == currentCooldown);

            durationMeta.setDisplayName((isCurrent ? "§a▶ " : "§7") + durations[i] + " seconds");

            List<String> lore = new ArrayList<>();
            lore.add("§7Click to set cooldown to §e" + durations[i] + " seconds");
            if (isCurrent) lore.add("§aCurrently selected");

            durationMeta.setLore(lore);
            durationItem.setItemMeta(durationMeta);
            gui.setItem(slots[i], durationItem);
        }

        // Custom time option
        ItemStack customButton = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta customMeta = customButton.getItemMeta();
        customMeta.setDisplayName("§eCustom Time...");
        customMeta.setLore(Arrays.asList(
            "§7Type a custom duration in chat",
            "§7e.g. §f30§7, §f5m§7, §f2h§7, §f1d",
            "",
            "§eClick to enter custom time"
        ));
        customButton.setItemMeta(customMeta);
        gui.setItem(18, customButton);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(22, backButton);

        editingCooldown.put(player.getUniqueId(), "Pearl Cooldown");
        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Mirrors the mace cooldown handler for the pearl keys. The toggle here saves the new flag and
     * reopens the menu without calling any clearAllCooldowns.
     */
    private void handlePearlCooldownGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            editingCooldown.remove(p.getUniqueId());
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        if (name.equals("Pearl Cooldown")) {
            boolean newVal = !SMPUtils.get().getConfig().getBoolean("pearl-cooldown");
            SMPUtils.get().getConfig().set("pearl-cooldown", newVal);
            SMPUtils.get().saveConfig();
            playToggleSound(p, newVal);
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openPearlCooldownGUI(p));
            return;
        }

        if (name.equals("Custom Time...")) {
            awaitingCustomTime.put(p.getUniqueId(), "Pearl Cooldown");
            p.closeInventory();
            p.sendMessage("§eType a custom pearl cooldown in chat (e.g. §f30§e, §f5m§e, §f2h§e, §f1d§e):");
            return;
        }

        if (item.getType() == Material.CLOCK) {
            String cleanName = ChatColor.stripColor(item.getItemMeta().getDisplayName())
                .replace("▶ ", "").replace(" seconds", "");
            try {
                int duration = Integer.parseInt(cleanName);
                SMPUtils.get().getConfig().set("pearl-cooldown-seconds", duration);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aPearl cooldown set to §e" + duration + " seconds");
                playToggleSound(p, true);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openPearlCooldownGUI(p));
            } catch (NumberFormatException ex) {
                p.sendMessage("§cInvalid duration");
            }
        }
    }

    /**
     * Consumes one chat message for each pending request in awaitingCustomTime. Players without an
     * entry are ignored, so ordinary chat is untouched. For a pending player the message is
     * cancelled, and the config writes and menu reopening run on the main thread via runTask.
     */
    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent e) {
        Player p = e.getPlayer();
        if (!awaitingCustomTime.containsKey(p.getUniqueId())) return;

        e.setCancelled(true);
        // The entry is removed before parsing, so a valid answer ends the prompt. Invalid answers
        // put it back below, which keeps the player in the prompt until a valid value is typed.
        String cooldownName = awaitingCustomTime.remove(p.getUniqueId());
        String input = e.getMessage().trim();

        // Mace limit custom input — plain number, no time parsing
        if (cooldownName.equals("__mace_limit__")) {
            // Any non-integer becomes -1, so one check covers both bad text and negatives: "3"
            // sets 3, "0" sets 0, and "-2" or "five" re-prompt. The result is copied into a final
            // variable because the scheduled lambda can only capture effectively final locals.
            int limit;
            try { limit = Integer.parseInt(input); } catch (NumberFormatException ex) { limit = -1; }
            final int fLimit = limit;
            if (fLimit < 0) {
                p.sendMessage("§cInvalid number. Enter 0 or higher.");
                awaitingCustomTime.put(p.getUniqueId(), cooldownName);
                return;
            }
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> {
                SMPUtils.get().getConfig().set("mace-limit-count", fLimit);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aMace limit set to §e" + fLimit);
                openMaceLimiterGUI(p);
            });
            return;
        }

        // Other entries are cooldown names and accept suffixed durations: "5m" gives 300 and "2h"
        // gives 7200, while "0", "-5" or "soon" give -1. The error reply is scheduled on the main
        // thread, but the entry is restored at once so the next message is tried again.
        int seconds = parseTimeInput(input);
        if (seconds <= 0) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () ->
                p.sendMessage("§cInvalid time. Use a number, optionally followed by s/m/h/d."));
            awaitingCustomTime.put(p.getUniqueId(), cooldownName);
            return;
        }

        // Dispatches by the stored name. Pearl and mace cooldowns have their own menus; the other
        // cooldown names go through getCooldownConfigKey and reopen the generic duration menu.
        Bukkit.getScheduler().runTask(SMPUtils.get(), () -> {
            if (cooldownName.equals("Pearl Cooldown")) {
                SMPUtils.get().getConfig().set("pearl-cooldown-seconds", seconds);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aPearl cooldown set to §e" + seconds + " seconds");
                openPearlCooldownGUI(p);
            } else if (cooldownName.equals("Mace Cooldown")) {
                SMPUtils.get().getConfig().set("mace-cooldown-seconds", seconds);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aMace cooldown set to §e" + seconds + " seconds");
                openMaceCooldownGUI(p);
            } else if (cooldownName.equals("__mace_limit__")) {
                SMPUtils.get().getConfig().set("mace-limit-count", seconds);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aMace limit set to §e" + seconds);
                openMaceLimiterGUI(p);
            } else {
                // An empty key means the name is not a known cooldown. Nothing is saved and no
                // menu opens, and the prompt entry has already been removed.
                String configKey = getCooldownConfigKey(cooldownName);
                if (!configKey.isEmpty()) {
                    SMPUtils.get().getConfig().set(configKey, seconds);
                    SMPUtils.get().saveConfig();
                    p.sendMessage("§a" + cooldownName + " set to §e" + seconds + " seconds");
                    // editingCooldown is set again because openCooldownSettingGUI does not record
                    // it itself, and later preset or custom clicks in that menu look the name up
                    // there.
                    editingCooldown.put(p.getUniqueId(), cooldownName);
                    openCooldownSettingGUI(p, cooldownName);
                }
            }
        });
    }

    /**
     * Parses a time string like "30", "30s", "5m", "2h", "1d" into seconds.
     * Returns -1 if the input is invalid or zero/negative.
     */
    private int parseTimeInput(String input) {
        // Only the last character selects a unit, in either case: "30" and "30s" both give 30,
        // "5M" gives 300 and "1d" gives 86400. The number part is trimmed, so "5 m" also gives
        // 300.
        if (input == null || input.isEmpty()) return -1;
        char last = Character.toLowerCase(input.charAt(input.length() - 1));
        String numStr;
        int multiplier;
        if (last == 'h')       { numStr = input.substring(0, input.length() - 1); multiplier = 3600; }
        else if (last == 'd')  { numStr = input.substring(0, input.length() - 1); multiplier = 86400; }
        else if (last == 'm')  { numStr = input.substring(0, input.length() - 1); multiplier = 60; }
        else if (last == 's')  { numStr = input.substring(0, input.length() - 1); multiplier = 1; }
        else                   { numStr = input; multiplier = 1; }
        // Anything left that is not a plain integer, such as "1.5h" or "10x", throws
        // NumberFormatException and yields -1. A parsed value of 0 or less also yields -1, so
        // callers treat every non-positive result as invalid.
        try {
            int val = Integer.parseInt(numStr.trim());
            return val > 0 ? val * multiplier : -1;
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Works like toggle but for potion items: the metadata is cast to PotionMeta so the bottle can
     * be tinted. The material passed must be a potion type, or the cast throws.
     */
    private ItemStack togglePotion(String name, String key, Material mat, Color color) {
        boolean enabled = SMPUtils.get().getConfig().getBoolean(key);
        ItemStack item = new ItemStack(mat);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.setColor(color);
        // HIDE_ADDITIONAL_TOOLTIP keeps the potion's own effect lines out of the tooltip, leaving
        // only the lore set below.
        meta.addItemFlags(ItemFlag.HIDE_ADDITIONAL_TOOLTIP);
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + name);
        meta.setLore(Arrays.asList(
                "§7Current: " + (enabled ? "§aENABLED" : "§cDISABLED"),
                "",
                "§eClick to toggle"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a boolean button whose name is green and bold when the config key is true, and red
     * otherwise. The stripped name must equal a case in toggleConfig, which is how a click is
     * mapped back to the same key.
     */
    private ItemStack toggle(String name, String key, Material mat) {
        boolean enabled = SMPUtils.get().getConfig().getBoolean(key);
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + name);
        meta.setLore(Arrays.asList(
                "§7Current: " + (enabled ? "§aENABLED" : "§cDISABLED"),
                "",
                "§eClick to toggle"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Reads mace-ban, mace-cooldown and mace-cooldown-seconds (15 when absent), and colours the
     * name with the same four-state scheme as the ender pearl button.
     */
    private ItemStack getMaceControlItem() {
        boolean banned = SMPUtils.get().getConfig().getBoolean("mace-ban");
        boolean cooldownEnabled = SMPUtils.get().getConfig().getBoolean("mace-cooldown");
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("mace-cooldown-seconds", 15);

        // Determine color based on 4 possible states
        String colour;
        if (banned && cooldownEnabled) {
            colour = "§e§l"; // Yellow - ban + cooldown enabled
        } else if (banned && !cooldownEnabled) {
            colour = "§a§l"; // Green - ban enabled only
        } else if (!banned && cooldownEnabled) {
            colour = "§5§l"; // Purple - cooldown enabled only
        } else {
            colour = "§c§l"; // Red - both disabled
        }

        ItemStack item = new ItemStack(Material.MACE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(colour + "Mace Control");

        List<String> lore = new ArrayList<>();
        lore.add("§7Ban: " + (banned ? "§aENABLED" : "§cDISABLED"));
        String cooldownText = cooldownEnabled ? "§aENABLED §7(§e" + cooldownSeconds + "s§7)" : "§cDISABLED";
        lore.add("§7Cooldown: " + cooldownText);
        lore.add("");
        lore.add("§7Left Click §8| §cToggle ban");
        lore.add("§7Right Click §8| §eManage cooldown");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Shows the current count only while the limiter is enabled. MaceManager supplies the count
     * when the button is built, so it is only as current as the last reopen.
     */
    private ItemStack getMaceLimiterItem() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("mace-limit");
        int max = SMPUtils.get().getConfig().getInt("mace-limit-count", 5);
        int current = MaceManager.get().countMacesInWorld();

        ItemStack item = new ItemStack(Material.HEAVY_CORE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Mace Limiter");

        List<String> lore = new ArrayList<>();
        lore.add("§7Limits how many maces can exist");
        lore.add("§7in the world at once.");
        lore.add("");
        lore.add("§7Status: " + (enabled ? "§aENABLED" : "§cDISABLED"));
        if (enabled) {
            lore.add("§7Maces: §e" + current + " §7/ §e" + max);
        }
        lore.add("");
        lore.add("§eClick to manage");

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds a 45-slot limiter menu: status and toggle at 4, preset maxima on row 2, tracked
     * owners on row 3, the custom-limit book at 38 and Back at 40. Unlike the cooldown menus it
     * records nothing in editingCooldown; its chat prompt uses the "__mace_limit__" marker
     * instead.
     */
    private void openMaceLimiterGUI(Player player) {
        Inventory gui = createMenu(45, MACE_LIMIT_TITLE);

        boolean enabled = SMPUtils.get().getConfig().getBoolean("mace-limit");
        int max = SMPUtils.get().getConfig().getInt("mace-limit-count", 5);
        int current = MaceManager.get().countMacesInWorld();

        // Toggle button - slot 4
        ItemStack status = new ItemStack(Material.HEAVY_CORE);
        ItemMeta statusMeta = status.getItemMeta();
        statusMeta.setDisplayName("§6§lMace Limiter");
        statusMeta.setLore(Arrays.asList(
            "§7Status: " + (enabled ? "§aENABLED" : "§cDISABLED"),
            "§7Maces in world: §e" + current + " §7/ §e" + max,
            "",
            "§eLeft Click: Toggle on/off",
            "§eRight Click: Set max count via chat"
        ));
        status.setItemMeta(statusMeta);
        gui.setItem(4, status);

        // Preset count buttons
        int[] counts = {0, 1, 2, 3, 5, 8, 10};
        int[] countSlots = {19, 20, 21, 22, 23, 24, 25};

        // Preset 0 is offered and labelled as none allowed. Only the preset equal to the stored
        // maximum (5 by default) gets the arrow marker.
        for (int i = 0; i < counts.length; i++) {
            ItemStack countItem = new ItemStack(Material.MACE);
            ItemMeta countMeta = countItem.getItemMeta();
            boolean isCurrent = counts[i] == max;
            countMeta.setDisplayName((isCurrent ? "§a▶ " : "§7") + "Max: " + counts[i]);
            countMeta.setLore(Arrays.asList(
                "§7Allow up to §e" + counts[i] + (counts[i] == 0 ? " §7maces (none allowed)" : " §7maces in the world"),
                isCurrent ? "§aCurrently selected" : "",
                "§eClick to select"
            ));
            countItem.setItemMeta(countMeta);
            gui.setItem(countSlots[i], countItem);
        }

        // Show current mace holders
        Map<UUID, String> owners = MaceManager.get().getOwners();
        // Owner heads fill slots 28 to 35 in map order and stop after eight, so with ten tracked
        // owners two are not shown. The heads only display a name and id; clicking them does
        // nothing.
        int ownerSlot = 28;
        if (!owners.isEmpty()) {
            for (Map.Entry<UUID, String> entry : owners.entrySet()) {
                if (ownerSlot > 35) break;
                ItemStack ownerItem = new ItemStack(Material.PLAYER_HEAD);
                ItemMeta ownerMeta = ownerItem.getItemMeta();
                ownerMeta.setDisplayName("§e" + entry.getValue());
                ownerMeta.setLore(List.of("§7Holds a mace", "§8UUID: " + entry.getKey()));
                ownerItem.setItemMeta(ownerMeta);
                gui.setItem(ownerSlot++, ownerItem);
            }
        } else {
            ItemStack placeholder = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta placeholderMeta = placeholder.getItemMeta();
            placeholderMeta.setDisplayName("§7No mace owners tracked");
            placeholder.setItemMeta(placeholderMeta);
            gui.setItem(ownerSlot, placeholder);
        }

        // Custom limit button - slot 38
        ItemStack customBtn = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta customMeta = customBtn.getItemMeta();
        customMeta.setDisplayName("§eCustom Limit...");
        customMeta.setLore(Arrays.asList("§7Type a custom max in chat", "§eClick to set"));
        customBtn.setItemMeta(customMeta);
        gui.setItem(38, customBtn);

        // Back button - slot 40
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(40, backButton);

        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Follows the same cancel-then-match pattern. The status item has the same name, "Mace
     * Limiter", as the main-menu button, and routing by menu title keeps the two apart.
     */
    private void handleMaceLimiterGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;
        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        // Toggle
        if (name.equals("Mace Limiter")) {
            // Only plain left and right clicks act. Left flips mace-limit. Right starts the chat
            // prompt and returns before reopening, because the menu was just closed. Any other
            // click type skips both and only reopens the menu.
            if (e.getClick() == ClickType.LEFT) {
                boolean newVal = !SMPUtils.get().getConfig().getBoolean("mace-limit");
                SMPUtils.get().getConfig().set("mace-limit", newVal);
                SMPUtils.get().saveConfig();
                playToggleSound(p, newVal);
            } else if (e.getClick() == ClickType.RIGHT) {
                awaitingCustomTime.put(p.getUniqueId(), "__mace_limit__");
                p.closeInventory();
                p.sendMessage("§eType the maximum number of maces allowed:");
                return;
            }
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceLimiterGUI(p));
            return;
        }

        // Custom count
        if (name.equals("Custom Limit...")) {
            awaitingCustomTime.put(p.getUniqueId(), "__mace_limit__");
            p.closeInventory();
            p.sendMessage("§eType the maximum number of maces allowed:");
            return;
        }

        // Preset count selection
        if (item.getType() == Material.MACE && name.startsWith("Max: ")) {
            // For a label like "Max: 8" the prefix is removed, leaving "8" to be stored as
            // mace-limit-count.
            String numStr = name.replace("Max: ", "").trim();
            try {
                int count = Integer.parseInt(numStr);
                SMPUtils.get().getConfig().set("mace-limit-count", count);
                SMPUtils.get().saveConfig();
                p.sendMessage("§aMace limit set to §e" + count);
                playToggleSound(p, true);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceLimiterGUI(p));
            } catch (NumberFormatException ex) {
                p.sendMessage("§cInvalid number");
            }
        }
    }

    /**
     * The default here is 30 under enchanted-apple-cooldown-time, the one cooldown whose length
     * key does not end in -seconds. getCooldownConfigKey and getDefaultCooldown use the same key
     * and default.
     */
    private ItemStack getEnchantedAppleCooldownItem() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("enchanted-apple-cooldown");
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("enchanted-apple-cooldown-time", 30);

        ItemStack item = new ItemStack(Material.ENCHANTED_GOLDEN_APPLE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Enchanted Apple Cooldown");

        List<String> lore = new ArrayList<>();
        lore.add("§7Limits how often players can eat");
        lore.add("§7enchanted golden apples");
        lore.add("");
        lore.add("§7Left Click §8| §aToggle");
        lore.add("§7Right Click §8| §eChange Duration");
        lore.add("");

        if (enabled) {
            lore.add("§a✓ Currently §aENABLED");
            lore.add("§fDuration: §e" + cooldownSeconds + " seconds");
            lore.add("§7Shows vanilla cooldown bar");
            lore.add("§7Prevents consumption during cooldown");
        } else {
            lore.add("§c✗ Currently §cDISABLED");
            lore.add("§7No limit on enchanted apple usage");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Defaults to off and 15 seconds, matching getDefaultCooldown. The stripped name "Trident
     * Cooldown" sends a left click to toggleConfig and a right click to the duration menu.
     */
    private ItemStack getTridentCooldownItem() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("trident-cooldown", false);
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("trident-cooldown-seconds", 15);

        ItemStack item = new ItemStack(Material.TRIDENT);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Trident Cooldown");

        List<String> lore = new ArrayList<>();
        lore.add("§7Adds cooldown to Riptide enchantment");
        lore.add("§7Limits rapid trident flying");
        lore.add("");
        lore.add("§7Left Click §8| §aToggle");
        lore.add("§7Right Click §8| §eChange Duration");
        lore.add("");

        if (enabled) {
            lore.add("§a✓ Currently §aENABLED");
            lore.add("§fDuration: §e" + cooldownSeconds + " seconds");
            lore.add("§7Applies when using Riptide");
            lore.add("§7Blocks usage during cooldown");
        } else {
            lore.add("§c✗ Currently §cDISABLED");
            lore.add("§7No limit on Riptide usage");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The default length of 5 matches getDefaultCooldown and the shield presets in
     * openCooldownSettingGUI. Those presets include 5, so the default shows as selected.
     */
    private ItemStack getShieldCooldownItem() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("shield-cooldown", false);
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("shield-cooldown-seconds", 5);

        ItemStack item = new ItemStack(Material.SHIELD);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Shield Cooldown");

        List<String> lore = new ArrayList<>();
        lore.add("§7Changes shield disable time after axe hit");
        lore.add("§7Replaces vanilla 5-second duration");
        lore.add("");
        lore.add("§7Left Click §8| §aToggle");
        lore.add("§7Right Click §8| §eChange Duration");
        lore.add("");

        if (enabled) {
            lore.add("§a✓ Currently §aENABLED");
            lore.add("§fDisable Time: §e" + cooldownSeconds + " seconds");
            lore.add("§7Vanilla: 5s, Custom: " + cooldownSeconds + "s");
            lore.add("§7Applies when shield is axe-stunned");
        } else {
            lore.add("§c✗ Currently §cDISABLED");
            lore.add("§7Vanilla 5-second disable");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The default is 2 seconds. The wind charge presets run from 1 to 10 and include 2, so a fresh
     * config shows the 2-second clock as selected.
     */
    private ItemStack getWindChargeCooldownItem() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("windcharge-cooldown", false);
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("windcharge-cooldown-seconds", 2);

        ItemStack item = new ItemStack(Material.WIND_CHARGE);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName((enabled ? "§a§l" : "§c§l") + "Wind Charge Cooldown");

        List<String> lore = new ArrayList<>();
        lore.add("§7Adds cooldown to wind charge throws");
        lore.add("§7Limits rapid mobility and knockback");
        lore.add("");
        lore.add("§7Left Click §8| §aToggle");
        lore.add("§7Right Click §8| §eChange Duration");
        lore.add("");

        if (enabled) {
            lore.add("§a✓ Currently §aENABLED");
            lore.add("§fDuration: §e" + cooldownSeconds + " seconds");
            lore.add("§7Applies when throwing wind charge");
            lore.add("§7Blocks usage during cooldown");
        } else {
            lore.add("§c✗ Currently §cDISABLED");
            lore.add("§7No limit on wind charge usage");
        }

        meta.setLore(lore);
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The lore is fixed to the close action, so only the name and material vary. The Close button
     * is built here and matched by its stripped name "Close".
     */
    private ItemStack nav(Material mat, String name) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(Arrays.asList(
            "§7Close the SMP Settings menu",
            "",
            "§eClick to close"
        ));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Shows the world's current difficulty and a preview of the next one. The preview text comes
     * only from getNextDifficulty, while the click calls SMPUtils.cycleDifficultyClick to make the
     * change.
     */
    private ItemStack getDifficultyCycler(World world) {
        Difficulty difficulty = world.getDifficulty();
        String current = getDifficultyName(difficulty);

        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6§lDifficulty Cycler");
        meta.setLore(Arrays.asList(
            "§7Change world difficulty for all players",
            "",
            "§fCurrent Difficulty: §e" + current,
            "§7Next: §a" + getNextDifficulty(difficulty),
            "",
            "§eClick to cycle difficulty"
        ));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Reads the storm and thunder flags of the opening player's world. A click calls
     * SMPUtils.cycleWeatherClick, and the menu is then rebuilt to show the result.
     */
    private ItemStack getWeatherCycler(World world) {
        boolean hasStorm = world.hasStorm();
        boolean isThundering = world.isThundering();
        String current = getWeatherName(hasStorm, isThundering);

        ItemStack item = new ItemStack(Material.SNOWBALL);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName("§6§lWeather Cycler");
        meta.setLore(Arrays.asList(
            "§7Control world weather conditions",
            "",
            "§fCurrent Weather: §e" + current,
            "§7Next: §a" + getNextWeather(hasStorm, isThundering),
            "",
            "§7Cycles: §fClear §8→ §9Rain §8→ §5Storm §8→ §fClear",
            "",
            "§eClick to cycle weather"
        ));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * The default branch covers any enum constant beyond the four listed and prints "Unknown"
     * without a colour code.
     */
    private String getDifficultyName(Difficulty difficulty) {
        return switch (difficulty) {
            case PEACEFUL -> "§aPeaceful";
            case EASY -> "§eEasy";
            case NORMAL -> "§6Normal";
            case HARD -> "§cHard";
            default -> "Unknown";
        };
    }

    /**
     * Preview only: peaceful, easy, normal, hard, then back to peaceful. An unlisted value
     * previews Normal.
     */
    private String getNextDifficulty(Difficulty current) {
        return switch (current) {
            case PEACEFUL -> "§eEasy";
            case EASY -> "§6Normal";
            case NORMAL -> "§cHard";
            case HARD -> "§aPeaceful";
            default -> "§6Normal";
        };
    }

    /**
     * Thunder counts only while a storm is active, so with no storm the result is Clear even if
     * the thunder flag is set.
     */
    private String getWeatherName(boolean hasStorm, boolean isThundering) {
        if (!hasStorm) return "§fClear";
        return isThundering ? "§5Thunderstorm" : "§9Rain";
    }

    /**
     * Clear previews Rain, rain previews Thunderstorm, and a thundering storm previews Clear,
     * matching the cycle printed in the lore.
     */
    private String getNextWeather(boolean hasStorm, boolean isThundering) {
        if (!hasStorm) return "§9Rain";
        if (hasStorm && !isThundering) return "§5Thunderstorm";
        return "§fClear";
    }

    /**
     * Turns the key part of the namespaced key into a title: "fire_aspect" becomes "Fire Aspect"
     * and "luck_of_the_sea" becomes "Luck Of The Sea". The removal handler scans every enchantment
     * with this same function, so if two gave the same text the first match would be removed.
     */
    private String getEnchantName(Enchantment enchant) {
        String key = enchant.getKey().getKey();
        String[] parts = key.split("_");
        StringBuilder name = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }
        return name.toString().trim();
    }

    /**
     * Converts a Material enum name into words: DIAMOND_SWORD becomes "Diamond Sword". Empty
     * pieces from doubled underscores are skipped. The item and ritual removal handlers reverse it
     * by scanning Material.values() with this function.
     */
    private String formatMaterialName(Material material) {
        String name = material.name().toLowerCase().replace("_", " ");
        String[] words = name.split(" ");
        StringBuilder result = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                result.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1))
                        .append(" ");
            }
        }
        return result.toString().trim();
    }

    /**
     * Single click listener for all menus. The check is on the top inventory, so while a menu is
     * open, clicks in the player's own inventory slots also reach the handlers, which cancel them
     * too.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!menus.contains(e.getView().getTopInventory())) return;
        // Titles are compared with colour codes stripped on both sides, so "§8SMP Settings"
        // matches "SMP Settings". A registered inventory whose title matches none of the constants
        // is ignored.
        String title = ChatColor.stripColor(e.getView().getTitle());
        
        if (title.equals(ChatColor.stripColor(TITLE))) {
            handleMainGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(ENCHANT_LIMITS_TITLE))) {
            handleEnchantLimitsGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(ITEM_LIMITS_TITLE))) {
            handleItemLimitsGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(RITUAL_CRAFTS_TITLE))) {
            handleRitualCraftsGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(COOLDOWN_SETTING_TITLE))) {
            handleCooldownSettingClick(e);
        } else if (title.equals(ChatColor.stripColor(KITS_MANAGER_TITLE))) {
            handleKitsManagerGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(PEARL_COOLDOWN_TITLE))) {
            handlePearlCooldownGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(MACE_COOLDOWN_TITLE))) {
            handleMaceCooldownGUIClick(e);
        } else if (title.equals(ChatColor.stripColor(MACE_LIMIT_TITLE))) {
            handleMaceLimiterGUIClick(e);
        }
    }

    /**
     * Main-menu dispatcher. It checks navigation buttons first, then the split Mace and Ender
     * Pearl buttons, then any name containing "Cooldown", and treats anything left as a plain
     * config toggle. The order matters: "Mace Control" must be caught before the generic toggle so
     * that right clicks open its cooldown menu.
     */
    private void handleMainGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        // Closing happens directly in the handler; only menu openings are deferred.
        if (name.equals("Close")) {
            p.closeInventory();
            return;
        }

        // Handle arrow buttons
        if (name.equals("Next Page") || name.equals("Previous Page")) {
            // Future pagination functionality
            p.sendMessage("§eFuture feature: Multiple pages coming soon!");
            // The arrow buttons only give a message and a sound; no page changes.
            playToggleSound(p, true);
            return;
        }

        // Handle button navigation
        if (name.equals("Enchantment Limits")) {
            // The four list buttons only navigate: the sound plays now, and the sub-menu opens on
            // the next tick.
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openEnchantLimitsGUI(p));
            playToggleSound(p, true);
            return;
        }

        if (name.equals("Item Limits")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openItemLimitsGUI(p));
            playToggleSound(p, true);
            return;
        }

        if (name.equals("Ritual Crafts")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openRitualCraftsGUI(p));
            playToggleSound(p, true);
            return;
        }

        if (name.equals("Kit Manager")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openKitsManagerGUI(p));
            playToggleSound(p, true);
            return;
        }

        // The world changes now and the menu is rebuilt next tick, so the cycler's lore reflects
        // the new state.
        if (name.equals("Difficulty Cycler")) {
            SMPUtils.get().cycleDifficultyClick();
            playToggleSound(p, true);
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        if (name.equals("Weather Cycler")) {
            SMPUtils.get().cycleWeatherClick();
            playToggleSound(p, true);
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        // Handle Mace Control with split behavior
        if (name.equals("Mace Control")) {
            // Left click toggles mace-ban through toggleConfig, and right click opens the cooldown
            // menu. Other click types, such as shift-click, do nothing but are still cancelled.
            if (e.getClick() == ClickType.LEFT) {
                // Left click: toggle ban
                boolean enabled = toggleConfig("Mace Control");
                playToggleSound(p, enabled);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            } else if (e.getClick() == ClickType.RIGHT) {
                // Right click: open cooldown GUI
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceCooldownGUI(p));
                playToggleSound(p, true);
            }
            return;
        }

        if (name.equals("Mace Limiter")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openMaceLimiterGUI(p));
            playToggleSound(p, true);
            return;
        }

        // Handle Ender Pearl Control with split behavior
        if (name.equals("Ender Pearl Control")) {
            // Same split as Mace Control: left flips ender-pearls-disabled, and right opens the
            // pearl cooldown menu.
            if (e.getClick() == ClickType.LEFT) {
                // Left click: toggle ban
                boolean enabled = toggleConfig("Ender Pearl Control");
                playToggleSound(p, enabled);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            } else if (e.getClick() == ClickType.RIGHT) {
                // Right click: open cooldown GUI
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openPearlCooldownGUI(p));
                playToggleSound(p, true);
            }
            return;
        }

        // Cooldown button handling
        if (name.contains("Cooldown")) {
            // Left click: toggle
            if (e.getClick() == ClickType.LEFT) {
                // Reached by the four main-menu cooldown buttons: enchanted apple, trident, shield
                // and wind charge. The stripped name is the toggleConfig case, so "Shield
                // Cooldown" maps to shield-cooldown. When the new value is false, the matching
                // listener's tracked cooldowns are cleared.
                boolean enabled = toggleConfig(name);
                playToggleSound(p, enabled);
                
                // Clear cooldowns if disabling
                if (name.equals("Enchanted Apple Cooldown") && !enabled) {
                    EnchantedAppleCooldownListener.clearAllCooldowns();
                }
                if (name.equals("Trident Cooldown") && !enabled) {
                    TridentCooldownListener.clearAllCooldowns();
                }
                if (name.equals("Shield Cooldown") && !enabled) {
                    ShieldCooldownListener.clearAllCooldowns();
                }
                if (name.equals("Wind Charge Cooldown") && !enabled) {
                    WindChargeCooldownListener.clearAllCooldowns();
                }
                if (name.equals("Mace Cooldown") && !enabled) {
                    MaceControlListener.clearAllCooldowns();
                }
                
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
                return;
            }
            
            // Right click: open duration setting GUI
            if (e.getClick() == ClickType.RIGHT) {
                // The name recorded here is what the preset and custom-time clicks in the duration
                // menu read later to find the config key. It is stored before the menu is
                // scheduled to open.
                editingCooldown.put(p.getUniqueId(), name);
                Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openCooldownSettingGUI(p, name));
                playToggleSound(p, true);
                return;
            }
            
            // Other click types on a cooldown button end here, so they never reach the generic
            // toggle.
            return;
        }

        // Plain toggles react to any left click, including shift-left, which isLeftClick also
        // reports. The split buttons above require exactly ClickType.LEFT.
        if (!e.isLeftClick()) return;

        // The returned value is the new setting. For names without a mapping it is false and
        // nothing is written, but the low-pitch sound still plays and the menu still reopens.
        boolean enabled = toggleConfig(name);
        playToggleSound(p, enabled);

        // Special feedback message for End Portal Ban
        if (name.equals("End Portal Ban")) {
            // Here enabled means the ban is on, so true reports the End as closed.
            p.sendMessage(enabled ? "§cEND access closed." : "§aEND access opened.");
        }

        // Special feedback message for Nether Portal Ban
        if (name.equals("Nether Portal Ban")) {
            p.sendMessage(enabled ? "§cNETHER access closed." : "§aNETHER access opened.");
        }
        
        // Special handling for minimap toggle
        if (name.equals("Minimap Disabled")) {
            // MinimapDisableListener is passed the new value of minimap-disabled directly, as well
            // as the value being saved to config.
            MinimapDisableListener.setEnabled(enabled);
        }

        // Called after every plain toggle, whichever button was clicked.
        HealthDisplayListener.updateHealthDisplay();
        Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
    }

    /**
     * Builds the kit list menu: up to 45 kit chests starting at slot 0, Back at 45 and Create New
     * Kit at 49. It does not call fillEmpty, so unused slots stay empty.
     */
    private void openKitsManagerGUI(Player player) {
        Inventory gui = createMenu(54, KITS_MANAGER_TITLE);

        List<Kit> kits = KitManager.get().getKits();
        int slot = 0;

        for (Kit kit : kits) {
            // Kits beyond the 45th are not shown, and there is no paging.
            if (slot >= 45) break;  // Leave bottom row for navigation

            ItemStack kitIcon = new ItemStack(Material.CHEST);
            ItemMeta meta = kitIcon.getItemMeta();

            String kitName = kit.getName();
            meta.setDisplayName("§e" + kitName);

            List<String> lore = new ArrayList<>();
            lore.add("§7Click to edit this kit");
            lore.add("");
            lore.add(kit.isFirstJoin() ? "§a✓ First Join Kit" : "§7First Join: §c✗");
            lore.add(kit.isOneTimeUse() ? "§a✓ One Time Use" : "§7One Time: §c✗");
            
            if (kit.getCooldown() > 0) {
                // A cooldown of 0 or less prints None; otherwise formatTime picks a single unit.
                String cooldownText = formatTime(kit.getCooldown());
                lore.add("§7Cooldown: §e" + cooldownText);
            } else {
                lore.add("§7Cooldown: §eNone");
            }
            
            lore.add("§7Items: §e" + kit.getItems().size());
            lore.add("");
            lore.add("§eClick to edit");

            meta.setLore(lore);
            kitIcon.setItemMeta(meta);
            gui.setItem(slot++, kitIcon);
        }

        // Create new kit button
        ItemStack createButton = new ItemStack(Material.EMERALD);
        ItemMeta createMeta = createButton.getItemMeta();
        createMeta.setDisplayName("§aCreate New Kit");
        createMeta.setLore(Arrays.asList(
            "§7Create a new kit from scratch",
            "",
            "§eClick to create"
        ));
        createButton.setItemMeta(createMeta);
        gui.setItem(49, createButton);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(Arrays.asList("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(45, backButton);

        player.openInventory(gui);
    }

    /**
     * Truncates to the largest whole unit: 90 gives "1m", 7199 gives "1h" and 90000 gives "1d".
     */
    private String formatTime(int seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        return (seconds / 86400) + "d";
    }

    /**
     * Kit chests are identified by their CHEST material. Back (an arrow) and Create New Kit (an
     * emerald) are matched by name before that check.
     */
    private void handleKitsManagerGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        if (name.equals("Create New Kit")) {
            p.closeInventory();
            p.sendMessage("§eUse §f/smpkits create <name> §eto create a new kit");
            return;
        }

        // Handle kit item click
        if (item.getType() == Material.CHEST) {
            // The name is rebuilt by removing the yellow code added in openKitsManagerGUI and
            // stripping any other codes, so "§eStarter" gives "Starter".
            String displayName = item.getItemMeta().getDisplayName();
            String kitName = ChatColor.stripColor(displayName.replace("§e", ""));
            p.closeInventory();
            // Editing is handed to the kit command, run as the clicking player after the menu
            // closes. The command text has to match the kit command's own syntax.
            p.performCommand("kit edit " + kitName);
        }
    }

    /**
     * Builds the generic duration menu for the cooldowns that have no menu of their own. The
     * cooldown name selects the config key, the default used when the key is absent, the help text
     * and the preset set. It does not record editingCooldown, so callers put the name there before
     * opening it.
     */
    private void openCooldownSettingGUI(Player player, String cooldownName) {
        Inventory gui = createMenu(27, COOLDOWN_SETTING_TITLE);

        String configKey = getCooldownConfigKey(cooldownName);
        // When the key is missing from config, as for a fresh "Shield Cooldown", the
        // getDefaultCooldown value of 5 is shown.
        int currentCooldown = SMPUtils.get().getConfig().getInt(configKey, getDefaultCooldown(cooldownName));

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("§6" + cooldownName);
        List<String> infoLore = new ArrayList<>();
        infoLore.add("§7Current duration: §e" + currentCooldown + " seconds");
        infoLore.add("");
        
        // Add helpful info for specific cooldowns
        if (cooldownName.contains("Shield")) {
            infoLore.add("§7Changes axe stun duration for shields");
            infoLore.add("§7Vanilla default: 5 seconds");
            infoLore.add("§7Set to 5 for vanilla behavior");
        } else if (cooldownName.contains("Wind Charge")) {
            infoLore.add("§7Very short cooldowns for mobility");
            infoLore.add("§7Recommended: 1-5 seconds");
        } else if (cooldownName.contains("Mace")) {
            infoLore.add("§7Medium cooldowns for weapon balance");
            infoLore.add("§7Recommended: 5-30 seconds");
        } else if (cooldownName.contains("Trident")) {
            infoLore.add("§7Medium cooldowns for mobility");
            infoLore.add("§7Recommended: 10-30 seconds");
        } else if (cooldownName.contains("Enchanted Apple")) {
            infoLore.add("§7Long cooldowns for powerful items");
            infoLore.add("§7Recommended: 30-120 seconds");
        }
        
        infoLore.add("");
        infoLore.add("§7Click a button to set duration");
        infoMeta.setLore(infoLore);
        info.setItemMeta(infoMeta);
        gui.setItem(4, info);

        // Different duration presets based on cooldown type
        int[] slots = {10, 11, 12, 13, 14, 15, 16};
        int[] durations;
        
        // Shield and wind charge get short presets up to 10 seconds; every other name, including
        // Trident and Enchanted Apple, gets 5 to 60. The values map one-to-one onto slots 10 to
        // 16, so a preset list must not exceed seven entries.
        if (cooldownName.contains("Shield")) {
            // Shield cooldowns (1-10 seconds)
            durations = new int[]{1, 2, 3, 4, 5, 8, 10};
        } else if (cooldownName.contains("Wind Charge")) {
            // Wind charge cooldowns (1-10 seconds)
            durations = new int[]{1, 2, 3, 4, 5, 7, 10};
        } else {
            // Default cooldowns (5-60 seconds)
            durations = new int[]{5, 10, 15, 20, 30, 45, 60};
        }

        for (int i = 0; i < durations.length; i++) {
            ItemStack durationItem = new ItemStack(Material.CLOCK);
            ItemMeta durationMeta = durationItem.getItemMeta();

            boolean isCurrent = (durations[i] == currentCooldown);
            durationMeta.setDisplayName((isCurrent ? "§a▶ " : "§7") + durations[i] + " seconds");

            List<String> lore = new ArrayList<>();
            lore.add("§7Click to set cooldown to");
            lore.add("§e" + durations[i] + " seconds");
            if (cooldownName.contains("Shield")) {
                lore.add("§7Total disable time (replaces 5s vanilla)");
            }
            if (isCurrent) lore.add("§aCurrently selected");

            durationMeta.setLore(lore);
            durationItem.setItemMeta(durationMeta);
            gui.setItem(slots[i], durationItem);
        }

        // Custom option
        ItemStack customButton = new ItemStack(Material.WRITABLE_BOOK);
        ItemMeta customMeta = customButton.getItemMeta();
        customMeta.setDisplayName("§eCustom Time...");
        customMeta.setLore(Arrays.asList(
            "§7Type a custom duration in chat",
            "§7e.g. §f30§7, §f5m§7, §f2h§7, §f1d",
            "",
            "§eClick to enter custom time"
        ));
        customButton.setItemMeta(customMeta);
        gui.setItem(18, customButton);

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(22, backButton);

        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Handles clicks in the generic duration menu and depends on editingCooldown for the cooldown
     * name. Without an entry, both custom-time and preset clicks do nothing.
     */
    private void handleCooldownSettingClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;

        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            editingCooldown.remove(p.getUniqueId());
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        if (name.equals("Custom Time...")) {
            // The pending chat entry reuses the display name, so onPlayerChat can later resolve it
            // with getCooldownConfigKey and reopen this menu.
            String displayName = editingCooldown.get(p.getUniqueId());
            if (displayName != null) {
                awaitingCustomTime.put(p.getUniqueId(), displayName);
                p.closeInventory();
                p.sendMessage("§eType a custom duration in chat (e.g. §f30§e, §f5m§e, §f2h§e, §f1d§e):");
            }
            return;
        }

        if (item.getType() == Material.CLOCK) {
            String displayName = item.getItemMeta().getDisplayName();
            String cleanName = ChatColor.stripColor(displayName).replace("▶ ", "").replace(" seconds", "");
            try {
                int duration = Integer.parseInt(cleanName);
                String cooldownName = editingCooldown.get(p.getUniqueId());
                if (cooldownName != null) {
                    String configKey = getCooldownConfigKey(cooldownName);
                    SMPUtils.get().getConfig().set(configKey, duration);
                    SMPUtils.get().saveConfig();
                    p.sendMessage("§a" + cooldownName + " duration set to §e" + duration + " seconds");
                    
                    // Clear cooldowns for affected players if needed
                    if (cooldownName.equals("Trident Cooldown")) {
                        // After a new duration is saved, the matching listener's tracked cooldowns
                        // are cleared through clearAllCooldowns.
                        TridentCooldownListener.clearAllCooldowns();
                    }
                    if (cooldownName.equals("Shield Cooldown")) {
                        ShieldCooldownListener.clearAllCooldowns();
                    }
                    if (cooldownName.equals("Wind Charge Cooldown")) {
                        WindChargeCooldownListener.clearAllCooldowns();
                    }
                    if (cooldownName.equals("Enchanted Apple Cooldown")) {
                        EnchantedAppleCooldownListener.clearAllCooldowns();
                    }
                    
                    // A chat-entered value reopens the duration menu, but a preset ends the
                    // editing session and returns to the main menu.
                    editingCooldown.remove(p.getUniqueId());
                    Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
                }
            } catch (NumberFormatException ex) {
                p.sendMessage("§cInvalid duration");
            }
        }
    }

    /**
     * Maps a display name to its seconds key. The empty string for unknown names is the signal
     * onPlayerChat checks before writing.
     */
    private String getCooldownConfigKey(String cooldownName) {
        return switch (cooldownName) {
            case "Enchanted Apple Cooldown" -> "enchanted-apple-cooldown-time";
            case "Trident Cooldown" -> "trident-cooldown-seconds";
            case "Shield Cooldown" -> "shield-cooldown-seconds";
            case "Wind Charge Cooldown" -> "windcharge-cooldown-seconds";
            case "Mace Cooldown" -> "mace-cooldown-seconds";
            case "Pearl Cooldown" -> "pearl-cooldown-seconds";
            default -> "";
        };
    }

    /**
     * Fallback lengths shown when the key is absent. They match the getInt defaults in the
     * main-menu buttons, such as Shield 5 and Wind Charge 2; unknown names fall back to 10.
     */
    private int getDefaultCooldown(String cooldownName) {
        return switch (cooldownName) {
            case "Enchanted Apple Cooldown" -> 30;
            case "Trident Cooldown" -> 15;
            case "Shield Cooldown" -> 5;
            case "Wind Charge Cooldown" -> 2;
            case "Mace Cooldown" -> 15;
            case "Pearl Cooldown" -> 15;
            default -> 10;
        };
    }

    /**
     * Removes a limit when an entry book is clicked. Entries are recognised by a last lore line
     * containing "Click to remove", which the Back arrow and the panes lack.
     */
    private void handleEnchantLimitsGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        // Remove enchantment limit on click
        if (item.getType() == Material.ENCHANTED_BOOK && item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                List<String> lore = meta.getLore();
                if (lore.size() > 0 && lore.get(lore.size() - 1).contains("Click to remove")) {
                    String displayName = meta.getDisplayName();
                    String stripped = ChatColor.stripColor(displayName);
                    String enchantName;
                    // Recovers the enchantment name from either label form: "Sharpness (Banned)"
                    // and "Sharpness (Max: 3)" both give "Sharpness".
                    if (stripped.contains(" (Banned)")) {
                        enchantName = stripped.replace(" (Banned)", "").trim();
                    } else if (stripped.contains(" (Max: ")) {
                        enchantName = stripped.substring(0, stripped.indexOf(" (Max: ")).trim();
                    } else {
                        enchantName = stripped.trim();
                    }
                    
                    // Matches by formatted name against every registered enchantment. On a match,
                    // the limit is removed and the menu is rebuilt next tick; with no match, the
                    // click does nothing.
                    for (Enchantment enchant : Enchantment.values()) {
                        if (getEnchantName(enchant).equals(enchantName)) {
                            EnchantLimitManager.get().removeLimit(enchant);
                            p.sendMessage("§aRemoved limit for " + enchantName);
                            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openEnchantLimitsGUI(p));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same remove-on-click flow as the enchantments, but over materials. A name that
     * matches no material is reported as "Could not find item".
     */
    private void handleItemLimitsGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        // Remove item limit
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                List<String> lore = meta.getLore();
                if (lore.size() > 0 && lore.get(lore.size() - 1).contains("Click to remove")) {
                    String displayName = meta.getDisplayName();
                    String strippedName = ChatColor.stripColor(displayName);
                    String itemName;
                    // Display names here look like "Diamond (Max: 64)" and are cut at " (Max: " to
                    // leave "Diamond" for the material scan.
                    if (strippedName.contains(" (Banned)")) {
                        itemName = strippedName.replace(" (Banned)", "");
                    } else if (strippedName.contains(" (Max: ")) {
                        itemName = strippedName.substring(0, strippedName.indexOf(" (Max: "));
                    } else {
                        itemName = strippedName;
                    }
                    itemName = itemName.trim();
                    
                    boolean found = false;
                    for (Material material : Material.values()) {
                        if (formatMaterialName(material).equals(itemName)) {
                            ItemLimitManager.removeLimit(material);
                            p.sendMessage("§aRemoved limit for " + itemName);
                            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openItemLimitsGUI(p));
                            found = true;
                            break;
                        }
                    }
                    
                    if (!found) {
                        p.sendMessage("§cCould not find item: " + itemName);
                    }
                }
            }
        }
    }

    /**
     * Ritual entries are removed the same way. The result of removeRitualCraft decides between the
     * success and failure message, and the menu is rebuilt either way.
     */
    private void handleRitualCraftsGUIClick(InventoryClickEvent e) {
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player p)) return;

        ItemStack item = e.getCurrentItem();
        if (item == null || !item.hasItemMeta()) return;
        String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

        if (name.equals("Back")) {
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> open(p));
            return;
        }

        // Remove ritual craft
        if (item.hasItemMeta()) {
            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                List<String> lore = meta.getLore();
                if (lore.size() > 0 && lore.get(lore.size() - 1).contains("Click to remove")) {
                    String displayName = meta.getDisplayName();
                    String strippedName = ChatColor.stripColor(displayName);
                    
                    String itemName;
                    // Ritual labels look like "Diamond Block (30 seconds)", so everything from the
                    // first " (" onward is dropped.
                    if (strippedName.contains(" (")) {
                        itemName = strippedName.substring(0, strippedName.indexOf(" ("));
                    } else {
                        itemName = strippedName;
                    }
                    itemName = itemName.trim();
                    
                    boolean found = false;
                    for (Material material : Material.values()) {
                        if (formatMaterialName(material).equals(itemName)) {
                            if (RitualManager.removeRitualCraft(material)) {
                                p.sendMessage("§aRemoved ritual craft for " + itemName);
                            } else {
                                p.sendMessage("§cFailed to remove ritual craft for " + itemName);
                            }
                            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> openRitualCraftsGUI(p));
                            found = true;
                            break;
                        }
                    }
                    
                    if (!found) {
                        p.sendMessage("§cCould not find item: " + itemName);
                    }
                }
            }
        }
    }

    /**
     * Shows up to 45 entries from slot 0 in map order, with Back at 49. The labels built here set
     * the text the removal handler parses back.
     */
    private void openEnchantLimitsGUI(Player player) {
        Inventory gui = createMenu(54, ENCHANT_LIMITS_TITLE);

        Map<Enchantment, Integer> limits = EnchantLimitManager.get().getAllLimits();
        int slot = 0;

        for (Map.Entry<Enchantment, Integer> entry : limits.entrySet()) {
            if (slot >= 45) break;  // Leave bottom row for navigation

            ItemStack item = new ItemStack(Material.ENCHANTED_BOOK);
            ItemMeta meta = item.getItemMeta();

            Enchantment enchant = entry.getKey();
            int limit = entry.getValue();
            String enchantName = getEnchantName(enchant);

            List<String> lore = new ArrayList<>();
            // A limit of 0 is the banned state and gets no glint. Positive limits get the real
            // enchantment at min(limit, max level), so a limit of 10 on a max-5 enchantment shows
            // level 5, with the enchant list hidden.
            if (limit == 0) {
                meta.setDisplayName("§c" + enchantName + " §7(Banned)");
                lore.add("§7Status: §cBanned");
                lore.add("§7This enchantment is completely disabled");
                lore.add("§7Cannot be applied to any items");
            } else {
                meta.setDisplayName("§a" + enchantName + " §7(Max: §e" + limit + "§7)");
                lore.add("§7Status: §aLimited");
                lore.add("§7Maximum level allowed: §e" + limit);
                lore.add("§7Higher levels will be reduced");
                meta.addEnchant(enchant, Math.min(limit, enchant.getMaxLevel()), true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
            }

            lore.add("");
            lore.add("§eClick to remove limit");

            meta.setLore(lore);
            item.setItemMeta(meta);
            gui.setItem(slot++, item);
        }

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(49, backButton);

        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Each entry uses the limited material itself as its icon, so the click handler identifies
     * entries by lore and name rather than by item type.
     */
    private void openItemLimitsGUI(Player player) {
        Inventory gui = createMenu(54, ITEM_LIMITS_TITLE);

        Map<Material, Integer> limits = ItemLimitManager.getAllLimits();
        int slot = 0;

        for (Map.Entry<Material, Integer> entry : limits.entrySet()) {
            if (slot >= 45) break;  // Leave bottom row for navigation

            Material material = entry.getKey();
            int limit = entry.getValue();
            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            String itemName = formatMaterialName(material);

            meta.setDisplayName("§a" + itemName + " §7(Max: §e" + limit + "§7)");
            List<String> lore = new ArrayList<>();
            lore.add("§7Maximum per player: §e" + limit + " items");
            lore.add("§7Excess items will be dropped");
            lore.add("§7Applies to all inventories");
            lore.add("");
            lore.add("§eClick to remove limit");
            meta.setLore(lore);
            item.setItemMeta(meta);
            gui.setItem(slot++, item);
        }

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(49, backButton);

        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Shows each ritual entry as its own material, with the duration in the name. Back sits at 49,
     * and glass fills the rest.
     */
    private void openRitualCraftsGUI(Player player) {
        Inventory gui = createMenu(54, RITUAL_CRAFTS_TITLE);

        Map<Material, Integer> ritualCrafts = RitualManager.getAllRitualCrafts();
        int slot = 0;

        for (Map.Entry<Material, Integer> entry : ritualCrafts.entrySet()) {
            if (slot >= 45) break;  // Leave bottom row for navigation

            Material material = entry.getKey();
            int duration = entry.getValue();
            ItemStack item = new ItemStack(material);
            ItemMeta meta = item.getItemMeta();
            String itemName = formatMaterialName(material);

            meta.setDisplayName("§5" + itemName + " §7(" + duration + " seconds)");
            List<String> lore = new ArrayList<>();
            lore.add("§7Ritual Duration: §d" + duration + " seconds");
            lore.add("§7When crafted, starts a timed ritual");
            lore.add("§7All players see boss bar and location");
            lore.add("");
            lore.add("§eClick to remove from ritual crafts");
            meta.setLore(lore);
            item.setItemMeta(meta);
            gui.setItem(slot++, item);
        }

        // Back button
        ItemStack backButton = new ItemStack(Material.ARROW);
        ItemMeta backMeta = backButton.getItemMeta();
        backMeta.setDisplayName("§fBack");
        backMeta.setLore(List.of("§7Return to SMP Settings"));
        backButton.setItemMeta(backMeta);
        gui.setItem(49, backButton);

        fillEmpty(gui);
        player.openInventory(gui);
    }

    /**
     * Central map from button display name to boolean config key. Adding a toggle means adding a
     * case here whose text equals the stripped button name. The new value is saved at once and
     * returned for the sound and messages.
     */
    private boolean toggleConfig(String name) {
        String key = switch (name) {
            case "PvP" -> "pvp-enabled";
            case "Debuff Ban" -> "debuff-ban";
            case "Tier II Potion Ban" -> "level-2-potions-disabled";
            case "Tipped Arrow Ban" -> "tipped-arrow-ban";
            case "Mace Control" -> "mace-ban";
            case "Mace Cooldown" -> "mace-cooldown";
            case "Enchanted Apple Cooldown" -> "enchanted-apple-cooldown";
            case "Trident Cooldown" -> "trident-cooldown";
            case "Spectator on Death" -> "spectator-on-death";
            case "Health Display" -> "health-display";
            case "One Player Sleep" -> "one-player-sleep";
            case "Bed Bombing Ban" -> "bed-bombing-disabled";
            case "End Portal Ban" -> "end-disabled";
            case "Nether Portal Ban" -> "nether-disabled";
            case "Warden Heart" -> "warden-heart";
            case "Invisible Deaths" -> "invisible-deaths";
            case "Netherite Armour Ban" -> "netherite-armor-disabled";
            case "Netherite Tools Ban" -> "netherite-tools-disabled";
            case "CPVP Ban" -> "cpvp-ban";
            case "String Duper Revival" -> "string-duper-revival";
            case "Instant Restock" -> "instant-restock";
            case "Shield Cooldown" -> "shield-cooldown";
            case "Minimap Disabled" -> "minimap-disabled";
            case "Wind Charge Cooldown" -> "windcharge-cooldown";
            case "TNT Minecart Ban" -> "tnt-minecart-ban";
            case "Ender Pearl Control" -> "ender-pearls-disabled";
            case "Pearl Cooldown" -> "pearl-cooldown";
            default -> null;
        };
        // Unknown names return false without touching the config.
        if (key == null) return false;

        boolean newValue = !SMPUtils.get().getConfig().getBoolean(key);
        SMPUtils.get().getConfig().set(key, newValue);
        SMPUtils.get().saveConfig();
        return newValue;
    }

    /**
     * Plays a high pitch (1.8) for switching on and a low pitch (0.6) for off. Navigation clicks
     * pass true to get the high tone.
     */
    private void playToggleSound(Player p, boolean enabled) {
        p.playSound(p.getLocation(),
                Sound.BLOCK_NOTE_BLOCK_PLING, 1.0f, enabled ? 1.8f : 0.6f);
    }
}
