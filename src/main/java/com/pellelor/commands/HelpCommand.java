/*
 * Answers /pellelor with help text and offers topic names for tab completion. onCommand lowercases
 * the first argument and picks a topic. Each topic method sends a fixed run of message keys
 * through MessageUtils, so the wording lives in the message config rather than here. The topics
 * list drives both the general overview, which builds keys as "help.topic_" plus the topic name,
 * and the completions. Adding a topic therefore needs a list entry, a switch case and matching
 * message keys. The tutorial topic sends its first steps at once and schedules the rest as delayed
 * tasks on the server scheduler.
 */
package com.pellelor.commands;

import com.pellelor.PelleLorPlugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /pellelor [topic]. It also completes topic names.
 */
public class HelpCommand implements CommandExecutor, TabCompleter {

    private final PelleLorPlugin plugin;
    /**
     * Fixed-size list from Arrays.asList; order here is the order shown in general help and in
     * completions.
     */
    private final List<String> topics = Arrays.asList("basic", "protect", "access", "commands", "tutorial");

    public HelpCommand(PelleLorPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // With no argument the general overview is shown instead of an error.
        if (args.length == 0) {
            sendGeneralHelp(sender);
            return true;
        }

        // Only the first argument counts and extra ones are ignored; lowercasing lets "Protect" or
        // "PROTECT" match.
        String topic = args[0].toLowerCase();

        switch(topic) {
            case "basic":
                sendBasicHelp(sender);
                break;
            case "protect":
                sendProtectionHelp(sender);
                break;
            case "access":
                sendAccessHelp(sender);
                break;
            case "commands":
                sendCommandsHelp(sender);
                break;
            case "tutorial":
                // The tutorial schedules messages to a Player, so console senders get the
                // player-only error instead.
                if (sender instanceof Player) {
                    startTutorial((Player) sender);
                } else {
                    plugin.getMessageUtils().sendMessage(sender, "error.player_only");
                }
                break;
            // An unknown topic falls back to the general overview, and every path returns true so
            // Bukkit never prints the usage line.
            default:
                sendGeneralHelp(sender);
                break;
        }

        return true;
    }

    private void sendGeneralHelp(CommandSender sender) {
        plugin.getMessageUtils().sendMessage(sender, "help.title");
        plugin.getMessageUtils().sendMessage(sender, "help.description");
        plugin.getMessageUtils().sendMessage(sender, "help.topics");

        for (String topic : topics) {
            // For example, topic "access" becomes the key "help.topic_access".
            plugin.getMessageUtils().sendMessage(sender, "help.topic_" + topic);
        }

        plugin.getMessageUtils().sendMessage(sender, "help.more_info");
    }

    private void sendBasicHelp(CommandSender sender) {
        plugin.getMessageUtils().sendMessage(sender, "help.basic.title");
        plugin.getMessageUtils().sendMessage(sender, "help.basic.line1");
        plugin.getMessageUtils().sendMessage(sender, "help.basic.line2");
        plugin.getMessageUtils().sendMessage(sender, "help.basic.line3");
        plugin.getMessageUtils().sendMessage(sender, "help.basic.line4");
    }

    private void sendProtectionHelp(CommandSender sender) {
        plugin.getMessageUtils().sendMessage(sender, "help.protect.title");
        plugin.getMessageUtils().sendMessage(sender, "help.protect.line1");
        plugin.getMessageUtils().sendMessage(sender, "help.protect.line2");
        plugin.getMessageUtils().sendMessage(sender, "help.protect.line3");
        plugin.getMessageUtils().sendMessage(sender, "help.protect.line4");
        plugin.getMessageUtils().sendMessage(sender, "help.protect.line5");
    }

    private void sendAccessHelp(CommandSender sender) {
        plugin.getMessageUtils().sendMessage(sender, "help.access.title");
        plugin.getMessageUtils().sendMessage(sender, "help.access.line1");
        plugin.getMessageUtils().sendMessage(sender, "help.access.line2");
        plugin.getMessageUtils().sendMessage(sender, "help.access.line3");
        plugin.getMessageUtils().sendMessage(sender, "help.access.line4");
    }

    private void sendCommandsHelp(CommandSender sender) {
        plugin.getMessageUtils().sendMessage(sender, "help.commands.title");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.claimchest");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.unlockchest");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.openrequest");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.acceptrequest");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.denyrequest");
        plugin.getMessageUtils().sendMessage(sender, "help.commands.protect");
    }

    /**
     * Steps 2 to 5 run as four independent tasks, 60 ticks apart; at the normal 20 ticks per
     * second that gives the 3, 6, 9 and 12 second marks. Running the topic twice starts a second,
     * overlapping series.
     */
    private void startTutorial(Player player) {
        plugin.getMessageUtils().sendMessage(player, "tutorial.welcome");
        plugin.getMessageUtils().sendMessage(player, "tutorial.step1");

        // Schedule follow-up messages
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The captured Player may have logged out before the task runs, so each step is sent
            // only if they are still online.
            if (player.isOnline()) {
                plugin.getMessageUtils().sendMessage(player, "tutorial.step2");
            }
        }, 60L); // 3 seconds

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                plugin.getMessageUtils().sendMessage(player, "tutorial.step3");
            }
        }, 120L); // 6 seconds

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                plugin.getMessageUtils().sendMessage(player, "tutorial.step4");
            }
        }, 180L); // 9 seconds

        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                // The last task sends both the final step and the completion message.
                plugin.getMessageUtils().sendMessage(player, "tutorial.step5");
                plugin.getMessageUtils().sendMessage(player, "tutorial.complete");
            }
        }, 240L); // 12 seconds
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        List<String> completions = new ArrayList<>();

        // Only the first argument is completed; later positions get an empty list.
        if (args.length == 1) {
            String input = args[0].toLowerCase();

            // Add matching topics to completions
            for (String topic : topics) {
                // An empty input matches every topic, since any string starts with ""; input "PR"
                // is lowercased and yields "protect".
                if (topic.startsWith(input)) {
                    completions.add(topic);
                }
            }
        }

        return completions;
    }
}
