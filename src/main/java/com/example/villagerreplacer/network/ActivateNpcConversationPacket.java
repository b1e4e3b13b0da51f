/*
 * Carries a villager's entity id from server to client as one int, and on the client passes it to
 * ClientPacketHandlers.talk on the game thread. encode and decode must keep the same field order.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: opens the talk screen for that villager. */
public record ActivateNpcConversationPacket(int entityId) {
    public static void encode(ActivateNpcConversationPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static ActivateNpcConversationPacket decode(FriendlyByteBuf buf) {
        return new ActivateNpcConversationPacket(buf.readInt());
    }

    public static void handle(ActivateNpcConversationPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // enqueueWork moves the call onto the game thread, and DistExecutor runs the client-only
        // handler only on the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.talk(packet)));
        // Marks the packet as consumed on both sides, whether or not the handler ran.
        context.setPacketHandled(true);
    }
}
