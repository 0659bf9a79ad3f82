// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileLaunchEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public ProjectileLaunchEvent(Entity what) {
        super(what);
    }

    @Override
    public Projectile getEntity() {
        return (Projectile) entity;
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
