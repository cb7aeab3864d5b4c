/*
 * Guards protected chests against being opened or broken by anyone but their owner. A right-click
 * on a chest, or on a sign that resolves to a chest, goes through processChestInteraction. That
 * method finds the owner of either half of a double chest and lets the owner and holders of
 * pellelor.admin through. It consumes a valid one-time access grant if one exists, and otherwise
 * cancels the click and sends an access-request message. Breaking a protected chest or its sign is
 * restricted in the same way, and a permitted break drops the stored protection.
 */
package com.pellelor.listeners;

import com.pellelor.PelleLorPlugin;
import com.pellelor.models.ChestAccess;
import com.pellelor.utils.ChestUtils;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class ChestListener implements Listener {
    private final PelleLorPlugin plugin;
    
    public ChestListener(PelleLorPlugin plugin) {
        this.plugin = plugin;
    }
    
    /**
     * Runs at HIGH priority and skips events that another listener already cancelled, so
     * cancelling here is what keeps a denied player out of the container.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onChestInteract(PlayerInteractEvent event) {
        // Быстрая проверка действия: только ПКМ по блоку
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        
        Block block = event.getClickedBlock();
        if (block == null) return;
        
        Player player = event.getPlayer();
        ChestUtils chestUtils = plugin.getChestUtils();
        
        // Проверка через табличку (если игрок кликнул по табличке)
        if (chestUtils.isSign(block)) {
            // When the sign resolves to a chest, the chest is checked instead of the sign and the
            // method returns; if the sign resolves to nothing, control falls through to the chest
            // test on the clicked block itself.
            Block connectedChest = chestUtils.getChestFromSign(block);
            if (connectedChest != null) {
                processChestInteraction(player, connectedChest, event);
                return;
            }
        }
        
        // Проверка основного блока (сундук)
        if (chestUtils.isChest(block)) {
            processChestInteraction(player, block, event);
        }
    }
    
    /**
     * Returns without touching the event whenever the player may open the chest, and only the
     * final branch cancels it; ownership is compared by name ignoring case, so a sign registered
     * for steve also matches the player Steve.
     */
    private void processChestInteraction(Player player, Block chestBlock, PlayerInteractEvent event) {
        // Порядок операций:
        // 1. Быстрый выход при отсутствии владельца
        // 2. Проверка владельца и прав администратора
        // 3. Использование одноразового временного доступа
        
        // 1. Определение владельца
        String ownerName = plugin.getChestManager().getChestOwner(chestBlock.getLocation());
        // Protection is stored under one block location, and the clicked half of a double chest
        // may not be the registered one, so the other half is checked before the chest counts as
        // unprotected.
        if (ownerName == null) {
            // Проверка сдвоенного сундука
            Block connectedChest = plugin.getChestUtils().getConnectedChest(chestBlock);
            if (connectedChest != null) {
                ownerName = plugin.getChestManager().getChestOwner(connectedChest.getLocation());
            }
        }
        if (ownerName == null) return; // Сундук не защищен
        
        // 2. Быстрая проверка владельца через имя
        if (player.getName().equalsIgnoreCase(ownerName)) return; // Владелец может все
        
        // 3. Проверка прав администратора
        if (player.hasPermission("pellelor.admin")) return;
        
        // 4. Проверка прав доступа
        ChestAccess access = plugin.getChestManager().getAccess(chestBlock.getLocation(), 
                                                               player.getUniqueId());
        // A grant is used up on the first successful open, and only at this location, so the
        // player's grants on the owner's other chests stay in place; getAccess already filters out
        // expired grants, so the isValid test repeats that check.
        if (access != null && access.isValid()) {
            // Доступ одноразовый: удаляется после использования
            plugin.getChestManager().removeAccess(chestBlock.getLocation(), player.getUniqueId());
            return;
        }
        
        // 5. Проверка доступа через сдвоенный сундук
        Block connectedChest = plugin.getChestUtils().getConnectedChest(chestBlock);
        // Grants are stored per location, so a grant held on the other half of a double chest also
        // opens it and is then consumed from that half.
        if (connectedChest != null) {
            access = plugin.getChestManager().getAccess(connectedChest.getLocation(), 
                                                      player.getUniqueId());
            if (access != null && access.isValid()) {
                plugin.getChestManager().removeAccess(connectedChest.getLocation(), 
                                                    player.getUniqueId());
                return;
            }
        }
        
        // 6. Все проверки провалены - отмена взаимодействия и отправка запроса
        event.setCancelled(true);
        plugin.getMessageUtils().sendRequestAccessMessage(player, ownerName, chestBlock.getLocation());
    }
    
    /**
     * A chest and a sign are handled in separate branches, so breaking a sign only touches the
     * chest that the sign resolves to.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(BlockBreakEvent event) {
        Block block = event.getBlock();
        Player player = event.getPlayer();
        
        // Проверка основного блока (сундук)
        if (plugin.getChestUtils().isChest(block)) {
            // Uses the owner of either half, so breaking the unregistered half of a protected
            // double chest is blocked as well.
            String ownerName = plugin.getChestManager().getOwnerOfEitherHalf(block);
            // Чужой защищенный сундук может разрушить только администратор
            if (ownerName != null && !player.getName().equalsIgnoreCase(ownerName)
                    && !player.hasPermission("pellelor.admin")) {
                event.setCancelled(true);
                plugin.getMessageUtils().sendMessage(player, "error.break_protected_chest", ownerName);
                return;
            }
            
            // Удаление защиты при разрушении
            if (ownerName != null) {
                // Removes the entry stored at the broken block's own location;
                // removeChestProtection also discards any temporary grants kept for that location.
                plugin.getChestManager().removeChestProtection(block.getLocation());
            }
        }
        
        // Проверка таблички защиты
        if (block.getType() == Material.OAK_SIGN || block.getType() == Material.OAK_WALL_SIGN
            || block.getType().name().endsWith("_SIGN") || block.getType().name().endsWith("_WALL_SIGN")) {
            
            // Получение сундука, к которому прикреплена табличка
            Block chestBlock = plugin.getChestManager().getAttachedChest(block);
            // getAttachedChest delegates to ChestUtils.findNearbyStorage, the same search
            // SignListener uses when it registers a protection.
            if (chestBlock != null) {
                String ownerName = plugin.getChestManager().getChestOwner(chestBlock.getLocation());
                // Чужую табличку защиты может убрать только администратор
                if (ownerName != null && !player.getName().equalsIgnoreCase(ownerName)
                        && !player.hasPermission("pellelor.admin")) {
                    // Cancelling keeps the sign in place and leaves the stored protection
                    // untouched.
                    event.setCancelled(true);
                    plugin.getMessageUtils().sendMessage(player, "error.break_protection_sign", ownerName);
                    return;
                }
                
                // Удаление защиты при разрушении таблички
                if (ownerName != null) {
                    // A sign broken by its owner or an admin lifts protection from the chest, even
                    // though the chest itself stays in the world.
                    plugin.getChestManager().removeChestProtection(chestBlock.getLocation());
                }
            }
        }
    }
}
