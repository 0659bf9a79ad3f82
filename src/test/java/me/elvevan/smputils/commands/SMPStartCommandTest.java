/*
 * Runs /smpstart through the plugin test harness and checks what it changes. The world border is
 * centred on spawn, resized to the given size, and given the stated transition time. A boss bar
 * and a title announce the grace period to each player present. During grace, players take no
 * damage while mobs still do. A second test follows the grace timer tick by tick to its end, and
 * the last one checks that every refused call leaves the border, the bars and damage untouched.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.elvevan.smputils.PluginTest;

import org.bukkit.Location;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Warden;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

class SMPStartCommandTest extends PluginTest {

    /**
     * Fires a 4-point fall-damage event at the victim and reports whether the plugin let it
     * through, so false means grace protection applies.
     */
    private boolean hurts(Entity victim) {
        return !call(new EntityDamageEvent(victim, DamageCause.FALL, 4)).isCancelled();
    }

    @Test
    void startCentresBorderOnSpawnAndOpensGraceForEveryone() {
        world.setSpawnLocation(new Location(world, 100, 64, -50));
        Player bob = server.addPlayer("Bob");

        run(op, "smpstart 500 60 120");

        assertEquals(world.getSpawnLocation(), world.getWorldBorder().getCenter());
        assertEquals(500, world.getWorldBorder().getSize());
        assertEquals(60, world.getWorldBorder().getTransitionSeconds());
        BossBar bar = server.getBossBars().get(0);
        assertEquals(List.of(op, bob), bar.getPlayers());
        for (Player p : List.of(op, bob)) {
            // 120 grace seconds show as "(2 minutes)" in the title line.
            assertEquals(List.of("§aGRACE | §f(2 minutes)"), p.getTitles());
            assertEquals("§aGrace period has begun!", lastMessage(p));
        }
        assertFalse(hurts(bob));
        // Player-on-player attacks are cancelled as well, while the Warden below still takes
        // damage, so grace shields players only.
        assertTrue(call(new EntityDamageByEntityEvent(op, bob, DamageCause.ENTITY_ATTACK, 5)).isCancelled());
        assertTrue(hurts(new Warden(world, world.getSpawnLocation())));
    }

    @Test
    void graceEndsAfterItsSecondsEmptiesBarAndAllowsDamage() {
        run(op, "smpstart 100 0 3");
        BossBar bar = server.getBossBars().get(0);
        assertEquals(List.of("§aGRACE | §f(1 minute)"), op.getTitles());

        // With 3 grace seconds the bar steps down a third per second: 2/3 after 21 ticks, still
        // 1/3 with damage blocked at tick 60, and grace over at tick 61.
        ticks(21);
        assertEquals(2.0 / 3, bar.getProgress(), 1e-9);
        ticks(39);
        assertFalse(hurts(op));
        assertEquals(1.0 / 3, bar.getProgress(), 1e-9);

        ticks(1);
        assertTrue(hurts(op));
        assertTrue(bar.getPlayers().isEmpty());
        assertEquals("§cGrace period has ended!", lastMessage(op));
        ticks(40);
        // Forty more ticks add no second end message, so the timer stops once grace has ended.
        assertEquals(1, op.getMessages().stream().filter("§cGrace period has ended!"::equals).count());
    }

    @Test
    void refusalsChangeNothing() {
        server.dispatchCommand(server.getConsoleSender(), "smpstart 100 10 60");
        assertEquals("Only players can run this command.", server.getConsoleSender().getMessages().get(0));
        Player bob = server.addPlayer("Bob");
        run(bob, "smpstart 100 10 60");
        assertEquals("§cYou must be an operator to use this command.", lastMessage(bob));
        // Zero, two and four arguments all get the usage line, so exactly three are required.
        for (String line : new String[] {"smpstart", "smpstart 100 10", "smpstart 100 10 60 5"}) {
            run(op, line);
            assertEquals("§cUsage: /smpstart <borderSize> <timeToTravelSeconds> <graceSeconds>", lastMessage(op), line);
        }
        // A decimal such as 1.5 counts as not a number, so each argument must be a whole number.
        for (String line : new String[] {"smpstart big 10 60", "smpstart 100 1.5 60", "smpstart 100 10 x"}) {
            run(op, line);
            assertEquals("§cAll arguments must be numbers.", lastMessage(op), line);
        }

        // 6.0E7 is the untouched border size, so none of the refused calls resized it.
        assertEquals(6.0E7, world.getWorldBorder().getSize());
        assertTrue(server.getBossBars().isEmpty());
        assertTrue(hurts(bob));
    }
}
