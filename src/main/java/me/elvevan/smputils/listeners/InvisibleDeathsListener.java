/*
 * Hides the killer's name in death messages while "invisible-deaths" is on and the killing player
 * has invisibility. Each occurrence of the killer's name is replaced by a random-length run of X
 * wrapped in scrambled-text formatting.
 */
package me.elvevan.smputils.listeners;

import java.util.Random;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffectType;

public class InvisibleDeathsListener implements Listener {

    private final Random random = new Random();

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent e) {
        if (!SMPUtils.get().getConfig().getBoolean("invisible-deaths")) return;

        if (e.getEntity().getKiller() != null && e.getEntity().getKiller().hasPotionEffect(PotionEffectType.INVISIBILITY)) {
            String obfuscated = getObfuscatedName();
            String deathMessage = e.getDeathMessage();
            if (deathMessage != null) {
                e.setDeathMessage(deathMessage.replace(e.getEntity().getKiller().getName(), obfuscated));
            }
        }
    }

    private String getObfuscatedName() {
        // nextInt(5) yields 0 to 4, so the run is 3 to 7 characters long. The §r after it keeps
        // the scrambling from spreading to the rest of the message.
        int len = 3 + random.nextInt(5);
        StringBuilder sb = new StringBuilder();
        sb.append("§k");
        for (int i = 0; i < len; i++) {
            sb.append("X");
        }
        sb.append("§r");
        return sb.toString();
    }
}
