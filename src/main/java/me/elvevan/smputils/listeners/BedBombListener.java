package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Blocks bed explosions outside the Overworld and, with one-player-sleep on, lets a single
 * sleeper skip the night.
 */
public class BedBombListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onBedClick(PlayerInteractEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("bed-bombing-disabled")) return;
        if (e.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        if (e.getClickedBlock() == null) return;
        // Every bed colour ends in _BED, e.g. RED_BED.
        if (!e.getClickedBlock().getType().name().endsWith("_BED")) return;

        // Beds only explode outside the Overworld, so clicks there pass untouched.
        if (e.getClickedBlock().getWorld().getEnvironment() == World.Environment.NORMAL) return;

        e.setCancelled(true);
        e.getPlayer().sendMessage("§cBeds cannot be detonated here!");
    }

    @EventHandler
    public void onBedEnter(PlayerBedEnterEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("one-player-sleep")) return;
        if (e.getBedEnterResult() != PlayerBedEnterEvent.BedEnterResult.OK) return;

        Player player = e.getPlayer();
        // After 100 ticks (5 seconds), a player still asleep sets morning and clears the weather
        // in that world; one who left the bed or the server changes nothing.
        SMPUtils.get().getServer().getScheduler().runTaskLater(SMPUtils.get(), () -> {
            if (!player.isOnline() || !player.isSleeping()) return;
            World world = player.getWorld();
            world.setTime(0);
            world.setStorm(false);
            world.setThundering(false);
        }, 100L);
    }
}
