// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerPortalEvent extends PlayerTeleportEvent {
    public PlayerPortalEvent(Player player, Location from, Location to, PlayerTeleportEvent.TeleportCause cause) {
        super(player, from, to, cause);
    }
}
