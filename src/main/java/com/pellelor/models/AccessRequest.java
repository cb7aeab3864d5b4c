/*
 * One pending access request: who asked (by UUID), the owner's name as given, and the creation and
 * expiry times in epoch milliseconds. isExpired reads the current clock on each call, and the
 * requester's name is filled in after construction.
 */
package com.pellelor.models;

import java.util.UUID;

/**
 * A player's request to open an owner's chests, pending until its expiry in milliseconds.
 */
public class AccessRequest {
    private final UUID requesterId;
    private final String ownerName;
    private final long createdAt;
    private final long expiry;
    /**
     * Not set by the constructor, so it stays null until setRequesterName is called.
     */
    private String requesterName;

    public AccessRequest(UUID requesterId, String ownerName, long createdAt, long expiry) {
        this.requesterId = requesterId;
        this.ownerName = ownerName;
        this.createdAt = createdAt;
        this.expiry = expiry;
    }

    public UUID getRequesterId() {
        return requesterId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public long getExpiry() {
        return expiry;
    }

    public boolean isExpired() {
        // Strictly greater, so the request still counts at the exact expiry millisecond.
        return System.currentTimeMillis() > expiry;
    }

    public String getRequesterName() {
        return requesterName;
    }

    public void setRequesterName(String requesterName) {
        this.requesterName = requesterName;
    }
}
