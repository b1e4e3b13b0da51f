// Stand-in for Minecraft's Font: AWT-measured text, 9 px lines, word wrapping.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

public class Font {
    static final java.awt.Font AWT = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private static final FontMetrics METRICS = metrics();
    public final int f_92710_ = 9;

    private static FontMetrics metrics() {
        try { return new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(AWT); }
        catch (Throwable noFonts) { return null; }
    }

    public int m_92895_(String text) {
        // Widths come from an AWT sans-serif font, or 6 px per character with no fonts, not from
        // the game's glyph widths.
        return text == null ? 0 : METRICS == null ? text.length() * 6 : METRICS.stringWidth(text);
    }

    /**
     * Unlike the game, a single word wider than maxWidth is not split and stays on its own
     * over-long line.
     */
    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        String all = text.getString();
        List<FormattedCharSequence> out = new ArrayList<>();
        for (String paragraph : all.split("\n", -1)) {
            String line = "";
            for (String word : paragraph.split(" ", -1)) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (m_92895_(joined) <= maxWidth) {
                    line = joined;
                    continue;
                }
                if (!line.isEmpty()) out.add(new Line(line));
                line = word;
            }
            out.add(new Line(line));
        }
        return out;
    }

    // A laid-out line; GuiGraphics draws its toString().
    private record Line(String text) implements FormattedCharSequence {
        @Override
        public String toString() { return text; }
    }
}
