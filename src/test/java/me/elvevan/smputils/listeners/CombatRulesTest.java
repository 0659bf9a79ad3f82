/*
 * Checks the combat rules switched by config flags. debuff-ban blocks harmful splash, lingering
 * and cloud potions from players, and spectator-on-death puts a dead player into spectator a tick
 * later. invisible-deaths scrambles an invisible killer's name, and cpvp-ban stops respawn anchor
 * and end crystal blasts. Most tests first show the behaviour with the flag off, then set it
 * through setConfig and repeat. Events are built by hand and fired through call, and the returned
 * event is inspected for cancellation or changed fields.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.elvevan.smputils.PluginTest;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Warden;
import org.bukkit.entity.WindCharge;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.AreaEffectCloudApplyEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.LingeringPotionSplashEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.PotionSplashEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.junit.jupiter.api.Test;

class CombatRulesTest extends PluginTest {

    /**
     * Builds a thrown potion of the given kind with one custom effect, 200 ticks at amplifier 0,
     * from the given shooter, and the shooter decides whether the ban applies.
     */
    private ThrownPotion potion(Material type, PotionEffectType effect, ProjectileSource shooter) {
        ItemStack item = new ItemStack(type);
        PotionMeta meta = (PotionMeta) item.getItemMeta();
        meta.addCustomEffect(new PotionEffect(effect, 200, 0), true);
        item.setItemMeta(meta);
        ThrownPotion thrown = new ThrownPotion(world, op.getLocation(), item);
        thrown.setShooter(shooter);
        return thrown;
    }

    private boolean splashCancelled(PotionEffectType effect, ProjectileSource shooter) {
        // The map of affected entities is empty because only cancellation of the whole splash is
        // checked.
        return call(new PotionSplashEvent(potion(Material.SPLASH_POTION, effect, shooter), Map.of())).isCancelled();
    }

    private boolean lingeringCancelled(PotionEffectType effect) {
        ThrownPotion thrown = potion(Material.LINGERING_POTION, effect, op);
        return call(new LingeringPotionSplashEvent(thrown, new AreaEffectCloud(world, op.getLocation()))).isCancelled();
    }

    @Test
    void debuffBanCancelsPlayerThrownBlockedPotions() {
        assertFalse(splashCancelled(PotionEffectType.POISON, op));

        setConfig("debuff-ban", true);
        assertTrue(splashCancelled(PotionEffectType.WEAKNESS, op));
        assertTrue(splashCancelled(PotionEffectType.INSTANT_DAMAGE, op));
        assertFalse(splashCancelled(PotionEffectType.SPEED, op));
        // Poison thrown by a Warden passes, so only player-thrown potions are affected.
        assertFalse(splashCancelled(PotionEffectType.POISON, new Warden(world, op.getLocation())));
        assertTrue(lingeringCancelled(PotionEffectType.DARKNESS));
        assertTrue(lingeringCancelled(PotionEffectType.INSTANT_DAMAGE));
        // Regeneration is not blocked, while Darkness and Instant Damage are.
        assertFalse(lingeringCancelled(PotionEffectType.REGENERATION));
    }

    private List<LivingEntity> cloudTargets(PotionEffectType effect, Warden warden) {
        AreaEffectCloud cloud = new AreaEffectCloud(world, op.getLocation());
        cloud.addCustomEffect(new PotionEffect(effect, 200, 0), true);
        // The affected list is a mutable ArrayList because the listener removes players from it.
        return call(new AreaEffectCloudApplyEvent(cloud, new ArrayList<>(List.of(op, warden)))).getAffectedEntities();
    }

    @Test
    void debuffBanDropsPlayersFromBlockedClouds() {
        Warden warden = new Warden(world, op.getLocation());
        assertEquals(List.of(op, warden), cloudTargets(PotionEffectType.SLOWNESS, warden));

        setConfig("debuff-ban", true);
        // With the ban on, Slowness drops the player and keeps the Warden, while Strength keeps
        // both.
        assertEquals(List.of(warden), cloudTargets(PotionEffectType.SLOWNESS, warden));
        assertEquals(List.of(op, warden), cloudTargets(PotionEffectType.STRENGTH, warden));
    }

    private PlayerDeathEvent death(Player victim, String message) {
        // Uses empty drops, 0 experience and the given message, and the returned event carries the
        // message after listeners have run.
        return call(new PlayerDeathEvent(victim, new ArrayList<>(), 0, message));
    }

    @Test
    void spectatorOnDeathSwitchesModeOneTickLaterWithTitle() {
        death(op, "Admin died");
        ticks(1);
        assertEquals(GameMode.SURVIVAL, op.getGameMode());

        setConfig("spectator-on-death", true);
        death(op, "Admin died");
        // The switch is deferred: the player is still in survival in the same tick and in
        // spectator one tick later.
        assertEquals(GameMode.SURVIVAL, op.getGameMode());
        ticks(1);
        assertEquals(GameMode.SPECTATOR, op.getGameMode());
        assertEquals(List.of("§cYou Died | "), op.getTitles());
    }

    @Test
    void invisibleDeathsHideAnInvisibleKillersName() {
        Player victim = server.addPlayer("Victim");
        victim.setKiller(op);
        op.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 600, 0));
        assertEquals("Victim was slain by Admin", death(victim, "Victim was slain by Admin").getDeathMessage());

        setConfig("invisible-deaths", true);
        String hidden = death(victim, "Victim was slain by Admin").getDeathMessage();
        // The name is replaced by §k, 3 to 7 X characters and §r, and since the count varies a
        // pattern is used.
        assertTrue(hidden.matches("Victim was slain by §kX{3,7}§r"), hidden);

        op.removePotionEffect(PotionEffectType.INVISIBILITY);
        // Once the killer is visible again, or there is no killer, the message is left as it is.
        assertEquals("Victim was slain by Admin", death(victim, "Victim was slain by Admin").getDeathMessage());
        victim.setKiller(null);
        assertEquals("Victim died", death(victim, "Victim died").getDeathMessage());
    }

    /**
     * Places an anchor with the requested charges at the same spot, (3, 64, 3), on each call,
     * replacing the previous one.
     */
    private Block anchor(World in, int charges) {
        Block block = in.getBlockAt(3, 64, 3);
        block.setType(Material.RESPAWN_ANCHOR);
        ((RespawnAnchor) block.getBlockData()).setCharges(charges);
        return block;
    }

    private boolean anchorClickCancelled(Block block, Action action, Material hand) {
        // A null material means an empty hand.
        ItemStack item = hand == null ? null : new ItemStack(hand);
        return call(new PlayerInteractEvent(op, action, item, block)).isCancelled();
    }

    @Test
    void cpvpBanStopsChargedAnchorsOutsideTheNether() {
        assertFalse(anchorClickCancelled(anchor(world, 2), Action.RIGHT_CLICK_BLOCK, null));

        setConfig("cpvp-ban", true);
        Block block = anchor(world, 2);
        // A charged anchor outside the Nether is cancelled, turned to air, and the clicker is told
        // why.
        assertTrue(anchorClickCancelled(block, Action.RIGHT_CLICK_BLOCK, Material.STONE));
        assertEquals(Material.AIR, block.getType());
        assertEquals("§cRespawn anchors cannot be detonated here!", lastMessage(op));

        // Glowstone on 2 charges only adds a charge and passes, while on 4 charges the click would
        // detonate the anchor and is cancelled.
        assertFalse(anchorClickCancelled(anchor(world, 2), Action.RIGHT_CLICK_BLOCK, Material.GLOWSTONE));
        assertTrue(anchorClickCancelled(anchor(world, 4), Action.RIGHT_CLICK_BLOCK, Material.GLOWSTONE));
        // An empty anchor, a left click and an anchor in a Nether world are all left alone.
        assertFalse(anchorClickCancelled(anchor(world, 0), Action.RIGHT_CLICK_BLOCK, null));
        assertFalse(anchorClickCancelled(anchor(world, 2), Action.LEFT_CLICK_BLOCK, null));
        World nether = server.addWorld("world_nether", World.Environment.NETHER);
        assertFalse(anchorClickCancelled(anchor(nether, 2), Action.RIGHT_CLICK_BLOCK, null));
    }

    private boolean blastDamageCancelled(Location at, DamageCause cause) {
        // Moves the operator to the spot first because the damage check depends on where the
        // victim stands.
        op.teleport(at);
        return call(new EntityDamageEvent(op, cause, 6)).isCancelled();
    }

    @Test
    void cpvpBanCancelsCrystalBlastsAndNearbyExplosionDamageForThreeTicks() {
        setConfig("cpvp-ban", true);
        Location blast = new Location(world, 100, 64, 100);
        EnderCrystal crystal = new EnderCrystal(world, blast);
        // The crystal blast is cancelled outright and its block list emptied.
        EntityExplodeEvent explode = call(new EntityExplodeEvent(crystal, blast,
                new ArrayList<>(List.of(world.getBlockAt(100, 63, 100))), 1));
        assertTrue(explode.isCancelled());
        assertTrue(explode.blockList().isEmpty());
        assertTrue(call(new EntityDamageByEntityEvent(crystal, op, DamageCause.ENTITY_EXPLOSION, 6)).isCancelled());

        // An offset of (10, 10, 0), about 14.1 blocks, is still inside the protected area, while
        // 16 blocks along x is outside.
        assertTrue(blastDamageCancelled(blast.clone().add(10, 10, 0), DamageCause.ENTITY_EXPLOSION));
        assertFalse(blastDamageCancelled(blast.clone().add(16, 0, 0), DamageCause.BLOCK_EXPLOSION));
        // Fall damage and a wind charge's explosion are not covered.
        assertFalse(blastDamageCancelled(blast, DamageCause.FALL));
        WindCharge charge = new WindCharge(world, blast);
        assertFalse(call(new EntityDamageByEntityEvent(charge, op, DamageCause.ENTITY_EXPLOSION, 1)).isCancelled());
        // Three ticks after the blast the area no longer blocks damage, even at its centre.
        ticks(3);
        assertFalse(blastDamageCancelled(blast, DamageCause.ENTITY_EXPLOSION));
    }

    @Test
    void cpvpBanClearsAnchorBlastBlocksAndShieldsNearbyPlayers() {
        setConfig("cpvp-ban", true);
        Location at = new Location(world, -50, 70, -50);
        BlockExplodeEvent explode = call(new BlockExplodeEvent(at.getBlock(), new BlockState(Material.RESPAWN_ANCHOR, at),
                new ArrayList<>(List.of(world.getBlockAt(-50, 69, -50))), 1));
        // Anchor blasts are not cancelled but lose their block list, and damage at the spot is
        // still blocked.
        assertFalse(explode.isCancelled());
        assertTrue(explode.blockList().isEmpty());
        assertTrue(blastDamageCancelled(at, DamageCause.BLOCK_EXPLOSION));

        BlockExplodeEvent bed = call(new BlockExplodeEvent(at.getBlock(), new BlockState(Material.RED_BED, at),
                new ArrayList<>(List.of(world.getBlockAt(-50, 69, -50))), 1));
        // A bed blast keeps its one block.
        assertEquals(1, bed.blockList().size());
    }
}
