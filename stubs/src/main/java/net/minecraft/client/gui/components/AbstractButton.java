// Stand-in for Minecraft's AbstractButton: a click presses it; draws a box with its label.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    @Override
    public void m_5716_(double mouseX, double mouseY) { m_5691_(); }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_(), w = f_93618_, h = f_93619_;
        // Flat coloured boxes stand in for the game's button textures.
        g.m_280509_(x, y, x + w, y + h, !f_93623_ ? 0xFF2C2C2C : m_198029_() ? 0xFF5C6EA8 : 0xFF4A4A4A);
        g.m_280637_(x, y, w, h, m_198029_() ? 0xFFFFFFFF : 0xFF000000);
        g.m_280137_(new Font(), m_6035_().getString(), x + w / 2, y + (h - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
