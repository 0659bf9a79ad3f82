// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/**
 * What a player sees: the top inventory, then their own. Raw slots count the top first; after it
 * come the player's storage rows (slots 9-35) and then the hotbar (0-8).
 */
public class InventoryView {
    private final Inventory top;
    private final Inventory bottom;
    private final HumanEntity player;
    private final String title;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player, String title) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
        this.title = title;
    }

    public Inventory getTopInventory() { return top; }

    public HumanEntity getPlayer() { return player; }

    public String getTitle() { return title; }

    public ItemStack getItem(int rawSlot) {
        return rawSlot < top.getSize() ? top.getItem(rawSlot) : bottom.getItem(bottomSlot(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        if (rawSlot < top.getSize()) top.setItem(rawSlot, item);
        else bottom.setItem(bottomSlot(rawSlot), item);
    }

    private int bottomSlot(int rawSlot) {
        int slot = rawSlot - top.getSize();
        return slot < 27 ? slot + 9 : slot - 27;
    }
}
