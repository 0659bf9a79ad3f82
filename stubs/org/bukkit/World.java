// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

/** A world: blocks, entities, weather, time, difficulty, spawn and border. Nothing is simulated. */
public class World {
    private final String name;
    private final Environment environment;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<Long> forceLoadedChunks = new HashSet<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private Location spawn;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean storm;
    private boolean thundering;
    private long time;

    public World(String name, Environment environment) {
        this.name = name;
        this.environment = environment;
        this.spawn = new Location(this, 0, 64, 0);
    }

    public enum Environment { NORMAL, NETHER, THE_END }

    public String getName() { return name; }

    public Environment getEnvironment() { return environment; }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), k -> new Block(this, x, y, z));
    }

    public Location getSpawnLocation() {
        return spawn.clone();
    }

    public boolean setSpawnLocation(Location location) {
        spawn = location.clone();
        return true;
    }

    public WorldBorder getWorldBorder() { return worldBorder; }

    public Difficulty getDifficulty() { return difficulty; }

    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }

    public boolean hasStorm() { return storm; }

    public void setStorm(boolean hasStorm) { storm = hasStorm; }

    public boolean isThundering() { return thundering; }

    public void setThundering(boolean thundering) { this.thundering = thundering; }

    /**
     * The value comes back as set, with no wrap into the 0 to 23999 time of day that the server
     * keeps.
     */
    public long getTime() { return time; }

    public void setTime(long time) { this.time = time; }

    /** Stand-in helper: called by every new entity. */
    public void addEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Stand-in helper: called when an entity is removed or leaves. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public <T extends Entity> List<T> getEntitiesByClass(Class<T> type) {
        return entities.stream().filter(type::isInstance).map(type::cast).toList();
    }

    public Item dropItem(Location location, ItemStack item) {
        return new Item(this, location, item);
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // Drops at the exact spot, unlike the server, which adds a small random offset.
        return dropItem(location, item);
    }

    /**
     * Does nothing in this stub, while the server sends the particles to nearby players.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data) {
    }

    public void setChunkForceLoaded(int x, int z, boolean forced) {
        long key = ((long) x << 32) ^ (z & 0xffffffffL);
        if (forced) forceLoadedChunks.add(key);
        else forceLoadedChunks.remove(key);
    }

    public boolean isChunkForceLoaded(int x, int z) {
        return forceLoadedChunks.contains(((long) x << 32) ^ (z & 0xffffffffL));
    }
}
