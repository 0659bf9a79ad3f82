// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.event.Cancellable;

public class LingeringPotionSplashEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final AreaEffectCloud cloud;

    public LingeringPotionSplashEvent(ThrownPotion potion, AreaEffectCloud cloud) {
        super(potion);
        this.cloud = cloud;
    }

    @Override
    public ThrownPotion getEntity() {
        return (ThrownPotion) entity;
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
