package com.example.villagerreplacer.network;

import com.example.villagerreplacer.event.KiTemperatureResistanceEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client request: switches the sender's Ki temperature control on or off. */
public record ToggleTemperatureControlPacket() {
    public static void encode(ToggleTemperatureControlPacket packet, FriendlyByteBuf buf) {
        // No payload: the sender is the whole request.
    }

    public static ToggleTemperatureControlPacket decode(FriendlyByteBuf buf) {
        return new ToggleTemperatureControlPacket();
    }

    public static void handle(ToggleTemperatureControlPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender()));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player) {
        if (player == null) return;
        boolean active = KiTemperatureResistanceEvents.toggle(player);
        ProduceVillagerPacket.msg(player, "Ki temperature control " + (active ? "enabled." : "disabled."));
    }
}
