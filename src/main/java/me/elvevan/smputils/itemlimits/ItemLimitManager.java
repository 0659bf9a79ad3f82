package me.elvevan.smputils.itemlimits;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Static registry that maps a material to the most a player may hold, backed by itemlimits.yml.
 * A limit of 0 bans the material.
 */
public class ItemLimitManager {

    private static File file;
    private static YamlConfiguration config;
    private static final Map<Material, Integer> limits = new HashMap<>();

    public static void init() {
        file = new File(SMPUtils.get().getDataFolder(), "itemlimits.yml");

        // No file is bundled, so on first run an empty one is created.
        if (!file.exists()) {
            try { file.createNewFile(); }
            catch (Exception e) { e.printStackTrace(); }
        }

        config = YamlConfiguration.loadConfiguration(file);
        load();
    }

    private static void load() {
        limits.clear();

        if (!config.contains("limits"))
            return;

        for (String key : config.getConfigurationSection("limits").getKeys(false)) {
            // Keys that match no material are skipped. A value that is not a number is read as 0.
            Material mat = Material.matchMaterial(key);
            int limit = config.getInt("limits." + key);

            if (mat != null)
                limits.put(mat, limit);
        }
    }

    /**
     * Null means the material has no limit.
     */
    public static Integer getLimit(Material mat) {
        return limits.get(mat);
    }

    public static Map<Material, Integer> getAllLimits() {
        // Returns a copy, so callers cannot change the registry.
        return new HashMap<>(limits);
    }

    public static void setLimit(Material mat, int limit) {
        limits.put(mat, limit);
        // Saved under the enum name, which the next load matches again.
        config.set("limits." + mat.name(), limit);
        save();
    }

    public static void removeLimit(Material mat) {
        limits.remove(mat);
        // Setting null removes the key from the file.
        config.set("limits." + mat.name(), null);
        save();
    }

    private static void save() {
        try { config.save(file); }
        catch (Exception e) { e.printStackTrace(); }
    }
}
