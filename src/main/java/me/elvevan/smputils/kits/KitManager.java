/*
 * Keeps server kits, each player's kit cooldown end times and the one-time kits each player has
 * claimed, loading all three from kits.yml in the plugin data folder when the single instance is
 * built. All lookups go through maps keyed by lowercase kit name, so names are case-insensitive.
 * Every call that changes state ends in saveKits, which rewrites the three sections of the file
 * from memory. Callers usually check canClaimKit (permission, one-time claim, cooldown) and then
 * call applyKitToPlayer, which copies the items in and records the cooldown and claim.
 */
package me.elvevan.smputils.kits;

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

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class KitManager {

    /**
     * Created on the first init or get call and reused after that.
     */
    private static KitManager instance;
    private final File kitsFile;
    private YamlConfiguration kitsConfig;
    private final Map<String, Kit> kits = new HashMap<>();
    /**
     * Values are absolute end times in epoch milliseconds, keyed by lowercase kit name, not
     * durations.
     */
    private final Map<UUID, Map<String, Long>> cooldowns = new HashMap<>();
    /**
     * markKitClaimed only ever adds lowercase names here; hasClaimedKit compares against the
     * lowercased name.
     */
    private final Map<UUID, Set<String>> claimedOneTimeKits = new HashMap<>();

    /**
     * loadKits must run first because it assigns kitsConfig, which loadCooldowns and
     * loadClaimedKits then read.
     */
    public KitManager() {
        this.kitsFile = new File(SMPUtils.get().getDataFolder(), "kits.yml");

        // The data folder is created here so that createNewFile in loadKits has a directory to
        // write into.
        if (!kitsFile.getParentFile().exists()) {
            kitsFile.getParentFile().mkdirs();
        }

        loadKits();
        loadCooldowns();
        loadClaimedKits();

        SMPUtils.get().getLogger().info("Loaded " + kits.size() + " kits from kits.yml");
    }

    public static void init() {
        if (instance == null) {
            instance = new KitManager();
        }
    }

    public static KitManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    private void loadKits() {
        if (!kitsFile.exists()) {
            try {
                kitsFile.createNewFile();
                SMPUtils.get().getLogger().info("Created kits.yml file");
            } catch (IOException e) {
                e.printStackTrace();
                SMPUtils.get().getLogger().severe("Failed to create kits.yml file!");
                // An empty config keeps kitsConfig non-null, so the later loads find nothing and
                // saveKits can still run.
                kitsConfig = new YamlConfiguration();
                return;
            }
        }

        kitsConfig = YamlConfiguration.loadConfiguration(kitsFile);

        ConfigurationSection kitsSection = kitsConfig.getConfigurationSection("kits");
        if (kitsSection != null) {
            for (String kitName : kitsSection.getKeys(false)) {
                ConfigurationSection kitSection = kitsSection.getConfigurationSection(kitName);
                if (kitSection != null) {
                    Kit kit = new Kit(kitName);

                    // Load items
                    ConfigurationSection itemsSection = kitSection.getConfigurationSection("items");
                    if (itemsSection != null) {
                        // Item keys are slot numbers as strings. Non-numeric keys are logged and
                        // skipped. Null and air stacks are dropped. Any number is stored, but
                        // applyKitToPlayer only reads 0–35, 100–103 and 106.
                        for (String slotStr : itemsSection.getKeys(false)) {
                            try {
                                int slot = Integer.parseInt(slotStr);
                                ItemStack item = itemsSection.getItemStack(slotStr);
                                if (item != null && item.getType() != Material.AIR) {
                                    kit.setItem(slot, item);
                                }
                            } catch (NumberFormatException e) {
                                SMPUtils.get().getLogger().warning("Invalid slot number in kit '" + kitName + "': " + slotStr);
                            }
                        }
                    }

                    // Load settings
                    kit.setFirstJoin(kitSection.getBoolean("first-join", false));
                    kit.setOneTimeUse(kitSection.getBoolean("one-time-use", false));
                    kit.setRequiresPermission(kitSection.getBoolean("requires-permission", false));
                    // Cooldown is in seconds; setCooldown multiplies it by 1000.
                    kit.setCooldown(kitSection.getInt("cooldown", 0));

                    // Two sections whose names differ only in case map to one key, so the later
                    // one replaces the earlier.
                    kits.put(kitName.toLowerCase(), kit);
                    SMPUtils.get().getLogger().info("Loaded kit: " + kitName + " (" + kit.getItems().size() + " items)");
                }
            }
        }
    }

    /**
     * Expired end times are loaded as well. getRemainingCooldown clamps them to zero, so they do
     * no harm.
     */
    private void loadCooldowns() {
        ConfigurationSection cooldownsSection = kitsConfig.getConfigurationSection("cooldowns");
        if (cooldownsSection != null) {
            for (String playerId : cooldownsSection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(playerId);
                    ConfigurationSection playerCooldowns = cooldownsSection.getConfigurationSection(playerId);
                    if (playerCooldowns != null) {
                        Map<String, Long> playerMap = new HashMap<>();
                        for (String kitName : playerCooldowns.getKeys(false)) {
                            playerMap.put(kitName.toLowerCase(), playerCooldowns.getLong(kitName));
                        }
                        cooldowns.put(uuid, playerMap);
                    }
                } catch (IllegalArgumentException e) {
                    SMPUtils.get().getLogger().warning("Invalid UUID in cooldowns: " + playerId);
                }
            }
        }
    }

    private void loadClaimedKits() {
        ConfigurationSection claimedSection = kitsConfig.getConfigurationSection("claimed-one-time");
        if (claimedSection != null) {
            for (String playerId : claimedSection.getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(playerId);
                    // A key whose value is not a list gives an empty list, so that player ends up
                    // with no claimed kits.
                    List<String> claimedList = claimedSection.getStringList(playerId);
                    Set<String> claimedSet = new HashSet<>(claimedList);
                    claimedOneTimeKits.put(uuid, claimedSet);
                } catch (IllegalArgumentException e) {
                    SMPUtils.get().getLogger().warning("Invalid UUID in claimed-one-time: " + playerId);
                }
            }
        }
    }

    /**
     * The three sections are cleared first so deleted kits and cleared players do not survive in
     * the file; other top-level keys in kitsConfig are kept. Kits are written under their
     * original-case name, and loading lowercases it again.
     */
    public void saveKits() {
        // Clear existing data
        kitsConfig.set("kits", null);
        kitsConfig.set("cooldowns", null);
        kitsConfig.set("claimed-one-time", null);

        // Save kits
        for (Kit kit : kits.values()) {
            String path = "kits." + kit.getName();
            kitsConfig.set(path + ".first-join", kit.isFirstJoin());
            kitsConfig.set(path + ".one-time-use", kit.isOneTimeUse());
            kitsConfig.set(path + ".requires-permission", kit.requiresPermission());
            kitsConfig.set(path + ".cooldown", kit.getCooldown());

            // Save items
            Map<Integer, ItemStack> items = kit.getItems();
            for (Map.Entry<Integer, ItemStack> entry : items.entrySet()) {
                kitsConfig.set(path + ".items." + entry.getKey(), entry.getValue());
            }
        }

        // Save cooldowns
        for (Map.Entry<UUID, Map<String, Long>> entry : cooldowns.entrySet()) {
            String playerPath = "cooldowns." + entry.getKey();
            for (Map.Entry<String, Long> cooldownEntry : entry.getValue().entrySet()) {
                kitsConfig.set(playerPath + "." + cooldownEntry.getKey(), cooldownEntry.getValue());
            }
        }

        // Save claimed one-time kits
        for (Map.Entry<UUID, Set<String>> entry : claimedOneTimeKits.entrySet()) {
            // The set is copied into a list because YAML stores sequences as lists.
            kitsConfig.set("claimed-one-time." + entry.getKey(), new ArrayList<>(entry.getValue()));
        }

        // Save to file
        try {
            // On failure the in-memory state is unchanged, so the next save writes it all again.
            kitsConfig.save(kitsFile);
            SMPUtils.get().getLogger().info("Saved " + kits.size() + " kits to kits.yml");
        } catch (IOException e) {
            e.printStackTrace();
            SMPUtils.get().getLogger().severe("Failed to save kits.yml!");
        }
    }

    /**
     * An existing kit with the same lowercase name is replaced by an empty one; its cooldown and
     * claim records stay.
     */
    public void createKit(String name) {
        kits.put(name.toLowerCase(), new Kit(name));
        saveKits();
        SMPUtils.get().getLogger().info("Created new kit: " + name);
    }

    public boolean kitExists(String name) {
        return kits.containsKey(name.toLowerCase());
    }

    public Kit getKit(String name) {
        return kits.get(name.toLowerCase());
    }

    /**
     * Unknown names do nothing and skip the save.
     */
    public void deleteKit(String name) {
        String lowerName = name.toLowerCase();
        Kit deletedKit = kits.remove(lowerName);

        if (deletedKit != null) {
            // If this was the first join kit, clear first join status on all remaining kits
            if (deletedKit.isFirstJoin()) {
                for (Kit kit : kits.values()) {
                    kit.setFirstJoin(false);
                }
                SMPUtils.get().getLogger().info("Removed first join status from deleted kit: " + name);
            }

            // Remove cooldowns
            for (Map<String, Long> playerCooldowns : cooldowns.values()) {
                playerCooldowns.remove(lowerName);
            }

            // Remove claimed status
            for (Set<String> playerClaimed : claimedOneTimeKits.values()) {
                playerClaimed.remove(lowerName);
            }

            saveKits();
            SMPUtils.get().getLogger().info("Deleted kit: " + name);
        }
    }

    /**
     * The list is a copy, so callers cannot add or remove kits through it, but the Kit objects are
     * shared.
     */
    public List<Kit> getKits() {
        return new ArrayList<>(kits.values());
    }

    /**
     * Returns the first flagged kit in HashMap iteration order, which is unspecified when several
     * kits are flagged.
     */
    public Kit getFirstJoinKit() {
        for (Kit kit : kits.values()) {
            if (kit.isFirstJoin()) {
                return kit;
            }
        }
        return null;
    }

    /**
     * Unknown kits and kits with a cooldown of zero or less record nothing. With a cooldown of 300
     * the stored end time is now plus 300000 ms.
     */
    public void setCooldown(Player player, String kitName) {
        UUID uuid = player.getUniqueId();
        Kit kit = getKit(kitName);

        if (kit != null && kit.getCooldown() > 0) {
            Map<String, Long> playerCooldowns = cooldowns.computeIfAbsent(uuid, k -> new HashMap<>());
            long cooldownTime = System.currentTimeMillis() + (kit.getCooldown() * 1000L);
            playerCooldowns.put(kitName.toLowerCase(), cooldownTime);
            saveKits();
        }
    }

    /**
     * The result is in milliseconds. An end time 10000 ms ahead gives 10000, and one already
     * passed gives 0, as does a kit the player has no entry for.
     */
    public long getRemainingCooldown(Player player, String kitName) {
        UUID uuid = player.getUniqueId();
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);

        if (playerCooldowns != null && playerCooldowns.containsKey(kitName.toLowerCase())) {
            long cooldownEnd = playerCooldowns.get(kitName.toLowerCase());
            long remaining = cooldownEnd - System.currentTimeMillis();
            return Math.max(0, remaining);
        }

        return 0;
    }

    public boolean isOnCooldown(Player player, String kitName) {
        return getRemainingCooldown(player, kitName) > 0;
    }

    public void markKitClaimed(Player player, String kitName) {
        Kit kit = getKit(kitName);
        if (kit != null && kit.isOneTimeUse()) {
            UUID uuid = player.getUniqueId();
            Set<String> claimed = claimedOneTimeKits.computeIfAbsent(uuid, k -> new HashSet<>());
            claimed.add(kitName.toLowerCase());
            saveKits();
        }
    }

    public boolean hasClaimedKit(Player player, String kitName) {
        UUID uuid = player.getUniqueId();
        Set<String> claimed = claimedOneTimeKits.get(uuid);
        return claimed != null && claimed.contains(kitName.toLowerCase());
    }

    /**
     * Checks run in order: the kit exists, then permission when required, then the one-time claim,
     * then the cooldown. The first check that fails returns false.
     */
    public boolean canClaimKit(Player player, String kitName) {
        Kit kit = getKit(kitName);
        if (kit == null) return false;

        // Check permission
        if (kit.requiresPermission() && !player.hasPermission(kit.getPermission())) {
            return false;
        }

        // Check one-time use
        if (kit.isOneTimeUse() && hasClaimedKit(player, kitName)) {
            return false;
        }

        // Check cooldown
        if (isOnCooldown(player, kitName)) {
            return false;
        }

        return true;
    }

    /**
     * Does not call canClaimKit, so callers that need the claim rules must check them first.
     */
    public void applyKitToPlayer(Player player, Kit kit) {
        if (kit == null) {
            player.sendMessage("§cError: Kit not found!");
            return;
        }

        PlayerInventory inv = player.getInventory();

        // Apply items
        Map<Integer, ItemStack> items = kit.getItems();
        // Slots 0–35 are the main inventory and hotbar. Kit items overwrite what is in those
        // slots, and slots the kit lacks are left alone. Clones keep the kit's stored stacks from
        // being changed through the player's inventory.
        for (int slot = 0; slot < 36; slot++) {
            if (items.containsKey(slot)) {
                inv.setItem(slot, items.get(slot).clone());
            }
        }

        // Apply armor
        if (items.containsKey(100)) inv.setHelmet(items.get(100).clone());
        if (items.containsKey(101)) inv.setChestplate(items.get(101).clone());
        if (items.containsKey(102)) inv.setLeggings(items.get(102).clone());
        if (items.containsKey(103)) inv.setBoots(items.get(103).clone());

        // Apply offhand
        if (items.containsKey(106)) {
            inv.setItemInOffHand(items.get(106).clone());
        }

        // Sends the changed inventory to the client.
        player.updateInventory();

        // Set cooldown and mark as claimed
        setCooldown(player, kit.getName());
        markKitClaimed(player, kit.getName());

        // Play sound and message
        player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        player.sendMessage("§aYou have claimed the §e" + kit.getName() + " §akit!");

        SMPUtils.get().getLogger().info("Applied kit '" + kit.getName() + "' to player '" + player.getName() + "'");
    }

    /**
     * Removes one player's cooldowns and claims so they can claim one-time kits again.
     */
    public void clearPlayerData(UUID playerId) {
        cooldowns.remove(playerId);
        claimedOneTimeKits.remove(playerId);
        saveKits();
    }

    public void clearAllPlayerData() {
        cooldowns.clear();
        claimedOneTimeKits.clear();
        saveKits();
        SMPUtils.get().getLogger().info("Cleared all kit cooldowns and claim data");
    }

    /**
     * Picks the largest unit the value reaches and truncates by integer division: 59 gives "59s",
     * 3599 gives "59m", 5400 gives "1h", 90000 gives "1d".
     */
    private String formatTime(int seconds) {
        if (seconds < 60) return seconds + "s";
        if (seconds < 3600) return (seconds / 60) + "m";
        if (seconds < 86400) return (seconds / 3600) + "h";
        return (seconds / 86400) + "d";
    }
}
