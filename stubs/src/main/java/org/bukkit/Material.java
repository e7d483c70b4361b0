// Stand-in for Bukkit's Material: air and the blocks that blocks.txt names.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, SAND, OAK_LOG, OAK_PLANKS, IRON_ORE, ANDESITE
}
