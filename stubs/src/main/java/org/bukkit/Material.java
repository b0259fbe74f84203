/* Stand-in for the Bukkit/Spigot API type of the same name: only the members that PlayerSlots and bStats call. */
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, OAK_PLANKS, OAK_SIGN, OAK_WALL_SIGN, SPRUCE_SIGN, BIRCH_SIGN
}
