/*
 * Switches a player who dies to spectator mode and tracks them, if "spectator-on-death" is true.
 * Later, respawnAllSpectators returns every tracked player who is still online to survival at the
 * first world's spawn, then empties the list.
 */
package me.elvevan.smputils.listeners;

import java.util.ArrayList;
import java.util.List;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.scheduler.BukkitRunnable;

public class SpectatorListener implements Listener {
    /**
     * Set by the constructor, so the static respawnAllSpectators acts on the most recently built
     * listener.
     */
    private static SpectatorListener instance;
    private final List<Player> spectators = new ArrayList<>();

    public SpectatorListener() {
        instance = this;
    }

    public static SpectatorListener getInstance() {
        return instance;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {

        if (!SMPUtils.get().getConfig().getBoolean("spectator-on-death")) return;

        Player player = event.getEntity();
        // Delay by 1 tick
        new BukkitRunnable() {
            @Override
            public void run() {
                player.setGameMode(GameMode.SPECTATOR);
                spectators.add(player);
                player.sendTitle("§cYou Died", "", 0, 60, 0);
            }
        }.runTaskLater(SMPUtils.get(), 1L);
    }

    public void respawnAll() {
        // Uses the first world in the server's list, so players are sent to its spawn no matter
        // where they died.
        World world = Bukkit.getWorlds().get(0);

        for (Player player : spectators) {
            // Offline players are skipped, but the clear below still drops them, so they are not
            // respawned later.
            if (player.isOnline()) {
                player.setGameMode(GameMode.SURVIVAL);
                player.teleport(world.getSpawnLocation());
            }
        }
        spectators.clear();
    }

    public static void respawnAllSpectators() {
        if (instance != null) {
            instance.respawnAll();
        }
    }
}
