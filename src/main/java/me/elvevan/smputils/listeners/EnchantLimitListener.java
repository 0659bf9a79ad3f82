package me.elvevan.smputils.listeners;

import java.util.Iterator;
import java.util.Map;

import me.elvevan.smputils.enchantlimits.EnchantLimitManager;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Applies enchantment limits at the enchanting table and the anvil, so limited items are never
 * made in the first place.
 */
public class EnchantLimitListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onEnchant(EnchantItemEvent e) {
        if (EnchantLimitManager.get() == null) return;
        if (EnchantLimitManager.get().isBypassed(e.getItem())) return;

        // Edits the event's own map, which decides what the table adds.
        Iterator<Map.Entry<Enchantment, Integer>> it = e.getEnchantsToAdd().entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Enchantment, Integer> entry = it.next();
            int limit = EnchantLimitManager.get().getLimit(entry.getKey());

            // -1 means no limit, 0 bans the enchantment, and a positive limit caps its level.
            if (limit == 0) {
                it.remove();
            } else if (limit > 0 && entry.getValue() > limit) {
                entry.setValue(limit);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onAnvil(PrepareAnvilEvent e) {
        if (EnchantLimitManager.get() == null) return;

        ItemStack result = e.getResult();
        if (result == null) return;

        // Exempt items come back unchanged from applyLimitsToItem.
        e.setResult(EnchantLimitManager.get().applyLimitsToItem(result));
    }
}
