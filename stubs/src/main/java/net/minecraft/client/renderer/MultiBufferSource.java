// Stand-in for Minecraft's MultiBufferSource; recording() keeps every render type a buffer was asked for.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static Recording recording() { return new Recording(); }

    final class Recording implements MultiBufferSource {
        public final List<RenderType> handedOut = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            handedOut.add(type);
            return new VertexConsumer() {};
        }
    }
}
