/*
 * Runs a timed grace period in which damage to players is cancelled. startGrace sets shared static
 * state and a once-per-second timer, which fills the boss bar with the remaining fraction and ends
 * grace when the count reaches zero. The damage handlers only read graceActive.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;

public class GraceListener implements Listener {

    private static boolean graceActive = false;
    private static int graceTimeLeft = 0;
    /** The latest grace's bar; an earlier timer that finds another here stops and hides its own. */
    private static BossBar graceBar;

    public static void startGrace(int seconds, BossBar bar) {
        graceActive = true;
        graceTimeLeft = seconds;
        graceBar = bar;

        // Runs at once and then every 20 ticks. With 3 seconds the bar shows 1.0, 0.67 and 0.33,
        // and the fourth run ends grace. A count of 0 ends it on the first run, before the
        // division.
        Bukkit.getScheduler().runTaskTimer(SMPUtils.get(), task -> {
            if (graceBar != bar) {
                bar.removeAll();
                task.cancel();
                return;
            }
            if (graceTimeLeft <= 0) {
                graceActive = false;
                bar.removeAll();
                Bukkit.broadcastMessage("§cGrace period has ended!");
                task.cancel();
                return;
            }

            double progress = (double) graceTimeLeft / seconds;
            bar.setProgress(Math.max(0.0, progress));

            graceTimeLeft--;
        }, 0L, 20L);
    }

    @EventHandler
    public void onDamage(EntityDamageEvent e) {
        // Covers every damage cause to a player, hits from entities included.
        if (!graceActive) return;
        if (e.getEntity() instanceof Player) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPvP(EntityDamageByEntityEvent e) {
        if (!graceActive) return;
        if (e.getEntity() instanceof Player) {
            e.setCancelled(true);
        }
    }
}
