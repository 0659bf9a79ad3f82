// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class ExplosionPrimeEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final float radius;
    private final boolean fire;

    public ExplosionPrimeEvent(Entity what, float radius, boolean fire) {
        super(what);
        this.radius = radius;
        this.fire = fire;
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
