package me.elvevan.smputils.commands;

import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /ritualcrafts <seconds>: the held item's type becomes a ritual craft of that length.
 * It requires an operator player.
 */
public class RitualCraftCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can run this command.");
            return true;
        }

        if (!player.isOp()) {
            player.sendMessage("§cYou must be an operator to use this command.");
            return true;
        }

        if (args.length == 0) {
            player.sendMessage("§cUsage: /ritualcrafts <seconds>");
            return true;
        }

        Material mat = player.getInventory().getItemInMainHand().getType();
        if (mat.isAir()) {
            player.sendMessage("§cHold an item in your hand to make it a ritual craft.");
            return true;
        }

        int seconds;
        try {
            seconds = Integer.parseInt(args[0]);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        // Zero, negatives, decimals and words are all refused the same way.
        if (seconds <= 0) {
            player.sendMessage("§cSeconds must be a positive whole number.");
            return true;
        }

        // An existing entry for the type is overwritten with the new length.
        RitualManager.addRitualCraft(mat, seconds);
        player.sendMessage("§aCrafting §e" + mat.name() + " §anow starts a §e" + seconds + "§a-second ritual.");
        return true;
    }
}
