// Stand-in for Forge's SimpleChannel: a loopback between the stand-in server and the local client.
package net.minecraftforge.network.simple;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.*;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.*;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * No connection exists here: each message is encoded and decoded in-process and passed straight to
 * its handler, unlike Forge, which sends bytes over the network.
 */
public class SimpleChannel {
    private record Msg<M>(BiConsumer<M, FriendlyByteBuf> enc, Function<FriendlyByteBuf, M> dec,
                          BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> way) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Msg<?>> messages = new ConcurrentHashMap<>();
    /** Stand-in only: every message sent, in order. */
    public final List<Object> sent = new CopyOnWriteArrayList<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> enc, Function<FriendlyByteBuf, M> dec,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        registerMessage(index, type, enc, dec, handler, Optional.empty());
    }

    /**
     * The index is ignored here, while Forge writes it as the discriminator in front of each
     * message.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> enc, Function<FriendlyByteBuf, M> dec,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> way) {
        if (messages.putIfAbsent(type, new Msg<>(enc, dec, handler, way)) != null)
            throw new IllegalStateException(type.getName() + " registered twice on " + name);
    }

    @SuppressWarnings("unchecked")
    private <M> Msg<M> check(M msg, NetworkDirection way) {
        Msg<M> m = (Msg<M>) messages.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("unregistered message " + msg.getClass().getName() + " on " + name);
        if (m.way().isPresent() && m.way().get() != way) throw new IllegalStateException(msg.getClass().getSimpleName() + " goes " + m.way().get());
        sent.add(msg);
        return m;
    }

    private static <M> void handle(Msg<M> m, M msg, NetworkEvent.Context ctx) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        m.enc().accept(msg, buf);
        m.handler().accept(m.dec().apply(buf), () -> ctx);
    }

    /** Reaches the local player when targeted (PLAYER: same UUID; others: always). */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        Msg<M> m = check(msg, NetworkDirection.PLAY_TO_CLIENT);
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null || mc.f_91074_ == null) return;
        if (target.distributor == PacketDistributor.PLAYER
                && !(target.input.get() instanceof Entity e && e.m_20148_().equals(mc.f_91074_.m_20148_()))) return;
        handle(m, msg, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null, mc::m_6937_, mc.m_18695_()));
    }

    public <M> void sendToServer(M msg) {
        Msg<M> m = check(msg, NetworkDirection.PLAY_TO_SERVER);
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (mc == null || mc.f_91074_ == null || server == null) return;
        ServerPlayer sender = server.m_6846_().m_11259_(mc.f_91074_.m_20148_());
        if (sender != null) handle(m, msg, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender, server::execute, server.m_18695_()));
    }
}
