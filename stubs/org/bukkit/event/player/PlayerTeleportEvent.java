// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerTeleportEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final Location from;
    private Location to;
    private final TeleportCause cause;

    public PlayerTeleportEvent(Player player, Location from, Location to, TeleportCause cause) {
        super(player);
        this.from = from;
        this.to = to;
        this.cause = cause;
    }

    public TeleportCause getCause() {
        return cause;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    /**
     * Only two causes here; Bukkit also has others such as COMMAND, PLUGIN and UNKNOWN.
     */
    public enum TeleportCause {
        NETHER_PORTAL, END_PORTAL
    }
}
