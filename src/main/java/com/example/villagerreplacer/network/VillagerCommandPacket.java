package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.NpcPersonalityData;
import com.example.villagerreplacer.data.VillagerCharacterData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.network.NetworkEvent;

/** Client request from the bio's command buttons: "recruit" or "claim_planet". The args are spare. */
public record VillagerCommandPacket(int entityId, String action, String arg1, String arg2) {
    public static void encode(VillagerCommandPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        // Limits must match decode.
        buf.m_130072_(packet.action == null ? "" : packet.action, 32);
        buf.m_130072_(packet.arg1 == null ? "" : packet.arg1, 256);
        buf.m_130072_(packet.arg2 == null ? "" : packet.arg2, 256);
    }

    public static VillagerCommandPacket decode(FriendlyByteBuf buf) {
        return new VillagerCommandPacket(buf.readInt(), buf.m_130136_(32), buf.m_130136_(256), buf.m_130136_(256));
    }

    public static void handle(VillagerCommandPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, VillagerCommandPacket request) {
        Villager npc = VillagerReplacerClientSync.nearby(player, request.entityId);
        if (npc == null) return;
        String reply;
        switch (request.action) {
            case "recruit" -> {
                // The same squad join as the spoken "protect me", under the same obedience rule.
                if (NpcPersonalityData.obeys(npc, player, true)) {
                    VillagerCharacterData.joinSquad(npc, player.m_20148_());
                    reply = "I'll fight in your squad.";
                } else {
                    reply = "No. I'm not joining your squad.";
                }
            }
            case "claim_planet" -> {
                String planet = npc.m_9236_().m_46472_().m_135782_().toString();
                // The squad is identified by its leader, the claiming player.
                npc.getPersistentData().m_128359_("dmz_claimed_planet", planet);
                npc.getPersistentData().m_128362_("dmz_claimed_by", player.m_20148_());
                reply = "This world (" + planet + ") is claimed for your squad.";
            }
            default -> {
                return;
            }
        }
        VillagerReplacerClientSync.send(npc);
        NpcChatResponsePacket.say(player, npc, reply);
    }
}
