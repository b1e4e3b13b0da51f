package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.DmzFormCatalog;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.data.VillagerTPData;
import com.example.villagerreplacer.data.VillagerTrainingData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client request from the techniques screen: the player trains the villager. It gains training
 * points, and the first form of its race those points reach is unlocked into a free HUD slot.
 */
public record TrainVillagerPacket(int entityId) {
    private static final int POINTS_PER_SESSION = 10;

    public static void encode(TrainVillagerPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static TrainVillagerPacket decode(FriendlyByteBuf buf) {
        return new TrainVillagerPacket(buf.readInt());
    }

    public static void handle(TrainVillagerPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, TrainVillagerPacket request) {
        Villager npc = VillagerReplacerClientSync.nearby(player, request.entityId);
        if (npc == null) return;
        VillagerTPData.add(npc, POINTS_PER_SESSION);
        int points = VillagerTPData.get(npc);
        String race = VillagerCharacterData.normalizeRace(VillagerCharacterData.displayRace(npc));
        String reply = "Good session! I'm at " + points + " training points.";
        // At most one form per session, the first in catalog order that the points reach.
        for (DmzFormCatalog.Form form : DmzFormCatalog.forms(race)) {
            if (form.requiredPoints() <= points && !VillagerTrainingData.hasForm(npc, form.group(), form.id())
                    && VillagerTrainingData.unlockForm(npc, form.group(), form.id())) {
                reply = "I feel stronger... I unlocked " + form.name() + "! (" + points + " training points)";
                playTransformation(npc, DmzFormCatalog.animation(race, form.group(), form.id()));
                break;
            }
        }
        VillagerReplacerClientSync.send(npc);
        NpcChatResponsePacket.say(player, npc, reply);
    }

    /** Plays a transformation on every client tracking the villager. */
    public static void playTransformation(Villager npc, String animation) {
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                new VillagerKiAnimationPacket(npc.m_19879_(), animation == null ? "" : animation));
    }
}
