/*
 * Stops players from firing tipped arrows while tipped-arrow-ban is set, and tells the shooter
 * why.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityShootBowEvent;

public class TippedArrowBanListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onShoot(EntityShootBowEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("tipped-arrow-ban")) return;
        // The pattern binding supplies the player for the message; any other shooter returns here.
        if (!(e.getEntity() instanceof Player player)) return;

        // Covers bows and crossbows alike; mobs shooting tipped arrows are left alone.
        if (e.getConsumable() != null && e.getConsumable().getType() == Material.TIPPED_ARROW) {
            e.setCancelled(true);
            player.sendMessage("§cTipped arrows are disabled.");
        }
    }
}
