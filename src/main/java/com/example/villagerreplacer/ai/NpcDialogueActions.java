package com.example.villagerreplacer.ai;

import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.VillagerKiAnimationPacket;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.PacketDistributor;

/** Acts out a villager's reply: stage directions and, since AI replies have their *...* directions removed, key words. */
public final class NpcDialogueActions {
    private NpcDialogueActions() {}

    /**
     * A defensive or threatening line faces the villager's target, or else the nearest player within
     * 16 blocks; a power-up line plays the ki animation; any other spoken line swings the arm.
     */
    public static void play(Villager npc, String reply) {
        if (reply == null || reply.isBlank() || !(npc.m_9236_() instanceof ServerLevel level)) return;
        String text = reply.toLowerCase(Locale.ROOT);
        boolean defensive = text.contains("defensive pose") || text.contains("back off") || text.contains("stay away")
                || text.contains("warning") || text.contains("defend") || text.contains("threat");
        boolean power = text.contains("powers up") || text.contains("power up");
        if (defensive) {
            LivingEntity facing = npc.m_5448_() != null ? npc.m_5448_() : level.m_6907_().stream()
                    .filter(p -> npc.m_20280_(p) <= 256.0D)
                    .min(Comparator.comparingDouble(npc::m_20280_)).orElse(null);
            if (facing != null) npc.m_21563_().m_24960_(facing, 30.0F, 30.0F);
        }
        if (power) {
            NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                    new VillagerKiAnimationPacket(npc.m_19879_(), "power_up"));
        }
        if (!defensive && !power) npc.m_6674_(InteractionHand.MAIN_HAND);
    }
}
