// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.command;

import java.util.List;

/**
 * A command that plugin.yml declares, with its executor and tab completer.
 */
public class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter tabCompleter;

    public PluginCommand(String name) {
        super(name);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }

    /** Asks the tab completer that was set, else the executor when it is a TabCompleter. */
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        TabCompleter completer = tabCompleter != null ? tabCompleter
                : executor instanceof TabCompleter ? (TabCompleter) executor : null;
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
