package com.example.villagerreplacer.ai;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.data.VillagerSquadData;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.VillagerMeleeAnimationPacket;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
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
    /** A threat is remembered as long as an apology is accepted for it: 1200 ticks. */
    private static final long THREAT_TICKS = 1_200L;
    private static final float DAMAGE = 3.0F;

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

    /** An accepted apology ends the fight: villagers within 16 blocks of the villager that target the player stop. */
    public static void forgive(Villager npc, ServerPlayer player) {
        for (Villager villager : player.m_284548_().m_6443_(Villager.class, new AABB(npc.m_20183_()).m_82400_(16), v -> v.m_5448_() == player)) {
            villager.m_6710_(null);
            villager.m_21573_().m_26573_();
        }
    }

    private static void flee(Villager npc, LivingEntity from) {
        double dx = npc.m_20185_() - from.m_20185_(), dz = npc.m_20189_() - from.m_20189_();
        double length = Math.max(0.001D, Math.sqrt(dx * dx + dz * dz));
        walkTo(npc, new BlockPos((int) Math.floor(npc.m_20185_() + dx / length * 8.0D), (int) Math.floor(npc.m_20186_()),
                (int) Math.floor(npc.m_20189_() + dz / length * 8.0D)), 0.9F);
    }

    /** Also sets the brain's walk target, so the villager's own behaviours do not steer it elsewhere. */
    public static void walkTo(Villager npc, BlockPos pos, float speed) {
        npc.m_6274_().m_21879_(MemoryModuleType.f_26370_, new WalkTarget(new BlockPosTracker(pos), speed, 1));
        npc.m_21573_().m_26519_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D, speed);
    }

    /** Every fourth tick of each server villager: combat first, then defending the squad leader, then following. */
    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof Villager npc) || !(npc.m_9236_() instanceof ServerLevel level)
                || !npc.m_6084_() || npc.f_19797_ % 4 != 0) return;
        LivingEntity target = npc.m_5448_();
        CompoundTag data = npc.getPersistentData();
        boolean threatOver = target instanceof Player && level.m_46467_() - data.m_128454_("dmz_last_dialogue_event_time") > THREAT_TICKS;
        if (target != null && (threatOver || !target.m_6084_() || target.m_9236_() != level || npc.m_20280_(target) > GIVE_UP_SQR || npc.m_6162_())) {
            npc.m_6710_(null);
            npc.m_21573_().m_26573_();
            target = null;
        }
        if (target == null && !npc.m_6162_()) target = defendLeader(npc, level);
        if (target != null) {
            fight(npc, level, target);
            return;
        }
        if (!data.m_128471_("dmz_following") || !data.m_128403_("dmz_follow_owner")) return;
        ServerPlayer owner = player(level, data.m_128342_("dmz_follow_owner"));
        if (owner == null) return;
        if (npc.m_20280_(owner) > FOLLOW_SQR) walkTo(npc, owner.m_20183_(), 0.7F);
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
            walkTo(npc, target.m_20183_(), 0.8F);
            return;
        }
        npc.m_21573_().m_26573_();
        npc.m_21563_().m_24960_(target, 30.0F, 30.0F);
        long now = level.m_46467_();
        if (now < npc.getPersistentData().m_128454_(NEXT_ATTACK)) return;
        npc.getPersistentData().m_128356_(NEXT_ATTACK, now + 20L);
        // Villagers have no attack damage attribute, so the blow is dealt as a plain mob attack.
        target.m_6469_(npc.m_269291_().m_269333_(npc), DAMAGE);
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                new VillagerMeleeAnimationPacket(npc.m_19879_()));
    }

    private static ServerPlayer player(ServerLevel level, UUID id) {
        for (ServerPlayer player : level.m_6907_()) if (player.m_20148_().equals(id)) return player;
        return null;
    }
}
