// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 41 slots: 0-8 hotbar, 9-35 storage, 36 boots, 37 leggings, 38 chestplate, 39 helmet, 40 off hand. */
public class PlayerInventory extends Inventory {
    private int heldItemSlot;

    public PlayerInventory() {
        super(41, "Inventory");
    }

    public void setHeldItemSlot(int slot) {
        heldItemSlot = slot;
    }

    /** Never null: an empty hand reads as air. */
    public ItemStack getItemInMainHand() {
        return orAir(getItem(heldItemSlot));
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(heldItemSlot, item);
    }

    public ItemStack getItemInOffHand() {
        return orAir(getItem(40));
    }

    public void setItemInOffHand(ItemStack item) {
        setItem(40, item);
    }

    /** Boots, leggings, chestplate, helmet. */
    public ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public void setArmorContents(ItemStack[] armor) {
        for (int i = 0; i < 4; i++) setItem(36 + i, armor[i]);
    }

    public ItemStack getHelmet() { return getItem(39); }

    public void setHelmet(ItemStack item) { setItem(39, item); }

    public void setChestplate(ItemStack item) { setItem(38, item); }

    public void setLeggings(ItemStack item) { setItem(37, item); }

    public ItemStack getBoots() { return getItem(36); }

    public void setBoots(ItemStack item) { setItem(36, item); }

    @Override
    protected int storageSize() {
        return 36;
    }

    private static ItemStack orAir(ItemStack item) {
        return item != null ? item : new ItemStack(Material.AIR);
    }
}
