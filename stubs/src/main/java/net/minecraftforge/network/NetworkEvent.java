// Stand-in for Forge's NetworkEvent and its Context.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import org.slf4j.LoggerFactory;

public class NetworkEvent extends Event {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Executor executor;
        private final boolean onReceiverThread;
        private boolean packetHandled;

        /** Stand-in only: direction, sending player (server side), the receiving side's main thread and whether this is it. */
        public Context(NetworkDirection direction, ServerPlayer sender, Executor executor, boolean onReceiverThread) {
            this.direction = direction; this.sender = sender; this.executor = executor; this.onReceiverThread = onReceiverThread;
        }

        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { packetHandled = handled; }

        /** Runs on the receiving side's main thread, at once when already there (as Forge does); a failure is logged and kept in the future. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            (onReceiverThread ? (Executor) Runnable::run : executor).execute(() -> {
                try {
                    task.run();
                    done.complete(null);
                } catch (Throwable t) {
                    LoggerFactory.getLogger(NetworkEvent.class).error("packet work failed", t);
                    done.completeExceptionally(t);
                }
            });
            return done;
        }
    }
}
