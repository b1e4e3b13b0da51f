package com.example.villagerreplacer.network;

import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client request: sets the sender's gender ("male"/"female") in DragonMineZ's stats. */
public record SetPlayerGenderPacket(String gender) {
    public static void encode(SetPlayerGenderPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.gender == null ? "" : packet.gender, 16);
    }

    public static SetPlayerGenderPacket decode(FriendlyByteBuf buf) {
        return new SetPlayerGenderPacket(buf.m_130136_(16));
    }

    public static void handle(SetPlayerGenderPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender(), packet.gender));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, String gender) {
        if (player == null || !("male".equals(gender) || "female".equals(gender))) return;
        player.getCapability(StatsCapability.INSTANCE).ifPresent(stats -> {
            stats.getCharacter().setGender(gender);
            // DragonMineZ's own channel carries its stats to the clients, as for flight mode.
            com.dragonminez.common.network.NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
            ProduceVillagerPacket.msg(player, "Your gender is now " + gender + ".");
        });
    }
}
