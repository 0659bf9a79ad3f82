/*
 * Covers the itemlimit command. A number sets the limit for the held item's material (0 bans it
 * and -1 removes it), and the command also accepts the list and remove words. The tests check
 * refusals as well. Limits are read through the static ItemLimitManager and saved to
 * itemlimits.yml under limits.<MATERIAL>, and they must still be there after the same plugin is
 * disabled and enabled again.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import me.elvevan.smputils.PluginTest;
import me.elvevan.smputils.itemlimits.ItemLimitManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ItemLimitCommandTest extends PluginTest {

    private List<String> after(int from) {
        // Returns the messages received since index from, which isolates the reply to a single
        // command.
        return op.getMessages().subList(from, op.getMessages().size());
    }

    @Test
    void numberSetsLimitOnHeldTypeAndSavesItAcrossARestart() {
        op.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND));
        // The limit is keyed by material, so it applies to every diamond stack and not to this one
        // item.
        run(op, "itemlimit 5");

        assertEquals(5, ItemLimitManager.getLimit(Material.DIAMOND));
        assertEquals("§aSet item limit for §eDIAMOND §ato 5", lastMessage(op));
        File file = new File(plugin.getDataFolder(), "itemlimits.yml");
        assertEquals(5, YamlConfiguration.loadConfiguration(file).getInt("limits.DIAMOND"));

        // The same plugin object is disabled and enabled again, and afterwards the limits must be
        // exactly the saved DIAMOND entry.
        server.getPluginManager().disablePlugin(plugin);
        server.getPluginManager().enablePlugin(plugin);
        assertEquals(Map.of(Material.DIAMOND, 5), ItemLimitManager.getAllLimits());
    }

    @Test
    void zeroBansMinusOneAndRemoveClearAndListNeedsNoItem() {
        op.getInventory().setItemInMainHand(new ItemStack(Material.TNT));
        run(op, "itemlimit 0");
        assertEquals(0, ItemLimitManager.getLimit(Material.TNT));
        assertTrue(op.getMessages().contains("§aSuccessfully §cBANNED §ethe item §eTNT§a."));
        op.getInventory().setItemInMainHand(new ItemStack(Material.ARROW));
        run(op, "itemlimit 3");
        // The hand is emptied to show that listing does not need a held item.
        op.getInventory().setItemInMainHand(null);

        int before = op.getMessages().size();
        // The uppercase "LIST" still works, so the word is matched regardless of case. The four
        // lines are a header, the two entries, and a footer.
        run(op, "itemlimit LIST");
        List<String> list = after(before);
        assertEquals(4, list.size());
        assertTrue(list.contains("§c✗ TNT §7- §cBANNED"));
        assertTrue(list.contains("§a✓ ARROW §7- Max: §e3"));

        op.getInventory().setItemInMainHand(new ItemStack(Material.TNT));
        run(op, "itemlimit -1");
        // With no limit set, getLimit returns null rather than 0, which keeps "no limit" distinct
        // from a ban.
        assertNull(ItemLimitManager.getLimit(Material.TNT));
        assertEquals("§aRemoved item limit for §eTNT", lastMessage(op));
        op.getInventory().setItemInMainHand(new ItemStack(Material.ARROW));
        run(op, "itemlimit remove");
        assertTrue(ItemLimitManager.getAllLimits().isEmpty());

        before = op.getMessages().size();
        run(op, "itemlimit list");
        assertEquals(List.of("§6=== Item Limits ===", "§7No item limits set", "§6=================="), after(before));
    }

    @Test
    void refusalsLeaveLimitsAlone() {
        server.dispatchCommand(server.getConsoleSender(), "itemlimit 5");
        assertEquals("§cOnly players can use this command.", server.getConsoleSender().getMessages().get(0));

        // The op's hand is empty here, so a numeric argument is refused before anything is parsed.
        run(op, "itemlimit 5");
        assertEquals("§cHold an item in your hand to set/remove its limit.", lastMessage(op));

        op.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND));
        run(op, "itemlimit");
        // The usage line is third from the end because two help lines follow it.
        assertEquals("§cUsage: /itemlimit <number|list|remove>", op.getMessages().get(op.getMessages().size() - 3));
        int before = op.getMessages().size();
        run(op, "itemlimit five");
        // The first line of the reply is the error, and more lines may follow it.
        assertEquals("§cInvalid number.", after(before).get(0));
        before = op.getMessages().size();
        run(op, "itemlimit -2");
        assertEquals("§cLimit must be -1 or higher.", after(before).get(0));

        // None of the refused commands stored a limit.
        assertTrue(ItemLimitManager.getAllLimits().isEmpty());
    }
}
