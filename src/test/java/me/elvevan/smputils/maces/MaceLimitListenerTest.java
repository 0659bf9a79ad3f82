/*
 * Checks the mace craft ban and mace limit, and the owner list that MaceManager keeps and writes
 * to maces.yml in the plugin data folder. The craft helper fills a crafting grid with heavy core
 * and breeze rod stacks of size sets, then fires a craft event with the given click type and
 * returns whether it was cancelled. The owners helper reads player names from the manager, and
 * savedName reads owners.<uuid>.name from the file. Owner updates happen on later ticks, so the
 * tests advance time before reading either one.
 */
package me.elvevan.smputils.maces;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MaceLimitListenerTest extends PluginTest {

    private boolean craft(Player player, Material result) {
        return craft(player, result, ClickType.LEFT, 1);
    }

    private boolean craft(Player player, Material result, ClickType click, int sets) {
        CraftingInventory grid = new CraftingInventory(10, "Crafting");
        // Stack size sets is how many maces a shift-click could make from this grid.
        grid.setItem(5, new ItemStack(Material.HEAVY_CORE, sets));
        grid.setItem(8, new ItemStack(Material.BREEZE_ROD, sets));
        InventoryView view = new InventoryView(grid, player.getInventory(), player, "Crafting");
        return call(new CraftItemEvent(() -> new ItemStack(result), view, 0, click)).isCancelled();
    }

    private List<String> owners() {
        return List.copyOf(MaceManager.get().getOwners().values());
    }

    private String savedName(Player player) {
        return YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "maces.yml"))
                .getString("owners." + player.getUniqueId() + ".name");
    }

    @Test
    void craftUnderLimitAllowedAndCountedThenLimitRefuses() {
        ticks(20);
        setConfig("mace-limit", true);
        setConfig("mace-limit-count", 1);

        assertFalse(craft(op, Material.MACE));
        // The mace only enters the owner list once the inventory is rescanned, so the list is
        // still empty right after this.
        op.getInventory().setItem(0, new ItemStack(Material.MACE));
        assertTrue(owners().isEmpty());
        ticks(1);
        assertEquals(List.of("Admin"), owners());
        // One tick later the manager lists Admin, and the name is also saved to the file.
        assertEquals("Admin", savedName(op));

        assertTrue(craft(op, Material.MACE));
        // With one mace in the world and a limit of 1, the craft is refused, and the message shows
        // the count against the limit.
        assertEquals("§c§lMace limit reached! §r§c(1 / 1 maces in world)", lastMessage(op));

        setConfig("mace-limit-count", 2);
        // With a limit of 2 and one mace existing, a shift-click over 2 sets would make 2 more,
        // giving 3, so it is refused.
        assertTrue(craft(op, Material.MACE, ClickType.SHIFT_LEFT, 2));
        // A shift-click over 1 set gives 2 in total and is allowed.
        assertFalse(craft(op, Material.MACE, ClickType.SHIFT_LEFT, 1));
        // A plain click makes only one mace whatever the stack size, so it is allowed.
        assertFalse(craft(op, Material.MACE, ClickType.LEFT, 2));
    }

    @Test
    void banRefusesWhateverTheLimitAndNoLimitAllows() {
        op.getInventory().setItem(0, new ItemStack(Material.MACE));
        setConfig("mace-limit-count", 1);
        // The limit switch is off, so a count of 1 with one mace existing does not block the
        // craft.
        assertFalse(craft(op, Material.MACE));

        setConfig("mace-ban", true);
        assertFalse(craft(op, Material.STICK));
        // With the ban on, only a mace result is refused.
        assertTrue(craft(op, Material.MACE));
        assertEquals("§c§lMaces are banned on this server!", lastMessage(op));
    }

    @Test
    void ownersRebuiltOnClickJoinAndQuit() {
        ticks(20);
        op.getInventory().setItem(0, new ItemStack(Material.MACE));
        Player bob = server.addPlayer("Bob");
        ticks(19);
        assertTrue(owners().isEmpty());
        ticks(1);
        // After Bob joins, the owners are rebuilt 20 ticks later, not at 19.
        assertEquals(List.of("Admin"), owners());

        bob.getInventory().setItem(0, new ItemStack(Material.MACE));
        // The inventory click triggers a rebuild on the next tick, after the mace has been moved
        // from the cursor into slot 1.
        bob.click(32, ClickType.LEFT);
        bob.getInventory().setItem(1, bob.getItemOnCursor());
        ticks(1);
        assertEquals(List.of("Admin", "Bob"), owners());

        server.removePlayer(op);
        ticks(4);
        assertEquals(2, owners().size());
        ticks(1);
        // After op quits, the rebuild runs five ticks later, and op's entry is removed from the
        // file.
        assertEquals(List.of("Bob"), owners());
        assertNull(savedName(op));
    }
}
