/*
 * Checks the ender pearl ban and the pearl cooldown through projectile launch events. The launch
 * helper sets the shooter, dispatches the event and returns whether it was cancelled. The pearl
 * helper spawns a pearl at the shooter, so every pearl test goes through the same path.
 */
package me.elvevan.smputils.listeners;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Material;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.junit.jupiter.api.Test;

class EnderPearlListenerTest extends PluginTest {

    private boolean launch(Player shooter, Projectile projectile) {
        projectile.setShooter(shooter);
        return call(new ProjectileLaunchEvent(projectile)).isCancelled();
    }

    private boolean pearl(Player shooter) {
        return launch(shooter, new EnderPearl(world, shooter.getLocation()));
    }

    @Test
    void banCancelsThrowsWithOneMessagePerSecond() {
        setConfig("ender-pearls-disabled", true);
        // The ban only covers pearls, so an arrow launch still goes through.
        assertFalse(launch(op, new Arrow(world, op.getLocation())));
        assertTrue(pearl(op));
        // The second refusal within the same second sends no extra message, so the message count
        // stays at one.
        assertTrue(pearl(op));
        assertEquals("§cEnder pearls are disabled.", lastMessage(op));
        assertEquals(1, op.getMessages().size());
        // Nineteen ticks after the first message a refusal is still silent; at twenty ticks a
        // second message is sent, so messages are limited to one per second.
        ticks(19);
        pearl(op);
        assertEquals(1, op.getMessages().size());
        ticks(1);
        pearl(op);
        assertEquals(2, op.getMessages().size());
    }

    @Test
    void cooldownRefusesSecondThrowAndOffLetsThrowsPass() {
        assertFalse(pearl(op));
        assertFalse(pearl(op));

        setConfig("pearl-cooldown", true);
        // The first throw is allowed, and the cooldown shows up on the next tick as 300 ticks,
        // which is 15 seconds when no seconds setting is given.
        assertFalse(pearl(op));
        ticks(1);
        assertEquals(300, op.getCooldown(Material.ENDER_PEARL));
        assertTrue(pearl(op));
        // The refusal message gives the remaining time in whole seconds.
        assertEquals("§cEnder pearl on cooldown for §e15s§c.", lastMessage(op));
    }
}
