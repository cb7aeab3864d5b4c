// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.block;

/**
 * A snapshot of a block; Sign is the only kind with content.
 */
public class BlockState {
}
