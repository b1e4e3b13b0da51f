package com.example.villagerreplacer.ai;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.VillagerSquadData;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.VillagerMeleeAnimationPacket;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Villager reactions to threats, and the server-side following, squad defence and melee combat. */
@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID)
public final class VillagerCombatAI {
    private static final String NEXT_ATTACK = "dmz_next_attack";
    /** Squared distances: followers stop within 3 blocks, melee reaches 2, targets past 32 are given up. */
    private static final double FOLLOW_SQR = 9.0D;
    private static final double REACH_SQR = 4.0D;
    private static final double GIVE_UP_SQR = 1024.0D;

    private VillagerCombatAI() {}

    /**
     * Records the threat so an apology within 1200 ticks can be matched by the player's name. An adult
     * targets the player (never a minor); a child runs 8 blocks away from them.
     */
    public static void reactToThreat(Villager npc, ServerPlayer player, boolean familyThreat) {
        String name = player.m_36316_().getName();
        npc.getPersistentData().m_128359_("dmz_last_dialogue_event",
                familyThreat ? name + " threatened my family." : name + " threatened me.");
        npc.getPersistentData().m_128356_("dmz_last_dialogue_event_time", npc.m_9236_().m_46467_());
        if (npc.m_6162_()) {
            flee(npc, player);
        } else if (!DmzGenerationsAge.isMinor(player)) {
            npc.m_6710_(player);
        }
    }

    private static void flee(Villager npc, LivingEntity from) {
        double dx = npc.m_20185_() - from.m_20185_(), dz = npc.m_20189_() - from.m_20189_();
        double length = Math.max(0.001D, Math.sqrt(dx * dx + dz * dz));
        npc.m_21573_().m_26519_(npc.m_20185_() + dx / length * 8.0D, npc.m_20186_(), npc.m_20189_() + dz / length * 8.0D, 0.9D);
    }

    /** Every fourth tick of each server villager: combat first, then defending the squad leader, then following. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager npc) || !(npc.m_9236_() instanceof ServerLevel level)
                || !npc.m_6084_() || npc.f_19797_ % 4 != 0) return;
        LivingEntity target = npc.m_5448_();
        if (target != null && (!target.m_6084_() || target.m_9236_() != level || npc.m_20280_(target) > GIVE_UP_SQR || npc.m_6162_())) {
            npc.m_6710_(null);
            npc.m_21573_().m_26573_();
            target = null;
        }
        if (target == null && !npc.m_6162_()) target = defendLeader(npc, level);
        if (target != null) {
            fight(npc, level, target);
            return;
        }
        CompoundTag data = npc.getPersistentData();
        if (!data.m_128471_("dmz_following") || !data.m_128403_("dmz_follow_owner")) return;
        ServerPlayer owner = player(level, data.m_128342_("dmz_follow_owner"));
        if (owner == null) return;
        if (npc.m_20280_(owner) > FOLLOW_SQR) npc.m_21573_().m_5624_(owner, 0.7D);
        else if (!npc.m_21573_().m_26571_()) npc.m_21573_().m_26573_();
    }

    /** Targets whoever last hurt the villager's squad leader, when the leader is within 24 blocks. */
    private static LivingEntity defendLeader(Villager npc, ServerLevel level) {
        UUID leaderId = VillagerSquadData.leader(npc);
        ServerPlayer leader = leaderId == null ? null : player(level, leaderId);
        if (leader == null || npc.m_20280_(leader) > 576.0D) return null;
        LivingEntity attacker = leader.m_21188_();
        if (attacker == null || attacker == npc || !attacker.m_6084_() || DmzGenerationsAge.isMinor(attacker)
                || (attacker instanceof Villager other && leaderId.equals(VillagerSquadData.leader(other)))) return null;
        npc.m_6710_(attacker);
        return attacker;
    }

    /** Walks to the target and strikes it within reach, at most once a second. */
    private static void fight(Villager npc, ServerLevel level, LivingEntity target) {
        if (npc.m_20280_(target) > REACH_SQR) {
            npc.m_21573_().m_5624_(target, 0.8D);
            return;
        }
        npc.m_21573_().m_26573_();
        npc.m_21563_().m_24960_(target, 30.0F, 30.0F);
        long now = level.m_46467_();
        if (now < npc.getPersistentData().m_128454_(NEXT_ATTACK)) return;
        npc.getPersistentData().m_128356_(NEXT_ATTACK, now + 20L);
        npc.m_6674_(InteractionHand.MAIN_HAND);
        npc.m_7327_(target);
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                new VillagerMeleeAnimationPacket(npc.m_19879_()));
    }

    private static ServerPlayer player(ServerLevel level, UUID id) {
        for (ServerPlayer player : level.m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }
}
