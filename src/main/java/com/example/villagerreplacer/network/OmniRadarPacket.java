package com.example.villagerreplacer.network;

import com.example.villagerreplacer.client.ClientPacketHandlers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server to client: the positions for the dragon radar, kept on the client. */
public record OmniRadarPacket(List<BlockPos> positions) {
    public static void encode(OmniRadarPacket packet, FriendlyByteBuf buf) {
        buf.writeInt(packet.positions.size());
        for (BlockPos pos : packet.positions) buf.m_130064_(pos);
    }

    public static OmniRadarPacket decode(FriendlyByteBuf buf) {
        int count = buf.readInt();
        // The count comes off the wire, so it only sizes the list up to a small bound.
        List<BlockPos> positions = new ArrayList<>(Math.max(0, Math.min(count, 64)));
        for (int i = 0; i < count; i++) positions.add(buf.m_130135_());
        return new OmniRadarPacket(positions);
    }

    public static void handle(OmniRadarPacket packet, Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientPacketHandlers.radar(packet)));
        context.setPacketHandled(true);
    }
}
