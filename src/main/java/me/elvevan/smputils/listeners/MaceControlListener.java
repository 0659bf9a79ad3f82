/*
 * Handles hits dealt by players holding a mace in the main hand. With "mace-ban" on, every such
 * hit is cancelled. With "mace-cooldown" on, hits on players are limited by the vanilla item
 * cooldown, which clearAllCooldowns resets for online players.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;

public class MaceControlListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onMaceAttack(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player p)) return;

        if (p.getInventory().getItemInMainHand().getType() != Material.MACE) return;


        // The ban is checked before the target type, so it covers hits on mobs too.
        if (SMPUtils.get().getConfig().getBoolean("mace-ban")) {
            e.setCancelled(true);
            p.sendActionBar(Component.text("Maces are banned", NamedTextColor.RED));
            return;
        }

        if (!(e.getEntity() instanceof Player)) return;
        if (!SMPUtils.get().getConfig().getBoolean("mace-cooldown")) return;

        int cooldownSeconds = SMPUtils.get().getConfig().getInt("mace-cooldown-seconds", 15);

        // The item cooldown is the only state kept, and a hit while it runs is cancelled.
        if (p.hasCooldown(Material.MACE)) {
            e.setCancelled(true);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 1f);
            return;
        }

        // Seconds become ticks, so the default 15 gives 300 ticks.
        p.setCooldown(Material.MACE, 20 * cooldownSeconds);
    }

    public static void clearAllCooldowns() {
        for (Player player : SMPUtils.get().getServer().getOnlinePlayers()) {
            player.setCooldown(Material.MACE, 0);
        }
    }
}
