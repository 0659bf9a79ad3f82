/*
 * Runs /ritualcrafts, /ritual and the first-join kit on a test server, and checks the results in
 * inventories, chat, world entities and the saved YAML file.
 */
package me.elvevan.smputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import me.elvevan.smputils.kits.Kit;
import me.elvevan.smputils.kits.KitManager;
import me.elvevan.smputils.rituals.RitualManager;

import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MissingCommandsTest extends PluginTest {

    private void hold(Player player, Material type, int amount) {
        player.getInventory().setItemInMainHand(new ItemStack(type, amount));
    }

    @Test
    void ritualCraftsSavesHeldTypeAndRitualFloatsHeldStackForItsLength() {
        hold(op, Material.DIAMOND, 3);
        // Two seconds makes the ritual 40 ticks long, which the pickup-delay checks below turn on.
        run(op, "ritualcrafts 2");
        assertEquals(2, RitualManager.getTime(Material.DIAMOND));
        File file = new File(plugin.getDataFolder(), "ritualcrafts.yml");
        assertEquals(2, YamlConfiguration.loadConfiguration(file).getInt("rituals.DIAMOND"));

        // The whole stack of three leaves the hand and becomes the only item entity in the world,
        // so index 0 is that stack.
        run(op, "ritual");
        assertTrue(op.getInventory().getItemInMainHand().getType().isAir());
        Item floating = world.getEntitiesByClass(Item.class).get(0);
        assertEquals(3, floating.getItemStack().getAmount());
        // Through tick 40 the item cannot be picked up; one tick later its delay is 0, so the
        // ritual ends just after its 2 × 20 ticks.
        ticks(40);
        assertEquals(Integer.MAX_VALUE, floating.getPickupDelay());
        ticks(1);
        assertEquals(0, floating.getPickupDelay());
    }

    @Test
    void ritualCommandsRefuseConsoleNonOperatorsEmptyHandsAndBadSeconds() {
        // The console gets the player-only refusal from both commands before any other check.
        for (String line : List.of("ritualcrafts 5", "ritual")) {
            server.dispatchCommand(server.getConsoleSender(), line);
            List<String> console = server.getConsoleSender().getMessages();
            assertEquals("Only players can run this command.", console.get(console.size() - 1));
        }
        Player bob = server.addPlayer("Bob");
        hold(bob, Material.DIAMOND, 1);
        for (String line : List.of("ritualcrafts 5", "ritual")) {
            run(bob, line);
            assertEquals("§cYou must be an operator to use this command.", lastMessage(bob));
        }
        assertEquals(Material.DIAMOND, bob.getInventory().getItemInMainHand().getType());

        // op's hand is empty here, so past the usage check each command refuses for lack of an
        // item.
        run(op, "ritualcrafts");
        assertEquals("§cUsage: /ritualcrafts <seconds>", lastMessage(op));
        run(op, "ritualcrafts 5");
        assertEquals("§cHold an item in your hand to make it a ritual craft.", lastMessage(op));
        run(op, "ritual");
        assertEquals("§cHold an item in your hand to start a ritual.", lastMessage(op));
        hold(op, Material.DIAMOND, 1);
        // "1.5" fails integer parsing and is read as 0, so it gets the same message as "0".
        for (String seconds : List.of("0", "1.5")) {
            run(op, "ritualcrafts " + seconds);
            assertEquals("§cSeconds must be a positive whole number.", lastMessage(op));
        }
        assertFalse(RitualManager.isRitualItem(Material.DIAMOND));
        assertTrue(world.getEntitiesByClass(Item.class).isEmpty());
    }

    @Test
    void firstJoinKitGoesOnlyToNewPlayersWhoMayClaimIt() {
        KitManager.get().createKit("Starter");
        Kit kit = KitManager.get().getKit("Starter");
        // Kit slot 0 lands in inventory slot 0 of the joining player.
        kit.setItem(0, new ItemStack(Material.BREAD, 4));
        kit.setFirstJoin(true);

        Player bob = server.addPlayer("Bob");
        assertEquals(4, bob.getInventory().getItem(0).getAmount());
        assertEquals("§aYou have claimed the §eStarter §akit!", lastMessage(bob));
        // A rejoining Bob has played before, so nothing is given and slot 0 stays empty.
        server.removePlayer(bob);
        assertNull(server.addPlayer("Bob").getInventory().getItem(0));

        // Carl is new, but without smputils.kit.starter the claim check fails and no kit is given.
        kit.setRequiresPermission(true);
        assertNull(server.addPlayer("Carl").getInventory().getItem(0));
    }
}
