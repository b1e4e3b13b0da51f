package com.example.villagerreplacer.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.npc.Villager;

/** Recent chat lines per villager and player, kept in memory for AI prompts. */
public final class NpcDialogueMemory {
    /** Oldest lines are dropped first once a conversation holds this many. */
    private static final int MAX_MESSAGES = 24;
    private static final Map<String, List<Message>> HISTORY = new ConcurrentHashMap<>();

    public record Message(String role, String text) {}

    private NpcDialogueMemory() {}

    public static void add(Villager npc, UUID player, String role, String text) {
        List<Message> list = get(npc, player);
        synchronized (list) {
            list.add(new Message(role, text == null ? "" : text));
            while (list.size() > MAX_MESSAGES) list.remove(0);
        }
    }

    /** The live list, oldest first; add appends to it. */
    public static List<Message> get(Villager npc, UUID player) {
        return HISTORY.computeIfAbsent(npc.m_20148_() + "/" + player,
                key -> Collections.synchronizedList(new ArrayList<>()));
    }
}
