// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.BrewerInventory;

public class BrewEvent extends BlockEvent implements Cancellable {
    private boolean cancelled;
    private final BrewerInventory contents;
    /**
     * Fuel level has no getter here, unlike Bukkit's getFuelLevel.
     */
    private final int fuelLevel;

    public BrewEvent(Block brewer, BrewerInventory contents, int fuelLevel) {
        super(brewer);
        this.contents = contents;
        this.fuelLevel = fuelLevel;
    }

    public BrewerInventory getContents() {
        return contents;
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
