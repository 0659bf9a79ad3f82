// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.Objects;

import org.bukkit.block.Block;

/**
 * No yaw or pitch is kept, unlike Bukkit's Location.
 */
public class Location implements Cloneable {
    private World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public int getBlockX() { return (int) Math.floor(x); }

    public int getBlockY() { return (int) Math.floor(y); }

    public int getBlockZ() { return (int) Math.floor(z); }

    public Block getBlock() {
        return world.getBlockAt(getBlockX(), getBlockY(), getBlockZ());
    }

    public Location add(double dx, double dy, double dz) {
        x += dx;
        y += dy;
        z += dz;
        return this;
    }

    /** Throws across worlds, as the host does. */
    public double distanceSquared(Location other) {
        // Two null worlds pass here without a throw, unlike Bukkit, which throws when either world
        // is null.
        if (other.world != world) throw new IllegalArgumentException("Cannot measure distance between worlds");
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Location l && l.world == world && l.x == x && l.y == y && l.z == z;
    }

    @Override
    public int hashCode() {
        return Objects.hash(System.identityHashCode(world), x, y, z);
    }

    @Override
    public String toString() {
        return "Location{" + (world == null ? null : world.getName()) + ", " + x + ", " + y + ", " + z + "}";
    }
}
