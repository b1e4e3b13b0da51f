package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.NpcPersonalityData;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.data.VillagerSquadData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the group screen: adds the villager to the sender's squad, or lets it go. */
public record GroupActionPacket(int entityId, boolean join) {
    public static void encode(GroupActionPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.writeBoolean(packet.join);
    }

    public static GroupActionPacket decode(FriendlyByteBuf buf) {
        return new GroupActionPacket(buf.readInt(), buf.readBoolean());
    }

    public static void handle(GroupActionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, GroupActionPacket request) {
        Villager npc = VillagerReplacerClientSync.nearby(player, request.entityId);
        if (npc == null) return;
        if (request.join) {
            // Joining is a dangerous order, as the spoken "protect me" is.
            if (!NpcPersonalityData.obeys(npc, player, true)) return;
            VillagerCharacterData.joinSquad(npc, player.m_20148_());
        } else if (player.m_20148_().equals(VillagerSquadData.leader(npc))) {
            // Only the squad's own leader can dismiss a member.
            VillagerSquadData.leave(npc);
        } else {
            return;
        }
        VillagerReplacerClientSync.send(npc);
    }
}
