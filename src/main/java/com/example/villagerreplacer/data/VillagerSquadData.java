/*
 * Reads and clears the squad leader that VillagerCharacterData.joinSquad writes, so the key must
 * stay the same in both classes.
 */
package com.example.villagerreplacer.data;

import java.util.UUID;

import net.minecraft.world.entity.npc.Villager;

/** Squad membership: the leading player's UUID under dmz_squad_leader (written by VillagerCharacterData.joinSquad). */
public final class VillagerSquadData {
    private static final String LEADER = "dmz_squad_leader";

    private VillagerSquadData() {}

    public static boolean isMember(Villager npc) {
        return npc.getPersistentData().m_128403_(LEADER);
    }

    public static UUID leader(Villager npc) {
        // Non-members give null, so callers must check before using the UUID.
        return isMember(npc) ? npc.getPersistentData().m_128342_(LEADER) : null;
    }

    public static void leave(Villager npc) {
        npc.getPersistentData().m_128473_(LEADER);
    }
}
