/*
 * Keeps the record of which block locations are protected and by whom, along with short-lived
 * per-player access grants. Protections live in a concurrent map keyed by a world,x,y,z string and
 * are loaded from chests.yml at construction. Every change sets a dirty flag and schedules an
 * asynchronous save that rewrites the whole file. Temporary grants are held only in memory:
 * grantTemporaryAccess adds one to each chest of an owner, getAccess returns a grant while it is
 * unexpired, and removeAccess or removing a chest's protection discards it.
 */
package com.pellelor.managers;

import com.pellelor.PelleLorPlugin;
import com.pellelor.models.ChestAccess;
import com.pellelor.utils.ChestUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ChestManager {
    private final PelleLorPlugin plugin;
    /**
     * Maps a location string to the owner name exactly as it was registered; owner matching
     * elsewhere in this class ignores case, except in protectChest.
     */
    private final Map<String, String> protectedChests = new ConcurrentHashMap<>();
    /**
     * Maps a location string to that chest's grants keyed by player UUID; this map is never
     * written to disk, so grants do not survive a restart.
     */
    private final Map<String, Map<UUID, ChestAccess>> tempAccess = new ConcurrentHashMap<>();
    private File dataFile;
    /**
     * Set by every change and cleared by saveData, so several changes made before a scheduled save
     * runs cost a single write; it is volatile because saves run on a scheduler thread.
     */
    private volatile boolean dataChanged = false;
    
    public ChestManager(PelleLorPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "chests.yml");
        loadData();
    }
    
    /**
     * Adds entries to the existing map rather than replacing it; a missing file leaves the map as
     * it is and logs nothing.
     */
    public void loadData() {
        if (!dataFile.exists()) return;
        
        FileConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        if (config.contains("chests")) {
            // getKeys(false) returns only the direct children of chests, which are the location
            // strings, each mapping to its owner's name.
            for (String locString : config.getConfigurationSection("chests").getKeys(false)) {
                String owner = config.getString("chests." + locString);
                if (owner != null) {
                    protectedChests.put(locString, owner);
                }
            }
        }
        plugin.getLogger().info("Loaded " + protectedChests.size() + " protected chests.");
    }
    
    /**
     * Synchronized so that two scheduled saves do not write the file at the same time. The flag is
     * cleared before the snapshot is built, so a change made while this save runs sets it again
     * for the next save. On IOException the flag is restored so that a later call retries.
     */
    public synchronized void saveData() {
        if (!dataChanged) return;
        dataChanged = false;
        
        FileConfiguration config = new YamlConfiguration();
        for (Map.Entry<String, String> entry : protectedChests.entrySet()) {
            config.set("chests." + entry.getKey(), entry.getValue());
        }
        
        try {
            config.save(dataFile);
        } catch (IOException e) {
            dataChanged = true;
            plugin.getLogger().severe("Failed to save chest data: " + e.getMessage());
        }
    }
    
    public boolean protectChest(Location location, String owner) {
        String locString = locationToString(location);
        String currentOwner = protectedChests.get(locString);
        
        // Registering the same owner again, compared case-sensitively here, changes nothing and
        // schedules no save; a different owner silently replaces the previous one, and the method
        // returns true in every case.
        if (currentOwner == null || !currentOwner.equals(owner)) {
            protectedChests.put(locString, owner);
            dataChanged = true;
            Bukkit.getScheduler().runTaskAsynchronously(plugin, this::saveData);
        }
        return true;
    }
    
    public boolean removeChestProtection(Location location) {
        String locString = locationToString(location);
        // Grants for the location are dropped together with its protection, and a save is
        // scheduled only when something was actually removed.
        if (protectedChests.remove(locString) != null) {
            tempAccess.remove(locString);
            dataChanged = true;
            Bukkit.getScheduler().runTaskAsynchronously(plugin, this::saveData);
            return true;
        }
        return false;
    }
    
    public boolean isChestProtected(Location location) {
        return getChestOwner(location) != null;
    }
    
    public String getChestOwner(Location location) {
        String locString = locationToString(location);
        return protectedChests.get(locString);
    }
    
    /**
     * The owner of this chest, or else of the other half of its double chest.
     */
    public String getOwnerOfEitherHalf(Block chest) {
        String owner = getChestOwner(chest.getLocation());
        Block connectedChest = plugin.getChestUtils().getConnectedChest(chest);
        // The registered half wins, and the other half is consulted only when this block has no
        // owner.
        if (owner == null && connectedChest != null) {
            owner = getChestOwner(connectedChest.getLocation());
        }
        return owner;
    }
    
    public boolean grantTemporaryAccess(String ownerName, UUID playerId, int seconds) {
        // Оптимизация: проверка диапазона вынесена за пределы цикла
        final int validatedSeconds = Math.min(86400, Math.max(5, seconds));
        
        // Оптимизация: кэширование имени в нижнем регистре
        final String ownerNameLower = ownerName.toLowerCase();
        // Seconds were clamped to 5..86400 just above, e.g. 2 becomes 5 and 100000 becomes 86400
        // (one day); the multiplication is done in long and gives an absolute expiry in epoch
        // milliseconds.
        final long expiry = System.currentTimeMillis() + ((long) validatedSeconds * 1000);
        
        boolean accessGranted = false;
        
        // Доступ выдается ко всем сундукам владельца
        for (Map.Entry<String, String> entry : protectedChests.entrySet()) {
            // Each chest whose owner matches, ignoring case, gets its own grant with the same
            // expiry, and a later grant to the same player replaces the earlier one on each chest;
            // the method returns false when the owner has no protected chests.
            if (entry.getValue().toLowerCase().equals(ownerNameLower)) {
                String locString = entry.getKey();
                
                // Оптимизация: используем computeIfAbsent вместо проверок
                Map<UUID, ChestAccess> accessMap = tempAccess.computeIfAbsent(
                    locString, 
                    k -> new HashMap<>(4, 0.9f)
                );
                
                accessMap.put(playerId, new ChestAccess(playerId, expiry));
                accessGranted = true;
            }
        }
        
        return accessGranted;
    }
    
    /**
     * Uses a default grant length of 60 seconds.
     */
    public boolean grantTemporaryAccess(String ownerName, UUID playerId) {
        return grantTemporaryAccess(ownerName, playerId, 60);
    }
    
    public ChestAccess getAccess(Location location, UUID playerId) {
        String locString = locationToString(location);
        
        // Оптимизация: быстрая проверка наличия map
        Map<UUID, ChestAccess> accessMap = tempAccess.get(locString);
        // An expired grant is not removed here; it stays in the map until removeAccess runs or the
        // chest's protection is removed.
        if (accessMap == null) return null;
        
        // Возвращается только действующий доступ
        ChestAccess access = accessMap.get(playerId);
        if (access == null || !access.isValid()) {
            return null;
        }
        
        return access;
    }
    
    public void removeAccess(Location location, UUID playerId) {
        String locString = locationToString(location);
        Map<UUID, ChestAccess> accessMap = tempAccess.get(locString);
        
        if (accessMap != null) {
            accessMap.remove(playerId);
            // Dropping the empty inner map stops tempAccess from collecting keys for chests that
            // have no grants left.
            if (accessMap.isEmpty()) {
                tempAccess.remove(locString);
            }
        }
    }
    
    public Block getAttachedChest(Block signBlock) {
        // Определение сундука по табличке
        return ChestUtils.findNearbyStorage(signBlock);
    }
    
    public boolean hasProtectedChests(String playerName) {
        String playerNameLower = playerName.toLowerCase();
        return protectedChests.values().stream()
                .anyMatch(owner -> owner.toLowerCase().equals(playerNameLower));
    }
    
    /**
     * Uses the world name and block coordinates, e.g. x 10.7, y 64, z -3.2 in world becomes
     * world,10,64,-4, because getBlockX and getBlockZ round down toward negative infinity.
     */
    private String locationToString(Location location) {
        return location.getWorld().getName() + "," +
               location.getBlockX() + "," +
               location.getBlockY() + "," +
               location.getBlockZ();
    }
    
    private Location stringToLocation(String locString) {
        String[] parts = locString.split(",");
        if (parts.length != 4) return null;
        
        try {
            return new Location(
                Bukkit.getWorld(parts[0]),
                Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]),
                Integer.parseInt(parts[3])
            );
        } catch (Exception e) {
            return null;
        }
    }
}
