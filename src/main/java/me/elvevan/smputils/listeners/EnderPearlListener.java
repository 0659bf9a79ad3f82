/*
 * Controls ender pearl throws by players. While "ender-pearls-disabled" is on, every throw is
 * cancelled. Otherwise, with "pearl-cooldown" on, a throw before the player's recorded expiry time
 * is cancelled. In that cooldown path the expiry map alone decides cancellation, and the item
 * cooldown set afterwards only shows the wait on the client; clearAllCooldowns empties the expiry
 * map only.
 */
package me.elvevan.smputils.listeners;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ProjectileLaunchEvent;

public class EnderPearlListener implements Listener {

    /**
     * Holds players who got the disabled message within the last second, so repeated throws get
     * one message per second per player.
     */
    private final Set<UUID> banMessageCooldown = new HashSet<>();
    private final Map<UUID, Long> cooldownExpiry = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGH)
    public void onPearlThrow(ProjectileLaunchEvent event) {
        if (!(event.getEntity() instanceof EnderPearl pearl)) return;
        if (!(pearl.getShooter() instanceof Player player)) return;

        if (SMPUtils.get().getConfig().getBoolean("ender-pearls-disabled")) {
            event.setCancelled(true);
            // add returns false while the player is already in the set, which skips the sound and
            // message.
            if (banMessageCooldown.add(player.getUniqueId())) {
                player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
                player.sendMessage("§cEnder pearls are disabled.");
                SMPUtils.get().getServer().getScheduler()
                        .runTaskLater(SMPUtils.get(), () -> banMessageCooldown.remove(player.getUniqueId()), 20L);
            }
            return;
        }

        if (!SMPUtils.get().getConfig().getBoolean("pearl-cooldown")) return;

        UUID uuid = player.getUniqueId();
        long now = System.currentTimeMillis();
        Long expiry = cooldownExpiry.get(uuid);

        // With 15 s and a retry 4.2 s after a throw, 10800 ms remain and the message shows 11s
        // after rounding up.
        if (expiry != null && expiry > now) {
            event.setCancelled(true);
            long remainingMs = expiry - now;
            int remainingSecs = (int) Math.ceil(remainingMs / 1000.0);
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            player.sendMessage("§cEnder pearl on cooldown for §e" + remainingSecs + "s§c.");
            return;
        }

        int cooldownSeconds = SMPUtils.get().getConfig().getInt("pearl-cooldown-seconds", 15);
        long expireAt = now + (cooldownSeconds * 1000L);
        // An entry stays until the next allowed throw overwrites it or clearAllCooldowns empties
        // the map.
        cooldownExpiry.put(uuid, expireAt);

        SMPUtils.get().getServer().getScheduler().runTaskLater(
                SMPUtils.get(),
                () -> player.setCooldown(Material.ENDER_PEARL, cooldownSeconds * 20),
                1L
        );
    }

    public void clearAllCooldowns() {
        cooldownExpiry.clear();
    }
}
