// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final EntityEquipment equipment = new EntityEquipment();
    private Player killer;

    public LivingEntity(World world, Location location) {
        super(world, location);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        // Always replaces and returns true here; the host merges with an active effect and may
        // keep a stronger one.
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public EntityEquipment getEquipment() { return equipment; }

    public Player getKiller() { return killer; }

    public void setKiller(Player killer) { this.killer = killer; }
}
