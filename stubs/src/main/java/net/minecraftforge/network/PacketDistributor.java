// Stand-in for Forge's PacketDistributor: names who a message goes to.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    private PacketDistributor() {}
    /**
     * The target here keeps only the distributor and its input, while Forge's target also holds
     * the function that sends the packet.
     */
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(this, input); }

    public static class PacketTarget {
        public final PacketDistributor<?> distributor;
        public final Supplier<?> input;

        PacketTarget(PacketDistributor<?> distributor, Supplier<?> input) { this.distributor = distributor; this.input = input; }
    }
}
