// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.block.data.type;

import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public class RespawnAnchor extends BlockData {
    private int charges;

    public RespawnAnchor() {
        super(Material.RESPAWN_ANCHOR);
    }

    public int getCharges() { return charges; }

    public void setCharges(int charges) {
        if (charges < 0 || charges > getMaximumCharges()) throw new IllegalArgumentException("charges out of range");
        this.charges = charges;
    }

    public int getMaximumCharges() { return 4; }
}
