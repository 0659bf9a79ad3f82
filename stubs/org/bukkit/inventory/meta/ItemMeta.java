// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.persistence.PersistentDataContainer;

/** Name, lore, enchantments, flags and tags of an item. ItemStack hands out copies of it. */
public class ItemMeta implements Cloneable {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);
    private PersistentDataContainer container = new PersistentDataContainer();

    /** An unset name reads as "". */
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    /** Without ignoreLevelRestriction, a level above the enchantment's maximum is refused. */
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) return false;
        Integer old = enchants.put(enchantment, level);
        return old == null || old != level;
    }

    public boolean removeEnchant(Enchantment enchantment) {
        return enchants.remove(enchantment) != null;
    }

    public boolean hasEnchant(Enchantment enchantment) {
        return enchants.containsKey(enchantment);
    }

    public int getEnchantLevel(Enchantment enchantment) {
        return enchants.getOrDefault(enchantment, 0);
    }

    public Map<Enchantment, Integer> getEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(enchants));
    }

    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        Collections.addAll(flags, itemFlags);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }

    /** Stand-in helper: true when nothing is set, which makes ItemStack.hasItemMeta false. */
    public boolean isEmpty() {
        return serialize().isEmpty() && container.isEmpty();
    }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<>(lore);
            copy.enchants = new LinkedHashMap<>(enchants);
            copy.flags = EnumSet.noneOf(ItemFlag.class);
            copy.flags.addAll(flags);
            copy.container = container.copy();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stand-in helper: the saved form used in YAML files. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) map.put("display-name", displayName);
        if (lore != null) map.put("lore", new ArrayList<>(lore));
        if (!enchants.isEmpty()) map.put("enchants", saveEnchants(enchants));
        if (!flags.isEmpty()) map.put("flags", flags.stream().map(Enum::name).toList());
        return map;
    }

    /** Stand-in helper: reads back what serialize wrote. */
    @SuppressWarnings("unchecked")
    public void deserialize(Map<String, Object> map) {
        displayName = (String) map.get("display-name");
        if (map.get("lore") instanceof List<?> list) lore = new ArrayList<>((List<String>) list);
        if (map.get("enchants") instanceof Map<?, ?> saved) enchants = loadEnchants(saved);
        if (map.get("flags") instanceof List<?> list) list.forEach(f -> flags.add(ItemFlag.valueOf(f.toString())));
    }

    protected static Map<String, Object> saveEnchants(Map<Enchantment, Integer> enchants) {
        Map<String, Object> saved = new LinkedHashMap<>();
        enchants.forEach((e, level) -> saved.put(e.getKey().toString(), level));
        return saved;
    }

    protected static Map<Enchantment, Integer> loadEnchants(Map<?, ?> saved) {
        Map<Enchantment, Integer> loaded = new LinkedHashMap<>();
        saved.forEach((k, level) -> {
            Enchantment e = Enchantment.getByKey(NamespacedKey.fromString(k.toString()));
            if (e != null) loaded.put(e, ((Number) level).intValue());
        });
        return loaded;
    }

    @Override
    public boolean equals(Object o) {
        // Only the saved form is compared, and it leaves out persistent data, so two metas that
        // differ only in their tags are equal in this stub, while Bukkit's comparison includes the
        // tags.
        return o != null && o.getClass() == getClass() && ((ItemMeta) o).serialize().equals(serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
