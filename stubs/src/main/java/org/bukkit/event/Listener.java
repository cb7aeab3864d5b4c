// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.event;

/**
 * A class whose EventHandler methods are registered.
 */
public interface Listener {
}
