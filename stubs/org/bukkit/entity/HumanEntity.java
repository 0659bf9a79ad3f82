// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * A player-shaped entity: inventory, ender chest, game mode, item cooldowns (counted in server
 * ticks) and the inventory view it has open. With no menu open the view is the 2x2 crafting grid,
 * titled "Crafting".
 */
public class HumanEntity extends LivingEntity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(27, "Ender Chest");
    private final Map<Material, Long> cooldownEnds = new HashMap<>();
    private final InventoryView craftingView;
    private InventoryView openView;
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean blocking;
    private boolean sleeping;
    private ItemStack cursor;

    public HumanEntity(World world, Location location, String name) {
        super(world, location);
        this.name = name;
        this.craftingView = new InventoryView(new CraftingInventory(5, "Crafting"), inventory, this, "Crafting");
    }

    @Override
    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public GameMode getGameMode() { return gameMode; }

    public void setGameMode(GameMode mode) { gameMode = mode; }

    public boolean isBlocking() { return blocking; }

    /** Stand-in helper: raise or lower the shield. */
    public void setBlocking(boolean blocking) { this.blocking = blocking; }

    public boolean isSleeping() { return sleeping; }

    /** Stand-in helper: lie in or leave a bed. */
    public void setSleeping(boolean sleeping) { this.sleeping = sleeping; }

    public ItemStack getItemOnCursor() { return cursor; }

    public void setItemOnCursor(ItemStack item) { cursor = item; }

    public void setCooldown(Material material, int ticks) {
        cooldownEnds.put(material, currentTick() + Math.max(0, ticks));
    }

    public int getCooldown(Material material) {
        return (int) Math.max(0, cooldownEnds.getOrDefault(material, 0L) - currentTick());
    }

    public boolean hasCooldown(Material material) {
        return getCooldown(material) > 0;
    }

    /** Closes any open menu first, as the host does. */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        openView = new InventoryView(inventory, this.inventory, this, inventory.getTitle());
        return openView;
    }

    public InventoryView getOpenInventory() {
        return openView != null ? openView : craftingView;
    }

    public void closeInventory() {
        if (openView == null) return;
        InventoryView closing = openView;
        openView = null;
        Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }

    private static long currentTick() {
        return Bukkit.getScheduler().getCurrentTick();
    }
}
