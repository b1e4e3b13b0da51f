package com.example.villagerreplacer.network;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

/** A copy of every `dmz_` value in a villager's persistent data, as sent to clients. */
public record VillagerSyncPayload(CompoundTag data) {

    public static VillagerSyncPayload create(Villager npc) {
        // The whole tag is copied once; keys that are not the mod's are then dropped from the copy.
        CompoundTag copy = npc.getPersistentData().m_6426_();
        for (String key : List.copyOf(copy.m_128431_())) {
            if (!key.startsWith("dmz_")) copy.m_128473_(key);
        }
        return new VillagerSyncPayload(copy);
    }

    /** Writes the values into the entity's persistent data; `dmz_` keys the server no longer has are removed. */
    public void applyTo(Entity entity) {
        CompoundTag target = entity.getPersistentData();
        CompoundTag fresh = data.m_6426_();
        for (String key : List.copyOf(target.m_128431_())) {
            if (key.startsWith("dmz_") && !fresh.m_128441_(key)) target.m_128473_(key);
        }
        for (String key : fresh.m_128431_()) target.m_128365_(key, fresh.m_128423_(key));
    }
}
