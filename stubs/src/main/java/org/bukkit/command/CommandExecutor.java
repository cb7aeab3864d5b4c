// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.command;

/**
 * Runs a command.
 */
public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
