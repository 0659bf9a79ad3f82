// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.projectiles.ProjectileSource;

public class Projectile extends Entity {
    private ProjectileSource shooter;

    public Projectile(World world, Location location) {
        super(world, location);
    }

    public ProjectileSource getShooter() { return shooter; }

    public void setShooter(ProjectileSource source) { shooter = source; }
}
