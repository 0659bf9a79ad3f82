// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.potion;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.bukkit.NamespacedKey;

/**
 * The game's status effects. getName() is the server's old name where it differs from the key
 * (slowness is "SLOW"), and the upper-case key otherwise, e.g. "POISON".
 */
public final class PotionEffectType {
    private static final Map<String, PotionEffectType> BY_NAME = new LinkedHashMap<>();

    public static final PotionEffectType SPEED = of("speed");
    public static final PotionEffectType SLOWNESS = of("slowness", "SLOW");
    public static final PotionEffectType STRENGTH = of("strength", "INCREASE_DAMAGE");
    public static final PotionEffectType INSTANT_DAMAGE = of("instant_damage", "HARM");
    public static final PotionEffectType REGENERATION = of("regeneration");
    public static final PotionEffectType INVISIBILITY = of("invisibility");
    public static final PotionEffectType WEAKNESS = of("weakness");
    public static final PotionEffectType POISON = of("poison");
    public static final PotionEffectType GLOWING = of("glowing");
    public static final PotionEffectType DARKNESS = of("darkness");

    private final NamespacedKey key;
    private final String name;

    private PotionEffectType(NamespacedKey key, String name) {
        this.key = key;
        this.name = name;
    }

    private static PotionEffectType of(String key) {
        return of(key, key.toUpperCase(Locale.ROOT));
    }

    private static PotionEffectType of(String key, String name) {
        PotionEffectType type = new PotionEffectType(NamespacedKey.minecraft(key), name);
        BY_NAME.put(name, type);
        return type;
    }

    public static PotionEffectType getByName(String name) {
        return name == null ? null : BY_NAME.get(name.toUpperCase(Locale.ROOT));
    }

    public NamespacedKey getKey() { return key; }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "PotionEffectType[" + getName() + "]";
    }
}
