// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity.minecart;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class ExplosiveMinecart extends Entity {

    public ExplosiveMinecart(World world, Location location) {
        super(world, location);
    }
}
