/*
 * Handles /claimchest, which protects the chest a player is looking at. The player must hold
 * pellelor.protect, look at a chest within 5 blocks, and the chest must have no owner on either
 * half and a sign next to it. Each check sends its own error key and stops, so nothing is stored
 * or written until all of them pass. On success the chest's location is recorded under the
 * player's name through ChestManager, and the sign is rewritten as a protection label.
 */
package com.pellelor.commands;

import com.pellelor.PelleLorPlugin;
import com.pellelor.managers.ChestManager;
import com.pellelor.utils.MessageUtils;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ClaimChestCommand implements CommandExecutor {

    private final PelleLorPlugin plugin;
    private final ChestManager chestManager;
    private final MessageUtils messageUtils;

    public ClaimChestCommand(PelleLorPlugin plugin) {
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

        // Check permission
        if (!player.hasPermission("pellelor.protect")) {
            messageUtils.sendMessage(player, "error.no_permission");
            return true;
        }

        // Get the block the player is looking at
        Block targetBlock = player.getTargetBlock(null, 5);
        // Matching on the material name's suffix accepts CHEST, TRAPPED_CHEST and ENDER_CHEST
        // alike.
        if (targetBlock == null || !(targetBlock.getType().name().endsWith("CHEST"))) {
            messageUtils.sendMessage(player, "error.no_chest_found");
            return true;
        }

        // Check if the chest is already protected
        String ownerName = chestManager.getOwnerOfEitherHalf(targetBlock);
        if (ownerName != null) {
            messageUtils.sendMessage(player, "error.already_protected_by", ownerName);
            return true;
        }

        // Look for a sign attached to this chest
        Sign attachedSign = findAttachedSign(targetBlock);
        if (attachedSign == null) {
            messageUtils.sendMessage(player, "error.no_sign_found");
            return true;
        }

        // Protect the chest with the command sender as owner
        chestManager.protectChest(targetBlock.getLocation(), player.getName());

        // Update the sign
        attachedSign.setLine(0, "§1[Protected]");
        attachedSign.setLine(1, "§2Owner:");
        attachedSign.setLine(2, "§9" + player.getName());
        attachedSign.update(true);

        messageUtils.sendMessage(player, "success.chest_claimed");
        return true;
    }

    /**
     * Returns the first sign found in the order north, east, south, west, up; a sign below the
     * chest is never found, and the sign need not face the chest.
     */
    private Sign findAttachedSign(Block chestBlock) {
        // Check all four sides and above for a sign
        BlockFace[] faces = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP};
        for (BlockFace face : faces) {
            Block adjacent = chestBlock.getRelative(face);
            if (adjacent.getState() instanceof Sign) {
                return (Sign) adjacent.getState();
            }
        }
        return null;
    }
}
