// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory.meta;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;

/** Meta of an enchanted book: the enchantments it stores, apart from any applied to it. */
public class EnchantmentStorageMeta extends ItemMeta {
    private Map<Enchantment, Integer> stored = new LinkedHashMap<>();

    public boolean addStoredEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < 1 || level > enchantment.getMaxLevel())) return false;
        stored.put(enchantment, level);
        return true;
    }

    public Map<Enchantment, Integer> getStoredEnchants() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(stored));
    }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<>(stored);
        return copy;
    }

    @Override
    public Map<String, Object> serialize() {
        Map<String, Object> map = super.serialize();
        if (!stored.isEmpty()) map.put("stored-enchants", saveEnchants(stored));
        return map;
    }

    @Override
    public void deserialize(Map<String, Object> map) {
        super.deserialize(map);
        if (map.get("stored-enchants") instanceof Map<?, ?> saved) stored = loadEnchants(saved);
    }
}
