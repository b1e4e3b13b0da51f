package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server to client: a villager's spoken reply, shown by the talk screen. */
public record NpcChatResponsePacket(int entityId, String npcName, String text) {
    // AI replies are capped at 1200 characters by NpcDialogueService.clean; longer text is cut here
    // rather than failing the write.
    private static final int MAX_TEXT = 1200;
    private static final int MAX_NAME = 256;

    public static void encode(NpcChatResponsePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.m_130072_(cut(packet.npcName, MAX_NAME), MAX_NAME);
        buf.m_130072_(cut(packet.text, MAX_TEXT), MAX_TEXT);
    }

    public static NpcChatResponsePacket decode(FriendlyByteBuf buf) {
        return new NpcChatResponsePacket(buf.readInt(), buf.m_130136_(MAX_NAME), buf.m_130136_(MAX_TEXT));
    }

    public static void handle(NpcChatResponsePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.chat(packet)));
        context.setPacketHandled(true);
    }

    /** Sends one line from the villager to the player. */
    static void say(ServerPlayer player, Villager npc, String text) {
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new NpcChatResponsePacket(npc.m_19879_(), npc.m_7755_().getString(), text));
    }

    static String cut(String value, int max) {
        if (value == null) return "";
        return value.length() > max ? value.substring(0, max) : value;
    }
}
