// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;

/** A dropped stack lying in the world. getItemStack hands out a copy. */
public class Item extends Entity {
    private ItemStack stack;
    private int pickupDelay = 10;
    private boolean unlimitedLifetime;

    public Item(World world, Location location, ItemStack stack) {
        super(world, location);
        this.stack = stack.clone();
    }

    public ItemStack getItemStack() {
        return stack.clone();
    }

    public void setItemStack(ItemStack stack) {
        this.stack = stack.clone();
    }

    public int getPickupDelay() { return pickupDelay; }

    public void setPickupDelay(int delay) { pickupDelay = delay; }

    public void setUnlimitedLifetime(boolean unlimited) { unlimitedLifetime = unlimited; }
}
