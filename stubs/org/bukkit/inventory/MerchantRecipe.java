// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

public class MerchantRecipe implements Recipe {
    /**
     * Keeps no ingredients, unlike Bukkit's MerchantRecipe, which holds up to two through
     * addIngredient.
     */
    private final ItemStack result;
    private int maxUses;
    private int uses;
    private int demand;
    private float priceMultiplier;

    public MerchantRecipe(ItemStack result, int maxUses) {
        this.result = result;
        this.maxUses = maxUses;
    }

    @Override
    public ItemStack getResult() { return result; }

    public int getMaxUses() { return maxUses; }

    public void setMaxUses(int maxUses) { this.maxUses = maxUses; }

    public int getUses() { return uses; }

    public void setUses(int uses) { this.uses = uses; }

    public void setDemand(int demand) { this.demand = demand; }

    public void setPriceMultiplier(float priceMultiplier) { this.priceMultiplier = priceMultiplier; }
}
