/*
 * Holds the craftable items that must go through a ritual, each with its duration in seconds, in a
 * static map mirrored to ritualcrafts.yml. init() must run before any other method because it sets
 * the file and config they use. Adds and removes update the map and the file together, so a reload
 * rebuilds the same map.
 */
package me.elvevan.smputils.rituals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.elvevan.smputils.SMPUtils;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;

public class RitualManager {

    private static File file;
    private static YamlConfiguration config;
    private static final Map<Material, Integer> ritualCrafts = new HashMap<>();

    public static void init() {
		file = new File(SMPUtils.get().getDataFolder(), "ritualcrafts.yml");

		if (!file.exists())
			SMPUtils.get().saveResource("ritualcrafts.yml", false);

		config = YamlConfiguration.loadConfiguration(file);
		load();
    }

    private static void load() {
		ritualCrafts.clear();

		if (!config.contains("rituals"))
			return;

		// Keys are material names such as DIAMOND_SWORD, as written by addRitualCraft. Names that
		// matchMaterial can't resolve are dropped.
		for (String key : config.getConfigurationSection("rituals").getKeys(false)) {
			Material mat = Material.matchMaterial(key);
			int time = config.getInt("rituals." + key);

			if (mat != null)
				ritualCrafts.put(mat, time);
		}
    }

    public static void addRitualCraft(Material mat, int seconds) {
    	ritualCrafts.put(mat, seconds);
		config.set("rituals." + mat.name(), seconds);
		save();
    }

    public static boolean isRitualItem(Material mat) {
		return ritualCrafts.containsKey(mat);
	}

    public static int getTime(Material mat) {
		// Items without an entry get 60 seconds.
		return ritualCrafts.getOrDefault(mat, 60);
	}

	public static Map<Material, Integer> getAllRitualCrafts() {
		return new HashMap<>(ritualCrafts);
	}

	public static boolean removeRitualCraft(Material mat) {
		if (!ritualCrafts.containsKey(mat))
			return false;

		ritualCrafts.remove(mat);
		config.set("rituals." + mat.name(), null);
		save();

		return true;
	}

    private static void save() {
		try { config.save(file); }
		catch (Exception e) { e.printStackTrace(); }
    }
}
