/*
 * Handles the /enchantlimit command for players who have the smputils.enchantlimit permission,
 * dispatching the first argument to a subcommand handler. A limit is keyed by the single
 * enchantment stored on the enchanted book in the main hand and is written through
 * EnchantLimitManager.get(). A limit of -1 means no limit, 0 means banned, and a positive number
 * is the highest allowed level. The bypass subcommands act on whatever item is held, and debug
 * compares the held item's applied enchantments against the current limits. Tab completion
 * suggests subcommands and common levels by prefix.
 */
package me.elvevan.smputils.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.elvevan.smputils.enchantlimits.EnchantLimitManager;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Serves as both executor and tab completer and keeps no state, so every call reads the held item
 * and the manager afresh.
 */
public class EnchantLimitCommand implements CommandExecutor, TabCompleter {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Console and command blocks are refused because every subcommand reads the sender's main
        // hand or the manager through a player.
        if (!(sender instanceof Player player)) {
            sender.sendMessage("§cThis command can only be used by players.");
            return true;
        }

        if (!player.hasPermission("smputils.enchantlimit")) {
            player.sendMessage("§cYou don't have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            sendUsage(player);
            return true;
        }

        // Subcommand matching ignores case, so SET and set behave alike, and an unknown word
        // prints the help.
        switch (args[0].toLowerCase()) {
            case "set" -> handleSet(player, args);
            case "remove" -> handleRemove(player);
            case "list" -> handleList(player);
            case "itembypass" -> handleItemBypass(player, args);
            case "debug" -> handleDebug(player);
            default -> sendUsage(player);
        }

        // Always returns true, so Bukkit never adds the plugin.yml usage line; each handler prints
        // its own errors instead.
        return true;
    }

    /**
     * Needs a level argument and a book with exactly one stored enchantment, because the limit is
     * keyed by that enchantment alone.
     */
    private void handleSet(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage("§cUsage: /enchantlimit set <level>");
            player.sendMessage("§7Use 0 to ban the enchantment completely");
            player.sendMessage("§7Use -1 to remove any limit");
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an enchanted book in your hand.");
            return;
        }

        // Only EnchantmentStorageMeta is accepted. An enchanted sword is rejected here because its
        // enchantments are applied to it, not stored on it.
        if (!(item.getItemMeta() instanceof EnchantmentStorageMeta meta)) {
            player.sendMessage("§cYou must hold an enchanted book in your hand.");
            return;
        }

        Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
        if (enchants.isEmpty()) {
            player.sendMessage("§cThe book in your hand has no enchantments.");
            return;
        }

        if (enchants.size() > 1) {
            player.sendMessage("§cThe book has multiple enchantments. Please use a book with only one enchantment.");
            return;
        }

        // Exactly one entry exists at this point, so the iterator's first key is the enchantment.
        Enchantment enchant = enchants.keySet().iterator().next();
        int currentLevel = enchants.get(enchant);

        try {
            int maxLevel = Integer.parseInt(args[1]);

            // Valid values are -1, 0 and any positive level. A value of -2 or lower is refused
            // before the manager is called.
            if (maxLevel < -1) {
                player.sendMessage("§cLevel must be -1 or higher.");
                player.sendMessage("§7-1 = Remove limit");
                player.sendMessage("§70 = Ban enchantment completely");
                player.sendMessage("§71+ = Set max level");
                return;
            }

            // A level equal to the book's own level is refused. A Sharpness 5 book with "set 5"
            // stops here, while "set 4" or "set 6" goes through.
            if (maxLevel == currentLevel) {
                player.sendMessage("§cThe limit level is the same as the current enchantment level.");
                return;
            }

            // A value of -1 is stored through setLimit like any other value rather than through
            // removeLimit.
            EnchantLimitManager.get().setLimit(enchant, maxLevel);

            if (maxLevel == -1) {
                player.sendMessage("§aSuccessfully removed any limit for §e" +
                    getEnchantName(enchant) + "§a.");
            } else if (maxLevel == 0) {
                player.sendMessage("§aSuccessfully §cBANNED §ethe enchantment §e" +
                    getEnchantName(enchant) + "§a.");
                player.sendMessage("§7Existing items with this enchantment will have it removed.");
            } else {
                player.sendMessage("§aSuccessfully set limit for §e" +
                    getEnchantName(enchant) + "§a to level §e" + maxLevel + "§a.");
                player.sendMessage("§7Existing items with higher levels will be downgraded.");
            }

        } catch (NumberFormatException e) {
            // Reached for text such as "abc" or for a number outside the int range such as
            // 9999999999. No limit is changed.
            player.sendMessage("§cInvalid number: " + args[1]);
        }
    }

    /**
     * Unlike set, this accepts a book with several stored enchantments and removes the limit for
     * whichever key the map's iterator yields first. The manager's boolean tells whether a limit
     * existed.
     */
    private void handleRemove(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an enchanted book in your hand.");
            return;
        }

        if (!(item.getItemMeta() instanceof EnchantmentStorageMeta meta)) {
            player.sendMessage("§cYou must hold an enchanted book in your hand.");
            return;
        }

        Map<Enchantment, Integer> enchants = meta.getStoredEnchants();
        if (enchants.isEmpty()) {
            player.sendMessage("§cThe book in your hand has no enchantments.");
            return;
        }

        Enchantment enchant = enchants.keySet().iterator().next();

        if (EnchantLimitManager.get().removeLimit(enchant)) {
            player.sendMessage("§aSuccessfully removed limit for §e" +
                getEnchantName(enchant) + "§a.");
        } else {
            player.sendMessage("§cNo limit was set for " + getEnchantName(enchant) + ".");
        }
    }

    /**
     * Any value other than 0 is printed as a maximum, so a ban is the only value given its own
     * wording here.
     */
    private void handleList(Player player) {
        Map<Enchantment, Integer> limits = EnchantLimitManager.get().getAllLimits();

        if (limits.isEmpty()) {
            player.sendMessage("§eNo enchantment limits are currently set.");
            return;
        }

        player.sendMessage("§6=== Enchantment Limits ===");
        for (Map.Entry<Enchantment, Integer> entry : limits.entrySet()) {
            String enchantName = getEnchantName(entry.getKey());
            int limit = entry.getValue();

            if (limit == 0) {
                player.sendMessage("§c✗ " + enchantName + " §7- §cBANNED");
            } else {
                player.sendMessage("§a✓ " + enchantName + " §7- Max: §e" + limit);
            }
        }
        player.sendMessage("§6=========================");
    }

    /**
     * The add and remove options act on the held item and report the manager's boolean result. The
     * list option ignores the held item but still needs one, because the empty-hand check runs
     * before the switch.
     */
    private void handleItemBypass(Player player, String[] args) {
        if (args.length < 2) {
            sendItemBypassUsage(player);
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cYou must hold an item in your hand.");
            return;
        }

        switch (args[1].toLowerCase()) {
            case "add" -> {
                if (EnchantLimitManager.get().addBypass(item)) {
                    player.sendMessage("§aThis item will now bypass all enchantment limits.");
                } else {
                    player.sendMessage("§cFailed to add bypass to this item.");
                }
            }
            case "remove" -> {
                if (EnchantLimitManager.get().removeBypass(item)) {
                    player.sendMessage("§aRemoved bypass from this item.");
                } else {
                    player.sendMessage("§cThis item does not have a bypass.");
                }
            }
            case "list" -> {
                List<String> bypassedItems = EnchantLimitManager.get().getBypassedItemIds();
                if (bypassedItems.isEmpty()) {
                    player.sendMessage("§eNo items have bypasses.");
                } else {
                    player.sendMessage("§6=== Bypassed Items ===");
                    player.sendMessage("§7Total: §e" + bypassedItems.size());
                    for (String id : bypassedItems) {
                        // Each id is cut to its first eight characters followed by an ellipsis.
                        player.sendMessage("§7- " + id.substring(0, 8) + "...");
                    }
                }
            }
            default -> sendItemBypassUsage(player);
        }
    }

    /**
     * Reports only the applied enchantments from getEnchants, then the bypass state, then every
     * stored limit.
     */
    private void handleDebug(Player player) {
        ItemStack item = player.getInventory().getItemInMainHand();

        if (item == null || item.getType() == Material.AIR) {
            player.sendMessage("§cHold an item to debug");
            return;
        }

        player.sendMessage("§6=== Enchantment Debug ===");
        player.sendMessage("§7Item: §e" + item.getType());

        ItemMeta meta = item.getItemMeta();
        if (meta == null) {
            player.sendMessage("§cItem has no meta data");
            return;
        }

        if (meta.hasEnchants()) {
            player.sendMessage("§7Enchantments on item:");
            for (Map.Entry<Enchantment, Integer> entry : meta.getEnchants().entrySet()) {
                String enchantName = getEnchantName(entry.getKey());
                int level = entry.getValue();
                int limit = EnchantLimitManager.get().getLimit(entry.getKey());

                // The order of the tests matters: -1 is checked before the level comparison, so an
                // enchantment with no limit is never shown as over its limit. For Sharpness 5 with
                // a limit of 3 this gives "Over limit (max: 3)", and with a limit of 5 it gives
                // "Within limit".
                String status;
                if (limit == -1) {
                    status = "§aNo limit";
                } else if (limit == 0) {
                    status = "§cBANNED";
                } else if (level > limit) {
                    status = "§cOver limit (max: " + limit + ")";
                } else {
                    status = "§aWithin limit (max: " + limit + ")";
                }

                player.sendMessage("§7- " + enchantName + " " + level + " §7- " + status);
            }
        } else {
            player.sendMessage("§7No enchantments on this item");
        }

        boolean bypassed = EnchantLimitManager.get().isBypassed(item);
        player.sendMessage("§7Bypass: " + (bypassed ? "§aYES" : "§cNO"));

        Map<Enchantment, Integer> allLimits = EnchantLimitManager.get().getAllLimits();
        player.sendMessage("§7Total limits set: §e" + allLimits.size());
        for (Map.Entry<Enchantment, Integer> entry : allLimits.entrySet()) {
            player.sendMessage("§7- " + getEnchantName(entry.getKey()) + ": " + entry.getValue());
        }
    }

    private void sendUsage(Player player) {
        player.sendMessage("§6=== EnchantLimit Commands ===");
        player.sendMessage("§e/enchantlimit set <level> §7- Set limit for enchantment on held book");
        player.sendMessage("§e/enchantlimit remove §7- Remove limit for enchantment on held book");
        player.sendMessage("§e/enchantlimit list §7- List all enchantment limits");
        player.sendMessage("§e/enchantlimit itembypass add §7- Make held item bypass limits");
        player.sendMessage("§e/enchantlimit itembypass remove §7- Remove bypass from held item");
        player.sendMessage("§e/enchantlimit itembypass list §7- List all bypassed items");
        player.sendMessage("§e/enchantlimit debug §7- Debug info for held item");
        player.sendMessage("§6=============================");
    }

    private void sendItemBypassUsage(Player player) {
        player.sendMessage("§cUsage: /enchantlimit itembypass <add|remove|list>");
    }

    /**
     * Turns the key part of the enchantment's namespaced key into title case, so fire_aspect
     * becomes "Fire Aspect". Empty pieces from doubled underscores are skipped, and trim drops the
     * space after the last word.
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
     * Returns an empty list rather than null, so Bukkit offers no player names when nothing
     * matches.
     */
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> completions = new ArrayList<>();

        // Subcommands are matched by lower-cased prefix, so "it" yields itembypass and an empty
        // argument yields all five.
        if (args.length == 1) {
            String[] subcommands = {"set", "remove", "list", "itembypass", "debug"};
            for (String sub : subcommands) {
                if (sub.startsWith(args[0].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("itembypass")) {
            String[] subcommands = {"add", "remove", "list"};
            for (String sub : subcommands) {
                if (sub.startsWith(args[1].toLowerCase())) {
                    completions.add(sub);
                }
            }
        } else if (args.length == 2 && args[0].equalsIgnoreCase("set")) {
            // Suggest common levels
            String[] levelSuggestions = {"-1", "0", "1", "2", "3", "4", "5", "10"};
            // Levels are matched on the raw text, so typing 1 offers both 1 and 10, and typing -
            // offers -1.
            for (String level : levelSuggestions) {
                if (level.startsWith(args[1])) {
                    completions.add(level);
                }
            }
        }

        return completions;
    }
}
