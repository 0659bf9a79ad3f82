/*
 * Cancels a brewing stand's brew when its ingredient is glowstone dust, as long as the
 * "level-2-potions-disabled" config flag is true; the stand's contents stay as they were.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;

public class PotionLevelTwoBrewListener implements Listener {

    @EventHandler
    public void onBrew(BrewEvent event) {

        if (!SMPUtils.get().getConfig().getBoolean("level-2-potions-disabled")) return;

        BrewerInventory inv = event.getContents();

        ItemStack ingredient = inv.getIngredient();

        // With an empty ingredient slot there is nothing to match, so the brew goes ahead.
        if (ingredient == null) return;

        if (ingredient.getType() == Material.GLOWSTONE_DUST) {
            event.setCancelled(true);
        }
    }
}
