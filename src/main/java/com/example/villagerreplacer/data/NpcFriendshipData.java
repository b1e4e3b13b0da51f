package com.example.villagerreplacer.data;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/** Friendship between villagers, stored under dmz_friends as one compound (name, points) per friend's UUID. */
public final class NpcFriendshipData {
    private static final String ROOT = "dmz_friends";

    public record Friend(UUID id, String name, int points, String status) {}

    private NpcFriendshipData() {}

    /** Points stay within 0..1000, and the partner's current name is kept for display. */
    public static void add(Villager from, Villager to, int amount) {
        CompoundTag root = from.getPersistentData().m_128469_(ROOT);
        CompoundTag entry = root.m_128469_(to.m_20148_().toString());
        entry.m_128359_("name", to.m_7755_().getString());
        entry.m_128405_("points", Math.max(0, Math.min(1000, entry.m_128451_("points") + amount)));
        root.m_128365_(to.m_20148_().toString(), entry);
        from.getPersistentData().m_128365_(ROOT, root);
    }

    public static List<Friend> all(Villager npc) {
        CompoundTag root = npc.getPersistentData().m_128469_(ROOT);
        List<Friend> friends = new ArrayList<>();
        for (String key : List.copyOf(root.m_128431_())) {
            CompoundTag entry = root.m_128469_(key);
            int points = entry.m_128451_("points");
            friends.add(new Friend(UUID.fromString(key), entry.m_128461_("name"), points, status(points)));
        }
        return friends;
    }

    /** Five points per conversation: 4 talks make a Friend, 10 a Close Friend and 20 a Best Friend. */
    public static String status(int points) {
        return points >= 100 ? "Best Friend" : points >= 50 ? "Close Friend" : points >= 20 ? "Friend" : "Acquaintance";
    }
}
