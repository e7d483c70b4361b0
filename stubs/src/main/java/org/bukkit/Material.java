// Stand-in for Bukkit's Material: air and the blocks that blocks.txt names.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, SAND, GRAVEL, COBBLESTONE, OAK_LOG, OAK_PLANKS, BIRCH_LOG, IRON_ORE, COAL_ORE, ANDESITE
}
