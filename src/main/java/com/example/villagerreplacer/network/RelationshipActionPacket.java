/*
 * Carries a client request to act on a villager relationship (entity id, an action name of at most
 * 16 characters, an inventory slot). handle moves the work onto the server thread, where run finds
 * the villager near the sender and applies a gift, rival, engagement or marriage change to the
 * per-player state in NpcRelationshipData. Unless a check fails early, the re-read state is then
 * synced and sent back to the sender. consume finds and takes one ring for the ring actions.
 */
package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.event.McaAuthorityEvents;
import com.example.villagerreplacer.registry.ModBlocks;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public record RelationshipActionPacket(int entityId, String action, int slot) {
    /**
     * Field order (int, string, int) and the 16 limit must match decode, or the fields read back
     * misaligned.
     */
    public static void encode(RelationshipActionPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.entityId);
        buf.m_130072_(packet.action, 16);
        buf.writeInt(packet.slot);
    }

    public static RelationshipActionPacket decode(FriendlyByteBuf buf) {
        return new RelationshipActionPacket(buf.readInt(), buf.m_130136_(16), buf.readInt());
    }

    public static void handle(RelationshipActionPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        // The sender is read inside the queued task. A null sender, as from a non-player source,
        // is dropped in run.
        context.enqueueWork(() -> run(context.getSender(), packet));
        context.setPacketHandled(true);
    }

    private static void run(ServerPlayer player, RelationshipActionPacket request) {
        if (player == null) return;
        Entity entity = player.m_284548_().m_6815_(request.entityId);
        if (!(entity instanceof Villager npc) || player.m_20280_(npc) > 64.0D) return;
        NpcRelationshipData.State state = NpcRelationshipData.get(npc, player.m_20148_());
        switch (request.action) {
            case "GIFT" -> {
                // The slot comes from the client, so it is checked against the inventory size
                // before any lookup.
                if (request.slot < 0 || request.slot >= player.m_150109_().m_6643_()) return;
                // When this call reports true it has handled the gift itself, and the fallback
                // path below is skipped.
                if (McaAuthorityEvents.giveMcaGift(player, npc, request.slot)) {
                    break;
                }
                ItemStack stack = player.m_150109_().m_8020_(request.slot);
                int value = NpcRelationshipData.giftValue(stack);
                if (value <= 0) return;
                ItemStack one = stack.m_41777_();
                one.m_41764_(1);
                // A one-item copy is offered to the villager's container. The player's stack
                // shrinks only if the returned stack checks empty, so no item is lost.
                if (!npc.m_35311_().m_19173_(one).m_41619_()) return;
                stack.m_41774_(1);
                state = NpcRelationshipData.add(npc, player.m_20148_(), value);
            }
            case "RIVAL" -> {
                // Rival status is granted only while hearts are negative. Otherwise the request
                // just resends the current state.
                if (state.hearts() < 0) {
                    state = NpcRelationshipData.status(npc, player.m_20148_(), NpcRelationshipData.Status.RIVAL);
                }
            }
            case "ENGAGE" -> {
                // Any failed check returns early, so the client gets no state packet for a refused
                // action. An engaged or married pair keeps its ring and its status.
                if (!NpcRelationshipData.romanceAllowed(npc) || state.hearts() < NpcRelationshipData.ENGAGED_HEARTS || state.status() == NpcRelationshipData.Status.ENGAGED
                        || state.status() == NpcRelationshipData.Status.MARRIED || !consume(player, ModBlocks.ENGAGEMENT_RING.get())) return;
                state = NpcRelationshipData.status(npc, player.m_20148_(), NpcRelationshipData.Status.ENGAGED);
            }
            case "MARRY" -> {
                // Marriage needs an existing engagement plus the heart threshold and a wedding
                // ring.
                if (!NpcRelationshipData.romanceAllowed(npc) || state.hearts() < NpcRelationshipData.MARRIED_HEARTS || state.status() != NpcRelationshipData.Status.ENGAGED || !consume(player, ModBlocks.WEDDING_RING.get())) return;
                state = NpcRelationshipData.status(npc, player.m_20148_(), NpcRelationshipData.Status.MARRIED);
            }
            default -> {
            }
        }
        // The state is re-read so the reply holds the stored value, including changes made by
        // giveMcaGift, which never updates the local state.
        state = NpcRelationshipData.get(npc, player.m_20148_());
        VillagerReplacerClientSync.send(npc);
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RelationshipStatePacket(npc.m_19879_(), state.hearts(),
                state.status().name(), NpcRelationshipData.romanceAllowed(npc)));
    }

    private static boolean consume(ServerPlayer player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                // The first matching stack always counts as consumed, but it only shrinks when
                // this ability flag is false.
                if (!player.m_150110_().f_35937_) player.m_150109_().m_8020_(i).m_41774_(1);
                return true;
            }
        }
        return false;
    }
}
