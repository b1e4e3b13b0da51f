/*
 * Sends a dimension id and its day time as a length-limited string followed by a long, and on the
 * client passes them to ClientPacketHandlers.celestial on the game thread.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: a dimension id and its day time, kept on the client. */
public record CelestialConfigPacket(String dimension, long dayTime) {
    public static void encode(CelestialConfigPacket packet, FriendlyByteBuf buf) {
        // A null dimension arrives as an empty string, not null. The 256-character limit must
        // match the one used by decode.
        buf.m_130072_(packet.dimension == null ? "" : packet.dimension, 256);
        buf.writeLong(packet.dayTime);
    }

    public static CelestialConfigPacket decode(FriendlyByteBuf buf) {
        // Fields are read in the order encode writes them, the string first and then the long.
        return new CelestialConfigPacket(buf.m_130136_(256), buf.readLong());
    }

    public static void handle(CelestialConfigPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The handler is client-only and runs on the game thread.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.celestial(packet)));
        context.setPacketHandled(true);
    }
}
