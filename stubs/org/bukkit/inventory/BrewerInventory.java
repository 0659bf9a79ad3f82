// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

/** Slots 0-2 bottles, 3 ingredient, 4 fuel. */
public class BrewerInventory extends Inventory {

    public BrewerInventory() {
        super(5, "Brewing Stand");
    }

    public ItemStack getIngredient() {
        return getItem(3);
    }

    public void setIngredient(ItemStack ingredient) {
        setItem(3, ingredient);
    }
}
