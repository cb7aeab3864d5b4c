// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.command;

/**
 * A command by its name.
 */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
