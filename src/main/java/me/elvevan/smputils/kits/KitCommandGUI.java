/*
 * Builds two chest-style menus for kits and turns clicks in them into preview or claim actions.
 * openKitsViewer lists kits as chest icons, openKitPreview lays out one kit's items plus an info
 * paper, and claimKit checks eligibility through KitManager before applying the kit. onClick
 * recognises the menus only by their color-stripped titles and recovers the kit name from the
 * clicked item's display name. The titles and name prefixes set while building must therefore
 * match what onClick strips. Refusal reasons are checked in the same order everywhere: permission,
 * then one-time claim, then cooldown.
 */
package me.elvevan.smputils.kits;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class KitCommandGUI implements Listener {

    /**
     * Titles carry a color code; onClick strips it and compares the visible text with "Kit Viewer"
     * and "Kit Preview".
     */
    private static final String KITS_VIEWER_TITLE = "§8Kit Viewer";
    private static final String KIT_PREVIEW_TITLE = "§8Kit Preview";

    public static void openKitsViewer(Player player) {
        // Six rows of nine slots: 0-44 hold kit icons and slot 49 in the bottom row holds the info
        // paper.
        Inventory gui = Bukkit.createInventory(null, 54, KITS_VIEWER_TITLE);

        List<Kit> kits = KitManager.get().getKits();
        int slot = 0;

        for (Kit kit : kits) {
            // Kits after the 45th are not shown, which keeps icons out of the bottom row.
            if (slot >= 45) break;

            ItemStack kitIcon = new ItemStack(Material.CHEST);
            ItemMeta meta = kitIcon.getItemMeta();
            // The "§e" prefix is what onClick removes to get the kit name back, so the two must
            // change together.
            meta.setDisplayName("§e" + kit.getName());

            List<String> lore = new ArrayList<>();
            lore.add("§7Click to preview/claim this kit");
            lore.add("");
            lore.add(kit.isFirstJoin() ? "§a✓ First Join Kit" : "§7First Join: §c✗");
            lore.add(kit.isOneTimeUse() ? "§a✓ One Time Use" : "§7One Time: §c✗");
            if (kit.requiresPermission()) {
                boolean hasPermission = player.hasPermission(kit.getPermission());
                lore.add(hasPermission ? "§a✓ Permission: " + kit.getPermission() : "§c✗ Permission: " + kit.getPermission());
            }
            if (kit.getCooldown() > 0) {
                lore.add("§7Cooldown: §e" + formatTime(kit.getCooldown()));
            } else {
                lore.add("§7Cooldown: §eNone");
            }

            // Reason lines follow claimKit's check order; if canClaimKit refuses for a reason none
            // of the three checks covers, no reason line is added here.
            if (!KitManager.get().canClaimKit(player, kit.getName())) {
                if (kit.requiresPermission() && !player.hasPermission(kit.getPermission())) {
                    lore.add("");
                    lore.add("§c✗ Missing permission");
                } else if (kit.isOneTimeUse() && KitManager.get().hasClaimedKit(player, kit.getName())) {
                    lore.add("");
                    lore.add("§c✗ Already claimed");
                } else if (KitManager.get().isOnCooldown(player, kit.getName())) {
                    // Remaining cooldown is divided by 1000 before formatting, so 90000 becomes 90
                    // and then "1m".
                    long remaining = KitManager.get().getRemainingCooldown(player, kit.getName()) / 1000;
                    lore.add("");
                    lore.add("§cCooldown: " + formatTime((int) remaining));
                }
            } else {
                lore.add("");
                lore.add("§a✓ Available to claim");
            }
            lore.add("");
            lore.add("§eLeft Click to claim");
            lore.add("§eRight Click to preview");

            meta.setLore(lore);
            kitIcon.setItemMeta(meta);
            gui.setItem(slot, kitIcon);
            slot++;
        }

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("§6Kit Information");
        infoMeta.setLore(Arrays.asList(
                "§7Browse available kits",
                "§7Click a kit to preview it",
                "",
                "§eUse §f/smpkits claim <name> §eto claim",
                "§eor click preview to claim"
        ));
        info.setItemMeta(infoMeta);
        gui.setItem(49, info);

        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
    }

    /**
     * Shared by left clicks in the viewer and by clicks on the preview's info paper.
     */
    public static void claimKit(Player player, String kitName) {
        Kit kit = KitManager.get().getKit(kitName);

        if (kit == null) {
            player.sendMessage("§cKit not found!");
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }

        // canClaimKit alone decides; the branches below only choose which explanation to send.
        if (!KitManager.get().canClaimKit(player, kitName)) {
            if (kit.requiresPermission() && !player.hasPermission(kit.getPermission())) {
                player.sendMessage("§cYou do not have permission to claim this kit.");
            } else if (kit.isOneTimeUse() && KitManager.get().hasClaimedKit(player, kitName)) {
                player.sendMessage("§cYou have already claimed this one-time kit!");
            } else if (KitManager.get().isOnCooldown(player, kitName)) {
                long remaining = KitManager.get().getRemainingCooldown(player, kitName) / 1000;
                player.sendMessage("§cYou must wait " + formatTime((int) remaining) + " before claiming this kit again!");
            }
            player.playSound(player.getLocation(), Sound.ENTITY_VILLAGER_NO, 1f, 1f);
            return;
        }

        // The menu closes only after a successful claim; on refusal it stays open and the refusal
        // sound plays.
        KitManager.get().applyKitToPlayer(player, kit);
        player.closeInventory();
    }

    public static void openKitPreview(Player player, String kitName) {
        Kit kit = KitManager.get().getKit(kitName);

        if (kit == null) return;

        Inventory gui = Bukkit.createInventory(null, 54, KIT_PREVIEW_TITLE);

        for (Map.Entry<Integer, ItemStack> entry : kit.getItems().entrySet()) {
            int slot = entry.getKey();
            ItemStack item = entry.getValue();
            int guiSlot = mapKitSlotToGUI(slot);

            // Kit slots without a menu position come back as -1 and are skipped; mapped slots
            // reach at most 40, so they never cover the info paper at 49.
            if (guiSlot >= 0 && guiSlot < 54) {
                gui.setItem(guiSlot, item.clone());
            }
        }

        ItemStack info = new ItemStack(Material.PAPER);
        ItemMeta infoMeta = info.getItemMeta();
        infoMeta.setDisplayName("§6" + kit.getName());
        List<String> lore = new ArrayList<>();
        lore.add("§7First Join: " + (kit.isFirstJoin() ? "§aYes" : "§cNo"));
        lore.add("§7One Time Use: " + (kit.isOneTimeUse() ? "§aYes" : "§cNo"));

        if (kit.requiresPermission()) {
            boolean hasPermission = player.hasPermission(kit.getPermission());
            lore.add("§7Requires Permission: " + (hasPermission ? "§aYes (You have it)" : "§cYes (You don't have it)"));
            lore.add("§7Permission: §e" + kit.getPermission());
        } else {
            lore.add("§7Requires Permission: §cNo");
        }

        // Unlike the viewer, the cooldown always goes through formatTime, which prints "None" for
        // 0.
        lore.add("§7Cooldown: §e" + formatTime(kit.getCooldown()));
        lore.add("");

        boolean canClaim = KitManager.get().canClaimKit(player, kitName);
        if (canClaim) {
            lore.add("§a✓ You can claim this kit!");
            // onClick looks for this exact lore line in the preview, and it is only added when the
            // kit can be claimed.
            lore.add("§eClick this item to claim");
        } else {
            if (kit.requiresPermission() && !player.hasPermission(kit.getPermission())) {
                lore.add("§c✗ Missing required permission");
            } else if (kit.isOneTimeUse() && KitManager.get().hasClaimedKit(player, kitName)) {
                lore.add("§c✗ You have already claimed this kit");
            } else if (KitManager.get().isOnCooldown(player, kitName)) {
                long remaining = KitManager.get().getRemainingCooldown(player, kitName) / 1000;
                lore.add("§cCooldown: " + formatTime((int) remaining));
            } else {
                lore.add("§c✗ Cannot claim this kit");
            }
            // Claiming is not offered by click in this case, only the chat command hint.
            lore.add("§7Use §f/smpkits claim " + kit.getName() + " §7to try");
        }
        infoMeta.setLore(lore);
        info.setItemMeta(infoMeta);
        gui.setItem(49, info);

        player.openInventory(gui);
        player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 1f, 1f);
    }

    // Kit slots 0-35 map directly; armour (100-103) and offhand (106) go into the row below
    private static int mapKitSlotToGUI(int kitSlot) {
        if (kitSlot >= 0 && kitSlot < 36) return kitSlot;
        switch (kitSlot) {
            case 100: return 36;
            case 101: return 37;
            case 102: return 38;
            case 103: return 39;
            case 106: return 40;
            // Any other slot number, such as 104 or 105, has no place in the preview.
            default: return -1;
        }
    }

    private static String formatTime(int seconds) {
        // Values are truncated to the largest whole unit: 59 gives "59s", 3700 gives "1h", 90000
        // gives "1d".
        if (seconds == 0) return "None";
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        return (seconds / 86400) + "d";
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player player)) return;
        // Matching on the stripped title means any inventory with the same visible title is
        // treated as one of these menus.
        String title = ChatColor.stripColor(e.getView().getTitle());

        if (title.equals("Kit Viewer")) {
            // Every click in the viewer is cancelled, including clicks in the player's own
            // inventory section, so icons cannot be taken.
            e.setCancelled(true);

            ItemStack item = e.getCurrentItem();
            if (item == null || !item.hasItemMeta()) return;

            String name = ChatColor.stripColor(item.getItemMeta().getDisplayName());

            // Clicking the info paper just closes the menu with a chest sound.
            if (name.equals("Kit Information")) {
                player.closeInventory();
                player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 1f, 1f);
                return;
            }

            if (item.getType() == Material.CHEST) {
                String displayName = item.getItemMeta().getDisplayName();
                // "§eStarter", for example, gives the kit name "Starter"; stripColor then removes
                // any other color codes left in the name.
                String kitName = ChatColor.stripColor(displayName.replace("§e", ""));

                // Click types that are neither left nor right, such as middle click, do nothing.
                if (e.isRightClick()) {
                    openKitPreview(player, kitName);
                } else if (e.isLeftClick()) {
                    claimKit(player, kitName);
                }
            }

        } else if (title.equals("Kit Preview")) {
            e.setCancelled(true);

            ItemStack item = e.getCurrentItem();
            if (item == null || !item.hasItemMeta()) return;

            ItemMeta meta = item.getItemMeta();
            if (meta.hasLore()) {
                List<String> lore = meta.getLore();
                // Kit items shown in the preview do not trigger a claim unless their lore holds
                // this exact line.
                if (lore.contains("§eClick this item to claim")) {
                    String displayName = item.getItemMeta().getDisplayName();
                    // The info paper's name is "§6" plus the kit name, so removing the prefix
                    // recovers the name passed to claimKit.
                    String kitName = ChatColor.stripColor(displayName.replace("§6", ""));
                    claimKit(player, kitName);
                }
            }
        }
    }
}
