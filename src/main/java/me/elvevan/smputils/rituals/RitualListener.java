/*
 * Turns the crafting of configured ritual items into a timed ritual. The normal craft is
 * cancelled, one of each grid ingredient is taken, and a copy of the result goes to RitualUtil to
 * float until its timer ends.
 */
package me.elvevan.smputils.rituals;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.ItemStack;

public class RitualListener implements Listener {

    @EventHandler
    public void onCraft(CraftItemEvent e) {

		if (!(e.getWhoClicked() instanceof Player player)) return;
		if (e.getRecipe() == null) return;

		ItemStack result = e.getRecipe().getResult();
		if (result == null) return;

		if (!RitualManager.isRitualItem(result.getType())) return;

		// Shift-clicks are refused outright, so one click starts at most one ritual.
		if (e.isShiftClick()) {
			player.sendMessage("§cYou cannot shift-click ritual crafts.");
			e.setCancelled(true);
			return;
		}

		e.setCancelled(true);
		e.setCurrentItem(null);

		CraftingInventory inv = e.getInventory();

		for (ItemStack item : inv.getMatrix()) {
			if (item != null) {
				item.setAmount(item.getAmount() - 1);
			}
		}

		int time = RitualManager.getTime(result.getType());

		RitualUtil.startRitual(player, result.clone(), time);
	}
}
