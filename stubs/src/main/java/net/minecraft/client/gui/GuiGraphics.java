// Stand-in for Minecraft's GuiGraphics: draws on a BufferedImage with AWT.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private static final Map<String, Optional<BufferedImage>> TEXTURES = new ConcurrentHashMap<>();
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(BufferedImage image) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(Font.AWT);
    }

    public PoseStack m_280168_() { return pose; }

    private Graphics2D posed(int argb) {
        g.setTransform(pose.transform());
        g.setColor(new Color(argb, true));
        return g;
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        posed(argb).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    public void m_280637_(int x, int y, int w, int h, int argb) {
        posed(argb).drawRect(x, y, w - 1, h - 1);
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280056_(font, text, x - font.m_92895_(text) / 2, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // No alpha bits means opaque, as in Minecraft.
        if ((color & 0xFC000000) == 0) color |= 0xFF000000;
        if (shadow) posed((color & 0xFCFCFC) >> 2 | color & 0xFF000000).drawString(text, x + 1, y + 8);
        posed(color).drawString(text, x, y + 7);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    public int m_280649_(Font font, FormattedCharSequence line, int x, int y, int color, boolean shadow) {
        return m_280056_(font, String.valueOf(line), x, y, color, shadow);
    }

    /**
     * Textures are read from the classpath and cached, misses included, instead of through the
     * game's texture manager and resource packs.
     */
    public void m_280411_(ResourceLocation id, int x, int y, int w, int h, float u, float v, int uW, int vH, int texW, int texH) {
        String s = id.toString(), path = "assets/" + s.substring(0, s.indexOf(':')) + "/" + s.substring(s.indexOf(':') + 1);
        BufferedImage img = TEXTURES.computeIfAbsent(path, p -> {
            try (InputStream in = GuiGraphics.class.getClassLoader().getResourceAsStream(p)) {
                return Optional.ofNullable(in == null ? null : ImageIO.read(in));
            } catch (Exception e) {
                return Optional.empty();
            }
        }).orElse(null);
        if (img == null) {
            // Where the game shows its magenta and black checkerboard, a missing texture here gets
            // one black quarter on a magenta box.
            m_280509_(x, y, x + w, y + h, 0xFFF800F8);
            m_280509_(x, y, x + w / 2, y + h / 2, 0xFF000000);
            return;
        }
        double sx = img.getWidth() / (double) texW, sy = img.getHeight() / (double) texH;
        posed(0).drawImage(img, x, y, x + w, y + h, (int) (u * sx), (int) (v * sy), (int) ((u + uW) * sx), (int) ((v + vH) * sy), null);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1, y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
        if (!scissors.isEmpty()) r = r.intersection(scissors.peek());
        scissors.push(r.isEmpty() ? new Rectangle(x1, y1, 0, 0) : r);
        clip();
    }

    /**
     * With no scissor pushed, poll() ignores the call, where the game's scissor stack throws on
     * underflow.
     */
    public void m_280618_() {
        scissors.poll();
        clip();
    }

    private void clip() {
        // Set in screen space, so the pose does not move it.
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
    }
}
