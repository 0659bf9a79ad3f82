// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit;

import java.util.Locale;
import java.util.Objects;

import org.bukkit.plugin.Plugin;

public final class NamespacedKey {
    public static final String MINECRAFT = "minecraft";
    private final String namespace;
    private final String key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace.toLowerCase(Locale.ROOT);
        this.key = key.toLowerCase(Locale.ROOT);
    }

    public NamespacedKey(Plugin plugin, String key) {
        this(plugin.getName(), key);
    }

    public static NamespacedKey minecraft(String key) {
        return new NamespacedKey(MINECRAFT, key);
    }

    /** "ns:key" or a bare "key" (taken as minecraft); null for an empty or malformed string. */
    public static NamespacedKey fromString(String string) {
        if (string == null || string.isEmpty()) return null;
        String[] parts = string.split(":", -1);
        if (parts.length == 1) return minecraft(parts[0]);
        if (parts.length != 2 || parts[1].isEmpty()) return null;
        return new NamespacedKey(parts[0].isEmpty() ? MINECRAFT : parts[0], parts[1]);
    }

    public String getKey() { return key; }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey k && k.namespace.equals(namespace) && k.key.equals(key);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, key);
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
