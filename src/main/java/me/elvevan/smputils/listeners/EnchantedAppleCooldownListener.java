/*
 * Puts a per-player cooldown on eating enchanted golden apples while "enchanted-apple-cooldown" is
 * on. The last eat time in the static cooldowns map decides whether a new eat is cancelled, and
 * the item cooldown shows the wait on the client. A delayed task clears both when the cooldown
 * ends, and clearAllCooldowns resets the map and online players' item cooldowns at any time.
 */
package me.elvevan.smputils.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class EnchantedAppleCooldownListener implements Listener {

    /**
     * Static, so it is shared by every instance and by clearAllCooldowns.
     */
    private static final Map<UUID, Long> cooldowns = new HashMap<>();

    @EventHandler
    public void onPlayerEat(PlayerItemConsumeEvent event) {
        if (!SMPUtils.get().getConfig().getBoolean("enchanted-apple-cooldown")) return;

        ItemStack item = event.getItem();
        if (item == null || item.getType() != Material.ENCHANTED_GOLDEN_APPLE) return;

        Player player = event.getPlayer();
        UUID playerId = player.getUniqueId();

        int cooldownSeconds = SMPUtils.get().getConfig().getInt("enchanted-apple-cooldown-time", 30);
        // Seconds become 20 ticks each for the item cooldown and 1000 ms each for the time check.
        int cooldownTicks = cooldownSeconds * 20;
        long cooldownMillis = cooldownSeconds * 1000L;

        long currentTime = System.currentTimeMillis();
        if (cooldowns.containsKey(playerId)) {
            long lastEatTime = cooldowns.get(playerId);
            long timeLeft = (lastEatTime + cooldownMillis) - currentTime;

            if (timeLeft > 0) {
                event.setCancelled(true);
                // Rounded up so a partial second still counts. With 30 s and a retry 12.4 s after
                // eating, 17600 ms remain and the message shows 18 seconds.
                int secondsLeft = (int) Math.ceil(timeLeft / 1000.0);
                player.sendMessage("§cYou must wait §e" + secondsLeft + "§c seconds before eating another enchanted golden apple!");
                return;
            }
        }

        player.setCooldown(Material.ENCHANTED_GOLDEN_APPLE, cooldownTicks);
        cooldowns.put(playerId, currentTime);

        // After cooldownTicks, the map entry and the item cooldown are cleared together.
        new BukkitRunnable() {
            @Override
            public void run() {
                cooldowns.remove(playerId);
                player.setCooldown(Material.ENCHANTED_GOLDEN_APPLE, 0);
            }
        }.runTaskLater(SMPUtils.get(), cooldownTicks);
    }

    /**
     * Resets every player's cooldown and the item cooldowns of online players.
     */
    public static void clearAllCooldowns() {
        cooldowns.clear();
        for (Player player : SMPUtils.get().getServer().getOnlinePlayers()) {
            player.setCooldown(Material.ENCHANTED_GOLDEN_APPLE, 0);
        }
    }
}
