// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.block.data;

import org.bukkit.Material;

public class BlockData {
    private final Material material;

    public BlockData(Material material) {
        this.material = material;
    }
}
