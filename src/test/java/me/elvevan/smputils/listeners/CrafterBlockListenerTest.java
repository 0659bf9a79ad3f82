/*
 * Checks that a crafter block is broken and dropped when it tries to make a ritual item, or a mace
 * that the mace ban or mace limit forbids, and that it is kept otherwise. The craft helper always
 * places the crafter at 5 64 7, fires a craft event with the given result and reports whether the
 * event was cancelled. The alerts sent to op quote those coordinates.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.elvevan.smputils.PluginTest;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.CrafterCraftEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CrafterBlockListenerTest extends PluginTest {

    /**
     * Set by craft so that a test can check afterwards whether the block at that spot was turned
     * to air.
     */
    private Block crafter;

    private boolean craft(Material result) {
        // The block is set back to a crafter on each call, so a crafter broken by an earlier call
        // is rebuilt before the next craft.
        crafter = world.getBlockAt(5, 64, 7);
        crafter.setType(Material.CRAFTER);
        return call(new CrafterCraftEvent(crafter, new ItemStack(result))).isCancelled();
    }

    @Test
    void crafterMakingRitualItemIsBrokenAndOpsAlerted() {
        Player bob = server.addPlayer("Bob");
        RitualManager.addRitualCraft(Material.NETHERITE_INGOT, 10);

        assertTrue(craft(Material.NETHERITE_INGOT));
        assertEquals(Material.AIR, crafter.getType());
        // The broken crafter is dropped into the world as a crafter item entity.
        assertEquals(Material.CRAFTER, world.getEntitiesByClass(Item.class).get(0).getItemStack().getType());
        assertEquals("§c§l[EXPLOIT] §cA Crafter at §f5 64 7 §cwas destroyed for attempting to craft a ritual item!", lastMessage(op));
        // Bob joins as an ordinary player and gets no alert.
        assertTrue(bob.getMessages().isEmpty());
    }

    @Test
    void crafterMakingBannedOrOverLimitMaceIsBrokenOtherwiseKept() {
        assertFalse(craft(Material.STICK));
        assertFalse(craft(Material.MACE));
        // With the mace settings off, neither a stick nor a mace breaks the crafter.
        assertEquals(Material.CRAFTER, crafter.getType());

        setConfig("mace-ban", true);
        assertTrue(craft(Material.MACE));
        assertEquals(Material.AIR, crafter.getType());
        // The alert puts the reason into a fixed sentence, which is why the reason text follows
        // "craft" as it stands.
        assertEquals("§c§l[MACE LIMIT] §cA Crafter at §f5 64 7 §cwas destroyed for attempting to craft maces are banned!", lastMessage(op));

        setConfig("mace-ban", false);
        setConfig("mace-limit", true);
        setConfig("mace-limit-count", 2);
        op.getInventory().setItem(0, new ItemStack(Material.MACE));
        // With a limit of 2 and one mace in op's inventory, the count is 1, so this craft is
        // allowed.
        assertFalse(craft(Material.MACE));
        assertEquals(Material.CRAFTER, crafter.getType());
        // A mace lying on the ground as an item entity also counts, which brings the count to 2
        // and makes the next craft break the crafter.
        world.dropItem(op.getLocation(), new ItemStack(Material.MACE));
        assertTrue(craft(Material.MACE));
        assertEquals(Material.AIR, crafter.getType());
        assertTrue(lastMessage(op).endsWith("craft the mace limit has been reached!"));
    }
}
