/*
 * Sends a player's relationship with one villager from server to client as entity id, hearts,
 * status name and romance flag. Decode must read these fields in the same order that encode writes
 * them. handle queues the client handler on the main thread and runs it only on a client.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the player's relationship with one villager, for the bio's relationship bar. */
public record RelationshipStatePacket(int entityId, int hearts, String status, boolean romanceAllowed) {
    public static void encode(RelationshipStatePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.writeInt(packet.hearts);
        // Status names are NEUTRAL, RIVAL, ENGAGED or MARRIED; 16 matches decode.
        buf.m_130072_(packet.status == null ? "NEUTRAL" : packet.status, 16);
        buf.writeBoolean(packet.romanceAllowed);
    }

    public static RelationshipStatePacket decode(FriendlyByteBuf buf) {
        // The order must match encode: two ints, then the status with a 16-character limit, then
        // the flag.
        return new RelationshipStatePacket(buf.readInt(), buf.readInt(), buf.m_130136_(16), buf.readBoolean());
    }

    public static void handle(RelationshipStatePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.relationship(packet)));
        context.setPacketHandled(true);
    }
}
