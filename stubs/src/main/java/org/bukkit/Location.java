// Stand-in for Bukkit's Location: a place in the stand-in server's one world.
package org.bukkit;

import org.bukkit.block.Block;

public class Location {
    private final int x, y, z;

    public Location(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public Block getBlock() { return new Block(x, y, z); }
}
