package me.elvevan.smputils.listeners;

import java.util.Set;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.inventory.ItemStack;

public class NetheriteBlockListener implements Listener {

    private static final Set<Material> ARMOR = Set.of(Material.NETHERITE_HELMET,
            Material.NETHERITE_CHESTPLATE, Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS);
    private static final Set<Material> TOOLS = Set.of(Material.NETHERITE_SWORD,
            Material.NETHERITE_PICKAXE, Material.NETHERITE_AXE, Material.NETHERITE_SHOVEL,
            Material.NETHERITE_HOE);

    @EventHandler(priority = EventPriority.HIGH)
    public void onSmith(PrepareSmithingEvent e) {
        ItemStack result = e.getResult();
        if (result == null) return;

        // Any smithing result that is a banned netherite piece is blocked, the upgrade and a trim
        // alike; the result slot is emptied so nothing can be taken out.
        Material type = result.getType();
        if ((ARMOR.contains(type) && SMPUtils.get().getConfig().getBoolean("netherite-armor-disabled"))
                || (TOOLS.contains(type) && SMPUtils.get().getConfig().getBoolean("netherite-tools-disabled"))) {
            e.setResult(null);
        }
    }
}
