/*
 * Checks that three item cooldowns apply only when their config switches are on: enchanted golden
 * apples, shields hit by axes, and wind charges. Each test first fires the event with the switch
 * off and checks that nothing changes. It then turns the switch on through setConfig and reads the
 * player's cooldown and the event's cancel flag. The helpers build each event and pass it through
 * call, and ticks advances the scheduler so that effects set on a later tick show up. Cooldowns
 * are read in ticks, so a seconds setting appears multiplied by 20.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.PiglinBrute;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CooldownListenersTest extends PluginTest {

    /**
     * Returns the dispatched event so the caller can read whether the listener cancelled the eat.
     */
    private PlayerItemConsumeEvent eat(Material type) {
        return call(new PlayerItemConsumeEvent(op, new ItemStack(type)));
    }

    @Test
    void enchantedAppleCooldownRefusesSecondEatUntilItEnds() {
        // With the switch off, eating leaves the item free of any cooldown.
        eat(Material.ENCHANTED_GOLDEN_APPLE);
        assertEquals(0, op.getCooldown(Material.ENCHANTED_GOLDEN_APPLE));

        setConfig("enchanted-apple-cooldown", true);
        setConfig("enchanted-apple-cooldown-time", 10);
        assertFalse(eat(Material.ENCHANTED_GOLDEN_APPLE).isCancelled());
        // A 10 second setting becomes 200 ticks (10 × 20), and it is set while the first eat is
        // allowed.
        assertEquals(200, op.getCooldown(Material.ENCHANTED_GOLDEN_APPLE));
        assertTrue(eat(Material.ENCHANTED_GOLDEN_APPLE).isCancelled());
        // The message gives the configured seconds, which match the full cooldown here because no
        // ticks have passed.
        assertEquals("§cYou must wait §e10§c seconds before eating another enchanted golden apple!", lastMessage(op));
        // Only the enchanted apple is covered, so a plain golden apple still goes through during
        // the cooldown.
        assertFalse(eat(Material.GOLDEN_APPLE).isCancelled());

        // Once the 200 ticks have run out, the cooldown reads zero and eating is allowed again.
        ticks(200);
        assertEquals(0, op.getCooldown(Material.ENCHANTED_GOLDEN_APPLE));
        assertFalse(eat(Material.ENCHANTED_GOLDEN_APPLE).isCancelled());
    }

    /**
     * Builds a fresh player named Victim holding the given items, with the blocking state set
     * directly rather than by a use action.
     */
    private Player blockingVictim(Material hand, Material offHand, boolean blocking) {
        Player victim = server.addPlayer("Victim");
        victim.getInventory().setItemInMainHand(new ItemStack(hand));
        victim.getInventory().setItemInOffHand(new ItemStack(offHand));
        victim.setBlocking(blocking);
        return victim;
    }

    /**
     * Fires a 5 damage melee hit and waits one tick before reading the cooldown, so a cooldown
     * applied after the event is still seen.
     */
    private int shieldCooldownAfterHit(LivingEntity attacker, Player victim) {
        call(new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 5));
        ticks(1);
        return victim.getCooldown(Material.SHIELD);
    }

    @Test
    void axeHitOnBlockingShieldStartsShieldCooldown() {
        Player victim = blockingVictim(Material.AIR, Material.SHIELD, true);
        op.getInventory().setItemInMainHand(new ItemStack(Material.IRON_AXE));
        // The attacker holds an axe and the victim blocks with a shield, but with the switch off
        // no cooldown is set.
        assertEquals(0, shieldCooldownAfterHit(op, victim));

        setConfig("shield-cooldown", true);
        setConfig("shield-cooldown-seconds", 3);
        // A 3 second setting gives 60 ticks, and the victim also hears the shield break sound.
        assertEquals(60, shieldCooldownAfterHit(op, victim));
        assertTrue(victim.getSounds().contains(Sound.ITEM_SHIELD_BREAK));
    }

    @Test
    void shieldCooldownNeedsAxeUserBlockingWithShield() {
        setConfig("shield-cooldown", true);
        Player victim = blockingVictim(Material.SHIELD, Material.AIR, true);
        // Without a seconds setting the cooldown is 100 ticks, and a piglin brute counts as an axe
        // user here even though no item is put in its hand.
        assertEquals(100, shieldCooldownAfterHit(new PiglinBrute(world, world.getSpawnLocation()), victim));

        // The cooldown is cleared between cases so that each assertion starts from zero.
        victim.setCooldown(Material.SHIELD, 0);
        Warden warden = new Warden(world, world.getSpawnLocation());
        // A warden with an empty hand causes no cooldown, but the same warden holding a diamond
        // axe does.
        assertEquals(0, shieldCooldownAfterHit(warden, victim));
        warden.getEquipment().setItemInMainHand(new ItemStack(Material.DIAMOND_AXE));
        assertEquals(100, shieldCooldownAfterHit(warden, victim));

        victim.setCooldown(Material.SHIELD, 0);
        op.getInventory().setItemInMainHand(new ItemStack(Material.DIAMOND_SWORD));
        // A sword does not count as an axe.
        assertEquals(0, shieldCooldownAfterHit(op, victim));
        op.getInventory().setItemInMainHand(new ItemStack(Material.NETHERITE_AXE));
        victim.setBlocking(false);
        // An axe against a victim who is not blocking gives no cooldown.
        assertEquals(0, shieldCooldownAfterHit(op, victim));
        victim.setBlocking(true);
        victim.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        // The shield sat in the main hand, so swapping it for a stick leaves the victim blocking
        // with no shield and no cooldown is set.
        assertEquals(0, shieldCooldownAfterHit(op, victim));
    }

    /**
     * Dispatches an interact event for op with the given item and no clicked block, and returns it
     * for its cancel flag.
     */
    private PlayerInteractEvent use(Action action, Material type) {
        return call(new PlayerInteractEvent(op, action, new ItemStack(type), null));
    }

    @Test
    void windChargeCooldownStartsNextTickAndCancelsUseMeanwhile() {
        use(Action.RIGHT_CLICK_AIR, Material.WIND_CHARGE);
        ticks(1);
        // With the switch off, no cooldown appears even after a tick.
        assertFalse(op.hasCooldown(Material.WIND_CHARGE));

        setConfig("windcharge-cooldown", true);
        setConfig("windcharge-cooldown-seconds", 4);
        // Clicking a block counts as a use, and this first use is not cancelled.
        assertFalse(use(Action.RIGHT_CLICK_BLOCK, Material.WIND_CHARGE).isCancelled());
        // The cooldown is not set during the event itself; it appears one tick later as 80 ticks
        // (4 × 20).
        assertFalse(op.hasCooldown(Material.WIND_CHARGE));
        ticks(1);
        assertEquals(80, op.getCooldown(Material.WIND_CHARGE));
        // A further use while the cooldown runs is cancelled and plays a note block bass sound to
        // the player.
        assertTrue(use(Action.RIGHT_CLICK_AIR, Material.WIND_CHARGE).isCancelled());
        assertTrue(op.getSounds().contains(Sound.BLOCK_NOTE_BLOCK_BASS));
    }

    @Test
    void windChargeCooldownIgnoresLeftClicksAndOtherItems() {
        setConfig("windcharge-cooldown", true);
        // A left click, a different throwable and an empty hand (null item) all fail to start the
        // cooldown.
        use(Action.LEFT_CLICK_AIR, Material.WIND_CHARGE);
        use(Action.RIGHT_CLICK_AIR, Material.SNOWBALL);
        call(new PlayerInteractEvent(op, Action.RIGHT_CLICK_AIR, null, null));
        ticks(1);
        assertFalse(op.hasCooldown(Material.WIND_CHARGE));
    }
}
