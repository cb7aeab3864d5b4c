// Stand-in for the Bukkit server API: only what the plug-in and the console server call.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;

/**
 * A player: the same name always has the same UUID. An op holds every permission; others hold
 * the ones granted and those that plugin.yml gives by default.
 */
public class Player implements CommandSender {
    private final String name;
    private final UUID uniqueId;
    private final boolean op;
    private final Set<String> permissions = new HashSet<>();
    private boolean online = true;
    private Block targetBlock;

    public Player(String name, boolean op) {
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name, message);
    }

    @Override
    public boolean hasPermission(String permission) {
        return op || permissions.contains(permission) || Bukkit.getServer().getDefaultPermissions().contains(permission);
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    /** The block last looked at, whatever the distance and the transparent types. */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return targetBlock;
    }

    public void setTargetBlock(Block block) {
        targetBlock = block;
    }
}
