/*
 * Keeps per-player hearts and a relationship status on a villager, as one compound per player UUID
 * inside the NPC's persistent data. The writers (add, status, syncFromAuthority) fetch or create
 * the player's entry, change it, store it back through save, then re-read it with get, so the
 * returned State is what was stored. Every write clamps hearts to between -MARRIED_HEARTS and
 * MARRIED_HEARTS, and a missing or unknown status reads as NEUTRAL. The class also holds the
 * romance rule, gift values and the nearest-rival lookup.
 */
package com.example.villagerreplacer.data;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;

/**
 * Per-player relationship state for NPCs, stored in the NPC's persistent data
 * under {@link #ROOT}, one compound per player UUID.
 */
public final class NpcRelationshipData {
    public static final String ROOT = "dmz_player_relationships";
    public static final int ENGAGED_HEARTS = 500;
    /**
     * Also serves as the clamp bound, so stored hearts stay within -1000 to 1000.
     */
    public static final int MARRIED_HEARTS = 1000;

    public enum Status { NEUTRAL, RIVAL, ENGAGED, MARRIED }

    public record State(int hearts, Status status) {}

    private NpcRelationshipData() {}

    /**
     * Returns the player's compound, keyed by the UUID string. Only when create is set and no
     * entry exists is the fresh compound attached to the root and the root written back, so later
     * edits to it reach persistent data; with create false nothing is written.
     */
    private static CompoundTag entry(Villager npc, UUID player, boolean create) {
        CompoundTag root = npc.getPersistentData().m_128469_(ROOT);
        String key = player.toString();
        CompoundTag value = root.m_128469_(key);
        if (create && !root.m_128441_(key)) {
            root.m_128365_(key, value);
            npc.getPersistentData().m_128365_(ROOT, root);
        }
        return value;
    }

    /**
     * Writes the entry back under the player key and the root back under ROOT, so a change
     * persists whether or not entry attached them.
     */
    private static void save(Villager npc, UUID player, CompoundTag value) {
        CompoundTag root = npc.getPersistentData().m_128469_(ROOT);
        root.m_128365_(player.toString(), value);
        npc.getPersistentData().m_128365_(ROOT, root);
    }

    public static State get(Villager npc, UUID player) {
        CompoundTag e = entry(npc, player, false);
        Status status;
        // A missing or unrecognised status string makes valueOf throw, and the catch falls back to
        // NEUTRAL.
        try { status = Status.valueOf(e.m_128461_("status")); }
        catch (Exception ignored) { status = Status.NEUTRAL; }
        return new State(e.m_128451_("hearts"), status);
    }

    public static State add(Villager npc, UUID player, int amount) {
        CompoundTag e = entry(npc, player, true);
        // Clamped sum: 990 hearts plus a 25-heart gift gives 1015, which is stored as 1000; -990
        // minus 50 is stored as -1000.
        e.m_128405_("hearts", Math.max(-MARRIED_HEARTS, Math.min(MARRIED_HEARTS, e.m_128451_("hearts") + amount)));
        save(npc, player, e);
        return get(npc, player);
    }

    public static State status(Villager npc, UUID player, Status status) {
        CompoundTag e = entry(npc, player, true);
        e.m_128359_("status", status.name());
        save(npc, player, e);
        return get(npc, player);
    }

    /**
     * Overwrites this player's stored hearts and status with values taken from the
     * authoritative source (MCA).
     */
    public static State syncFromAuthority(Villager npc, UUID player, int hearts, Status status) {
        CompoundTag e = entry(npc, player, true);
        e.m_128405_("hearts", Math.max(-MARRIED_HEARTS, Math.min(MARRIED_HEARTS, hearts)));
        // A null status is stored as NEUTRAL, while status() calls name() on its argument
        // directly.
        e.m_128359_("status", (status == null ? Status.NEUTRAL : status).name());
        save(npc, player, e);
        return get(npc, player);
    }

    /** Namekians, Frost Demons and babies cannot be romanced. */
    public static boolean romanceAllowed(Villager npc) {
        // Race is normalized and lowercased before substring matching, so any race containing
        // "namek" or "frost" is refused, whatever its case.
        String race = VillagerCharacterData.normalizeRace(VillagerCharacterData.displayRace(npc)).toLowerCase(Locale.ROOT);
        return !race.contains("namek") && !race.contains("frost") && !npc.m_6162_();
    }

    /** Heart value of a gift: based on rarity, with a bonus for enchanted items. */
    public static int giftValue(ItemStack stack) {
        if (stack.m_41619_()) return 0;
        // All four rarities have a case, so every non-empty stack gets a base value; a rare
        // enchanted item is worth 25 + 5 = 30.
        int value = switch (stack.m_41791_()) {
            case COMMON -> 5;
            case UNCOMMON -> 12;
            case RARE -> 25;
            case EPIC -> 50;
        };
        if (stack.m_41793_()) value += 5;
        return value;
    }

    /** Closest player within 32 blocks whose hearts with this NPC are negative, or null. */
    public static ServerPlayer rivalTarget(Villager npc) {
        if (!(npc.m_9236_() instanceof ServerLevel level)) return null;
        // 1024 is 32 squared, which matches the 32-block limit in the doc comment, so d is
        // compared as a squared distance.
        ServerPlayer best = null; double distance = 1024;
        for (ServerPlayer player : level.m_6907_()) {
            State state = get(npc, player.m_20148_());
            // Only strictly negative hearts count, so a player at 0 is never a rival.
            if (state.hearts() >= 0) continue;
            double d = npc.m_20280_(player);
            // Strict less-than keeps the earlier player when two are equally close.
            if (d < distance) { distance = d; best = player; }
        }
        return best;
    }
}
