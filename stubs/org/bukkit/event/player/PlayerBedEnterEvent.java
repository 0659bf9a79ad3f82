// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerBedEnterEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final Block bed;
    private final BedEnterResult bedEnterResult;

    public PlayerBedEnterEvent(Player who, Block bed, BedEnterResult bedEnterResult) {
        super(who);
        this.bed = bed;
        this.bedEnterResult = bedEnterResult;
    }

    public BedEnterResult getBedEnterResult() {
        return bedEnterResult;
    }

    /**
     * Only setCancelled counts here; Bukkit also treats a result other than OK as cancelled by
     * default.
     */
    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    public enum BedEnterResult {
        OK, NOT_SAFE
    }
}
