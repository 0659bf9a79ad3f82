package me.elvevan.smputils.kits;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;

/**
 * One kit: its items keyed by kit slot (see KitManager.applyKitToPlayer for the layout) and its
 * claim settings. KitManager keeps the kits and writes them to kits.yml.
 */
public class Kit {

    /**
     * Kept as written; KitManager keys kits by the lowercased name.
     */
    private final String name;
    private final Map<Integer, ItemStack> items = new HashMap<>();
    private boolean firstJoin;
    private boolean oneTimeUse;
    private boolean requiresPermission;
    /**
     * In seconds. Zero means no cooldown.
     */
    private int cooldown;

    public Kit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live map, not a copy; callers clone the stacks they hand out.
     */
    public Map<Integer, ItemStack> getItems() {
        return items;
    }

    public void setItem(int slot, ItemStack item) {
        items.put(slot, item);
    }

    public void clearItems() {
        items.clear();
    }

    public boolean isFirstJoin() {
        return firstJoin;
    }

    public void setFirstJoin(boolean firstJoin) {
        this.firstJoin = firstJoin;
    }

    public boolean isOneTimeUse() {
        return oneTimeUse;
    }

    public void setOneTimeUse(boolean oneTimeUse) {
        this.oneTimeUse = oneTimeUse;
    }

    public boolean requiresPermission() {
        return requiresPermission;
    }

    public void setRequiresPermission(boolean requiresPermission) {
        this.requiresPermission = requiresPermission;
    }

    public int getCooldown() {
        return cooldown;
    }

    public void setCooldown(int cooldown) {
        this.cooldown = cooldown;
    }

    /**
     * Built from the lowercased name, e.g. "Starter" gives smputils.kit.starter.
     */
    public String getPermission() {
        return "smputils.kit." + name.toLowerCase();
    }
}
