/*
 * Carries one villager's entity id from server to client so the client can play that villager's
 * melee swing. The id is written and read back as a single int, and handle passes the decoded
 * packet to the client handler.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: a villager lands a melee blow; the client swings its arm. */
public record VillagerMeleeAnimationPacket(int entityId) {
    public static void encode(VillagerMeleeAnimationPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
    }

    public static VillagerMeleeAnimationPacket decode(FriendlyByteBuf buf) {
        return new VillagerMeleeAnimationPacket(buf.readInt());
    }

    public static void handle(VillagerMeleeAnimationPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The work is queued rather than run straight away, and DistExecutor runs the client
        // handler only on the client, so a dedicated server never calls ClientPacketHandlers.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.melee(packet)));
        context.setPacketHandled(true);
    }
}
