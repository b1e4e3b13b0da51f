package com.example.villagerreplacer.network;

import com.example.villagerreplacer.data.NpcDialogueMemory;
import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import org.slf4j.Logger;

/**
 * Sends AI requests to one operator's client and matches the answers back to them.
 */
public final class NpcClientAiRelay {
    private record Pending(UUID player, CompletableFuture<String> result) {}
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<UUID> READY = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Pending> PENDING = new ConcurrentHashMap<>();

    public static void status(ServerPlayer player, boolean ready) {
        if (player == null) return;
        // Only operators may act as the AI relay.
        boolean accepted = ready && player.m_20310_(2);
        // Only logs when the set actually changed. A ready message from a non-operator also
        // removes that player.
        boolean changed = accepted ? READY.add(player.m_20148_()) : READY.remove(player.m_20148_());
        if (changed) {
            LOGGER.info("NPC AI client relay {} for {}",
                    accepted ? "connected" : "disconnected", player.m_36316_().getName());
        }
        if (ready && !player.m_20310_(2)) {
            LOGGER.warn("NPC AI relay refused for {} because that player is not an operator",
                    player.m_36316_().getName());
        }
    }

    public static CompletableFuture<String> request(
            MinecraftServer server,
            String system,
            List<NpcDialogueMemory.Message> history,
            String user) {
        // Operator level is checked again here, so a relay that lost operator status is skipped.
        // The first ready operator in player-list order wins.
        var relay = server.m_6846_().m_11314_().stream()
                .filter(p -> p.m_20310_(2) && READY.contains(p.m_20148_()))
                .findFirst().orElse(null);
        if (relay == null) {
            LOGGER.warn("NPC AI request used fallback: no ready operator client relay is online");
            return CompletableFuture.failedFuture(
                    new IllegalStateException("No operator AI relay is online"));
        }
        // A random id ties the answer to this request.
        UUID id = UUID.randomUUID();
        CompletableFuture<String> future = new CompletableFuture<>();
        PENDING.put(id, new Pending(relay.m_20148_(), future));
        // The entry is removed however the future completes.
        future.whenComplete((v, e) -> PENDING.remove(id));
        NetworkHandler.CHANNEL.send(PacketDistributor.PLAYER.with(() -> relay),
                new ClientAiRelayRequestPacket(id, system, history, user));
        LOGGER.debug("NPC AI request {} sent through operator {}",
                id, relay.m_36316_().getName());
        return future;
    }

    public static void complete(ServerPlayer sender, UUID id, String text) {
        // Unknown or already removed ids are ignored.
        Pending p = PENDING.get(id);
        // Answers are accepted only from the relay the request was sent to.
        if (p != null && p.player().equals(sender.m_20148_())) {
            // A null answer becomes empty. Longer text keeps only its first 1200 characters, so a
            // 1500-character answer is cut to 1200.
            p.result().complete(text == null ? "" : text.substring(0, Math.min(1200, text.length())));
            LOGGER.debug("NPC AI request {} completed by {}",
                    id, sender.m_36316_().getName());
        }
    }
    private NpcClientAiRelay(){}
}
