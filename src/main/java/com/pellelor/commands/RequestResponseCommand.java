/*
 * Handles both /acceptrequest and /denyrequest, told apart by the isAccept flag set at
 * registration. The requester's name is first resolved to a UUID, either from an online player or
 * from RequestManager's pending records. That UUID and the sender's name then locate the pending
 * request addressed to the sender. Accepting grants timed access through ChestManager and resolves
 * the request as accepted. Denying only resolves it as denied. Both notify the sender, and the
 * requester only if online. Tab completion offers pending requester names and, for accept,
 * suggested durations.
 */
package com.pellelor.commands;

import com.pellelor.PelleLorPlugin;
import com.pellelor.models.AccessRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class RequestResponseCommand implements CommandExecutor, TabCompleter {

    private final PelleLorPlugin plugin;
    private final boolean isAccept;

    public RequestResponseCommand(PelleLorPlugin plugin, boolean isAccept) {
        this.plugin = plugin;
        this.isAccept = isAccept;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            plugin.getMessageUtils().sendMessage(sender, "error.player_only");
            return true;
        }

        Player player = (Player) sender;

        // Accept needs a name and a duration, deny only a name; with fewer arguments the matching
        // usage message is sent.
        if (args.length == 0 || (isAccept && args.length < 2)) {
            plugin.getMessageUtils().sendMessage(player, isAccept ? "help.acceptrequest" : "help.denyrequest");
            return true;
        }

        String requesterName = args[0];
        Player requester = Bukkit.getPlayerExact(requesterName);

        // If the requester isn't online, try to find the UUID in pending requests
        UUID requesterUUID = null;
        if (requester != null) {
            requesterUUID = requester.getUniqueId();
        } else {
            // An offline requester can still be answered if RequestManager holds a pending request
            // under that name.
            requesterUUID = plugin.getRequestManager().getRequesterUUID(requesterName);

            if (requesterUUID == null) {
                plugin.getMessageUtils().sendMessage(player, "error.no_pending_request", requesterName);
                return true;
            }
        }

        // Check if there is actually a pending request
        AccessRequest request = plugin.getRequestManager().getPendingRequest(requesterUUID, player.getName());
        if (request == null) {
            plugin.getMessageUtils().sendMessage(player, "error.no_pending_request", requesterName);
            return true;
        }

        if (isAccept) {
            // Parse the time
            int seconds = 60; // Default to 60 seconds
            try {
                seconds = Integer.parseInt(args[1]);
                // Clamped to 5 to 86400 seconds: "2" becomes 5, "-10" becomes 5, "100000" becomes
                // 86400, and "300" stays 300.
                seconds = Math.min(86400, Math.max(5, seconds)); // Clamp between 5 seconds and 24 hours
            } catch (NumberFormatException e) {
                plugin.getMessageUtils().sendMessage(player, "error.invalid_time", args[1]);
                return true;
            }

            // Grant temporary access
            plugin.getChestManager().grantTemporaryAccess(player.getName(), requesterUUID, seconds);

            // Mark request as responded
            plugin.getRequestManager().resolveRequest(request, true);

            // Notify the sender
            plugin.getMessageUtils().sendMessage(player, "success.request_accepted_with_time", requesterName, String.valueOf(seconds));

            // Notify the requester if they're online
            if (requester != null && requester.isOnline()) {
                plugin.getMessageUtils().sendMessage(requester, "success.access_granted_with_time", player.getName(), String.valueOf(seconds));
            }
        } else {
            // Mark request as denied
            plugin.getRequestManager().resolveRequest(request, false);

            // Notify the sender
            plugin.getMessageUtils().sendMessage(player, "success.request_denied", requesterName);

            // Notify the requester if they're online
            if (requester != null && requester.isOnline()) {
                plugin.getMessageUtils().sendMessage(requester, "error.access_denied", player.getName());
            }
        }

        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        if (!(sender instanceof Player)) {
            return completions;
        }

        Player player = (Player) sender;

        // First argument: requesters with pending requests to this player, matched by prefix
        // without regard to case.
        if (args.length == 1) {
            // Get pending requests for this player
            List<String> requesters = plugin.getRequestManager().getPendingRequesters(player.getName());

            // Filter by what the player has typed so far
            for (String requester : requesters) {
                if (requester.toLowerCase().startsWith(args[0].toLowerCase())) {
                    completions.add(requester);
                }
            }
        }
        else if (isAccept && args.length == 2) {
            // Provide some suggested times
            String[] times = {"30", "60", "300", "600", "1800", "3600"};
            String input = args[1].toLowerCase();

            for (String time : times) {
                if (time.startsWith(input)) {
                    completions.add(time);
                }
            }
        }

        return completions;
    }
}
