// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/**
 * Values under dotted paths ("kits.starter.cooldown"). A value missing here is looked up in the
 * root's defaults by the getters without an explicit default, as on the host.
 */
public class ConfigurationSection {
    private static final String ITEM_TAG = "==";
    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection root;
    private final String fullPath;

    protected ConfigurationSection() {
        this.root = this;
        this.fullPath = "";
    }

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? name : parent.fullPath + "." + name;
    }

    /** The root's defaults; only a file configuration has any. */
    protected ConfigurationSection getDefaultSection() {
        return null;
    }

    public Object get(String path) {
        Object value = get(path, null);
        ConfigurationSection defaults = root.getDefaultSection();
        if (value == null && defaults != null) {
            return defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path, null);
        }
        return value;
    }

    /**
     * An empty path gives null here, while Bukkit returns the section itself.
     */
    public Object get(String path, Object def) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            Object value = map.get(path);
            return value != null ? value : def;
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection section ? section.get(path.substring(dot + 1), def) : def;
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) map.remove(path);
            else map.put(path, value);
            return;
        }
        String head = path.substring(0, dot);
        Object child = map.get(head);
        if (!(child instanceof ConfigurationSection)) {
            if (value == null) return;
            child = new ConfigurationSection(this, head);
            map.put(head, child);
        }
        ((ConfigurationSection) child).set(path.substring(dot + 1), value);
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        map.forEach((key, value) -> {
            keys.add(key);
            if (deep && value instanceof ConfigurationSection section) {
                section.getKeys(true).forEach(sub -> keys.add(key + "." + sub));
            }
        });
        return keys;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        // When only the defaults hold a section at the path, this returns that defaults section
        // itself, so writes to it land in the defaults; Bukkit creates a new empty section at the
        // path in this configuration instead.
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    /** Stand-in helper: builds this section from parsed YAML; "==" maps become items. */
    protected void loadValues(Map<?, ?> values) {
        values.forEach((key, value) -> map.put(key.toString(), fromPlain(key.toString(), value)));
    }

    /** Stand-in helper: this section as plain maps and lists for YAML; items become "==" maps. */
    protected Map<String, Object> saveValues() {
        Map<String, Object> plain = new LinkedHashMap<>();
        map.forEach((key, value) -> plain.put(key, toPlain(value)));
        return plain;
    }

    @SuppressWarnings("unchecked")
    private Object fromPlain(String key, Object value) {
        if (value instanceof Map<?, ?> m && m.containsKey(ITEM_TAG)) return ItemStack.deserialize((Map<String, Object>) m);
        if (value instanceof Map<?, ?> m) {
            ConfigurationSection child = new ConfigurationSection(this, key);
            child.loadValues(m);
            return child;
        }
        if (value instanceof List<?> list) return list.stream().map(v -> fromPlain(key, v)).toList();
        return value;
    }

    private static Object toPlain(Object value) {
        if (value instanceof ConfigurationSection section) return section.saveValues();
        if (value instanceof ItemStack item) {
            Map<String, Object> plain = new LinkedHashMap<>();
            plain.put(ITEM_TAG, ItemStack.class.getName());
            plain.putAll(item.serialize());
            return plain;
        }
        if (value instanceof List<?> list) return list.stream().map(ConfigurationSection::toPlain).toList();
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value != null ? value.toString() : null;
    }

    public String getString(String path, String def) {
        Object value = get(path, def);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path) {
        return get(path) instanceof Number n ? n.intValue() : 0;
    }

    public int getInt(String path, int def) {
        return get(path, def) instanceof Number n ? n.intValue() : def;
    }

    public long getLong(String path) {
        return get(path) instanceof Number n ? n.longValue() : 0L;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean b && b;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path, def) instanceof Boolean b ? b : def;
    }

    /** Each entry as text; an absent path or a non-list gives an empty list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            // Nested lists, items and other objects are added as their toString text here, while
            // Bukkit keeps only strings and primitive wrappers.
            for (Object value : values) if (value != null && !(value instanceof Map)) list.add(value.toString());
        }
        return list;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }
}
