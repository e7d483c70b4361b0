// Stand-in for Bukkit's BlockFace: the side of a block.
package org.bukkit.block;

public enum BlockFace {
    DOWN(-1);

    final int modY;

    BlockFace(int modY) { this.modY = modY; }
}
