/*
 * Puts a configurable cooldown on a player's shield when an axe hits them while they block, if the
 * "shield-cooldown" flag is on. The handler first works out whether the attacker is swinging an
 * axe, then checks that the victim is blocking with a shield in either hand. It then starts a
 * short per-tick task that sets the cooldown and reads it back until the two match. When that task
 * ends it plays the shield-break sound.
 */
package me.elvevan.smputils.listeners;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PiglinBrute;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class ShieldCooldownListener implements Listener {

    /**
     * Maps the victim's UUID to the tick count being applied. An entry exists only while its retry
     * task runs, and the task removes it when it finishes.
     */
    private final Map<UUID, Integer> pendingCooldowns = new HashMap<>();

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onAxeHit(EntityDamageByEntityEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("shield-cooldown", false)) return;

        if (!(e.getEntity() instanceof Player victim)) return;
        if (!(e.getDamager() instanceof LivingEntity attacker)) return;

        boolean isAxe = false;

        // Players are judged by their main-hand item. Piglin brutes always count as axe users.
        // Other mobs are judged by their equipment, and AIR stands in when they have none.
        if (attacker instanceof Player player) {
            ItemStack weapon = player.getInventory().getItemInMainHand();
            isAxe = isAxe(weapon.getType());
        } else if (attacker instanceof PiglinBrute) {
            isAxe = true;
        } else {
            ItemStack weapon = attacker.getEquipment() != null
                    ? attacker.getEquipment().getItemInMainHand()
                    : new ItemStack(Material.AIR);
            isAxe = isAxe(weapon.getType());
        }

        if (!isAxe) return;

        if (!victim.isBlocking()) return;

        // The main hand is checked first, then the off hand. If neither holds a shield, nothing
        // happens.
        ItemStack shield = victim.getInventory().getItemInMainHand();
        if (shield.getType() != Material.SHIELD) {
            shield = victim.getInventory().getItemInOffHand();
            if (shield.getType() != Material.SHIELD) return;
        }

        int cooldownSeconds = SMPUtils.get().getConfig().getInt("shield-cooldown-seconds", 5);
        // Seconds are turned into ticks at 20 per second, so the default of 5 gives 100 ticks.
        int customTicks = cooldownSeconds * 20;

        final UUID victimId = victim.getUniqueId();
        pendingCooldowns.put(victimId, customTicks);

        // Starts one tick after the hit and repeats every tick. Each run sets the cooldown and
        // reads it back, and the task stops once the read-back equals customTicks or after the
        // 10th run.
        new BukkitRunnable() {
            int attempts = 0;
            final int maxAttempts = 10;

            @Override
            public void run() {
                attempts++;

                victim.setCooldown(Material.SHIELD, customTicks);

                int currentCooldown = victim.getCooldown(Material.SHIELD);

                if (currentCooldown == customTicks || attempts >= maxAttempts) {
                    if (attempts > 1) {
                        System.out.println("[ShieldCooldown] Took " + attempts + " attempts to set cooldown");
                    }

                    // The sound plays once when the task ends, whether the cooldown matched or the
                    // attempts ran out.
                    victim.playSound(victim.getLocation(), Sound.ITEM_SHIELD_BREAK, 1.0f, 0.8f);
                    pendingCooldowns.remove(victimId);
                    cancel();
                }
            }
        }.runTaskTimer(SMPUtils.get(), 1L, 1L);
    }

    private boolean isAxe(Material material) {
        return material == Material.WOODEN_AXE ||
                material == Material.STONE_AXE ||
                material == Material.IRON_AXE ||
                material == Material.GOLDEN_AXE ||
                material == Material.DIAMOND_AXE ||
                material == Material.NETHERITE_AXE;
    }

    /**
     * Sets the shield cooldown of every online player to 0. Retry tasks still running are not
     * stopped, so one of them can apply its cooldown again.
     */
    public static void clearAllCooldowns() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            player.setCooldown(Material.SHIELD, 0);
        }
    }
}
