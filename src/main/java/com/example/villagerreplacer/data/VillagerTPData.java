package com.example.villagerreplacer.data;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;

/** Training points (dmz_training_points) a villager earns by training and spends on techniques. */
public final class VillagerTPData {
    private static final String POINTS = "dmz_training_points";

    private VillagerTPData() {}

    public static int get(Villager npc) {
        return npc.getPersistentData().m_128451_(POINTS);
    }

    public static void add(Villager npc, int amount) {
        npc.getPersistentData().m_128405_(POINTS, Math.max(0, get(npc) + amount));
    }

    /**
     * Trust lowers the price: each 100 positive hearts with the teaching player counts as one extra
     * point, so effective points are the stored points plus up to 10.
     */
    public static int getEffective(Villager npc, ServerPlayer player) {
        int hearts = NpcRelationshipData.get(npc, player.m_20148_()).hearts();
        return get(npc) + Math.max(0, hearts) / 100;
    }

    /** Takes the cost, less the trust bonus, from the stored points; false when the villager cannot afford it. */
    public static boolean spendEffective(Villager npc, ServerPlayer player, int cost) {
        if (getEffective(npc, player) < cost) return false;
        int bonus = getEffective(npc, player) - get(npc);
        npc.getPersistentData().m_128405_(POINTS, get(npc) - Math.max(0, cost - bonus));
        return true;
    }
}
