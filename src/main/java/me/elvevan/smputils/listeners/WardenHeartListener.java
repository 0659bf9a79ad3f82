package me.elvevan.smputils.listeners;

import java.util.List;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class WardenHeartListener implements Listener {

    /**
     * Built when the class loads, so SMPUtils.get() must already return the plugin by then. This
     * key alone is what marks an item as a heart.
     */
    private static final NamespacedKey HEART_KEY =
            new NamespacedKey(SMPUtils.get(), "warden_heart");

    private static final int MAX_HEARTS_PER_WARDEN = 1;

    @EventHandler
    public void onWardenDeath(EntityDeathEvent e) {
        if (!(e.getEntity() instanceof Warden)) return;

        if (!SMPUtils.get().getConfig().getBoolean("warden-heart")) return;

        // Remove any nether star drops
        e.getDrops().removeIf(item ->
                item != null &&
                        item.getType() == Material.NETHER_STAR
        );

        // Create custom warden heart
        ItemStack heart = createWardenHeart();

        // Check if already has custom heart
        boolean alreadyHasHeart = false;
        // Runs after the nether-star removal; a heart is itself a nether star, so adding it before
        // that removal would strip it again.
        for (ItemStack drop : e.getDrops()) {
            if (drop != null && isWardenHeart(drop)) {
                alreadyHasHeart = true;
                break;
            }
        }

        if (!alreadyHasHeart) {
            e.getDrops().add(heart);
        }
    }

    /**
     * A nether star tagged with HEART_KEY; the hidden enchantment gives it the enchanted glint
     * without listing the enchant.
     */
    private ItemStack createWardenHeart() {
        ItemStack heart = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = heart.getItemMeta();
        meta.setDisplayName("§9Warden's Heart");
        meta.setLore(List.of(
                "§7Beating heart of a warden",
                "§8§oCannot be used for crafting",
                "§aGrants Glowing effect while in inventory"
        ));
        meta.addEnchant(Enchantment.LUCK_OF_THE_SEA, 1, true);
        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);

        // Add custom identifier
        meta.getPersistentDataContainer().set(HEART_KEY, PersistentDataType.BYTE, (byte) 1);

        heart.setItemMeta(meta);
        return heart;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // Start the heart checker task for this player
        startHeartChecker(e.getPlayer());
    }

    /**
     * One task per join, running now and then every 20 ticks; it cancels itself once the player is
     * offline, and a rejoin starts a fresh one. Glowing lasts 100 ticks but is refreshed every 20,
     * so it never lapses while a heart is held and is removed on the first check after it is gone.
     */
    private void startHeartChecker(Player player) {
        new BukkitRunnable() {
            @Override
            public void run() {
                // Check if player is still online
                if (!player.isOnline()) {
                    cancel();
                    return;
                }

                // Check if player has at least one warden heart
                boolean hasHeart = false;

                // Check main inventory
                for (ItemStack item : player.getInventory().getContents()) {
                    if (item != null && isWardenHeart(item)) {
                        hasHeart = true;
                        break;
                    }
                }

                // Check offhand if not found in main inventory
                if (!hasHeart) {
                    ItemStack offhand = player.getInventory().getItemInOffHand();
                    if (offhand != null && isWardenHeart(offhand)) {
                        hasHeart = true;
                    }
                }

                // Check armor slots if not found
                if (!hasHeart) {
                    for (ItemStack armor : player.getInventory().getArmorContents()) {
                        if (armor != null && isWardenHeart(armor)) {
                            hasHeart = true;
                            break;
                        }
                    }
                }

                // Apply or remove glowing effect
                if (hasHeart) {
                    // Give glowing effect, refreshed every check
                    player.addPotionEffect(new PotionEffect(
                            PotionEffectType.GLOWING,
                            100, // Duration: 100 ticks = 5 seconds
                            0,   // Amplifier: 0 = Level 1
                            true, // Ambient
                            true  // Has particles
                    ));
                } else {
                    // Remove the heart's own (ambient) glowing if player doesn't have a heart
                    if (player.hasPotionEffect(PotionEffectType.GLOWING) && player.getPotionEffect(PotionEffectType.GLOWING).isAmbient()) {
                        player.removePotionEffect(PotionEffectType.GLOWING);
                    }
                }
            }
        }.runTaskTimer(SMPUtils.get(), 0L, 20L); // Run immediately, then every 1 second (20 ticks)
    }

    // Checks if an item is a warden heart
    public static boolean isWardenHeart(ItemStack item) {
        // Only the HEART_KEY byte counts, so a renamed plain nether star is not a heart.
        if (item == null || !item.hasItemMeta()) return false;

        return item.getItemMeta().getPersistentDataContainer().has(HEART_KEY, PersistentDataType.BYTE);
    }
}
