// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.Collection;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

/** A thrown splash or lingering potion; its effects are those of its item. */
public class ThrownPotion extends Projectile {
    private ItemStack item;

    public ThrownPotion(World world, Location location, ItemStack item) {
        super(world, location);
        this.item = item.clone();
    }

    public ItemStack getItem() {
        return item.clone();
    }

    public Collection<PotionEffect> getEffects() {
        return item.getItemMeta() instanceof PotionMeta meta ? meta.getCustomEffects() : List.of();
    }
}
