// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.persistence;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

/** Tagged values on an item or entity, keyed by namespaced key. */
public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
        values.put(key, value instanceof int[] array ? array.clone() : value);
    }

    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
        Object value = values.get(key);
        if (value == null) return null;
        if (!type.getComplexType().isInstance(value)) {
            throw new IllegalArgumentException("The value under " + key + " is not a " + type.getComplexType().getSimpleName());
        }
        C result = type.getComplexType().cast(value);
        return result instanceof int[] array ? type.getComplexType().cast(array.clone()) : result;
    }

    public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
        return type.getComplexType().isInstance(values.get(key));
    }

    public void remove(NamespacedKey key) {
        values.remove(key);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    /** Stand-in helper: a copy, for item meta copies. */
    public PersistentDataContainer copy() {
        PersistentDataContainer copy = new PersistentDataContainer();
        copy.values.putAll(values);
        return copy;
    }
}
