// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The game's status effects; getName() is the upper-case key, e.g. "POISON". */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("speed");
    public static final PotionEffectType SLOWNESS = of("slowness");
    public static final PotionEffectType HASTE = of("haste");
    public static final PotionEffectType MINING_FATIGUE = of("mining_fatigue");
    public static final PotionEffectType STRENGTH = of("strength");
    public static final PotionEffectType INSTANT_HEALTH = of("instant_health");
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage");
    public static final PotionEffectType JUMP_BOOST = of("jump_boost");
    public static final PotionEffectType NAUSEA = of("nausea");
    public static final PotionEffectType REGENERATION = of("regeneration");
    public static final PotionEffectType RESISTANCE = of("resistance");
    public static final PotionEffectType FIRE_RESISTANCE = of("fire_resistance");
    public static final PotionEffectType WATER_BREATHING = of("water_breathing");
    public static final PotionEffectType INVISIBILITY = of("invisibility");
    public static final PotionEffectType BLINDNESS = of("blindness");
    public static final PotionEffectType NIGHT_VISION = of("night_vision");
    public static final PotionEffectType HUNGER = of("hunger");
    public static final PotionEffectType WEAKNESS = of("weakness");
    public static final PotionEffectType POISON = of("poison");
    public static final PotionEffectType WITHER = of("wither");
    public static final PotionEffectType GLOWING = of("glowing");
    public static final PotionEffectType LEVITATION = of("levitation");
    public static final PotionEffectType SLOW_FALLING = of("slow_falling");
    public static final PotionEffectType DARKNESS = of("darkness");

    private final NamespacedKey key;

    private PotionEffectType(NamespacedKey key) {
        this.key = key;
    }

    private static PotionEffectType of(String name) {
        PotionEffectType type = new PotionEffectType(NamespacedKey.minecraft(name));
        BY_NAME.put(type.getName(), type);
        return type;
    }

    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public NamespacedKey getKey() { return key; }

    public String getName() {
        return key.getKey().toUpperCase(Locale.ROOT);
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + getName() + "]";
    }
}
