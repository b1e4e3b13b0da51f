package com.example.villagerreplacer.network;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Server to client: the villager's `dmz_` persistent data, written into the client entity. */
@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID)
public record VillagerReplacerClientSync(int entityId, VillagerSyncPayload payload) {
    public static void encode(VillagerReplacerClientSync packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.m_130079_(packet.payload.data());
    }

    public static VillagerReplacerClientSync decode(FriendlyByteBuf buf) {
        int entityId = buf.readInt();
        CompoundTag data = buf.m_130260_();
        return new VillagerReplacerClientSync(entityId, new VillagerSyncPayload(data == null ? new CompoundTag() : data));
    }

    public static void handle(VillagerReplacerClientSync packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.sync(packet)));
        context.setPacketHandled(true);
    }

    /** Forge never sends persistent data, so a player who starts tracking a villager gets its data once. */
    @SubscribeEvent
    public static void startTracking(PlayerEvent.StartTracking event) {
        if (event.getTarget() instanceof Villager npc && event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new VillagerReplacerClientSync(npc.m_19879_(), VillagerSyncPayload.create(npc)));
        }
    }

    /** Re-syncs the villager to every client tracking it. */
    static void send(Villager npc) {
        NetworkHandler.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> npc),
                new VillagerReplacerClientSync(npc.m_19879_(), VillagerSyncPayload.create(npc)));
    }

    /**
     * The villager a client packet names, or null when there is no sender (client side), the id is
     * not a villager, or it stands more than 8 blocks away (64 is squared, as in the chat packet).
     */
    static Villager nearby(ServerPlayer player, int entityId) {
        if (player == null) return null;
        Entity entity = player.m_284548_().m_6815_(entityId);
        return entity instanceof Villager npc && player.m_20280_(npc) <= 64.0D ? npc : null;
    }
}
