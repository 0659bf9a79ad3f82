// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;

/** What a mob holds. */
public class EntityEquipment {
    private ItemStack mainHand;

    public ItemStack getItemInMainHand() {
        return mainHand != null ? mainHand : new ItemStack(Material.AIR);
    }

    public void setItemInMainHand(ItemStack item) {
        mainHand = item == null ? null : item.clone();
    }
}
