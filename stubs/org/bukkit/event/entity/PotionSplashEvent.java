// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import java.util.Map;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

public class PotionSplashEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    /**
     * No accessor reads these intensities here, unlike Bukkit's getAffectedEntities, getIntensity
     * and setIntensity.
     */
    private final Map<LivingEntity, Double> affectedEntities;

    public PotionSplashEvent(ThrownPotion potion, Map<LivingEntity, Double> affectedEntities) {
        super(potion);
        this.affectedEntities = affectedEntities;
    }

    @Override
    public ThrownPotion getEntity() {
        return (ThrownPotion) entity;
    }

    public ThrownPotion getPotion() {
        return getEntity();
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
