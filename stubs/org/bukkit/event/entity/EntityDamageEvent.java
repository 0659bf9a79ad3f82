// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final DamageCause cause;
    /**
     * Damage has no getter or setter here, unlike Bukkit's getDamage and setDamage.
     */
    private double damage;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum DamageCause {
        ENTITY_ATTACK, FALL, BLOCK_EXPLOSION, ENTITY_EXPLOSION
    }
}
