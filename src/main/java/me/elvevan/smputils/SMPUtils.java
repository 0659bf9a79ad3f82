/*
 * Entry point of the plugin. On enable it writes the default config and wires each command name to
 * its executor. It then registers every listener and manager it uses, and starts a repeating task
 * that applies enchantment limits to the items of online players. A static field is set at enable
 * and cleared at disable, and other code reaches the plugin through it with get(). Two public
 * click handlers cycle the first world's difficulty and weather, and the weather handler keeps one
 * pending reset task in a field. The inventory sweep runs each slot through EnchantLimitManager
 * and writes back only items that areItemsEqual reports as changed.
 */
package me.elvevan.smputils;

import me.elvevan.smputils.commands.EnchantLimitCommand;
import me.elvevan.smputils.commands.KitCommand;
import me.elvevan.smputils.commands.RespawnAllCommand;
import me.elvevan.smputils.commands.RitualCommand;
import me.elvevan.smputils.commands.RitualCraftCommand;
import me.elvevan.smputils.commands.SMPSettingsCommand;
import me.elvevan.smputils.commands.SMPStartCommand;
import me.elvevan.smputils.enchantlimits.EnchantLimitManager;
import me.elvevan.smputils.itemlimits.ItemLimitCommand;
import me.elvevan.smputils.itemlimits.ItemLimitListener;
import me.elvevan.smputils.itemlimits.ItemLimitManager;
import me.elvevan.smputils.kits.KitCommandGUI;
import me.elvevan.smputils.kits.KitEditorGUI;
import me.elvevan.smputils.kits.KitJoinListener;
import me.elvevan.smputils.kits.KitManager;
import me.elvevan.smputils.listeners.BedBombListener;
import me.elvevan.smputils.listeners.CPVPBanListener;
import me.elvevan.smputils.listeners.CrafterBlockListener;
import me.elvevan.smputils.listeners.DebuffBanListener;
import me.elvevan.smputils.listeners.DimensionControlListener;
import me.elvevan.smputils.listeners.EnchantLimitListener;
import me.elvevan.smputils.listeners.EnchantedAppleCooldownListener;
import me.elvevan.smputils.listeners.EnderPearlListener;
import me.elvevan.smputils.listeners.GraceListener;
import me.elvevan.smputils.listeners.HealthDisplayListener;
import me.elvevan.smputils.listeners.InstantRestockListener;
import me.elvevan.smputils.listeners.InvisibleDeathsListener;
import me.elvevan.smputils.listeners.MaceControlListener;
import me.elvevan.smputils.listeners.MinimapDisableListener;
import me.elvevan.smputils.listeners.NetheriteBlockListener;
import me.elvevan.smputils.listeners.PotionLevelTwoBrewListener;
import me.elvevan.smputils.listeners.PvPToggleListener;
import me.elvevan.smputils.listeners.ShieldCooldownListener;
import me.elvevan.smputils.listeners.SpectatorListener;
import me.elvevan.smputils.listeners.StringDuperListener;
import me.elvevan.smputils.listeners.TippedArrowBanListener;
import me.elvevan.smputils.listeners.TntMinecartBanListener;
import me.elvevan.smputils.listeners.TridentCooldownListener;
import me.elvevan.smputils.listeners.WardenHeartListener;
import me.elvevan.smputils.listeners.WindChargeCooldownListener;
import me.elvevan.smputils.maces.MaceLimitListener;
import me.elvevan.smputils.maces.MaceManager;
import me.elvevan.smputils.rituals.RitualListener;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Difficulty;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public final class SMPUtils extends JavaPlugin {

    /**
     * Holds the plugin only between onEnable and onDisable, so get() returns null before enable
     * and after disable.
     */
    private static SMPUtils instance;
    /** The pending weather reset, replaced by each weather click. */
    private BukkitTask weatherReset;

    @Override
    public void onEnable() {
        // Assigned before anything else, so any call to get() made during the rest of enabling
        // returns this instance.
        instance = this;
        // Copies the bundled config.yml into the data folder only when none is there, so later
        // getConfig() reads such as minimap-disabled find the defaults.
        saveDefaultConfig();

        if (!getDataFolder().exists()) getDataFolder().mkdirs();

        // Kept in a local because the same object is registered below as a listener as well as the
        // /smpsettings executor.
        SMPSettingsCommand settings = new SMPSettingsCommand();
        registerCommand("smpsettings", settings);
        registerCommand("respawnall", new RespawnAllCommand());
        registerCommand("itemlimit", new ItemLimitCommand());
        registerCommand("smpstart", new SMPStartCommand());
        registerCommand("ritual", new RitualCommand());
        registerCommand("ritualcrafts", new RitualCraftCommand());
        registerCommand("enchantlimit", new EnchantLimitCommand());
        registerCommand("smpkits", new KitCommand());

        // This listener is the same instance as the /smpsettings executor, so the menus and chat
        // prompts it builds are shared.
        getServer().getPluginManager().registerEvents(settings, this);

        ItemLimitManager.init();
        getServer().getPluginManager().registerEvents(new ItemLimitListener(this), this);

        RitualManager.init();
        KitManager.init();
        MaceManager.init();

        register(new MaceLimitListener());
        getServer().getPluginManager().registerEvents(new KitCommandGUI(), this);
        getServer().getPluginManager().registerEvents(new KitEditorGUI(), this);
        getServer().getPluginManager().registerEvents(new KitJoinListener(), this);

        getServer().getPluginManager().registerEvents(new MinimapDisableListener(), this);
        // The listener is registered either way, and this flag only switches it on. A false or
        // missing minimap-disabled key leaves it registered but inactive.
        if (getConfig().getBoolean("minimap-disabled")) MinimapDisableListener.setEnabled(true);

        getServer().getPluginManager().registerEvents(new EnchantedAppleCooldownListener(), this);
        getServer().getPluginManager().registerEvents(new TridentCooldownListener(), this);
        getServer().getPluginManager().registerEvents(new ShieldCooldownListener(), this);
        getServer().getPluginManager().registerEvents(new WindChargeCooldownListener(), this);

        EnchantLimitManager.init(this);
        getServer().getPluginManager().registerEvents(new EnchantLimitListener(), this);

        // Starts 40 ticks after enable and repeats every 40 ticks, which is every two seconds at
        // 20 ticks per second. Each pass checks every online player's inventory, armour, offhand
        // and ender chest. The null check skips the whole pass while the manager has no instance.
        getServer().getScheduler().scheduleSyncRepeatingTask(this, () -> {
            if (EnchantLimitManager.get() != null) {
                for (var player : getServer().getOnlinePlayers()) {
                    checkPlayerInventoryNow(player);
                }
            }
        }, 40, 40);

        getLogger().info("Enchantment limit system loaded");

        register(new BedBombListener());
        register(new CPVPBanListener());
        register(new DebuffBanListener());
        register(new DimensionControlListener());
        register(new EnderPearlListener());
        register(new HealthDisplayListener());
        register(new InstantRestockListener());
        register(new InvisibleDeathsListener());
        register(new MaceControlListener());
        register(new TntMinecartBanListener());
        register(new NetheriteBlockListener());
        register(new SpectatorListener());
        register(new PvPToggleListener());
        register(new PotionLevelTwoBrewListener());
        register(new StringDuperListener());
        register(new TippedArrowBanListener());
        register(new WardenHeartListener());
        register(new GraceListener());
        register(new RitualListener());
        register(new CrafterBlockListener());

        getLogger().info("SMPUtils enabled successfully!");
    }

    @Override
    public void onDisable() {
        getLogger().info("SMPUtils disabled");
        // Cleared so that get() stops returning this plugin once it is disabled.
        instance = null;
    }

    /**
     * Registers with this plugin as owner, so Bukkit unregisters the listener's handlers when the
     * plugin is disabled.
     */
    private void register(Listener listener) {
        getServer().getPluginManager().registerEvents(listener, this);
    }

    /**
     * Looks the name up in plugin.yml. An undeclared name is logged as severe and skipped instead
     * of throwing, so the remaining commands still register. Tab completion is attached here only
     * when the executor is a KitCommand.
     */
    private void registerCommand(String name, CommandExecutor executor) {
        PluginCommand command = getCommand(name);
        if (command == null) {
            getLogger().severe("Command '" + name + "' is not defined in plugin.yml!");
            return;
        }
        command.setExecutor(executor);

        if (executor instanceof KitCommand) {
            command.setTabCompleter((TabCompleter) executor);
        }

        getLogger().info("Registered command: /" + name);
    }

    public static SMPUtils get() {
        return instance;
    }

    /**
     * Moves only the first world in the server's list one step through PEACEFUL, EASY, NORMAL,
     * HARD and back to PEACEFUL. Any other value falls through to NORMAL.
     */
    public void cycleDifficultyClick() {
        World world = getServer().getWorlds().get(0);

        switch (world.getDifficulty()) {
            case PEACEFUL:
                world.setDifficulty(Difficulty.EASY);
                break;
            case EASY:
                world.setDifficulty(Difficulty.NORMAL);
                break;
            case NORMAL:
                world.setDifficulty(Difficulty.HARD);
                break;
            case HARD:
                world.setDifficulty(Difficulty.PEACEFUL);
                break;
            default:
                world.setDifficulty(Difficulty.NORMAL);
        }
    }

    /**
     * Moves the first world's weather from clear to rain, from rain to thunder, and from thunder
     * back to clear. A world that is thundering without a storm takes the last branch and only
     * gets a storm added.
     */
    public void cycleWeatherClick() {
        World world = getServer().getWorlds().get(0);

        if (world.hasStorm() && world.isThundering()) {
            world.setStorm(false);
            world.setThundering(false);
        } else if (world.hasStorm()) {
            world.setThundering(true);
        } else {
            world.setStorm(true);
        }

        // Reset weather 5 minutes (6000 ticks) after the latest click
        if (weatherReset != null) weatherReset.cancel();
        // The earlier task is cancelled just above, so only the latest click's timer fires. Clicks
        // at tick 0 and tick 1000 clear the weather at tick 7000, not at tick 6000.
        weatherReset = getServer().getScheduler().runTaskLater(this, () -> {
            world.setStorm(false);
            world.setThundering(false);
        }, 6000L);
    }

    /**
     * Force check and apply enchantment limits to all items in inventory
     */
    private void checkPlayerInventoryNow(Player player) {
        // Returns before touching any slot when the manager has no instance.
        if (EnchantLimitManager.get() == null) return;

        // Set when any slot is replaced, and only then is updateInventory sent, so a player with
        // no changes gets no extra refresh.
        boolean changed = false;

        // Walks every slot the player inventory reports. An item is replaced only when its limited
        // copy comes back with different enchantments.
        for (int i = 0; i < player.getInventory().getSize(); i++) {
            ItemStack item = player.getInventory().getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                ItemStack limited = EnchantLimitManager.get().applyLimitsToItem(item);
                if (!areItemsEqual(limited, item)) {
                    player.getInventory().setItem(i, limited);
                    changed = true;
                }
            }
        }

        // Armour is edited in the returned array and written back with one setArmorContents call.
        // That call runs whether or not any piece changed.
        ItemStack[] armor = player.getInventory().getArmorContents();
        for (int i = 0; i < armor.length; i++) {
            if (armor[i] != null && armor[i].getType() != Material.AIR) {
                ItemStack limited = EnchantLimitManager.get().applyLimitsToItem(armor[i]);
                if (!areItemsEqual(limited, armor[i])) {
                    armor[i] = limited;
                    changed = true;
                }
            }
        }
        player.getInventory().setArmorContents(armor);

        ItemStack offhand = player.getInventory().getItemInOffHand();
        if (offhand != null && offhand.getType() != Material.AIR) {
            ItemStack limited = EnchantLimitManager.get().applyLimitsToItem(offhand);
            if (!areItemsEqual(limited, offhand)) {
                player.getInventory().setItemInOffHand(limited);
                changed = true;
            }
        }

        // Ender chest contents are limited too, so stored items are held to the same limits as
        // carried ones.
        for (int i = 0; i < player.getEnderChest().getSize(); i++) {
            ItemStack item = player.getEnderChest().getItem(i);
            if (item != null && item.getType() != Material.AIR) {
                ItemStack limited = EnchantLimitManager.get().applyLimitsToItem(item);
                if (!areItemsEqual(limited, item)) {
                    player.getEnderChest().setItem(i, limited);
                    changed = true;
                }
            }
        }

        if (changed) {
            player.updateInventory();
        }
    }

    /**
     * Helper method to check if two items are equivalent (including enchantments)
     */
    private boolean areItemsEqual(ItemStack item1, ItemStack item2) {
        // Two nulls count as equal, one null counts as different, and items of different types are
        // never equal.
        if (item1 == null && item2 == null) return true;
        if (item1 == null || item2 == null) return false;
        if (item1.getType() != item2.getType()) return false;
        if (!item1.hasItemMeta() && !item2.hasItemMeta()) return true;
        // With matching types, two items without meta are equal. Only one having meta makes them
        // differ. Once both have meta, only the enchantment maps are compared, so a rename alone
        // counts as equal. The same sword type with Sharpness 5 against Sharpness 3 returns false,
        // which makes the caller write the limited copy.
        if (!item1.hasItemMeta() || !item2.hasItemMeta()) return false;

        // Compare enchantments specifically
        return item1.getEnchantments().equals(item2.getEnchantments());
    }
}
