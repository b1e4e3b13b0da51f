package com.example.villagerreplacer.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client to server: whether this client can answer AI requests with its own local provider. */
public record ClientAiRelayStatusPacket(boolean ready) {
    public static void encode(ClientAiRelayStatusPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.ready);
    }

    public static ClientAiRelayStatusPacket decode(FriendlyByteBuf buf) {
        return new ClientAiRelayStatusPacket(buf.readBoolean());
    }

    public static void handle(ClientAiRelayStatusPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // status ignores a null sender, and it decides whether the player may act as relay.
        context.enqueueWork(() -> NpcClientAiRelay.status(context.getSender(), packet.ready));
        context.setPacketHandled(true);
    }
}
