// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.inventory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;

/** A stack of one material. getItemMeta hands out a copy that only setItemMeta writes back. */
public class ItemStack implements Cloneable {
    private Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
    }

    public int getAmount() { return amount; }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** Tools, armour, potions and the like hold one; pearls and snowballs sixteen; the rest 64. */
    public int getMaxStackSize() {
        // This stub sets the size only for the types named here and gives every other type 64,
        // while Bukkit takes it from the material, so eggs, signs and buckets stack to 16 there.
        String name = type.name();
        if (type == Material.ENDER_PEARL || type == Material.SNOWBALL) return 16;
        if (name.matches(".*_(SWORD|AXE|PICKAXE|SHOVEL|HOE|HELMET|CHESTPLATE|LEGGINGS|BOOTS|BED|POTION)")
                || name.equals("POTION") || type == Material.MACE || type == Material.TRIDENT
                || type == Material.SHIELD || type == Material.BOW
                || type == Material.ENCHANTED_BOOK || type == Material.WRITABLE_BOOK
                || type == Material.TOTEM_OF_UNDYING) return 1;
        return 64;
    }

    /** A fresh copy of the meta, typed for the material; null for air. */
    public ItemMeta getItemMeta() {
        if (type.isAir()) return null;
        return meta != null ? meta.clone() : newMeta(type);
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        // Any meta is stored for any material and true always comes back, whereas Bukkit refuses a
        // meta that does not fit the item's material.
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    /** False for a plain item: only a meta with something set counts. */
    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return meta == null ? Collections.emptyMap() : meta.getEnchants();
    }

    public void addUnsafeEnchantment(Enchantment enchantment, int level) {
        ItemMeta itemMeta = getItemMeta();
        itemMeta.addEnchant(enchantment, level, true);
        setItemMeta(itemMeta);
    }

    public int getEnchantmentLevel(Enchantment enchantment) {
        return meta == null ? 0 : meta.getEnchantLevel(enchantment);
    }

    public boolean isSimilar(ItemStack other) {
        return other != null && other.type == type
                && Objects.equals(hasItemMeta() ? meta : null, other.hasItemMeta() ? other.meta : null);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemStack other && isSimilar(other) && other.amount == amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack copy = (ItemStack) super.clone();
            copy.meta = meta == null ? null : meta.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Stand-in helper: the saved form used in YAML files. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        if (amount != 1) map.put("amount", amount);
        if (hasItemMeta()) map.put("meta", meta.serialize());
        return map;
    }

    /** Stand-in helper: reads back what serialize wrote. */
    @SuppressWarnings("unchecked")
    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf(map.get("type").toString()),
                map.get("amount") instanceof Number n ? n.intValue() : 1);
        if (map.get("meta") instanceof Map<?, ?> saved) {
            ItemMeta itemMeta = item.getItemMeta();
            itemMeta.deserialize((Map<String, Object>) saved);
            item.setItemMeta(itemMeta);
        }
        return item;
    }

    private static ItemMeta newMeta(Material type) {
        return switch (type) {
            case POTION, SPLASH_POTION, LINGERING_POTION, TIPPED_ARROW -> new PotionMeta();
            case ENCHANTED_BOOK -> new EnchantmentStorageMeta();
            default -> new ItemMeta();
        };
    }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (hasItemMeta() ? ", " + meta.serialize() : "") + "}";
    }
}
