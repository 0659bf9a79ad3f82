/*
 * Blocks harmful potion use by players while "debuff-ban" is on. Splash and lingering potions
 * thrown by a player are cancelled when any effect's type name appears in the "blocked-effects"
 * config list or any effect is instant damage. Effect clouds whose custom effects include a
 * blocked name stop applying to players.
 */
package me.elvevan.smputils.listeners;

import java.util.List;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DebuffBanListener implements Listener {

    /**
     * Matching uses List.contains, so a config entry must equal the effect type's name exactly,
     * including case. An empty list blocks nothing here.
     */
    private boolean isBlocked(Iterable<PotionEffect> effects) {
        List<String> blocked = SMPUtils.get().getConfig().getStringList("blocked-effects");
        for (PotionEffect effect : effects) {
            if (blocked.contains(effect.getType().getName()))
                return true;
        }
        return false;
    }

    // Target instant_damage
    private boolean isHarmingPotion(Iterable<PotionEffect> effects) {
        // This check ignores the config list, so instant damage is refused even when
        // blocked-effects is empty.
        for (PotionEffect effect : effects) {
            if (effect.getType().equals(PotionEffectType.INSTANT_DAMAGE))
                return true;
        }
        return false;
    }

    @EventHandler
    public void onPotionSplash(PotionSplashEvent event) {
        if (!SMPUtils.get().getConfig().getBoolean("debuff-ban"))
            return;
        // Potions whose shooter is not a player, such as those from dispensers or witches, pass
        // through.
        if (!(event.getPotion().getShooter() instanceof Player))
            return;
        if (!isBlocked(event.getPotion().getEffects()) && !isHarmingPotion(event.getPotion().getEffects()))
            return;
        event.setCancelled(true);
    }

    @EventHandler
    public void onLingeringPotionSplash(LingeringPotionSplashEvent event) {
        if (!SMPUtils.get().getConfig().getBoolean("debuff-ban"))
            return;
        if (!(event.getEntity().getShooter() instanceof Player))
            return;
        if (!isBlocked(event.getEntity().getEffects()) && !isHarmingPotion(event.getEntity().getEffects()))
            return;
        // Cancelling the lingering splash means no effect cloud is created from it.
        event.setCancelled(true);
    }

    @EventHandler
    public void onAreaEffectCloudApply(AreaEffectCloudApplyEvent event) {
        if (!SMPUtils.get().getConfig().getBoolean("debuff-ban"))
            return;

        AreaEffectCloud cloud = event.getEntity();
        List<String> blocked = SMPUtils.get().getConfig().getStringList("blocked-effects");
        // Only the cloud's custom effects are checked here, only against the blocked list, and the
        // cloud's shooter is not considered.
        boolean hasBlocked = cloud.getCustomEffects().stream()
                .anyMatch(e -> blocked.contains(e.getType().getName()));

        if (!hasBlocked)
            return;
        // Only players are removed, so the cloud keeps applying to other entities.
        event.getAffectedEntities().removeIf(e -> e instanceof Player);
    }
}
