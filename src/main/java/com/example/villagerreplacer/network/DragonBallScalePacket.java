/*
 * Carries one float scale from server to client, written and read as a single float; handle queues
 * the client handler on the main game thread, runs it only on a client, and marks the packet
 * handled.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the scale for player dragon balls, kept on the client. */
public record DragonBallScalePacket(float scale) {
    public static void encode(DragonBallScalePacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.scale);
    }

    public static DragonBallScalePacket decode(FriendlyByteBuf buf) {
        return new DragonBallScalePacket(buf.readFloat());
    }

    public static void handle(DragonBallScalePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor keeps the client-only handler from being loaded when this runs on a
        // dedicated server.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.dragonBallScale(packet)));
        context.setPacketHandled(true);
    }
}
