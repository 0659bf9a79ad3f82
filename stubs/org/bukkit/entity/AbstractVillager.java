// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.MerchantRecipe;

/** A trader; its recipes are handed out live, so edits to them change its trades. */
public class AbstractVillager extends LivingEntity {
    private final List<MerchantRecipe> recipes = new ArrayList<>();

    public AbstractVillager(World world, Location location) {
        super(world, location);
    }

    public List<MerchantRecipe> getRecipes() {
        return new ArrayList<>(recipes);
    }

    public void setRecipes(List<MerchantRecipe> recipes) {
        this.recipes.clear();
        this.recipes.addAll(recipes);
    }
}
