// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class PiglinBrute extends LivingEntity {

    public PiglinBrute(World world, Location location) {
        super(world, location);
    }
}
