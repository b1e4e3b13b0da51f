// Stand-in for Minecraft's InventoryScreen: draws a plain figure where the entity model would be.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
        // Legs, body, head: two blocks tall at this scale, feet at (x, y).
        int s = Math.max(4, scale / 2);
        g.m_280509_(x - s / 2, y - 3 * s / 2, x + s / 2, y, 0xFF3B3B8F);
        g.m_280509_(x - s, y - 3 * s, x + s, y - 3 * s / 2, 0xFF3A6EA5);
        g.m_280509_(x - s / 2, y - 4 * s, x + s / 2, y - 3 * s, 0xFFC69C7B);
    }
}
