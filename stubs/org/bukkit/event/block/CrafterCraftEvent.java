// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;

public class CrafterCraftEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private ItemStack result;

    public CrafterCraftEvent(Block theBlock, ItemStack result) {
        super(theBlock);
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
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
