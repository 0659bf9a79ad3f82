/*
 * Keeps a level cap per enchantment and a set of exempt items, and stores both as YAML in the
 * plugin folder. One shared instance is created by init and read through get, which returns null
 * before init. The constructor must prepare the files before loading, because both load steps read
 * the configurations that setupFiles opens. A cap of 0 strips an enchantment, a positive cap
 * lowers higher levels to it, and no entry means no rule. Every change to a cap is saved and then
 * applied to online players' items through applyLimitsToItem, which skips items carrying a listed
 * bypass id.
 */
package me.elvevan.smputils.enchantlimits;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class EnchantLimitManager {

    private static EnchantLimitManager instance;
    private final SMPUtils plugin;
    /**
     * Maps each enchantment to its maximum level. setLimit never stores a negative value; a
     * negative value read from the file is kept, but applyLimitsToItem ignores it.
     */
    private final Map<Enchantment, Integer> enchantLimits = new HashMap<>();
    /**
     * Holds the random UUID strings of exempt items. An item counts as exempt only if its tag
     * value is in this set.
     */
    private final Set<String> bypassedItems = new HashSet<>();
    /**
     * The key under which an item's bypass id is stored in its persistent data.
     */
    private final NamespacedKey bypassKey;
    private File limitsFile;
    private FileConfiguration limitsConfig;
    private File bypassFile;
    private FileConfiguration bypassConfig;

    public EnchantLimitManager(SMPUtils plugin) {
        this.plugin = plugin;
        this.bypassKey = new NamespacedKey(plugin, "enchantlimit_bypass");
        setupFiles();
        loadLimits();
        loadBypassedItems();
    }

    public static void init(SMPUtils plugin) {
        if (instance == null) {
            instance = new EnchantLimitManager(plugin);
        }
    }

    public static EnchantLimitManager get() {
        return instance;
    }

    private void setupFiles() {
        if (!plugin.getDataFolder().exists()) {
            plugin.getDataFolder().mkdirs();
        }

        limitsFile = new File(plugin.getDataFolder(), "enchantlimits.yml");
        if (!limitsFile.exists()) {
            // saveResource copies the default file bundled in the plugin jar. The bypass file, by
            // contrast, starts out empty.
            plugin.saveResource("enchantlimits.yml", false);
        }
        limitsConfig = YamlConfiguration.loadConfiguration(limitsFile);

        bypassFile = new File(plugin.getDataFolder(), "enchantbypass.yml");
        if (!bypassFile.exists()) {
            try {
                bypassFile.createNewFile();
            } catch (IOException e) {
                plugin.getLogger().severe("Could not create enchantbypass.yml: " + e.getMessage());
            }
        }
        bypassConfig = YamlConfiguration.loadConfiguration(bypassFile);
    }

    private void loadLimits() {
        enchantLimits.clear();
        if (limitsConfig.contains("limits")) {
            // Each top-level key under limits is parsed as a namespaced enchantment key, such as
            // minecraft:sharpness; a key with no namespace gets minecraft. The catch logs and
            // skips one bad entry without stopping the rest.
            for (String key : limitsConfig.getConfigurationSection("limits").getKeys(false)) {
                try {
                    Enchantment enchant = Enchantment.getByKey(NamespacedKey.fromString(key));
                    if (enchant != null) {
                        int limit = limitsConfig.getInt("limits." + key);
                        enchantLimits.put(enchant, limit);
                        plugin.getLogger().info("Loaded enchantment limit: " + enchant.getKey().getKey() + " = " + limit);
                    } else {
                        plugin.getLogger().warning("Could not find enchantment: " + key);
                    }
                } catch (Exception e) {
                    plugin.getLogger().warning("Failed to load enchantment limit for: " + key + " - " + e.getMessage());
                }
            }
        } else {
            plugin.getLogger().info("No enchantment limits found in config");
        }
    }

    private void loadBypassedItems() {
        bypassedItems.clear();
        // The ids are read from a string list under items, the same shape that addBypass and
        // removeBypass write.
        if (bypassConfig.contains("items")) {
            bypassedItems.addAll(bypassConfig.getStringList("items"));
        }
    }

    /**
     * Returns false only for a null enchantment. A negative level removes the rule, 0 bans the
     * enchantment and a positive value caps it. The path uses the full key, for example
     * limits.minecraft:sharpness, which is the form loadLimits parses. A failed save is logged but
     * the method still returns true, and the in-memory rule stays.
     */
    public boolean setLimit(Enchantment enchantment, int maxLevel) {
        if (enchantment == null) {
            plugin.getLogger().warning("Cannot set limit: enchantment is null");
            return false;
        }

        String enchantKey = enchantment.getKey().toString();
        plugin.getLogger().info("Setting limit for " + enchantKey + " to " + maxLevel);

        if (maxLevel < 0) {
            enchantLimits.remove(enchantment);
            limitsConfig.set("limits." + enchantKey, null);
            plugin.getLogger().info("Removed limit for " + enchantKey);
        } else {
            enchantLimits.put(enchantment, maxLevel);
            limitsConfig.set("limits." + enchantKey, maxLevel);
            if (maxLevel == 0) {
                plugin.getLogger().info("Banned enchantment: " + enchantKey);
            } else {
                plugin.getLogger().info("Set max level for " + enchantKey + " to " + maxLevel);
            }
        }

        try {
            limitsConfig.save(limitsFile);
            plugin.getLogger().info("Saved enchantment limits to file");
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save enchantlimits.yml: " + e.getMessage());
        }

        // Limits only ever lower or remove levels, so raising or removing a cap does not give back
        // levels already taken from items.
        applyLimitsToAllItems();
        return true;
    }

    public boolean removeLimit(Enchantment enchantment) {
        // Unlike setLimit with a negative level, this returns false when no rule exists and then
        // writes nothing.
        if (enchantment == null || !enchantLimits.containsKey(enchantment)) {
            return false;
        }

        String enchantKey = enchantment.getKey().toString();
        enchantLimits.remove(enchantment);
        limitsConfig.set("limits." + enchantKey, null);

        try {
            limitsConfig.save(limitsFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save enchantlimits.yml: " + e.getMessage());
        }

        applyLimitsToAllItems();
        return true;
    }

    public int getLimit(Enchantment enchantment) {
        // Returns -1 when there is no rule, which is distinct from 0, a ban.
        return enchantLimits.getOrDefault(enchantment, -1);
    }

    public Map<Enchantment, Integer> getAllLimits() {
        return new HashMap<>(enchantLimits);
    }

    public boolean isBypassed(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();
        String itemId = container.get(bypassKey, PersistentDataType.STRING);

        // Both conditions are needed: a tag whose id is no longer listed does not exempt the item.
        return itemId != null && bypassedItems.contains(itemId);
    }

    public boolean addBypass(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            plugin.getLogger().warning("Cannot add bypass: item is null or has no meta");
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();
        String existingId = container.get(bypassKey, PersistentDataType.STRING);

        // An already exempt item is left alone and reported as success. An item whose tag id is
        // not listed gets a fresh id that overwrites the old one.
        if (existingId != null && bypassedItems.contains(existingId)) {
            return true;
        }

        String itemId = UUID.randomUUID().toString();
        container.set(bypassKey, PersistentDataType.STRING, itemId);
        // getItemMeta returns a copy, so the tag reaches the ItemStack passed in only once the
        // meta is written back.
        item.setItemMeta(meta);

        bypassedItems.add(itemId);
        // The whole set is rewritten as a list on every change, so after a successful save the
        // file matches memory.
        bypassConfig.set("items", new ArrayList<>(bypassedItems));

        try {
            bypassConfig.save(bypassFile);
            plugin.getLogger().info("Added bypass for item: " + itemId.substring(0, 8) + "...");
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save enchantbypass.yml: " + e.getMessage());
        }

        return true;
    }

    public boolean removeBypass(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return false;
        }

        ItemMeta meta = item.getItemMeta();
        PersistentDataContainer container = meta.getPersistentDataContainer();
        String itemId = container.get(bypassKey, PersistentDataType.STRING);

        // Returns false when the item has no tag or its id is not listed, and the item is left
        // untouched.
        if (itemId == null || !bypassedItems.contains(itemId)) {
            return false;
        }

        container.remove(bypassKey);
        item.setItemMeta(meta);

        bypassedItems.remove(itemId);
        bypassConfig.set("items", new ArrayList<>(bypassedItems));

        try {
            bypassConfig.save(bypassFile);
            plugin.getLogger().info("Removed bypass for item: " + itemId.substring(0, 8) + "...");
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save enchantbypass.yml: " + e.getMessage());
        }

        return true;
    }

    public List<String> getBypassedItemIds() {
        return new ArrayList<>(bypassedItems);
    }

    /**
     * Edits the given item in place and returns the same reference. For example, with a cap of 3,
     * level 5 is removed and re-added at 3, with level restrictions ignored so any cap is
     * accepted. A cap of 0 removes the enchantment at any level, and a negative cap changes
     * nothing.
     */
    public ItemStack applyLimitsToItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) {
            return item;
        }

        if (isBypassed(item)) {
            return item;
        }

        ItemMeta meta = item.getItemMeta();
        boolean modified = false;

        for (Map.Entry<Enchantment, Integer> entry : enchantLimits.entrySet()) {
            Enchantment enchant = entry.getKey();
            int maxLevel = entry.getValue();

            if (meta.hasEnchant(enchant)) {
                int currentLevel = meta.getEnchantLevel(enchant);

                if (maxLevel == 0) {
                    meta.removeEnchant(enchant);
                    modified = true;
                    plugin.getLogger().info("Removed banned enchantment " + enchant.getKey().getKey() + " from item");
                } else if (maxLevel > 0 && currentLevel > maxLevel) {
                    meta.removeEnchant(enchant);
                    meta.addEnchant(enchant, maxLevel, true);
                    modified = true;
                    plugin.getLogger().info("Downgraded " + enchant.getKey().getKey() + " from " + currentLevel + " to " + maxLevel);
                }
            }
        }

        // The meta is written back only when something changed, so items that already comply are
        // not rewritten.
        if (modified) {
            item.setItemMeta(meta);
        }

        return item;
    }

    /**
     * Only online players are processed: main inventory slots, armour, off-hand and ender chest,
     * in that order.
     */
    private void applyLimitsToAllItems() {
        plugin.getLogger().info("Applying enchantment limits to all online players...");

        for (Player player : Bukkit.getOnlinePlayers()) {
            // Each slot goes through applyLimitsToItem. An item reached twice, for example again
            // as armour or off-hand, is unchanged by the second pass because its levels already
            // comply.
            for (int i = 0; i < player.getInventory().getSize(); i++) {
                ItemStack item = player.getInventory().getItem(i);
                if (item != null) {
                    ItemStack limited = applyLimitsToItem(item);
                    if (limited != item) {
                        player.getInventory().setItem(i, limited);
                    }
                }
            }

            ItemStack[] armor = player.getInventory().getArmorContents();
            for (int i = 0; i < armor.length; i++) {
                if (armor[i] != null) {
                    ItemStack limited = applyLimitsToItem(armor[i]);
                    if (limited != armor[i]) {
                        armor[i] = limited;
                    }
                }
            }
            // The armour array is always written back with setArmorContents, whether or not any
            // piece changed.
            player.getInventory().setArmorContents(armor);

            ItemStack offhand = player.getInventory().getItemInOffHand();
            if (offhand != null) {
                ItemStack limited = applyLimitsToItem(offhand);
                if (limited != offhand) {
                    player.getInventory().setItemInOffHand(limited);
                }
            }

            // Ender chest contents are limited slot by slot in the same way as the main inventory.
            for (int i = 0; i < player.getEnderChest().getSize(); i++) {
                ItemStack item = player.getEnderChest().getItem(i);
                if (item != null) {
                    ItemStack limited = applyLimitsToItem(item);
                    if (limited != item) {
                        player.getEnderChest().setItem(i, limited);
                    }
                }
            }
        }

        plugin.getLogger().info("Applied enchantment limits to all online players' items");
    }
}
