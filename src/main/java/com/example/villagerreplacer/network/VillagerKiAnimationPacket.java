/*
 * Tells clients to play a Ki animation on one villager, for example when training unlocks a form.
 * handle queues the client handler on the main thread and runs it only on a client.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: a villager powers up or transforms; the client plays Ki particles around it. */
public record VillagerKiAnimationPacket(int entityId, String animation) {
    public static void encode(VillagerKiAnimationPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        // cut turns null into an empty string and trims the name to 64 characters, so the name
        // always fits the limit that decode reads with.
        buf.m_130072_(NpcChatResponsePacket.cut(packet.animation, 64), 64);
    }

    public static VillagerKiAnimationPacket decode(FriendlyByteBuf buf) {
        return new VillagerKiAnimationPacket(buf.readInt(), buf.m_130136_(64));
    }

    public static void handle(VillagerKiAnimationPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.ki(packet)));
        context.setPacketHandled(true);
    }
}
