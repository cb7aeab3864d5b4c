package com.pellelor.models;

import java.util.UUID;

/**
 * One player's one-time access to a chest, valid until its expiry in milliseconds.
 */
public class ChestAccess {
    private final UUID playerId;
    private final long expiry;

    public ChestAccess(UUID playerId, long expiry) {
        this.playerId = playerId;
        this.expiry = expiry;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiry;
    }
}
