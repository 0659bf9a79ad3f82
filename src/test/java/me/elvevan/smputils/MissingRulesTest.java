/*
 * Drives each rule listener with hand-built Bukkit events and checks the outcome. Most tests first
 * show a rule doing nothing while its key is unset, then turn it on with setConfig and check both
 * the cases it blocks and the nearby cases it must let through.
 */
package me.elvevan.smputils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import me.elvevan.smputils.enchantlimits.EnchantLimitManager;
import me.elvevan.smputils.listeners.TridentCooldownListener;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.entity.Warden;
import org.bukkit.event.block.Action;
import org.bukkit.event.enchantment.EnchantItemEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.inventory.PrepareAnvilEvent;
import org.bukkit.event.inventory.PrepareSmithingEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedEnterEvent.BedEnterResult;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRiptideEvent;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MissingRulesTest extends PluginTest {

    /**
     * The event carries a trident in hand and no clicked block; the returned flag tells whether
     * the cooldown check cancelled the use.
     */
    private boolean useTridentCancelled(Action action) {
        return call(new PlayerInteractEvent(op, action, new ItemStack(Material.TRIDENT), null)).isCancelled();
    }

    @Test
    void riptideStartsTridentCooldownThatBlocksRightClicksUntilOverOrCleared() {
        ItemStack trident = new ItemStack(Material.TRIDENT);
        // With trident-cooldown unset the listener returns early, so riptide starts no cooldown.
        call(new PlayerRiptideEvent(op, trident));
        assertFalse(op.hasCooldown(Material.TRIDENT));

        setConfig("trident-cooldown", true);
        setConfig("trident-cooldown-seconds", 3);
        call(new PlayerRiptideEvent(op, trident));
        // 3 seconds × 20 gives the 60-tick cooldown.
        assertEquals(60, op.getCooldown(Material.TRIDENT));
        assertTrue(useTridentCancelled(Action.RIGHT_CLICK_AIR));
        // Only right clicks are refused during the cooldown; a left click passes.
        assertFalse(useTridentCancelled(Action.LEFT_CLICK_AIR));
        // After exactly 60 ticks the cooldown has run out and right clicks work again.
        ticks(60);
        assertFalse(useTridentCancelled(Action.RIGHT_CLICK_AIR));

        call(new PlayerRiptideEvent(op, trident));
        TridentCooldownListener.clearAllCooldowns();
        assertFalse(op.hasCooldown(Material.TRIDENT));
    }

    private boolean hitCancelled(Entity damager, Entity victim) {
        return call(new EntityDamageByEntityEvent(damager, victim, DamageCause.ENTITY_ATTACK, 5)).isCancelled();
    }

    private Arrow arrowFrom(LivingEntity shooter) {
        Arrow arrow = new Arrow(world, shooter.getLocation());
        arrow.setShooter(shooter);
        return arrow;
    }

    @Test
    void pvpOffCancelsOnlyDamageDealtToPlayersByPlayersOrTheirProjectiles() {
        Player bob = server.addPlayer("Bob");
        Warden warden = new Warden(world, world.getSpawnLocation());
        assertFalse(hitCancelled(op, bob));

        setConfig("pvp-enabled", false);
        assertTrue(hitCancelled(op, bob));
        // An arrow counts as player damage only when a player shot it; a Warden's arrow or swing
        // is allowed.
        assertTrue(hitCancelled(arrowFrom(op), bob));
        assertFalse(hitCancelled(arrowFrom(warden), bob));
        assertFalse(hitCancelled(warden, bob));
        // Only player victims are covered, so a player may still hurt a Villager.
        assertFalse(hitCancelled(op, new Villager(world, world.getSpawnLocation())));
    }

    private EntityShootBowEvent shoot(LivingEntity shooter, Material ammo) {
        return call(new EntityShootBowEvent(shooter, new ItemStack(Material.BOW), new ItemStack(ammo),
                new Arrow(world, shooter.getLocation()), EquipmentSlot.HAND, 1f, true));
    }

    @Test
    void tippedArrowBanCancelsPlayersShootingTippedArrows() {
        assertFalse(shoot(op, Material.TIPPED_ARROW).isCancelled());

        setConfig("tipped-arrow-ban", true);
        assertTrue(shoot(op, Material.TIPPED_ARROW).isCancelled());
        assertEquals("§cTipped arrows are disabled.", lastMessage(op));
        // Plain arrows still fly, and a Warden firing tipped arrows is not stopped.
        assertFalse(shoot(op, Material.ARROW).isCancelled());
        assertFalse(shoot(new Warden(world, world.getSpawnLocation()), Material.TIPPED_ARROW).isCancelled());
    }

    private boolean rightClickCancelled(World in, Material type) {
        Block block = in.getBlockAt(0, 64, 0);
        block.setType(type);
        return call(new PlayerInteractEvent(op, Action.RIGHT_CLICK_BLOCK, null, block)).isCancelled();
    }

    @Test
    void bedBombingBanCancelsBedClicksOutsideTheOverworld() {
        World nether = server.addWorld("world_nether", World.Environment.NETHER);
        // The Nether is used because only beds outside the Overworld are guarded; the ban is off
        // until set.
        assertFalse(rightClickCancelled(nether, Material.RED_BED));

        setConfig("bed-bombing-disabled", true);
        assertTrue(rightClickCancelled(nether, Material.RED_BED));
        assertEquals("§cBeds cannot be detonated here!", lastMessage(op));
        // The same bed in the Overworld and a chest in the Nether are both left alone.
        assertFalse(rightClickCancelled(world, Material.RED_BED));
        assertFalse(rightClickCancelled(nether, Material.CHEST));
    }

    private void enterBed(BedEnterResult result) {
        // Each call starts at time 13000 with storm and thunder on, so a skip shows as time 0 and
        // clear weather.
        world.setTime(13000);
        world.setStorm(true);
        world.setThundering(true);
        // The player counts as asleep only for an OK result, which is what the delayed task later
        // checks.
        op.setSleeping(result == BedEnterResult.OK);
        call(new PlayerBedEnterEvent(op, world.getBlockAt(0, 64, 0), result));
    }

    @Test
    void onePlayerSleepMakesMorningAfterHundredTicksIfStillAsleep() {
        enterBed(BedEnterResult.OK);
        // With one-player-sleep off nothing is scheduled, so 100 ticks later it is still 13000.
        ticks(100);
        assertEquals(13000, world.getTime());

        setConfig("one-player-sleep", true);
        enterBed(BedEnterResult.OK);
        // Tick 99 is one short of the 100-tick delay; tick 100 sets morning and clears both storm
        // and thunder.
        ticks(99);
        assertEquals(13000, world.getTime());
        ticks(1);
        assertEquals(0, world.getTime());
        assertFalse(world.hasStorm() || world.isThundering());

        enterBed(BedEnterResult.OK);
        ticks(50);
        // Leaving the bed halfway means the delayed task finds the player awake and changes
        // nothing.
        op.setSleeping(false);
        ticks(50);
        assertEquals(13000, world.getTime());

        // A NOT_SAFE entry schedules nothing, so even a player marked asleep afterwards leaves the
        // night and storm as they are.
        enterBed(BedEnterResult.NOT_SAFE);
        op.setSleeping(true);
        ticks(100);
        assertEquals(13000, world.getTime());
        assertTrue(world.hasStorm());
    }

    private boolean portalCancelled(TeleportCause cause) {
        Location spawn = world.getSpawnLocation();
        return call(new PlayerPortalEvent(op, spawn, spawn, cause)).isCancelled();
    }

    @Test
    void endAndNetherBansCancelOnlyTheirOwnPortals() {
        assertFalse(portalCancelled(TeleportCause.END_PORTAL));
        assertFalse(portalCancelled(TeleportCause.NETHER_PORTAL));

        // Each ban is tested alone and must not spill over to the other portal type.
        setConfig("end-disabled", true);
        assertTrue(portalCancelled(TeleportCause.END_PORTAL));
        assertEquals("§cThe End is disabled.", lastMessage(op));
        assertFalse(portalCancelled(TeleportCause.NETHER_PORTAL));

        setConfig("end-disabled", false);
        setConfig("nether-disabled", true);
        assertTrue(portalCancelled(TeleportCause.NETHER_PORTAL));
        assertEquals("§cThe Nether is disabled.", lastMessage(op));
        assertFalse(portalCancelled(TeleportCause.END_PORTAL));
    }

    @Test
    void enchantingAndAnvilResultsObeyEnchantmentLimits() {
        // Sharpness is capped at 3, Fire Aspect banned with 0 and Knockback capped at 2;
        // Unbreaking has no limit.
        EnchantLimitManager.get().setLimit(Enchantment.SHARPNESS, 3);
        EnchantLimitManager.get().setLimit(Enchantment.FIRE_ASPECT, 0);
        EnchantLimitManager.get().setLimit(Enchantment.KNOCKBACK, 2);
        // A mutable copy, since the listener removes and rewrites entries in the map it is given.
        Map<Enchantment, Integer> adds = new HashMap<>(Map.of(Enchantment.SHARPNESS, 5,
                Enchantment.FIRE_ASPECT, 1, Enchantment.KNOCKBACK, 1, Enchantment.UNBREAKING, 3));
        ItemStack sword = new ItemStack(Material.DIAMOND_SWORD);
        call(new EnchantItemEvent(op, op.getOpenInventory(), world.getBlockAt(0, 64, 0), sword, 30, adds, 2));
        // Sharpness 5 becomes 3, Fire Aspect 1 is removed, Knockback 1 stays under its cap of 2
        // and Unbreaking 3 is untouched.
        assertEquals(Map.of(Enchantment.SHARPNESS, 3, Enchantment.KNOCKBACK, 1, Enchantment.UNBREAKING, 3), adds);

        sword.addUnsafeEnchantment(Enchantment.SHARPNESS, 5);
        sword.addUnsafeEnchantment(Enchantment.FIRE_ASPECT, 2);
        // The anvil result is the sword itself, so the limits cut Sharpness 5 to 3 and drop Fire
        // Aspect entirely.
        ItemStack result = call(new PrepareAnvilEvent(op.getOpenInventory(), sword)).getResult();
        assertEquals(3, result.getEnchantmentLevel(Enchantment.SHARPNESS));
        assertEquals(0, result.getEnchantmentLevel(Enchantment.FIRE_ASPECT));

        // Once bypassed, the sword keeps the full Sharpness 5 the table offers.
        assertTrue(EnchantLimitManager.get().addBypass(sword));
        adds = new HashMap<>(Map.of(Enchantment.SHARPNESS, 5));
        call(new EnchantItemEvent(op, op.getOpenInventory(), world.getBlockAt(0, 64, 0), sword, 30, adds, 2));
        assertEquals(Map.of(Enchantment.SHARPNESS, 5), adds);
    }

    private ItemStack smith(Material type) {
        return call(new PrepareSmithingEvent(op.getOpenInventory(), new ItemStack(type))).getResult();
    }

    @Test
    void netheriteBansEmptyTheirSmithingResults() {
        // Netherite pieces come out normally until their ban key is set.
        assertEquals(Material.NETHERITE_CHESTPLATE, smith(Material.NETHERITE_CHESTPLATE).getType());

        setConfig("netherite-armor-disabled", true);
        assertNull(smith(Material.NETHERITE_CHESTPLATE));
        // The armor ban leaves netherite tools alone.
        assertEquals(Material.NETHERITE_SWORD, smith(Material.NETHERITE_SWORD).getType());

        setConfig("netherite-tools-disabled", true);
        assertNull(smith(Material.NETHERITE_SWORD));
        // Diamond armor is in neither banned set, so it is smithed even with both bans on.
        assertEquals(Material.DIAMOND_CHESTPLATE, smith(Material.DIAMOND_CHESTPLATE).getType());
    }
}
