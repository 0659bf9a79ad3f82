/*
 * Starts the SMP round for an operator who runs it in-game with three numbers: border size,
 * seconds for the border to reach that size, and grace length in seconds. It centres the first
 * world's border on that world's spawn and resizes it over the travel time. It then creates a
 * green boss bar for the players online at that moment and passes it, with the grace length, to
 * GraceListener.startGrace. Last, every online player gets a title and a dragon growl, and a grace
 * message is broadcast.
 */
package me.elvevan.smputils.commands;

import me.elvevan.smputils.listeners.GraceListener;

import org.bukkit.Bukkit;
import org.bukkit.Sound;
import org.bukkit.SoundCategory;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SMPStartCommand implements CommandExecutor {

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

        if (args.length != 3) {
            player.sendMessage("§cUsage: /smpstart <borderSize> <timeToTravelSeconds> <graceSeconds>");
            return true;
        }

        double borderSize;
        int travelTime;
        int graceSeconds;

        try {
            borderSize = Double.parseDouble(args[0]);
            travelTime = Integer.parseInt(args[1]);
            graceSeconds = Integer.parseInt(args[2]);
        } catch (NumberFormatException e) {
            player.sendMessage("§cAll arguments must be numbers.");
            return true;
        }

        // WORLD BORDER
        World world = Bukkit.getWorlds().get(0); // default world
        world.getWorldBorder().setCenter(world.getSpawnLocation());
        // The seconds argument makes the border shrink or grow gradually over travelTime seconds
        // instead of jumping at once.
        world.getWorldBorder().setSize(borderSize, travelTime);

        // GRACE PERIOD + BOSSBAR
        BossBar bossBar = Bukkit.createBossBar("§aGrace", BarColor.GREEN, BarStyle.SOLID);
        for (Player p : Bukkit.getOnlinePlayers()) {
            bossBar.addPlayer(p);
        }

        GraceListener.startGrace(graceSeconds, bossBar);
        // Shows whole minutes, rounded down but never below 1: 30 seconds shows 1 minute and 150
        // seconds shows 2 minutes.
        int minutes = Math.max(1, graceSeconds / 60);
        Bukkit.getOnlinePlayers().forEach(p -> {
            // Title timings are in ticks: 10 to fade in, 60 to stay and 10 to fade out.
            p.sendTitle("§aGRACE", "§f(" + minutes + " minute" + (minutes == 1 ? "" : "s") + ")", 10, 60, 10);
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, SoundCategory.MASTER, 1.0f, 1.0f);
        });

        Bukkit.broadcastMessage("§aGrace period has begun!");
        return true;
    }
}
