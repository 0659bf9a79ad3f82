// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;

public class BlockFromToEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final Block toBlock;

    public BlockFromToEvent(Block block, Block toBlock) {
        super(block);
        this.toBlock = toBlock;
    }

    public Block getToBlock() {
        return toBlock;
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
