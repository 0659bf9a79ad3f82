// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

/** A snapshot of a block's type at one place. */
public class BlockState {
    private final Material type;
    private final Location location;

    public BlockState(Material type, Location location) {
        this.type = type;
        this.location = location;
    }

    public Material getType() { return type; }

    public Location getLocation() {
        return location.clone();
    }
}
