package com.example.villagerreplacer.data;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;

/** A villager's personality (dmz_personality), which decides whether it takes spoken orders. */
public final class NpcPersonalityData {
    public enum Type {
        FRIENDLY(0, 25),
        BRAVE(10, 0),
        GULLIBLE(0, 0),
        CAUTIOUS(25, 100),
        STUBBORN(50, 100);

        private final int safeHearts;
        private final int dangerousHearts;

        Type(int safeHearts, int dangerousHearts) {
            this.safeHearts = safeHearts;
            this.dangerousHearts = dangerousHearts;
        }
    }

    private NpcPersonalityData() {}

    public static Type get(Villager npc) {
        try {
            return Type.valueOf(npc.getPersistentData().m_128461_("dmz_personality"));
        } catch (IllegalArgumentException unset) {
            return Type.values()[VillagerCharacterData.roll(npc, "personality", Type.values().length)];
        }
    }

    /**
     * The villager's squad leader is always obeyed. Otherwise a player with negative hearts never is,
     * children refuse dangerous orders, engaged or married partners are obeyed, and anyone else needs
     * the personality's heart threshold (safe / dangerous): friendly 0/25, brave 10/0, gullible 0/0,
     * cautious 25/100, stubborn 50/100.
     */
    public static boolean obeys(Villager npc, ServerPlayer player, boolean dangerous) {
        UUID id = player.m_20148_();
        if (id.equals(VillagerSquadData.leader(npc))) return true;
        NpcRelationshipData.State state = NpcRelationshipData.get(npc, id);
        if (state.hearts() < 0 || (dangerous && npc.m_6162_())) return false;
        if (state.status() == NpcRelationshipData.Status.ENGAGED || state.status() == NpcRelationshipData.Status.MARRIED) return true;
        Type type = get(npc);
        return state.hearts() >= (dangerous ? type.dangerousHearts : type.safeHearts);
    }
}
