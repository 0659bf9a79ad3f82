// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

/** Anything placed in a world. A new entity joins its world's entity list. */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private Location location;
    private boolean dead;
    private String customName;
    private boolean customNameVisible;
    private boolean glowing;
    private boolean gravity = true;
    private Vector velocity = new Vector(0, 0, 0);
    private int ticksLived;
    private final PersistentDataContainer container = new PersistentDataContainer();

    public Entity(World world, Location location) {
        this.location = location == null ? null : location.clone();
        if (world != null) world.addEntity(this);
    }

    public UUID getUniqueId() { return uuid; }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Always succeeds here; the host returns false for a removed entity or a cancelled teleport.
     */
    public boolean teleport(Location target) {
        if (target.getWorld() != getWorld()) {
            getWorld().removeEntity(this);
            target.getWorld().addEntity(this);
        }
        location = target.clone();
        return true;
    }

    public boolean isDead() { return dead; }

    public void remove() {
        dead = true;
        getWorld().removeEntity(this);
    }

    public String getName() {
        // Falls back to the class name, e.g. "PiglinBrute", where Bukkit gives the entity type's
        // display name.
        return customName != null ? customName : getClass().getSimpleName();
    }

    public String getCustomName() { return customName; }

    public void setCustomName(String name) { customName = name; }

    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }

    public boolean isGlowing() { return glowing; }

    public void setGlowing(boolean flag) { glowing = flag; }

    public boolean hasGravity() { return gravity; }

    public void setGravity(boolean flag) { gravity = flag; }

    public void setVelocity(Vector velocity) { this.velocity = velocity; }

    public void setTicksLived(int value) { ticksLived = value; }

    public PersistentDataContainer getPersistentDataContainer() { return container; }
}
