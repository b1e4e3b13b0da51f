package com.example.villagerreplacer.network;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the appearance screen: stores the villager's look, which its renderer reads. */
public record UpdateVillagerAppearancePacket(int entityId, String appearance) {
    public static final List<String> VALUES = List.of("default", "pale", "tan", "dark", "green", "pink");

    public static void encode(UpdateVillagerAppearancePacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.m_130072_(packet.appearance == null ? "" : packet.appearance, 32);
    }

    public static UpdateVillagerAppearancePacket decode(FriendlyByteBuf buf) {
        return new UpdateVillagerAppearancePacket(buf.readInt(), buf.m_130136_(32));
    }

    public static void handle(UpdateVillagerAppearancePacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> store(context.getSender(), packet.entityId, "dmz_appearance", packet.appearance, VALUES));
        context.setPacketHandled(true);
    }

    /** Shared with the clothing packet: stores one of the allowed values and re-syncs the villager. */
    static void store(ServerPlayer player, int entityId, String key, String value, List<String> allowed) {
        Villager npc = VillagerReplacerClientSync.nearby(player, entityId);
        if (npc == null || !allowed.contains(value)) return;
        npc.getPersistentData().m_128359_(key, value);
        VillagerReplacerClientSync.send(npc);
    }
}
