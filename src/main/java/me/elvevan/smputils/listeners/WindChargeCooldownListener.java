/*
 * Adds a configurable cooldown to right-clicking with a wind charge when "windcharge-cooldown" is
 * true. A use made while the cooldown is active is cancelled and plays a low note. Otherwise the
 * use goes through, and the cooldown is set on the next tick.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

public class WindChargeCooldownListener implements Listener {

    @EventHandler
    public void onWindChargeUse(PlayerInteractEvent e) {

        if (!e.hasItem()) return;

        if (!SMPUtils.get().getConfig().getBoolean("windcharge-cooldown", false)) return;

        Player p = e.getPlayer();
        ItemStack item = e.getItem();

        if (item == null) return;
        if (item.getType() != Material.WIND_CHARGE) return;

        // Checking the action's name accepts both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK.
        if (!e.getAction().toString().contains("RIGHT_CLICK")) return;

        int cooldownSeconds = SMPUtils.get().getConfig().getInt("windcharge-cooldown-seconds", 2);

        if (p.hasCooldown(Material.WIND_CHARGE)) {
            e.setCancelled(true);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5F, 0.5F);
            return;
        }

        // Applied one tick later, after this event is done. With the default of 2 seconds this
        // gives 40 ticks.
        SMPUtils.get().getServer().getScheduler().runTask(SMPUtils.get(), () -> {
            p.setCooldown(Material.WIND_CHARGE, 20 * cooldownSeconds);
        });

    }

    /**
     * Resets the wind charge cooldown to 0 for every online player.
     */
    public static void clearAllCooldowns() {
        for (Player player : SMPUtils.get().getServer().getOnlinePlayers()) {
            player.setCooldown(Material.WIND_CHARGE, 0);
        }
    }
}
