package com.pellelor.utils;

import com.pellelor.PelleLorPlugin;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends the texts under messages: in config.yml, with {0}, {1}, ... replaced by the arguments.
 */
public class MessageUtils {
    private final PelleLorPlugin plugin;

    public MessageUtils(PelleLorPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Sends the text at messages.<key>, or the key itself when it has no text.
     */
    public void sendMessage(CommandSender sender, String key, String... args) {
        String text = plugin.getConfig().getString("messages." + key);
        if (text == null) {
            text = key;
        }
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        sender.sendMessage(text);
    }

    /**
     * Tells a player stopped at a protected chest whose it is, where, and how to ask for access.
     */
    public void sendRequestAccessMessage(Player player, String ownerName, Location location) {
        sendMessage(player, "error.chest_locked", ownerName, String.valueOf(location.getBlockX()),
                String.valueOf(location.getBlockY()), String.valueOf(location.getBlockZ()));
    }
}
