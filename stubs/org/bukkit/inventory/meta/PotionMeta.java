// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;

/** Meta of potions and tipped arrows: a tint and custom effects. */
public class PotionMeta extends ItemMeta {
    private Color color;
    private List<PotionEffect> effects = new ArrayList<>();

    public void setColor(Color color) {
        this.color = color;
    }

    public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
        if (effects.stream().anyMatch(e -> e.getType() == effect.getType())) {
            if (!overwrite) return false;
            // With overwrite, the old effect is removed and the new one appended, returning true
            // even if they match; Bukkit replaces it in place and returns false when nothing
            // changes.
            effects.removeIf(e -> e.getType() == effect.getType());
        }
        return effects.add(effect);
    }

    public List<PotionEffect> getCustomEffects() {
        return List.copyOf(effects);
    }

    @Override
    public PotionMeta clone() {
        PotionMeta copy = (PotionMeta) super.clone();
        copy.effects = new ArrayList<>(effects);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (color != null) map.put("color", color.asRGB());
        if (!effects.isEmpty()) {
            map.put("effects", effects.stream()
                    .map(e -> e.getType().getName() + ":" + e.getDuration() + ":" + e.getAmplifier()).toList());
        }
        return map;
    }

    @Override
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("color") instanceof Integer rgb) color = Color.fromRGB(rgb >> 16 & 255, rgb >> 8 & 255, rgb & 255);
        if (map.get("effects") instanceof List<?> list) {
            for (Object saved : list) {
                String[] parts = saved.toString().split(":");
                effects.add(new PotionEffect(org.bukkit.potion.PotionEffectType.getByName(parts[0]),
                        Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
            }
        }
    }
}
