// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.event;

/**
 * The order in which handlers are called, first to last.
 */
public enum EventPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
