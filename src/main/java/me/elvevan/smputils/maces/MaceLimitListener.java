package me.elvevan.smputils.maces;

import java.util.Arrays;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Keeps mace crafting under the ban and limit settings, and refreshes the owner list whenever
 * maces may have changed hands.
 */
public class MaceLimitListener implements Listener {

    // ─── Block mace crafting if at limit ─────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onCraft(CraftItemEvent e) {

		if (!(e.getWhoClicked() instanceof Player player))
			return;

		ItemStack result = e.getRecipe().getResult();
		if (result.getType() != Material.MACE)
			return;

		// mace ban
		if (SMPUtils.get().getConfig().getBoolean("mace-ban")) {
			e.setCancelled(true);
			player.sendMessage("§c§lMaces are banned on this server!");
			return;
		}

		// limit disabled
		if (!MaceManager.get().isLimitEnabled())
			return;

		// check limit; a shift-click crafts as many maces as the grid holds ingredients for
		int crafting = !e.isShiftClick() ? 1 : Arrays.stream(e.getInventory().getMatrix())
				.filter(i -> i != null && i.getType() != Material.AIR).mapToInt(ItemStack::getAmount).min().orElse(1);
		if (MaceManager.get().countMacesInWorld() + crafting > MaceManager.get().getMaxMaces()) {

			// Existing maces and those this click crafts are counted, so with a limit of 5 and 5
			// already present, crafting another is refused.
			e.setCancelled(true);

			player.sendMessage(
					"§c§lMace limit reached! §r§c(" +
							MaceManager.get().getStatusSummary() + ")");

			return;
		}

		// schedule rebuild so the crafted item is counted correctly
		Bukkit.getScheduler().runTaskLater(
				SMPUtils.get(),
				() -> MaceManager.get().rebuildOwners(),
				1L);
	}

    // ─── Rebuild owners whenever inventory changes ────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent e) {

		if (!(e.getWhoClicked() instanceof Player))
			return;

		// check if mace involved
		ItemStack cursor = e.getCursor();
		ItemStack current = e.getCurrentItem();
		boolean maceInvolved = (cursor != null && cursor.getType() == Material.MACE)
				|| (current != null && current.getType() == Material.MACE);

		if (!maceInvolved)
			return;

		// One tick later, so the scan sees the inventory after the click has been applied; MONITOR
		// with ignoreCancelled means cancelled clicks trigger nothing.
		Bukkit.getScheduler().runTaskLater(
				SMPUtils.get(),
				() -> MaceManager.get().rebuildOwners(),
				1L);
	}

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        // Waits 20 ticks, one second, so the joining player's inventory is loaded before the scan.
        Bukkit.getScheduler().runTaskLater(
			SMPUtils.get(),
			() -> MaceManager.get().rebuildOwners(),
			20L);
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // Runs after the quit event finishes, so the leaving player's maces drop out of the owner
        // list.
        Bukkit.getScheduler().runTaskLater(
			SMPUtils.get(),
			() -> MaceManager.get().rebuildOwners(),
			5L);
    }
}
