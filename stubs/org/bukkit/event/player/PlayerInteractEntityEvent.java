// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;
    private final Entity clickedEntity;

    public PlayerInteractEntityEvent(Player who, Entity clickedEntity) {
        super(who);
        this.clickedEntity = clickedEntity;
    }

    public Entity getRightClicked() {
        return clickedEntity;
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
