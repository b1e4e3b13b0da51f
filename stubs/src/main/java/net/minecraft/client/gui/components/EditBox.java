// Stand-in for Minecraft's EditBox: a text value with a maximum length (set directly; no typing).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }

    /**
     * Unlike the game, no filter or responder is checked.
     */
    public void m_94144_(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public void m_94199_(int length) {
        maxLength = length;
        m_94144_(value);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        g.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        g.m_280637_(x, y, f_93618_, f_93619_, m_198029_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        // An underscore cursor is always drawn after the text.
        g.m_280056_(font, value + "_", x + 4, y + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }
}
