/*
 * Client request that stores a villager's clothing choice. It reuses the appearance packet's store
 * logic with its own key and allowed list, so a value outside VALUES or an unknown villager leaves
 * the data unchanged.
 */
package com.example.villagerreplacer.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the appearance screen: stores the villager's clothing. */
public record UpdateVillagerClothingPacket(int entityId, String clothing) {
    /**
     * These are the only clothing names store accepts; any other value is dropped.
     */
    public static final List<String> VALUES = List.of("default", "orange_gi", "blue_gi", "purple_gi", "armor");

    public static void encode(UpdateVillagerClothingPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        // A null clothing is sent as an empty string, which is not in VALUES, so the server
        // ignores it.
        buf.m_130072_(packet.clothing == null ? "" : packet.clothing, 32);
    }

    public static UpdateVillagerClothingPacket decode(FriendlyByteBuf buf) {
        // The 32-character limit matches encode.
        return new UpdateVillagerClothingPacket(buf.readInt(), buf.m_130136_(32));
    }

    public static void handle(UpdateVillagerClothingPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: store does nothing without a sender (server side only).
        context.enqueueWork(() -> UpdateVillagerAppearancePacket.store(context.getSender(), packet.entityId, "dmz_clothing", packet.clothing, VALUES));
        context.setPacketHandled(true);
    }
}
