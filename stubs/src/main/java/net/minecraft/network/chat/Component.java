// Stand-in for Minecraft's Component: literal text only.
package net.minecraft.network.chat;

public interface Component extends com.mojang.brigadier.Message, FormattedText {
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
