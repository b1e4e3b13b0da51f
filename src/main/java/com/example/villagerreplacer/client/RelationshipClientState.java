package com.example.villagerreplacer.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client copy of the local player's relationship with each villager, filled by
 * RelationshipStatePacket and read by the bio and gift screens.
 */
public final class RelationshipClientState {
    public record State(String status, int hearts, boolean romanceAllowed) {}

    // What a villager shows before the server has answered.
    private static final State NEUTRAL = new State("NEUTRAL", 0, false);
    private static final Map<Integer, State> STATES = new ConcurrentHashMap<>();

    private RelationshipClientState() {}

    public static void set(int entityId, int hearts, String status, boolean romanceAllowed) {
        STATES.put(entityId, new State(status == null || status.isBlank() ? "NEUTRAL" : status, hearts, romanceAllowed));
    }

    public static State get(int entityId) {
        return STATES.getOrDefault(entityId, NEUTRAL);
    }
}
