// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.block;

import java.util.Arrays;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * One block of a world: its type and, for a sign, its four lines.
 */
public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    final String[] lines = {"", "", "", ""};

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return type;
    }

    /** A new type clears the sign lines. */
    public void setType(Material type) {
        this.type = type;
        Arrays.fill(lines, "");
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    /** A Sign, with a copy of the lines, for a type whose name ends in _SIGN. */
    public BlockState getState() {
        return type.name().endsWith("_SIGN") ? new Sign(this) : new BlockState();
    }
}
