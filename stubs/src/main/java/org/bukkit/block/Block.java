// Stand-in for Bukkit's Block: a position in the stand-in server's one world.
package org.bukkit.block;

import org.bukkit.*;

public class Block {
    private final int x, y, z;

    public Block(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    /**
     * Applies only the face's y offset, unlike Bukkit, which also applies x and z.
     */
    public Block getRelative(BlockFace face) { return new Block(x, y + face.modY, z); }
    public Material getType() { return Bukkit.getServer().world.getOrDefault(this, Material.AIR); }
    @Override public boolean equals(Object other) { return other instanceof Block && other.toString().equals(toString()); }
    @Override public int hashCode() { return toString().hashCode(); }
    @Override public String toString() { return x + " " + y + " " + z; }
}
