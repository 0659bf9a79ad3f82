/*
 * With trident-cooldown on, a riptide launch puts every trident the player holds on cooldown, and
 * right-clicks with a trident during it are cancelled with a low bass note; clearAllCooldowns
 * lifts the cooldown for every online player.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerRiptideEvent;

public class TridentCooldownListener implements Listener {

    @EventHandler
    public void onRiptide(PlayerRiptideEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("trident-cooldown", false)) return;

        // The default 15 seconds is 300 ticks. Only riptide launches start it, not throws.
        int cooldownSeconds = SMPUtils.get().getConfig().getInt("trident-cooldown-seconds", 15);
        e.getPlayer().setCooldown(Material.TRIDENT, 20 * cooldownSeconds);
    }

    @EventHandler
    public void onTridentUse(PlayerInteractEvent e) {
        // Checked first because getItem is null for an empty hand.
        if (!e.hasItem()) return;

        if (!SMPUtils.get().getConfig().getBoolean("trident-cooldown", false)) return;

        if (e.getItem().getType() != Material.TRIDENT) return;

        // Matching on the name catches both RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK.
        if (!e.getAction().toString().contains("RIGHT_CLICK")) return;

        Player p = e.getPlayer();
        if (p.hasCooldown(Material.TRIDENT)) {
            e.setCancelled(true);
            p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 0.5F, 0.5F);
        }
    }

    public static void clearAllCooldowns() {
        for (Player player : SMPUtils.get().getServer().getOnlinePlayers()) {
            // A length of 0 ends the cooldown at once.
            player.setCooldown(Material.TRIDENT, 0);
        }
    }
}
