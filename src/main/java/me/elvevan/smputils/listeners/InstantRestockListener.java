/*
 * Makes villager and wandering trader trades unlimited while "instant-restock" is on. On the first
 * right-click, a merchant's original max uses are saved to its persistent data. On every click,
 * each recipe is set to unlimited uses with no demand pricing, both immediately and again one tick
 * later.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.AbstractVillager;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataType;

public class InstantRestockListener implements Listener {

    private final NamespacedKey KEY = new NamespacedKey(SMPUtils.get(), "smputils_trades");

    @EventHandler
    public void onPlayerInteract(PlayerInteractEntityEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("instant-restock")) return;
        Entity entity = e.getRightClicked();
        if (entity instanceof AbstractVillager villager) {
            // Because of this check, the saved values are written once, before any change, and are
            // never replaced by the unlimited values.
            if (!villager.getPersistentDataContainer().has(KEY, PersistentDataType.INTEGER_ARRAY)) {
                saveOriginalTrades(villager);
            }
            applyUnlimitedTrades(villager);
            // The second pass runs next tick, after the rest of the interaction has been handled.
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> applyUnlimitedTrades(villager));
        }
    }

    private void saveOriginalTrades(AbstractVillager villager) {
        // Index i holds the max uses of recipe i, in getRecipes order.
        int[] maxUses = villager.getRecipes().stream()
                .mapToInt(MerchantRecipe::getMaxUses)
                .toArray();

        villager.getPersistentDataContainer().set(KEY, PersistentDataType.INTEGER_ARRAY, maxUses);
    }

    private void applyUnlimitedTrades(AbstractVillager villager) {
        for (MerchantRecipe recipe : villager.getRecipes()) {
            recipe.setMaxUses(Integer.MAX_VALUE);
            recipe.setUses(0);
            // Zero demand together with a zero multiplier keeps demand from raising prices.
            recipe.setDemand(0);
            recipe.setPriceMultiplier(0.0f);
        }
    }
}
