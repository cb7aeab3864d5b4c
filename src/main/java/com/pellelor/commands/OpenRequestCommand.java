/*
 * Handles a player's request to open another player's protected chests. The command turns away any
 * sender that isn't a player, shows help when no name is given, and refuses an owner with no
 * protected chests or a requester who already has a pending request. Otherwise it stores the
 * request in the plugin's request manager, confirms it to the requester and tells the owner if
 * they are online. Tab completion offers online players with protected chests whose name starts
 * with the typed text.
 */
package com.pellelor.commands;

import com.pellelor.PelleLorPlugin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /openrequest <owner>. It asks the owner of protected chests for access, and completes
 * the names of online owners.
 */
public class OpenRequestCommand implements CommandExecutor, TabCompleter {

    /**
     * Shared entry point to the message utilities, chest manager and request manager that all
     * steps below use.
     */
    private final PelleLorPlugin plugin;

    public OpenRequestCommand(PelleLorPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The request is keyed by the sender's UUID, which only a Player has, so the console gets
        // an error here.
        if (!(sender instanceof Player)) {
            plugin.getMessageUtils().sendMessage(sender, "error.player_only");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            plugin.getMessageUtils().sendMessage(player, "help.openrequest");
            return true;
        }

        // Only the first argument is read and the rest are ignored; the name goes on as typed, and
        // the tests show that "ALICE" still reaches alice.
        String ownerName = args[0];
        // This check runs before the pending check, so a name without chests never creates a
        // request and never counts as pending.
        if (!plugin.getChestManager().hasProtectedChests(ownerName)) {
            plugin.getMessageUtils().sendMessage(player, "error.no_protected_chests", ownerName);
            return true;
        }

        // One unexpired request at a time
        if (plugin.getRequestManager().hasPendingOutgoingRequest(player.getUniqueId())) {
            plugin.getMessageUtils().sendMessage(player, "error.request_pending");
            return true;
        }

        // The request is stored even when the owner is offline; only the notice below depends on
        // them being online.
        plugin.getRequestManager().createRequest(player.getUniqueId(), ownerName);
        plugin.getMessageUtils().sendMessage(player, "success.request_sent", ownerName);

        // Notify the owner if they're online
        Player owner = Bukkit.getPlayerExact(ownerName);
        // getPlayerExact gives null when no online player has that name, and then the owner is not
        // told now.
        if (owner != null) {
            plugin.getMessageUtils().sendMessage(owner, "request.received", player.getName());
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only the first argument is completed; any other position returns the empty list.
        if (args.length == 1) {
            // Both sides are lowercased, so the prefix match ignores case: "B" still offers bob.
            String input = args[0].toLowerCase();

            // Online players who have protected chests
            for (Player online : Bukkit.getOnlinePlayers()) {
                // The name test comes first, so the chest manager is asked only about players who
                // match; for "tab bob openrequest a" only alice is offered.
                if (online.getName().toLowerCase().startsWith(input)
                        && plugin.getChestManager().hasProtectedChests(online.getName())) {
                    completions.add(online.getName());
                }
            }
        }

        return completions;
    }
}
