// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.entity;

import java.util.List;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;
    private final Location location;
    private final List<Block> blocks;
    /**
     * Yield has no getter or setter here, unlike Bukkit's getYield and setYield.
     */
    private final float yield;

    public EntityExplodeEvent(Entity what, Location location, List<Block> blocks, float yield) {
        super(what);
        this.location = location;
        this.blocks = blocks;
        this.yield = yield;
    }

    public Location getLocation() {
        return location;
    }

    public List<Block> blockList() {
        return blocks;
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
