// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.HashMap;

/**
 * A fixed row of slots. setItem stores a copy; getItem and getContents hand out the stored stacks
 * themselves, so changing one changes the inventory, as on the host. Empty slots read as null.
 */
public class Inventory {
    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    /** Stand-in helper: the title given at creation, shown by the view. */
    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getAmount() <= 0 || item.getType().isAir() ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** Tops up similar stacks first, then fills empty slots; what does not fit is returned by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int remaining = stacks[i].getAmount();
            int max = stacks[i].getMaxStackSize();
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                ItemStack present = getItem(slot);
                if (present != null && present.isSimilar(stacks[i]) && present.getAmount() < max) {
                    int moved = Math.min(remaining, max - present.getAmount());
                    present.setAmount(present.getAmount() + moved);
                    remaining -= moved;
                }
            }
            for (int slot = 0; slot < storageSize() && remaining > 0; slot++) {
                if (getItem(slot) == null) {
                    ItemStack placed = stacks[i].clone();
                    placed.setAmount(Math.min(remaining, max));
                    setItem(slot, placed);
                    remaining -= placed.getAmount();
                }
            }
            if (remaining > 0) {
                ItemStack rest = stacks[i].clone();
                rest.setAmount(remaining);
                leftover.put(i, rest);
            }
        }
        return leftover;
    }

    /** Slots that addItem may fill. */
    protected int storageSize() {
        return items.length;
    }
}
