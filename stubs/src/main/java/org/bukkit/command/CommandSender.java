// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.command;

/**
 * A player or the console.
 */
public interface CommandSender {
    String getName();

    void sendMessage(String message);

    boolean hasPermission(String permission);
}
