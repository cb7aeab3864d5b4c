// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit;

/**
 * Block types.
 */
public enum Material {
    AIR, STONE, CHEST, TRAPPED_CHEST, OAK_SIGN, OAK_WALL_SIGN
}
