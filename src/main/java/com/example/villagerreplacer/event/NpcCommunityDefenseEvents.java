package com.example.villagerreplacer.event;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.ai.VillagerCombatAI;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.VillagerCivilizationData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The village answers a spoken threat: nearby adults stand against the player and children hide. */
@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID)
public final class NpcCommunityDefenseEvents {
    private static final String HIDING = "dmz_civilian_hiding";
    private static final String HIDING_SINCE = "dmz_civilian_hiding_since";
    /** Children come out of hiding 600 ticks (30 seconds) after the threat. */
    private static final long HIDE_TICKS = 600L;

    private NpcCommunityDefenseEvents() {}

    /**
     * Villagers within 16 blocks of the threatened one: adults (not the threatened villager, which
     * VillagerCombatAI handles) record the event and target the player unless the player is a minor;
     * children, the threatened one included, hide and skip ambient talk until it is over; the others
     * go home, while the threatened child keeps fleeing.
     */
    public static void reactToSpokenThreat(ServerLevel level, Villager npc, ServerPlayer player) {
        String event = player.m_36316_().getName() + " threatened " + npc.m_7755_().getString() + " in our village.";
        long now = level.m_46467_();
        for (Villager villager : level.m_6443_(Villager.class, new AABB(npc.m_20183_()).m_82400_(16), Villager::m_6084_)) {
            if (villager.m_6162_()) {
                villager.getPersistentData().m_128379_(HIDING, true);
                villager.getPersistentData().m_128356_(HIDING_SINCE, now);
                if (villager != npc) VillagerCombatAI.walkTo(villager, VillagerCivilizationData.getHome(villager), 0.9F);
            } else if (villager != npc) {
                villager.getPersistentData().m_128359_("dmz_last_dialogue_event", event);
                villager.getPersistentData().m_128356_("dmz_last_dialogue_event_time", now);
                if (!DmzGenerationsAge.isMinor(player)) villager.m_6710_(player);
            }
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager villager) || !(villager.m_9236_() instanceof ServerLevel level)
                || villager.f_19797_ % 20 != 0 || !villager.getPersistentData().m_128471_(HIDING)) return;
        if (level.m_46467_() - villager.getPersistentData().m_128454_(HIDING_SINCE) >= HIDE_TICKS) {
            villager.getPersistentData().m_128473_(HIDING);
            villager.getPersistentData().m_128473_(HIDING_SINCE);
        }
    }
}
