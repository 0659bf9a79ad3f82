/*
 * Destroys a crafter block when it tries to produce a ritual item, or a mace while maces are
 * banned or the mace limit is reached. The craft is cancelled and the crafter is broken naturally.
 * Ops and holders of smputils.settings get an alert with its coordinates, and ritual cases are
 * also written to the server log. Crafts already cancelled by earlier handlers are skipped.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;
import me.elvevan.smputils.maces.MaceManager;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.inventory.ItemStack;

public class CrafterBlockListener implements Listener {

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onCrafterCraft(CrafterCraftEvent event) {
        ItemStack result = event.getResult();
        // An empty or air result has nothing to check.
        if (result == null || result.getType().isAir()) return;

        Block block = event.getBlock();
        Material type = result.getType();

        boolean isRitualBypass = RitualManager.isRitualItem(type);
        boolean isMace = type == Material.MACE;
        // Check if bans/limits are enabled
        boolean maceBanActive = SMPUtils.get().getConfig().getBoolean("mace-ban", false);
        boolean maceLimitActive = SMPUtils.get().getConfig().getBoolean("mace-limit", false);

        // Logic for preventing automation
        boolean shouldBlockMace = false;
        String maceReason = "";

        // The ban outranks the limit, which is consulted only when the ban is off. With mace-ban
        // false, mace-limit true and MaceManager at its limit, the reason becomes "the mace limit
        // has been reached".
        if (isMace) {
            if (maceBanActive) {
                shouldBlockMace = true;
                maceReason = "maces are banned";
            } else if (maceLimitActive && MaceManager.get().isAtLimit()) {
                shouldBlockMace = true;
                maceReason = "the mace limit has been reached";
            }
        }

        // Execute if Ritual or Restricted Mace detected
        if (isRitualBypass || shouldBlockMace) {
            // Cancelling stops this result, and breaking the block removes the crafter so it
            // cannot try again.
            event.setCancelled(true);
            Location loc = block.getLocation();

            block.breakNaturally();

            // A ritual item takes priority over the mace reasons for both the label and the reason
            // text.
            String prefix = isRitualBypass ? "§c§l[EXPLOIT]" : "§c§l[MACE LIMIT]";
            String reason = isRitualBypass ? "a ritual item" : maceReason;

            String alertMsg = prefix + " §cA Crafter at §f" + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ()
                    + " §cwas destroyed for attempting to craft " + reason + "!";

            Bukkit.getOnlinePlayers().stream()
                    .filter(p -> p.isOp() || p.hasPermission("smputils.settings"))
                    .forEach(p -> p.sendMessage(alertMsg));

            if (isRitualBypass) {
                Bukkit.getLogger().info("[SMPUtils] DESTROYED crafter attempting to craft ritual item: " + type);
            }
        }
    }
}
