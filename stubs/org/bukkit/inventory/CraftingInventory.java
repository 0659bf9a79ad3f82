// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

/** Slot 0 is the result, the rest the crafting grid (4 for a player, 9 for a table). */
public class CraftingInventory extends Inventory {

    public CraftingInventory(int size, String title) {
        super(size, title);
    }

    public ItemStack[] getMatrix() {
        ItemStack[] matrix = new ItemStack[getSize() - 1];
        for (int i = 0; i < matrix.length; i++) matrix[i] = getItem(i + 1);
        return matrix;
    }

    public ItemStack getResult() {
        return getItem(0);
    }

    public void setResult(ItemStack result) {
        setItem(0, result);
    }
}
