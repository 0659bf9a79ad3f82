/*
 * Checks a set of world rules, each turned on by a config switch and tested first with the switch
 * off. The rules are the tier two potion ban, the health display objective, the warden heart drop
 * and its glow, the string duper, instant villager restock, the minimap tellraw lines and the TNT
 * minecart ban. Most tests fire a single event through call and read its cancel flag or its
 * changed contents. Others read the commands that the server did not handle, or advance ticks to
 * see effects run by the scheduler.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.Block;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Item;
import org.bukkit.entity.PiglinBrute;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Warden;
import org.bukkit.entity.minecart.ExplosiveMinecart;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.inventory.BrewEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.BrewerInventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class WorldRulesTest extends PluginTest {

    /**
     * Puts the ingredient (or an empty slot for null) into a fresh brewing stand inventory, fires
     * a brew at a fixed block and reports whether it was cancelled.
     */
    private boolean brewCancelled(Material ingredient) {
        BrewerInventory stand = new BrewerInventory();
        stand.setIngredient(ingredient == null ? null : new ItemStack(ingredient));
        return call(new BrewEvent(world.getBlockAt(0, 64, 0), stand, 10)).isCancelled();
    }

    @Test
    void tierTwoBanCancelsGlowstoneBrews() {
        assertFalse(brewCancelled(Material.GLOWSTONE_DUST));
        setConfig("level-2-potions-disabled", true);
        assertTrue(brewCancelled(Material.GLOWSTONE_DUST));
        // Only glowstone dust is refused; a glowstone block and an empty ingredient slot both
        // brew.
        assertFalse(brewCancelled(Material.GLOWSTONE));
        assertFalse(brewCancelled(null));
    }

    @Test
    void healthDisplayKeepsBelowNameObjectiveOnJoin() {
        server.getUnhandledCommands().clear();
        server.addPlayer("Bob");
        // Even with the display off, a join runs the remove command, so any leftover objective is
        // cleared.
        assertEquals(List.of("minecraft:scoreboard objectives remove smputilsHP"), server.getUnhandledCommands());

        server.getUnhandledCommands().clear();
        setConfig("health-display", true);
        server.addPlayer("Cat");
        // With it on, a join adds the objective tracking health, names it with a red heart, and
        // shows it below player names, in that order.
        assertEquals(List.of("minecraft:scoreboard objectives add smputilsHP health",
                "minecraft:scoreboard objectives modify smputilsHP displayname {\"text\":\"❤\",\"color\":\"red\"}",
                "minecraft:scoreboard objectives setdisplay below_name smputilsHP"), server.getUnhandledCommands());
    }

    /**
     * Returns the event's drop list after dispatch, so the test sees any changes the listener made
     * to it; callers pass an ArrayList so that list can be changed.
     */
    private List<ItemStack> drops(EntityDeathEvent event) {
        return call(event).getDrops();
    }

    @Test
    void wardenDropsOneHeartThatMakesItsHolderGlow() {
        Warden warden = new Warden(world, op.getLocation());
        List<ItemStack> plain = drops(new EntityDeathEvent(warden, new ArrayList<>(List.of(new ItemStack(Material.NETHER_STAR)))));
        // With the switch off, a warden's nether star is left as a plain item.
        assertFalse(WardenHeartListener.isWardenHeart(plain.get(0)));

        setConfig("warden-heart", true);
        List<ItemStack> loot = drops(new EntityDeathEvent(warden, new ArrayList<>(List.of(
                new ItemStack(Material.NETHER_STAR), new ItemStack(Material.NETHER_STAR), new ItemStack(Material.ECHO_SHARD)))));
        // Both nether stars are removed and one heart is appended after the echo shard, so three
        // drops become two.
        assertEquals(2, loot.size());
        assertEquals(Material.ECHO_SHARD, loot.get(0).getType());
        ItemStack heart = loot.get(1);
        assertTrue(WardenHeartListener.isWardenHeart(heart));
        assertEquals("§9Warden's Heart", heart.getItemMeta().getDisplayName());
        EntityDeathEvent other = new EntityDeathEvent(new PiglinBrute(world, op.getLocation()), new ArrayList<>(List.of(new ItemStack(Material.NETHER_STAR))));
        // A nether star dropped by any other mob is not turned into a heart.
        assertFalse(WardenHeartListener.isWardenHeart(drops(other).get(0)));

        op.getInventory().setItemInOffHand(heart);
        ticks(1);
        // Holding the heart in the off hand gives glowing by the next tick.
        assertTrue(op.hasPotionEffect(PotionEffectType.GLOWING));
        op.getInventory().setItemInOffHand(null);
        ticks(19);
        // The glow outlasts the heart: it is still there 19 ticks after the heart leaves the hand
        // and is gone one tick later.
        assertTrue(op.hasPotionEffect(PotionEffectType.GLOWING));
        ticks(1);
        assertFalse(op.hasPotionEffect(PotionEffectType.GLOWING));
    }

    @Test
    void stringDuperDropsStringWhenWaterMeetsTripwire() {
        Block water = world.getBlockAt(0, 64, 0);
        Block wire = world.getBlockAt(1, 64, 0);
        wire.setType(Material.TRIPWIRE);
        // With the switch off, water flowing into tripwire is not touched.
        assertFalse(call(new BlockFromToEvent(water, wire)).isCancelled());

        setConfig("string-duper-revival", true);
        assertTrue(call(new BlockFromToEvent(water, wire)).isCancelled());
        // The flow is cancelled, so the tripwire stays in place.
        assertEquals(Material.TRIPWIRE, wire.getType());
        List<Item> items = world.getEntitiesByClass(Item.class);
        assertEquals(1, items.size());
        ItemStack string = items.get(0).getItemStack();
        assertEquals(Material.STRING, string.getType());
        // Exactly one item entity of string appears, and its amount varies between 2 and 3.
        assertTrue(string.getAmount() == 2 || string.getAmount() == 3);
        // Flow into a block that is not tripwire is left alone.
        assertFalse(call(new BlockFromToEvent(water, world.getBlockAt(2, 64, 0))).isCancelled());
    }

    @Test
    void instantRestockUnlocksTradesAndKeepsOriginalMaxUsesOnce() {
        Villager villager = new Villager(world, op.getLocation());
        MerchantRecipe bread = new MerchantRecipe(new ItemStack(Material.BREAD), 12);
        bread.setUses(5);
        villager.setRecipes(List.of(bread, new MerchantRecipe(new ItemStack(Material.EMERALD), 3)));
        call(new PlayerInteractEntityEvent(op, villager));
        // With the switch off, the bread trade keeps its 12 max uses.
        assertEquals(12, bread.getMaxUses());

        setConfig("instant-restock", true);
        call(new PlayerInteractEntityEvent(op, villager));
        // Interacting twice must not overwrite the saved originals with the raised value from the
        // first interaction.
        call(new PlayerInteractEntityEvent(op, villager));
        // The trade is unlocked by raising max uses to the int maximum and clearing its uses.
        assertEquals(Integer.MAX_VALUE, bread.getMaxUses());
        assertEquals(0, bread.getUses());
        bread.setUses(4);
        ticks(1);
        // Uses set during play are cleared again on a later tick.
        assertEquals(0, bread.getUses());
        // The original max uses are saved on the villager under the key smputils_trades as an int
        // array in recipe order, here 12 and 3.
        assertArrayEquals(new int[] {12, 3}, villager.getPersistentDataContainer()
                .get(new NamespacedKey(plugin, "smputils_trades"), PersistentDataType.INTEGER_ARRAY));
    }

    /**
     * Keeps only the unhandled commands that send tellraw to the named player.
     */
    private List<String> tellraws(String name) {
        return server.getUnhandledCommands().stream().filter(c -> c.startsWith("tellraw " + name + " ")).toList();
    }

    @Test
    void minimapDisabledSendsTellrawLinesAtEnableAndAfterJoin() {
        server.addPlayer("Bob");
        ticks(20);
        // With the switch off, a player gets no tellraw lines even after a full second.
        assertEquals(List.of(), tellraws("Bob"));

        setConfig("minimap-disabled", true);
        server.getPluginManager().disablePlugin(plugin);
        // Disabling and re-enabling the plugin with the switch on sends the two fixed tellraw
        // lines to the player already online.
        server.getPluginManager().enablePlugin(plugin);
        ticks(1);
        assertEquals(List.of("tellraw Admin {\"text\":\"§n§o§m§i§n§i§m§a§p\"}",
                "tellraw Admin {\"text\":\"§r§e§s§e§t§x§a§e§r§e§o\"}"), tellraws("Admin"));

        Player cat = server.addPlayer("Cat");
        server.removePlayer(server.addPlayer("Dan"));
        ticks(19);
        assertEquals(List.of(), tellraws("Cat"));
        ticks(1);
        assertEquals(2, tellraws("Cat").size());
        // Dan quits before the delay runs out and gets nothing.
        assertEquals(List.of(), tellraws("Dan"));
        call(new PlayerRespawnEvent(cat, cat.getLocation()));
        ticks(20);
        // A respawn sends both lines again after 20 ticks, making four for Cat.
        assertEquals(4, tellraws("Cat").size());
    }

    @Test
    void tntMinecartBanCancelsOnlyMinecartPriming() {
        ExplosiveMinecart cart = new ExplosiveMinecart(world, op.getLocation());
        assertFalse(call(new ExplosionPrimeEvent(cart, 4, false)).isCancelled());
        setConfig("tnt-minecart-ban", true);
        assertTrue(call(new ExplosionPrimeEvent(cart, 4, false)).isCancelled());
        // Only priming by an explosive minecart is cancelled; an end crystal still primes.
        assertFalse(call(new ExplosionPrimeEvent(new EnderCrystal(world, op.getLocation()), 6, false)).isCancelled());
    }
}
