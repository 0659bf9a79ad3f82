/*
 * Checks enabling and disabling as a whole. Enabling creates each data file and gives each command
 * an executor, and the alias "kit" resolves to the smpkits command. Disabling clears the static
 * instance. A periodic sweep lowers over-limit enchantments on a forty-tick period.
 */
package me.elvevan.smputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import me.elvevan.smputils.commands.KitCommand;
import me.elvevan.smputils.commands.SMPSettingsCommand;
import me.elvevan.smputils.enchantlimits.EnchantLimitManager;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class StartTest extends PluginTest {

    @Test
    void enableWritesDataFilesRegistersCommandsAndDisableClearsInstance() {
        assertSame(plugin, SMPUtils.get());
        // All six files must exist in the data folder right after enabling, before any command has
        // run.
        for (String file : new String[] {"config.yml", "enchantlimits.yml", "ritualcrafts.yml", "kits.yml", "maces.yml", "itemlimits.yml"}) {
            assertTrue(new File(plugin.getDataFolder(), file).exists(), file);
        }
        for (String name : new String[] {"smpsettings", "respawnall", "itemlimit", "smpstart", "ritual", "ritualcrafts", "enchantlimit", "smpkits"}) {
            assertNotNull(plugin.getCommand(name).getExecutor(), name);
        }
        assertTrue(plugin.getCommand("smpkits").getExecutor() instanceof KitCommand);
        // assertSame checks that the alias lookup returns the very same command object that the
        // plugin registered as smpkits.
        assertSame(plugin.getCommand("smpkits"), server.getCommandMap().getCommand("kit"));
        assertTrue(plugin.getCommand("smpsettings").getExecutor() instanceof SMPSettingsCommand);

        // The plugin is disabled inside the test so the static getter can be checked afterwards.
        server.getPluginManager().disablePlugin(plugin);
        assertNull(SMPUtils.get());
    }

    @Test
    void enchantmentSweepRunsEveryFortyTicks() {
        EnchantLimitManager.get().setLimit(Enchantment.SHARPNESS, 3);
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        sword.addUnsafeEnchantment(Enchantment.SHARPNESS, 5);
        // The sword goes into the ender chest, so only the sweep can reach it. Nothing else in
        // this test touches that slot.
        op.getEnderChest().setItem(0, sword);

        // After 39 ticks the level is still 5, and one more tick lowers it to the limit of 3. This
        // pins the first sweep to the fortieth tick after enabling.
        ticks(39);
        assertEquals(5, op.getEnderChest().getItem(0).getEnchantmentLevel(Enchantment.SHARPNESS));
        ticks(1);
        assertEquals(3, op.getEnderChest().getItem(0).getEnchantmentLevel(Enchantment.SHARPNESS));
    }
}
