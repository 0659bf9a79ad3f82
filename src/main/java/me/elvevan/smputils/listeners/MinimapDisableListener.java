package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * While enabled, each player gets every DISABLE_MESSAGES entry when this is switched on, 20 ticks
 * after joining and 20 ticks after each respawn.
 */
public class MinimapDisableListener implements Listener {

    private static boolean isEnabled = false;

    // Formatting-code sequences sent to clients to disable minimap mods
    private static final String[] DISABLE_MESSAGES = {
            "§n§o§m§i§n§i§m§a§p",
            "§r§e§s§e§t§x§a§e§r§e§o"
    };

    /**
     * Switching this off only stops future sends; nothing already sent is undone.
     */
    public static void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (enabled) {
            // Disable for all online players immediately using tellraw format
            Bukkit.getScheduler().runTask(SMPUtils.get(), () -> {
                for (Player player : Bukkit.getOnlinePlayers()) {
                    sendDisableMessages(player);
                }
            });
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        if (!isEnabled) return;

        // Delay slightly so it appears after join
        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> {
            sendDisableMessages(event.getPlayer());
        }, 20L); // 1 second delay
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        if (!isEnabled) return;

        // Re-disable after respawn
        Bukkit.getScheduler().runTaskLater(SMPUtils.get(), () -> {
            sendDisableMessages(event.getPlayer());
        }, 20L); // 1 second delay
    }

    // Sends the messages as raw JSON through tellraw
    private static void sendDisableMessages(Player player) {
        // The delayed tasks can run after the player has left, so offline players are skipped.
        if (!player.isOnline()) return;

        for (String message : DISABLE_MESSAGES) {
            // Sent as console, one tellraw per entry, targeting the player by name; entries go
            // into the JSON unescaped, so they must not contain quotes or backslashes.
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
                    "tellraw " + player.getName() + " " + formatJsonMessage(message));
        }
    }

    // Format message for tellraw
    private static String formatJsonMessage(String text) {
        // Simple JSON format: {"text":"message"}
        return "{\"text\":\"" + text + "\"}";
    }

    // Alternative using player.sendMessage
    private static void sendDisableMessagesSimple(Player player) {
        if (!player.isOnline()) return;

        // These will be sent as regular chat messages
        player.sendMessage(DISABLE_MESSAGES[0]);
        player.sendMessage(DISABLE_MESSAGES[1]);
    }
}
