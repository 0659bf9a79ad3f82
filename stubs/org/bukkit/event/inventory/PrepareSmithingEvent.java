// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class PrepareSmithingEvent extends InventoryEvent {
    private ItemStack result;

    public PrepareSmithingEvent(InventoryView inventory, ItemStack result) {
        super(inventory);
        this.result = result;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }
}
