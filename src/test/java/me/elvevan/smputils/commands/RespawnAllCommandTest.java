/*
 * Checks that respawnall sets a spectator in the nether to survival and moves it to the spawn of
 * the first world added. A creative player stays where it is, and the reply reports one player
 * moved.
 */
package me.elvevan.smputils.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import me.elvevan.smputils.PluginTest;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RespawnAllCommandTest extends PluginTest {

    @Test
    void spectatorsAnywhereReturnToSurvivalAtFirstWorldSpawnOthersUntouched() {
        // Setting a spawn away from the origin makes the target location easy to tell apart.
        world.setSpawnLocation(new Location(world, 10, 70, -20));
        World nether = server.addWorld("nether", World.Environment.NETHER);
        Player ghost = server.addPlayer("Ghost");
        ghost.setGameMode(GameMode.SPECTATOR);
        // Putting the spectator in the nether shows that the spawn comes from the first world and
        // not from the player's own world.
        ghost.teleport(new Location(nether, 5, 40, 5));
        Player builder = server.addPlayer("Builder");
        builder.setGameMode(GameMode.CREATIVE);
        Location away = new Location(world, 300, 80, 300);
        builder.teleport(away);

        run(op, "respawnall");

        assertEquals(GameMode.SURVIVAL, ghost.getGameMode());
        assertEquals(world.getSpawnLocation(), ghost.getLocation());
        assertEquals(GameMode.CREATIVE, builder.getGameMode());
        assertEquals(away, builder.getLocation());
        // The count is 1 because only Ghost was a spectator.
        assertEquals("§aRespawned 1 players from Spectator mode to Survival at world spawn.", lastMessage(op));
    }
}
