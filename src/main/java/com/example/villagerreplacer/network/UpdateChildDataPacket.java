package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.VillagerCharacterData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the child menu: a recorded parent sets its child's gender ("male"/"female"). */
public record UpdateChildDataPacket(int entityId, String gender) {
    public static void encode(UpdateChildDataPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.m_130072_(packet.gender == null ? "" : packet.gender, 16);
    }

    public static UpdateChildDataPacket decode(FriendlyByteBuf buf) {
        return new UpdateChildDataPacket(buf.readInt(), buf.m_130136_(16));
    }

    public static void handle(UpdateChildDataPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, UpdateChildDataPacket request) {
        Villager child = VillagerReplacerClientSync.nearby(player, request.entityId);
        if (child == null || !("male".equals(request.gender) || "female".equals(request.gender))
                || !RenameChildPacket.isParent(child, player.m_20148_())) return;
        // The race is kept; only the gender changes.
        VillagerCharacterData.save(child, VillagerCharacterData.createForRace(VillagerCharacterData.get(child).getRace(), request.gender));
        VillagerReplacerClientSync.send(child);
    }
}
