/*
 * Compares the number of maces against a configured cap and records which online players hold one,
 * saving that record to maces.yml in the plugin's data folder. get() creates the single shared
 * instance on first use, and its constructor loads the owners saved last time. Counting rescans on
 * every call instead of caching. rebuildOwners() replaces the owner map from a fresh scan and
 * writes it to disk, so the file matches the latest scan.
 */
package me.elvevan.smputils.maces;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class MaceManager {

    private static MaceManager instance;

    private final File               macesFile;
    private YamlConfiguration        macesConfig;

    // ownerUUID → ownerName (names cached for display)
    private final Map<UUID, String>  owners = new LinkedHashMap<>();

    // ─── Init ─────────────────────────────────────────────

    public MaceManager() {
        macesFile = new File(SMPUtils.get().getDataFolder(), "maces.yml");
        // The data folder is created first so that createNewFile in load() has a directory to
        // write into.
        if (!macesFile.getParentFile().exists())
            macesFile.getParentFile().mkdirs();
        load();
    }

    public static void init() {
        if (instance == null)
            instance = new MaceManager();
    }

    public static MaceManager get() {
        if (instance == null) init();
        return instance;
    }

    // ─── Load / Save ──────────────────────────────────────

    private void load() {
        if (!macesFile.exists()) {
            try { macesFile.createNewFile(); }
            catch (IOException e) { e.printStackTrace(); return; }
        }

        macesConfig = YamlConfiguration.loadConfiguration(macesFile);
        owners.clear();

        ConfigurationSection section = macesConfig.getConfigurationSection("owners");
        // A new or empty file has no owners section, which leaves the map empty.
        if (section == null) return;

        // Each key is an owner UUID with a name child. A key that isn't a valid UUID throws
        // IllegalArgumentException and is skipped, and a missing name falls back to the key text.
        for (String key : section.getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                String name = section.getString(key + ".name", key);
                owners.put(uuid, name);
            } catch (IllegalArgumentException ignored) {}
        }
    }

    public void save() {
        // Removing the whole section first drops owners that are no longer in the map, which
        // setting the entries alone would leave behind.
        macesConfig.set("owners", null); // clear and rewrite

        for (Map.Entry<UUID, String> entry : owners.entrySet()) {
            macesConfig.set("owners." + entry.getKey() + ".name", entry.getValue());
        }

        try { macesConfig.save(macesFile); }
        catch (IOException e) { e.printStackTrace(); }
    }

    // ─── Limit Logic ──────────────────────────────────────

    public int getMaxMaces() {
        // Falls back to 5 when mace-limit-count is absent.
        return SMPUtils.get().getConfig().getInt("mace-limit-count", 5);
    }

    public boolean isLimitEnabled() {
        return SMPUtils.get().getConfig().getBoolean("mace-limit");
    }

    /**
     * Count total maces across all online player inventories
     * + all dropped mace items in all worlds.
     */
    public int countMacesInWorld() {
        // Counts only online players' inventories and the item entities each world returns, and
        // each stack adds its full amount.
        int count = 0;

        // online player inventories
        for (Player player : Bukkit.getOnlinePlayers()) {
            count += countMacesInInventory(player.getInventory());
        }

        // dropped items in all worlds
        for (World world : Bukkit.getWorlds()) {
            for (Item entity : world.getEntitiesByClass(Item.class)) {

				if (entity.getItemStack().getType() == Material.MACE) {
					count += entity.getItemStack().getAmount();
				}
            }
        }

        return count;
    }

    public int countMacesInInventory(Inventory inv) {
        int count = 0;
        for (ItemStack item : inv.getContents()) {
            if (item != null && item.getType() == Material.MACE)
                count += item.getAmount();
        }
        return count;
    }

    public boolean isAtLimit() {
        // Uses >= so that a limit of 5 with 5 maces present counts as reached. This is always
        // false while the limit is disabled.
        return isLimitEnabled() && countMacesInWorld() >= getMaxMaces();
    }

    /**
     * Rebuild the owners map by scanning all online players.
     * Call this whenever inventories change.
     */
    public void rebuildOwners() {
        // Starting from empty means owners who went offline or no longer hold a mace drop out. The
        // map ends with the online players holding at least one mace, in scan order.
        owners.clear();

        for (Player player : Bukkit.getOnlinePlayers()) {

			int count = countMacesInInventory(player.getInventory());
			if (count > 0) {
				owners.put(player.getUniqueId(), player.getName());
			}
        }

        save();
    }

    // ─── Getters ──────────────────────────────────────────

    public Map<UUID, String> getOwners() {
        // Returns a read-only view of the live map, so callers see later rebuilds but cannot
        // change it.
        return Collections.unmodifiableMap(owners);
    }

    public String getStatusSummary() {
        // With 3 maces found and the default cap, this gives "3 / 5 maces in world".
        int current = countMacesInWorld();
        int max = getMaxMaces();
        return current + " / " + max + " maces in world";
    }
}
