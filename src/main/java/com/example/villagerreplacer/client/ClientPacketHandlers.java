package com.example.villagerreplacer.client;

import com.example.villagerreplacer.client.gui.NpcTalkMenuScreen;
import com.example.villagerreplacer.data.NpcDialogueService;
import com.example.villagerreplacer.network.ActivateNpcConversationPacket;
import com.example.villagerreplacer.network.CelestialConfigPacket;
import com.example.villagerreplacer.network.ClientAiRelayRequestPacket;
import com.example.villagerreplacer.network.ClientAiRelayResponsePacket;
import com.example.villagerreplacer.network.CorpseAppearancePacket;
import com.example.villagerreplacer.network.DragonBallScalePacket;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.NpcChatResponsePacket;
import com.example.villagerreplacer.network.OmniRadarPacket;
import com.example.villagerreplacer.network.RelationshipStatePacket;
import com.example.villagerreplacer.network.VillagerKiAnimationPacket;
import com.example.villagerreplacer.network.VillagerMeleeAnimationPacket;
import com.example.villagerreplacer.network.VillagerReplacerClientSync;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client side of the client-bound packets. Packet handlers reach this class only through
 * DistExecutor on the client, so a dedicated server never loads it. Everything runs on the client
 * thread except the AI relay call.
 */
public final class ClientPacketHandlers {
    /** Last values from the server, kept where client code reads them. */
    public static volatile float dragonBallScale = 1.0F;
    public static volatile List<BlockPos> radarPositions = List.of();
    public static volatile String celestialDimension = "";
    public static volatile long celestialDayTime;

    private ClientPacketHandlers() {}

    public static void sync(VillagerReplacerClientSync packet) {
        Entity entity = entity(packet.entityId());
        if (entity != null) packet.payload().applyTo(entity);
    }

    public static void chat(NpcChatResponsePacket packet) {
        NpcTalkMenuScreen.receive(packet.entityId(), packet.npcName(), packet.text());
    }

    public static void relationship(RelationshipStatePacket packet) {
        RelationshipClientState.set(packet.entityId(), packet.hearts(), packet.status(), packet.romanceAllowed());
    }

    public static void relay(ClientAiRelayRequestPacket packet) {
        // The provider call blocks on HTTP and retries with sleeps, so it runs off the client
        // thread; the answer goes back under the request's id, an empty one if the call failed.
        CompletableFuture.supplyAsync(() -> NpcDialogueService.replyDirect(packet.system(), packet.history(), packet.user()))
                .exceptionally(error -> "")
                .thenAccept(text -> NetworkHandler.CHANNEL.sendToServer(new ClientAiRelayResponsePacket(packet.id(), text)));
    }

    public static void ki(VillagerKiAnimationPacket packet) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        Entity entity = entity(packet.entityId());
        if (level == null || entity == null) return;
        // A ring of rising particles around the villager, two rows high.
        for (int i = 0; i < 12; i++) {
            double angle = Math.PI * 2 * i / 12;
            level.m_7106_(ParticleTypes.f_123748_, entity.m_20185_() + Math.cos(angle) * 0.7,
                    entity.m_20186_() + 0.4 + (i % 2) * 0.8, entity.m_20189_() + Math.sin(angle) * 0.7, 0.0D, 0.1D, 0.0D);
        }
    }

    public static void melee(VillagerMeleeAnimationPacket packet) {
        if (entity(packet.entityId()) instanceof LivingEntity living) living.m_6674_(InteractionHand.MAIN_HAND);
    }

    public static void talk(ActivateNpcConversationPacket packet) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.m_91152_(new NpcTalkMenuScreen(minecraft.f_91080_, packet.entityId()));
    }

    public static void dragonBallScale(DragonBallScalePacket packet) {
        dragonBallScale = packet.scale();
    }

    public static void radar(OmniRadarPacket packet) {
        radarPositions = List.copyOf(packet.positions());
    }

    public static void celestial(CelestialConfigPacket packet) {
        celestialDimension = packet.dimension();
        celestialDayTime = packet.dayTime();
    }

    public static void corpse(CorpseAppearancePacket packet) {
        CorpseDmzRenderEvents.setAppearance(packet.entityId(), packet.appearance());
    }

    private static Entity entity(int entityId) {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        return level == null ? null : level.m_6815_(entityId);
    }
}
