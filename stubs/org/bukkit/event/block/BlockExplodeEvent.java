// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.block;

import java.util.List;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.event.Cancellable;

public class BlockExplodeEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final BlockState explodedBlockState;
    private final List<Block> blocks;
    /**
     * Stored yield has no getter or setter here, unlike Bukkit's getYield and setYield.
     */
    private final float yield;

    public BlockExplodeEvent(Block what, BlockState explodedBlockState, List<Block> blocks, float yield) {
        super(what);
        this.explodedBlockState = explodedBlockState;
        this.blocks = blocks;
        this.yield = yield;
    }

    public BlockState getExplodedBlockState() {
        return explodedBlockState;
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
