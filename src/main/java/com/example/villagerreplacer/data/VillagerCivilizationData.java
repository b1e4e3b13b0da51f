package com.example.villagerreplacer.data;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.npc.Villager;

/** A villager's job (dmz_job) and home position (dmz_home, a packed BlockPos). */
public final class VillagerCivilizationData {
    private static final String JOB = "dmz_job";
    private static final String HOME = "dmz_home";

    private VillagerCivilizationData() {}

    /** Stores the UUID-derived job and the current position as home, each only when missing. */
    public static void initialize(Villager npc) {
        CompoundTag data = npc.getPersistentData();
        if (!data.m_128441_(JOB)) data.m_128359_(JOB, getJob(npc).name());
        if (!data.m_128441_(HOME)) data.m_128356_(HOME, npc.m_20183_().m_121878_());
    }

    public static VillagerJob getJob(Villager npc) {
        try {
            return VillagerJob.valueOf(npc.getPersistentData().m_128461_(JOB));
        } catch (IllegalArgumentException unset) {
            VillagerJob[] jobs = VillagerJob.values();
            return jobs[VillagerCharacterData.roll(npc, "job", jobs.length)];
        }
    }

    /** The stored home, or the villager's current block before one is stored. */
    public static BlockPos getHome(Villager npc) {
        CompoundTag data = npc.getPersistentData();
        return data.m_128441_(HOME) ? BlockPos.m_122022_(data.m_128454_(HOME)) : npc.m_20183_();
    }
}
