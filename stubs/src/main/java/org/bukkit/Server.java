// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * The server's state: one world named "world", the online players, the plug-in manager, the
 * scheduler and the permissions that every player holds. Each message is handed to the output as
 * "[name] text".
 */
public class Server {
    private final World world = new World("world");
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final Consumer<String> output;

    public Server(Consumer<String> output) {
        this.output = output;
    }

    public World getWorld(String name) {
        return world.getName().equals(name) ? world : null;
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /** The online player of that name, in any case. */
    public Player getPlayerExact(String name) {
        return players.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    public void removePlayer(Player player) {
        players.remove(player.getUniqueId());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    /** Permissions that plugin.yml gives with default: true. */
    public Set<String> getDefaultPermissions() {
        return defaultPermissions;
    }

    public void print(String name, String text) {
        output.accept("[" + name + "] " + text);
    }

    public void print(String text) {
        output.accept(text);
    }
}
