package me.elvevan.smputils.kits;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives the first-join kit to players joining for the first time.
 */
public class KitJoinListener implements Listener {

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();
        if (player.hasPlayedBefore()) return;

        // With no kit flagged First Join, nothing is given.
        Kit kit = KitManager.get().getFirstJoinKit();
        if (kit == null) return;

        // applyKitToPlayer makes no checks of its own, so permission, one-time and cooldown are
        // checked here first.
        if (!KitManager.get().canClaimKit(player, kit.getName())) return;

        KitManager.get().applyKitToPlayer(player, kit);
    }
}
