// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.command;

import java.util.List;

/**
 * Completes a command's last argument.
 */
public interface TabCompleter {
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
