/*
 * Carries a client's reply to an AI relay request back to the server. There it is matched by UUID
 * and passed, with the sending player, to NpcClientAiRelay.complete.
 */
package com.example.villagerreplacer.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ClientAiRelayResponsePacket(UUID id, String text) {

    public static void encode(ClientAiRelayResponsePacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.id);
        // A null text is sent as an empty string, and text longer than 8192 characters fails to
        // encode; decode reads with the same limit.
        buf.m_130072_(packet.text == null ? "" : packet.text, 8192);
    }

    public static ClientAiRelayResponsePacket decode(FriendlyByteBuf buf) {
        return new ClientAiRelayResponsePacket(buf.m_130259_(), buf.m_130136_(8192));
    }

    public static void handle(ClientAiRelayResponsePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Completion runs as queued main-thread work through enqueueWork and is skipped when the
        // packet has no sending player.
        context.enqueueWork(() -> {
            if (context.getSender() != null) {
                NpcClientAiRelay.complete(context.getSender(), packet.id, packet.text);
            }
        });
        context.setPacketHandled(true);
    }
}
