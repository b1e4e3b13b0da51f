// Stand-in for Minecraft's MutableComponent: styles are not kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final StringBuilder text;

    MutableComponent(String text) { this.text = new StringBuilder(text); }

    /**
     * Ignores the formatting and returns itself unchanged, where the game applies the style.
     */
    public MutableComponent m_130940_(ChatFormatting format) { return this; }
    public MutableComponent m_7220_(Component sibling) { text.append(sibling.getString()); return this; }
    public String getString() { return text.toString(); }
}
