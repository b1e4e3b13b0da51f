package com.example.villagerreplacer.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client request from the child menu: a Namekian player creates a Namekian baby villager beside them,
 * with the player recorded as its father or creator, under the /dmzfamily cooldown.
 */
public record CreateNamekianEggPacket() {
    public static void encode(CreateNamekianEggPacket packet, FriendlyByteBuf buf) {
        // No payload: the sender is the whole request.
    }

    public static CreateNamekianEggPacket decode(FriendlyByteBuf buf) {
        return new CreateNamekianEggPacket();
    }

    public static void handle(CreateNamekianEggPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender()));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player) {
        if (player == null) return;
        if (!ProduceVillagerPacket.race(player).contains("namek")) {
            ProduceVillagerPacket.msg(player, "Only Namekians can create eggs.");
            return;
        }
        if (ProduceVillagerPacket.spawnChild(player, "namekian", "male", player, null) != null) {
            ProduceVillagerPacket.msg(player, "A Namekian child hatched from your egg.");
        }
    }
}
