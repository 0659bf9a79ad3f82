package me.elvevan.smputils.listeners;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class HealthDisplayListener implements Listener {

    private static final String OBJ = "smputilsHP";

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        updateHealthDisplay();
    }

    /**
     * Runs on every join. An enabled objective is kept, since recreating it would show zero for
     * players already online until their health changes; the add then does nothing. A disabled
     * setting leaves none.
     */
    public static void updateHealthDisplay() {
        boolean enabled = SMPUtils.get().getConfig().getBoolean("health-display");
        ConsoleCommandSender console = Bukkit.getConsoleSender();

        // The minecraft: prefix selects the vanilla scoreboard command.
        if (!enabled) Bukkit.dispatchCommand(console, "minecraft:scoreboard objectives remove " + OBJ);

        if (enabled) {
            // The health criterion tracks hearts by itself, and the objective is shown under
            // player names.
            Bukkit.dispatchCommand(console, "minecraft:scoreboard objectives add " + OBJ + " health");
            Bukkit.dispatchCommand(console, "minecraft:scoreboard objectives modify " + OBJ + " displayname {\"text\":\"❤\",\"color\":\"red\"}");
            Bukkit.dispatchCommand(console, "minecraft:scoreboard objectives setdisplay below_name " + OBJ);
        }
    }
}
