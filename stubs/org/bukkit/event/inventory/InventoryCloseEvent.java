// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {
    public InventoryCloseEvent(InventoryView view) {
        super(view);
    }

    public final HumanEntity getPlayer() {
        return getView().getPlayer();
    }
}
