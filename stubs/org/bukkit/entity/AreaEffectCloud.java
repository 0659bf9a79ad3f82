// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.potion.PotionEffect;

public class AreaEffectCloud extends Entity {
    private final List<PotionEffect> effects = new ArrayList<>();

    public AreaEffectCloud(World world, Location location) {
        super(world, location);
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        if (effects.stream().anyMatch(e -> e.getType() == effect.getType())) {
            if (!overwrite) return false;
            effects.removeIf(e -> e.getType() == effect.getType());
        }
        return effects.add(effect);
    }

    public List<PotionEffect> getCustomEffects() {
        return List.copyOf(effects);
    }
}
