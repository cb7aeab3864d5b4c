// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.event.block;

/**
 * What a player did with a block.
 */
public enum Action {
    RIGHT_CLICK_BLOCK
}
