package com.pellelor.commands;

import com.pellelor.PelleLorPlugin;
import com.pellelor.managers.ChestManager;
import com.pellelor.utils.MessageUtils;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /unlockchest. It removes protection from the looked-at chest, for its owner or an admin.
 */
public class UnlockChestCommand implements CommandExecutor {

    private final PelleLorPlugin plugin;
    private final ChestManager chestManager;
    private final MessageUtils messageUtils;

    public UnlockChestCommand(PelleLorPlugin plugin) {
        this.plugin = plugin;
        this.chestManager = plugin.getChestManager();
        this.messageUtils = plugin.getMessageUtils();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Check if sender is player
        if (!(sender instanceof Player)) {
            messageUtils.sendMessage(sender, "error.player_only");
            return true;
        }

        Player player = (Player) sender;

        // Get the block the player is looking at
        Block targetBlock = player.getTargetBlock(null, 5);
        // Uses the same 5-block target and CHEST name suffix rule as /claimchest.
        if (targetBlock == null || !(targetBlock.getType().name().endsWith("CHEST"))) {
            messageUtils.sendMessage(player, "error.no_chest_found");
            return true;
        }

        // Check if the chest is protected
        if (!chestManager.isChestProtected(targetBlock.getLocation())) {
            messageUtils.sendMessage(player, "error.chest_not_protected");
            return true;
        }

        // Check if player is the owner
        String ownerName = chestManager.getChestOwner(targetBlock.getLocation());
        // The owner is compared by name, ignoring case. Holders of pellelor.admin.unlock may
        // unlock any chest. No pellelor.protect check applies here.
        if (!player.getName().equalsIgnoreCase(ownerName) && !player.hasPermission("pellelor.admin.unlock")) {
            messageUtils.sendMessage(player, "error.not_chest_owner", ownerName);
            return true;
        }

        // Unlock the chest
        if (chestManager.removeChestProtection(targetBlock.getLocation())) {
            messageUtils.sendMessage(player, "success.chest_unlocked");
        } else {
            messageUtils.sendMessage(player, "error.unlock_failed");
        }

        return true;
    }
}
