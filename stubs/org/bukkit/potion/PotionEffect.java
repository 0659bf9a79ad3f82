// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.potion;

/**
 * Stores an effect's settings unchanged.
 */
public class PotionEffect {
    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean particles;

    /**
     * Accepts a null type here, unlike Bukkit, which throws IllegalArgumentException.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.particles = particles;
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, false, true);
    }

    public PotionEffectType getType() { return type; }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }
}
