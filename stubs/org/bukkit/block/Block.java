// Stand-in for the game server's API (Bukkit/Paper), written from this plugin's calls; not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.RespawnAnchor;
import org.bukkit.inventory.ItemStack;

/** One block of a world; World.getBlockAt always hands out the same object for a place. */
public class Block {
    private final World world;
    private final int x, y, z;
    private Material type = Material.AIR;
    private BlockData data = new BlockData(Material.AIR);

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Material getType() { return type; }

    public void setType(Material type) {
        this.type = type;
        data = type == Material.RESPAWN_ANCHOR ? new RespawnAnchor() : new BlockData(type);
    }

    public BlockData getBlockData() { return data; }

    /** Drops the block as an item and leaves air; false when there was nothing to break. */
    public boolean breakNaturally() {
        if (type.isAir()) return false;
        world.dropItemNaturally(getLocation(), new ItemStack(type));
        setType(Material.AIR);
        return true;
    }
}
