/*
 * Cancels the explosion-prime event for explosive minecarts when "tnt-minecart-ban" is true, so
 * they never explode. Other entities that prime explosions are not affected.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ExplosionPrimeEvent;

public class TntMinecartBanListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onTntMinecartExplode(ExplosionPrimeEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("tnt-minecart-ban")) return;

        if (e.getEntity() instanceof ExplosiveMinecart) {
            e.setCancelled(true);
        }
    }
}
