/*
 * Checks ritual crafting for a result registered with RitualManager. A left-click craft of that
 * result is cancelled, one item is taken from each grid slot, and the result is spawned as a
 * floating item with a boss bar countdown in a force loaded chunk. When the countdown ends, the
 * item is released as a normal drop. The craft helper fills the result slot, builds a view for op
 * and returns the dispatched event.
 */
package me.elvevan.smputils.rituals;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Item;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class RitualCraftTest extends PluginTest {

    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * grid.
     */
    private final CraftingInventory grid = new CraftingInventory(10, "Crafting");

    private CraftItemEvent craft(Material result, ClickType click) {
        // Setting the result slot lets a test check that the ritual clears it.
        grid.setResult(new ItemStack(result));
        InventoryView view = new InventoryView(grid, op.getInventory(), op, "Crafting");
        return call(new CraftItemEvent(() -> new ItemStack(result), view, 0, click));
    }

    private List<Item> items() {
        return world.getEntitiesByClass(Item.class);
    }

    @Test
    void ritualCraftFloatsResultWithBossBarThenDropsIt() {
        RitualManager.addRitualCraft(Material.NETHERITE_INGOT, 3);
        grid.setItem(1, new ItemStack(Material.DIAMOND, 2));
        grid.setItem(5, new ItemStack(Material.DIAMOND, 1));

        assertTrue(craft(Material.NETHERITE_INGOT, ClickType.LEFT).isCancelled());
        // Slot 1 drops from 2 diamonds to 1 and slot 5 from 1 to empty, so each ingredient slot
        // loses one item.
        assertEquals(1, grid.getItem(1).getAmount());
        assertNull(grid.getItem(5));
        assertNull(grid.getResult());
        // The announcement gives the crafter's name, the block position of the ritual and the
        // world name.
        assertEquals("§5[RITUAL] §dAdmin §7started a ritual at §f0 66 0 §8(world)", lastMessage(op));

        Item floating = items().get(0);
        BossBar bar = server.getBossBars().get(0);
        assertEquals(Material.NETHERITE_INGOT, floating.getItemStack().getType());
        // The chunk holding the floating item stays force loaded while the ritual runs.
        assertTrue(world.isChunkForceLoaded(0, 0));
        ticks(1);
        // After the first tick the item is named with the result and the 3 seconds left, floats
        // without gravity, and glows.
        assertEquals("§5Netherite Ingot §63s", floating.getCustomName());
        assertFalse(floating.hasGravity());
        assertTrue(floating.isGlowing());
        assertEquals(List.of(op), bar.getPlayers());
        ticks(40);
        assertEquals("§5Netherite Ingot §61s", floating.getCustomName());
        // After 41 ticks, 1 second is left, and the bar progress is the time left over the total,
        // 1 / 3.
        assertEquals(1.0 / 3, bar.getProgress(), 1e-9);

        ticks(20);
        assertTrue(floating.hasGravity());
        assertFalse(floating.isGlowing());
        assertEquals(0, floating.getPickupDelay());
        assertNull(floating.getCustomName());
        assertFalse(world.isChunkForceLoaded(0, 0));
        // At the end the item falls and can be picked up at once, its name is cleared, the chunk
        // is released and the bar is emptied.
        assertTrue(bar.getPlayers().isEmpty());
    }

    @Test
    void shiftClickRefusedAndOtherCraftsUntouched() {
        RitualManager.addRitualCraft(Material.NETHERITE_INGOT, 3);
        grid.setItem(1, new ItemStack(Material.DIAMOND, 2));

        assertTrue(craft(Material.NETHERITE_INGOT, ClickType.SHIFT_LEFT).isCancelled());
        // A shift-click on a ritual craft is refused with a message.
        assertEquals("§cYou cannot shift-click ritual crafts.", lastMessage(op));
        assertFalse(craft(Material.GOLD_INGOT, ClickType.LEFT).isCancelled());
        // The refused shift-click took no ingredients, and a craft that is not a ritual is not
        // cancelled.
        assertEquals(2, grid.getItem(1).getAmount());
        assertTrue(items().isEmpty());
        assertTrue(server.getBossBars().isEmpty());
    }

    @Test
    void removedRitualItemEndsRitualAndReleasesChunk() {
        RitualManager.addRitualCraft(Material.NETHERITE_INGOT, 30);
        craft(Material.NETHERITE_INGOT, ClickType.LEFT);
        ticks(1);
        // Removing the floating item while a 30 second ritual is running ends the ritual early.
        items().get(0).remove();

        ticks(20);
        // Within 20 ticks the chunk is released and the boss bar has no players.
        assertFalse(world.isChunkForceLoaded(0, 0));
        assertTrue(server.getBossBars().get(0).getPlayers().isEmpty());
    }
}
