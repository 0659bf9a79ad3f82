// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

/**
 * Holds an effect cloud, the living entities given with it, and a settable cancel flag.
 */
public class AreaEffectCloudApplyEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final List<LivingEntity> affectedEntities;

    public AreaEffectCloudApplyEvent(AreaEffectCloud entity, List<LivingEntity> affectedEntities) {
        super(entity);
        this.affectedEntities = affectedEntities;
    }

    @Override
    public AreaEffectCloud getEntity() {
        return (AreaEffectCloud) entity;
    }

    public List<LivingEntity> getAffectedEntities() {
        return affectedEntities;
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
