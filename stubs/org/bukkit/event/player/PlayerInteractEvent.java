// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;

public class PlayerInteractEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;

    public PlayerInteractEvent(Player who, Action action, ItemStack item, Block clickedBlock) {
        super(who);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
    }

    public Action getAction() {
        return action;
    }

    public ItemStack getItem() {
        return item;
    }

    public boolean hasItem() {
        return item != null;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    /**
     * One flag here; Bukkit derives cancellation from separate block-use and item-use results,
     * which setCancelled sets together.
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
