/*
 * Switches every online player in spectator mode back to survival and teleports them to the spawn
 * point of the server's first loaded world, then tells the sender how many were moved. Players in
 * any other game mode are left as they are.
 */
package me.elvevan.smputils.commands;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class RespawnAllCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        World world = SMPUtils.get().getServer().getWorlds().get(0);
        int count = 0;
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getGameMode() == GameMode.SPECTATOR) {
                player.setGameMode(GameMode.SURVIVAL);
                player.teleport(world.getSpawnLocation());
                count++;
            }
        }
        sender.sendMessage("§aRespawned " + count + " players from Spectator mode to Survival at world spawn.");
        return true;
    }
}
