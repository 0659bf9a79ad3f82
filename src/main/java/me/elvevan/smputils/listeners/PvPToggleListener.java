package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class PvPToggleListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onPvP(EntityDamageByEntityEvent e) {
        // A missing key reads as true, so PvP stays on unless turned off.
        if (SMPUtils.get().getConfig().getBoolean("pvp-enabled", true)) return;
        if (!(e.getEntity() instanceof Player)) return;

        // Arrows, tridents and other projectiles count when a player shot them.
        boolean byPlayer = e.getDamager() instanceof Player
                || (e.getDamager() instanceof Projectile projectile && projectile.getShooter() instanceof Player);

        if (byPlayer) {
            e.setCancelled(true);
        }
    }
}
