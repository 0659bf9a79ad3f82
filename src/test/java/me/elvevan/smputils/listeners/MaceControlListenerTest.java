/*
 * Checks the mace ban and the mace hit cooldown through melee damage events. The hit helper fires
 * a 5 damage attack from the given player and returns whether it was cancelled. The ban covers any
 * target, while the cooldown covers player targets only.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class MaceControlListenerTest extends PluginTest {

    private boolean hit(Player attacker, Entity victim) {
        return call(new EntityDamageByEntityEvent(attacker, victim, DamageCause.ENTITY_ATTACK, 5)).isCancelled();
    }

    @Test
    void banCancelsMaceHitsOnAnyEntity() {
        Warden warden = new Warden(world, op.getLocation());
        op.getInventory().setItemInMainHand(new ItemStack(Material.IRON_SWORD));
        setConfig("mace-ban", true);
        // With the ban on, a sword hit is still allowed; only a mace in the main hand is refused.
        assertFalse(hit(op, warden));

        op.getInventory().setItemInMainHand(new ItemStack(Material.MACE));
        assertTrue(hit(op, warden));
        // The refusal is shown once on the action bar rather than in chat.
        assertEquals(List.of("Maces are banned"), op.getActionBars());
    }

    @Test
    void cooldownSpacesMaceHitsOnPlayersOnly() {
        Player bob = server.addPlayer("Bob");
        Warden warden = new Warden(world, op.getLocation());
        op.getInventory().setItemInMainHand(new ItemStack(Material.MACE));
        assertFalse(hit(op, bob));
        // With the cooldown switch off, a mace hit starts no cooldown.
        assertFalse(op.hasCooldown(Material.MACE));

        setConfig("mace-cooldown", true);
        setConfig("mace-cooldown-seconds", 2);
        assertFalse(hit(op, bob));
        // A 2 second setting gives 40 ticks, and it is already set during the hit with no tick
        // needed.
        assertEquals(40, op.getCooldown(Material.MACE));
        // A hit on a non-player target is allowed while the cooldown runs.
        assertFalse(hit(op, warden));
        ticks(39);
        // After 39 of the 40 ticks the cooldown is still active, so a hit on a player is
        // cancelled; one tick later it is allowed.
        assertTrue(hit(op, bob));
        ticks(1);
        assertFalse(hit(op, bob));
    }
}
