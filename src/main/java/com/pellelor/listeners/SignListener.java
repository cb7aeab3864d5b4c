/*
 * Turns a freshly edited sign into a chest protection marker. When a line holds a name between
 * colons, the player must either be that name or hold pellelor.protect.others. The nearby storage
 * block is then registered to that name through the chest manager, as long as neither half is
 * already protected. Finally the sign text is rewritten to a fixed three-line label.
 */
package com.pellelor.listeners;

import com.pellelor.PelleLorPlugin;
import com.pellelor.utils.ChestUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class SignListener implements Listener {
    private final PelleLorPlugin plugin;
    /**
     * Matches a run of word characters enclosed in colons, e.g. Home :Steve: box yields Steve,
     * while a line holding only :: does not match.
     */
    private final Pattern usernamePattern = Pattern.compile(":(\\w+):");
    
    public SignListener(PelleLorPlugin plugin) {
        this.plugin = plugin;
    }
    
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onSignChange(SignChangeEvent event) {
        Player player = event.getPlayer();
        
        // Поиск имени в формате :имя: на строках таблички
        String protectedUsername = null;
        for (String line : event.getLines()) {
            if (line == null) continue;
            
            Matcher matcher = usernamePattern.matcher(line);
            if (matcher.find()) {
                protectedUsername = matcher.group(1);
                break;
            }
        }
        
        // Имя для защиты не найдено
        if (protectedUsername == null) return;
        
        // Защита чужого сундука
        if (!protectedUsername.equalsIgnoreCase(player.getName()) && 
            !player.hasPermission("pellelor.protect.others")) {
            // The name comparison ignores case, so players may write their own name in any
            // capitalisation without the extra permission.
            plugin.getMessageUtils().sendMessage(player, "error.cant_protect_others");
            return;
        }
        
        // Поиск сундука рядом с табличкой
        Block chestBlock = ChestUtils.findNearbyStorage(event.getBlock());
        if (chestBlock == null) {
            plugin.getMessageUtils().sendMessage(player, "error.no_storage_found");
            return;
        }
        
        // Сундук уже защищен
        if (plugin.getChestManager().getOwnerOfEitherHalf(chestBlock) != null) {
            plugin.getMessageUtils().sendMessage(player, "error.already_protected");
            return;
        }
        
        // Регистрация защиты
        plugin.getChestManager().protectChest(chestBlock.getLocation(), protectedUsername);
        
        // Форматирование таблички
        event.setLine(0, "§1[Protected]");
        event.setLine(1, "§2Owner:");
        event.setLine(2, "§9" + protectedUsername);
        
        plugin.getMessageUtils().sendMessage(player, "success.chest_protected");
    }
}
