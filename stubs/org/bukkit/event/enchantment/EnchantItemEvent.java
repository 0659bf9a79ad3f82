// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.event.enchantment;

import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.inventory.InventoryEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class EnchantItemEvent extends InventoryEvent implements Cancellable {
    private boolean cancelled;
    /**
     * Enchanter, table, level and button have no getters here; Bukkit exposes them, with
     * getExpLevelCost and setExpLevelCost for the level.
     */
    private final Player enchanter;
    private final Block table;
    private final ItemStack item;
    private int level;
    private final Map<Enchantment, Integer> enchants;
    private final int button;

    public EnchantItemEvent(Player enchanter, InventoryView view, Block table, ItemStack item, int level,
                            Map<Enchantment, Integer> enchants, int i) {
        super(view);
        this.enchanter = enchanter;
        this.table = table;
        this.item = item;
        this.level = level;
        this.enchants = enchants;
        this.button = i;
    }

    public ItemStack getItem() {
        return item;
    }

    public Map<Enchantment, Integer> getEnchantsToAdd() {
        return enchants;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }
}
