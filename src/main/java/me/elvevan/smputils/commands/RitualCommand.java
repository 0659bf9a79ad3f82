package me.elvevan.smputils.commands;

import me.elvevan.smputils.rituals.RitualManager;
import me.elvevan.smputils.rituals.RitualUtil;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Handles /ritual: starts a ritual with the held stack. It requires an operator player.
 */
public class RitualCommand implements CommandExecutor {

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

        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType().isAir()) {
            player.sendMessage("§cHold an item in your hand to start a ritual.");
            return true;
        }

        // The whole stack leaves the hand and floats for the ritual, so it is not duplicated.
        player.getInventory().setItemInMainHand(new ItemStack(Material.AIR));

        // A type that is not a ritual craft gets getTime's 60-second default.
        RitualUtil.startRitual(player, item, RitualManager.getTime(item.getType()));
        return true;
    }
}
