/*
 * Sends a corpse entity's id and appearance as an int and a short string, and on the client passes
 * them to ClientPacketHandlers.corpse on the game thread.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the appearance a corpse entity is drawn with. */
public record CorpseAppearancePacket(int entityId, String appearance) {
    public static void encode(CorpseAppearancePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        // A null appearance arrives as an empty string. The 32-character limit is shared with
        // decode, so both must change together.
        buf.m_130072_(packet.appearance == null ? "" : packet.appearance, 32);
    }

    public static CorpseAppearancePacket decode(FriendlyByteBuf buf) {
        // The int is read before the string, matching the write order in encode.
        return new CorpseAppearancePacket(buf.readInt(), buf.m_130136_(32));
    }

    public static void handle(CorpseAppearancePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // DistExecutor keeps the client-only handler from running on the server side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.corpse(packet)));
        context.setPacketHandled(true);
    }
}
