/*
 * Handles the /itemlimit command for players. 'list' prints every stored limit, while 'remove' or
 * a number applies to the material in the player's main hand. After the two keywords, the argument
 * is parsed as a number: -1 clears the limit, 0 stores a ban and any positive value stores a
 * maximum through ItemLimitManager. Every branch returns true, so the server never adds its own
 * usage text.
 */
package me.elvevan.smputils.itemlimits;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ItemLimitCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        // Non-player senders are refused before any subcommand, including list, because the other
        // subcommands read the sender's held item.
        if (!(sender instanceof Player p)) {
            sender.sendMessage("§cOnly players can use this command.");
            return true;
        }

        if (args.length == 0) {
            p.sendMessage("§cUsage: /itemlimit <number|list|remove>");
            p.sendMessage("§7Use 0 to completely ban the item");
            p.sendMessage("§7Use -1 to remove any limit");
            return true;
        }

        // Lowercasing makes the keywords case-insensitive; the number parse further down reads the
        // raw argument.
        String sub = args[0].toLowerCase();

        if (sub.equals("list")) {
            p.sendMessage("§6=== Item Limits ===");
            ItemLimitManager.getAllLimits().forEach((mat, amt) -> {
                // A stored amount of 0 means the material is banned; any other amount is shown as
                // its maximum.
                if (amt == 0) {
                    p.sendMessage("§c✗ " + mat.name() + " §7- §cBANNED");
                } else {
                    p.sendMessage("§a✓ " + mat.name() + " §7- Max: §e" + amt);
                }
            });
            // When the map is empty the loop above prints nothing, so this line stands between the
            // header and footer.
            if (ItemLimitManager.getAllLimits().isEmpty()) {
                p.sendMessage("§7No item limits set");
            }
            p.sendMessage("§6==================");
            return true;
        }

        ItemStack inHand = p.getInventory().getItemInMainHand();
        // The hand is checked after list but before remove and numbers, so listing works with an
        // empty hand.
        if (inHand == null || inHand.getType() == Material.AIR) {
            p.sendMessage("§cHold an item in your hand to set/remove its limit.");
            return true;
        }

        Material mat = inHand.getType();

        if (sub.equals("remove")) {
            ItemLimitManager.removeLimit(mat);
            p.sendMessage("§aRemoved item limit for §e" + mat.name());
            return true;
        }

        try {
            int limit = Integer.parseInt(args[0]);
            // Values below -1, such as -5, are rejected without changing any limit.
            if (limit < -1) {
                p.sendMessage("§cLimit must be -1 or higher.");
                p.sendMessage("§7-1 = Remove limit");
                p.sendMessage("§70 = Ban item completely");
                p.sendMessage("§71+ = Set max amount");
                return true;
            }

            // -1 behaves exactly like the remove keyword.
            if (limit == -1) {
                ItemLimitManager.removeLimit(mat);
                p.sendMessage("§aRemoved item limit for §e" + mat.name());
                return true;
            }

            ItemLimitManager.setLimit(mat, limit);

            if (limit == 0) {
                p.sendMessage("§aSuccessfully §cBANNED §ethe item §e" + mat.name() + "§a.");
                p.sendMessage("§7Players cannot have any of this item in their inventory.");
            } else {
                p.sendMessage("§aSet item limit for §e" + mat.name() + " §ato " + limit);
            }

        } catch (NumberFormatException ex) {
            // Reached by any argument that is not list, remove or an integer, such as "foo".
            p.sendMessage("§cInvalid number.");
            p.sendMessage("§7Use: 0 (ban), -1 (remove), or 1+ (limit)");
        }

        return true;
    }
}
