package com.example.villagerreplacer.network;

import com.example.villagerreplacer.registry.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.RegistryObject;

/** Client request: the sender receives one of each of the seven player dragon balls. */
public record CreateDragonBallSetPacket() {
    public static void encode(CreateDragonBallSetPacket packet, FriendlyByteBuf buf) {
        // No payload: the sender is the whole request.
    }

    public static CreateDragonBallSetPacket decode(FriendlyByteBuf buf) {
        return new CreateDragonBallSetPacket();
    }

    public static void handle(CreateDragonBallSetPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // No direction is registered: only a packet with a sender (server side) does anything.
        context.enqueueWork(() -> run(context.getSender()));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player) {
        if (player == null) return;
        int given = 0;
        for (RegistryObject<Block> ball : ModBlocks.PLAYER_DRAGON_BALLS) {
            if (player.m_150109_().m_36054_(new ItemStack(ball.get()))) given++;
        }
        ProduceVillagerPacket.msg(player, given == ModBlocks.PLAYER_DRAGON_BALLS.size()
                ? "You created a set of dragon balls." : "Your inventory is too full for the whole dragon ball set.");
    }
}
