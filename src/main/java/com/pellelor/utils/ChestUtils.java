package com.pellelor.utils;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

/**
 * Finds the chest beside a protection sign and the other half of a double chest.
 */
public class ChestUtils {
    // The mirror of ClaimChestCommand.findAttachedSign: from the sign down rather than up.
    private static final BlockFace[] SIGN_TO_CHEST = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.DOWN};
    private static final BlockFace[] SIDES = {BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST};

    /**
     * Returns the first chest found beside the sign in the order north, east, south, west, down.
     */
    public static Block findNearbyStorage(Block sign) {
        for (BlockFace face : SIGN_TO_CHEST) {
            Block adjacent = sign.getRelative(face);
            if (typeEndsWith(adjacent, "CHEST")) {
                return adjacent;
            }
        }
        return null;
    }

    public boolean isChest(Block block) {
        return typeEndsWith(block, "CHEST");
    }

    public boolean isSign(Block block) {
        return typeEndsWith(block, "_SIGN");
    }

    public Block getChestFromSign(Block sign) {
        return findNearbyStorage(sign);
    }

    /**
     * Returns the first side neighbour of the same material, the other half of a double chest.
     */
    public Block getConnectedChest(Block chest) {
        for (BlockFace face : SIDES) {
            Block adjacent = chest.getRelative(face);
            if (adjacent.getType() == chest.getType()) {
                return adjacent;
            }
        }
        return null;
    }

    private static boolean typeEndsWith(Block block, String suffix) {
        return block.getType().name().endsWith(suffix);
    }
}
