/*
 * Stops portal trips by cause: an End portal is cancelled while end-disabled is set and a Nether
 * portal while nether-disabled is set, each with a message to the player.
 */
package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class DimensionControlListener implements Listener {

    @EventHandler(priority = EventPriority.HIGH)
    public void onPortal(PlayerPortalEvent e) {
        // Each portal type is checked against its own key; other causes pass untouched.
        if (e.getCause() == TeleportCause.END_PORTAL
                && SMPUtils.get().getConfig().getBoolean("end-disabled")) {
            // Cancelling the event keeps the player where they stand instead of changing world.
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThe End is disabled.");
        } else if (e.getCause() == TeleportCause.NETHER_PORTAL
                && SMPUtils.get().getConfig().getBoolean("nether-disabled")) {
            e.setCancelled(true);
            e.getPlayer().sendMessage("§cThe Nether is disabled.");
        }
    }
}
