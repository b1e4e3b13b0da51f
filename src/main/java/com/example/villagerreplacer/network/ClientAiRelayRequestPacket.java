package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;
import com.example.villagerreplacer.data.NpcDialogueMemory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to an operator's client: an AI request the client answers with its own provider, replying
 * with ClientAiRelayResponsePacket under the same id.
 */
public record ClientAiRelayRequestPacket(UUID id, String system, List<NpcDialogueMemory.Message> history, String user) {
    public static void encode(ClientAiRelayRequestPacket packet, FriendlyByteBuf buf) {
        buf.m_130077_(packet.id);
        // System prompts are long, so the default 32767-character limit is used for every string.
        buf.m_130070_(packet.system == null ? "" : packet.system);
        buf.writeInt(packet.history.size());
        for (NpcDialogueMemory.Message message : packet.history) {
            buf.m_130070_(message.role());
            buf.m_130070_(message.text());
        }
        buf.m_130070_(packet.user == null ? "" : packet.user);
    }

    public static ClientAiRelayRequestPacket decode(FriendlyByteBuf buf) {
        UUID id = buf.m_130259_();
        String system = buf.m_130277_();
        int count = buf.readInt();
        // The count comes off the wire, so it only sizes the list up to a small bound.
        List<NpcDialogueMemory.Message> history = new ArrayList<>(Math.max(0, Math.min(count, 64)));
        for (int i = 0; i < count; i++) history.add(new NpcDialogueMemory.Message(buf.m_130277_(), buf.m_130277_()));
        return new ClientAiRelayRequestPacket(id, system, history, buf.m_130277_());
    }

    public static void handle(ClientAiRelayRequestPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.relay(packet)));
        context.setPacketHandled(true);
    }
}
