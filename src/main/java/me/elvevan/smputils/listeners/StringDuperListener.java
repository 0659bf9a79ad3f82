/*
 * Drops string when water flows into a tripwire block, if "string-duper-revival" is true. It
 * cancels the flow, so the tripwire stays in place and each later flow event into it can drop
 * string again.
 */
package me.elvevan.smputils.listeners;

import java.util.concurrent.ThreadLocalRandom;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.inventory.ItemStack;

public class StringDuperListener implements Listener {

    @EventHandler
    public void onWaterFlow(BlockFromToEvent e) {

        if (!SMPUtils.get().getConfig().getBoolean("string-duper-revival")) return;

        Block to = e.getToBlock();

        if (to.getType() == Material.TRIPWIRE) {

            // The upper bound of nextInt is exclusive, so the drop is 2 or 3 string.
            int amount = ThreadLocalRandom.current().nextInt(2, 4); // 2-3

            to.getWorld().dropItemNaturally(
                    to.getLocation(),
                    new ItemStack(Material.STRING, amount)
            );

            e.setCancelled(true);
        }
    }
}
