/*
 * Lets a player rename a nearby child villager. The client cuts the name to 32 characters before
 * sending it. On the server, run finds the villager near the sender and trims the name. It renames
 * the child only when the name is not empty and the sender is recorded in the child's persistent
 * data as its father or mother, then re-syncs the villager. The child gender packet also uses
 * isParent.
 */
package com.example.villagerreplacer.network;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the child menu: a recorded parent renames its child. */
public record RenameChildPacket(int entityId, String name) {
    private static final int MAX_NAME = 32;

    public static void encode(RenameChildPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        // Cutting before the write keeps a long name within the limit; a 40-character name is sent
        // as its first 32.
        buf.m_130072_(NpcChatResponsePacket.cut(packet.name, MAX_NAME), MAX_NAME);
    }

    public static RenameChildPacket decode(FriendlyByteBuf buf) {
        return new RenameChildPacket(buf.readInt(), buf.m_130136_(MAX_NAME));
    }

    public static void handle(RenameChildPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, RenameChildPacket request) {
        Villager child = VillagerReplacerClientSync.nearby(player, request.entityId);
        // Trimming comes after decode, so "  Bo  " becomes "Bo", and a name made only of spaces
        // becomes empty and is rejected.
        String name = request.name == null ? "" : request.name.trim();
        if (child == null || name.isEmpty() || name.length() > MAX_NAME || !isParent(child, player.m_20148_())) return;
        child.m_6593_(Component.m_237113_(name));
        VillagerReplacerClientSync.send(child);
    }

    /** True when the player is recorded as the villager's father or mother. */
    public static boolean isParent(Villager child, UUID player) {
        CompoundTag data = child.getPersistentData();
        // Each key is checked before it is read, so a child with only a recorded mother still
        // matches her.
        return (data.m_128403_("dmz_father_uuid") && player.equals(data.m_128342_("dmz_father_uuid")))
                || (data.m_128403_("dmz_mother_uuid") && player.equals(data.m_128342_("dmz_mother_uuid")));
    }
}
