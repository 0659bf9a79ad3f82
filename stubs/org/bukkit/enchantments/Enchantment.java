// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.enchantments;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** The enchantments the plugin, its tests and the start name, each with its key and normal maximum level. */
public final class Enchantment {
    private static final Map<NamespacedKey, Enchantment> BY_KEY = new LinkedHashMap<>();

    public static final Enchantment PROTECTION = of("protection", 4);
    public static final Enchantment SHARPNESS = of("sharpness", 5);
    public static final Enchantment KNOCKBACK = of("knockback", 2);
    public static final Enchantment FIRE_ASPECT = of("fire_aspect", 2);
    public static final Enchantment LOOTING = of("looting", 3);
    public static final Enchantment UNBREAKING = of("unbreaking", 3);
    public static final Enchantment LUCK_OF_THE_SEA = of("luck_of_the_sea", 3);
    public static final Enchantment MENDING = of("mending", 1);

    private final NamespacedKey key;
    private final int maxLevel;

    private Enchantment(NamespacedKey key, int maxLevel) {
        this.key = key;
        this.maxLevel = maxLevel;
    }

    private static Enchantment of(String name, int maxLevel) {
        Enchantment enchantment = new Enchantment(NamespacedKey.minecraft(name), maxLevel);
        BY_KEY.put(enchantment.key, enchantment);
        return enchantment;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        return key == null ? null : BY_KEY.get(key);
    }

    public static Enchantment[] values() {
        return BY_KEY.values().toArray(new Enchantment[0]);
    }

    public NamespacedKey getKey() { return key; }

    public int getMaxLevel() { return maxLevel; }

    @Override
    public String toString() {
        return "Enchantment[" + key + "]";
    }
}
