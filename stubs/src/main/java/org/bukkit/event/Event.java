// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.event;

/**
 * An event that handlers may cancel.
 */
public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
