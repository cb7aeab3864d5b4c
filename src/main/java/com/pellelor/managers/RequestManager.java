/*
 * Tracks pending access requests from a player to a chest owner, each of which expires after a
 * configured timeout. Requests are indexed by the requester's UUID and then by the owner's name in
 * lower case, so a requester holds at most one request per owner and a new one replaces the old.
 * Expired requests are dropped one at a time by getPendingRequest and in bulk by a repeating
 * cleanup task. Listing an owner's requesters and finding a requester's UUID both rely on a
 * requester name cached on each request.
 */
package com.pellelor.managers;

import com.pellelor.PelleLorPlugin;
import com.pellelor.models.AccessRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class RequestManager {
    private final PelleLorPlugin plugin;
    /**
     * The outer key is the requester's UUID and the inner key is the owner's name in lower case;
     * every removal path shown drops an inner map once it becomes empty.
     */
    private final Map<UUID, Map<String, AccessRequest>> pendingRequests = new ConcurrentHashMap<>();
    private final long requestTimeout;
    
    public RequestManager(PelleLorPlugin plugin) {
        this.plugin = plugin;
        // The timeout is configured in seconds and stored in milliseconds, e.g. the default 60
        // becomes 60000; the cleanup task starts after 600 ticks and repeats every 600 ticks,
        // which is 30 seconds at the nominal 20 ticks per second.
        this.requestTimeout = plugin.getConfig().getLong("request_timeout", 60) * 1000;
        
        // Задача очистки запросов
        Bukkit.getScheduler().runTaskTimer(plugin, this::cleanupExpiredRequests, 600, 600);
    }
    
    public AccessRequest createRequest(UUID requesterId, String ownerName) {
        // Any earlier request from the same player to the same owner is removed first, so the
        // timeout starts again from now.
        cancelExistingRequests(requesterId, ownerName);
        
        long currentTime = System.currentTimeMillis();
        AccessRequest request = new AccessRequest(
            requesterId, 
            ownerName, 
            currentTime, 
            currentTime + requestTimeout
        );
        
        // Кэширование имени игрока-запросчика (если онлайн)
        Player requester = Bukkit.getPlayer(requesterId);
        // The name is cached while the requester is online, so getPendingRequesters and
        // getRequesterUUID can still report it after the player leaves.
        if (requester != null) {
            request.setRequesterName(requester.getName());
        }
        
        pendingRequests
            .computeIfAbsent(requesterId, k -> new HashMap<>(4, 0.9f))
            .put(ownerName.toLowerCase(), request);
        
        return request;
    }
    
    private void cancelExistingRequests(UUID requesterId, String ownerName) {
        Map<String, AccessRequest> requests = pendingRequests.get(requesterId);
        if (requests == null) return;
        
        requests.remove(ownerName.toLowerCase());
        
        if (requests.isEmpty()) {
            pendingRequests.remove(requesterId);
        }
    }
    
    public AccessRequest getPendingRequest(UUID requesterId, String ownerName) {
        Map<String, AccessRequest> requests = pendingRequests.get(requesterId);
        if (requests == null) return null;
        
        AccessRequest request = requests.get(ownerName.toLowerCase());
        // Expiry is checked on read, so a caller never receives a stale request even before the
        // cleanup task has run, and the stale entry is removed on the spot.
        if (request != null && request.isExpired()) {
            requests.remove(ownerName.toLowerCase());
            if (requests.isEmpty()) {
                pendingRequests.remove(requesterId);
            }
            return null;
        }
        
        return request;
    }
    
    /**
     * Whether the request was accepted or not, it is simply removed from the pending map.
     */
    public void resolveRequest(AccessRequest request, boolean accepted) {
        UUID requesterId = request.getRequesterId();
        String ownerName = request.getOwnerName();
        
        // Удаление запроса этого игрока к этому владельцу
        cancelExistingRequests(requesterId, ownerName);
    }
    
    public boolean hasPendingOutgoingRequest(UUID playerId) {
        Map<String, AccessRequest> requests = pendingRequests.get(playerId);
        if (requests == null || requests.isEmpty()) return false;
        
        // Есть ли хотя бы один неистекший запрос
        long currentTime = System.currentTimeMillis();
        for (AccessRequest request : requests.values()) {
            // A request counts as live only while its expiry is strictly in the future, so an
            // expired request that cleanup has not yet swept yields false here.
            if (request.getExpiry() > currentTime) {
                return true;
            }
        }
        return false;
    }
    
    public List<String> getPendingRequesters(String ownerName) {
        List<String> requesters = new ArrayList<>(4);
        String ownerLower = ownerName.toLowerCase();
        long currentTime = System.currentTimeMillis();
        
        // Walks every requester, because the index is keyed by requester and not by owner; a
        // requester whose name is neither cached nor online is left out of the list.
        pendingRequests.forEach((requesterId, requests) -> {
            AccessRequest request = requests.get(ownerLower);
            if (request != null && request.getExpiry() > currentTime) {
                // Use cached name if available, otherwise fetch and cache
                String requesterName = null;
                
                if (request.getRequesterName() != null && !request.getRequesterName().isEmpty()) {
                    requesterName = request.getRequesterName();
                } else {
                    Player requester = Bukkit.getPlayer(requesterId);
                    if (requester != null) {
                        requesterName = requester.getName();
                        request.setRequesterName(requesterName);
                    }
                }

                if (requesterName != null) {
                    requesters.add(requesterName);
                }
            }
        });
        
        return requesters;
    }
    
    public UUID getRequesterUUID(String requesterName) {
        // Быстрая проверка онлайн-игрока
        String requesterNameLower = requesterName.toLowerCase();

        // An online player with exactly that name wins; otherwise the first requester whose cached
        // name matches ignoring case is returned, or null if none matches, and ConcurrentHashMap
        // iteration order decides which one when several match.
        Player player = Bukkit.getPlayerExact(requesterName);
        if (player != null) {
            return player.getUniqueId();
        }
        
        // Поиск по кэшированным именам в запросах
        return pendingRequests.entrySet().stream()
            .filter(entry -> entry.getValue().values().stream()
                .anyMatch(request -> {
                    String cachedName = request.getRequesterName();
                    return cachedName != null && cachedName.toLowerCase().equals(requesterNameLower);
                }))
            .map(Map.Entry::getKey)
            .findFirst()
            .orElse(null);
    }
    
    private void cleanupExpiredRequests() {
        long currentTime = System.currentTimeMillis();
        Iterator<Map.Entry<UUID, Map<String, AccessRequest>>> it = pendingRequests.entrySet().iterator();
        
        while (it.hasNext()) {
            // Removes requests whose expiry is already past; a request expiring at exactly the
            // current time stays until the next run.
            Map.Entry<UUID, Map<String, AccessRequest>> entry = it.next();
            Map<String, AccessRequest> requests = entry.getValue();
            
            // Удаление просроченных запросов
            requests.entrySet().removeIf(requestEntry -> 
                requestEntry.getValue().getExpiry() < currentTime
            );
            
            // Removing through the iterator drops a requester that has no requests left.
            if (requests.isEmpty()) {
                it.remove();
            }
        }
    }
}
