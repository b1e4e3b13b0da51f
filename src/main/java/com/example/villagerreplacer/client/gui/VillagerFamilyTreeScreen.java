/*
 * Draws a fixed three-box layout. Two parent boxes sit side by side, with names read from the
 * persistent data keys dmz_father_name and dmz_mother_name. The villager's own box sits below,
 * labelled Child or Villager according to v.m_6162_(). Connecting lines are one-pixel filled
 * rectangles drawn before the boxes. Only a BACK button is added; everything else is redrawn from
 * the entity on each m_88315_ call.
 */
package com.example.villagerreplacer.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/** Built-in family tree when MCA's is not available: father and mother above, the villager below. */
public final class VillagerFamilyTreeScreen extends Screen {
    private static final int BOX_W = 130;
    private static final int BOX_H = 30;

    private final Screen parent;
    private final int entityId;

    public VillagerFamilyTreeScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Family Tree"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(f_96543_ / 2 - 40, f_96544_ - 28, 80, 18).build());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        Villager v = NpcGuiTheme.villager(entityId);
        int cx = f_96543_ / 2;
        g.m_280137_(f_96547_, "FAMILY TREE", cx, 12, 0xFFFFD24A);
        if (v == null) {
            g.m_280137_(f_96547_, "NPC is no longer available", cx, f_96544_ / 2, 0xFFFF7777);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }
        // For example, f_96544_ = 300 gives topY 80, childY 170 and barY (80 + 30 + 170) / 2 =
        // 140.
        int topY = f_96544_ / 2 - 70;
        int childY = f_96544_ / 2 + 20;
        // With f_96543_ = 400 and cx = 200, the father box starts at 40, the mother box at 230 and
        // the child box at 135. The parents are separated by a 60-pixel gap centred on cx.
        int fatherX = cx - BOX_W - 30;
        int motherX = cx + 30;
        int childX = cx - BOX_W / 2;
        // Parents join on a bar halfway down, from which one line drops to the villager.
        int barY = (topY + BOX_H + childY) / 2;
        int fatherMid = fatherX + BOX_W / 2;
        int motherMid = motherX + BOX_W / 2;
        g.m_280509_(fatherMid, topY + BOX_H, fatherMid + 1, barY, 0xFF77E9FF);
        g.m_280509_(motherMid, topY + BOX_H, motherMid + 1, barY + 1, 0xFF77E9FF);
        g.m_280509_(fatherMid, barY, motherMid + 1, barY + 1, 0xFF77E9FF);
        g.m_280509_(cx, barY, cx + 1, childY, 0xFF77E9FF);
        box(g, fatherX, topY, "Father", name(v, "dmz_father_name"));
        box(g, motherX, topY, "Mother", name(v, "dmz_mother_name"));
        box(g, childX, childY, v.m_6162_() ? "Child" : "Villager", v.m_7755_().getString());
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void box(GuiGraphics g, int x, int y, String role, String name) {
        g.m_280509_(x, y, x + BOX_W, y + BOX_H, 0xE0101A28);
        g.m_280637_(x, y, BOX_W, BOX_H, 0xFF34465A);
        g.m_280137_(f_96547_, role, x + BOX_W / 2, y + 5, 0xFF9BA7B7);
        g.m_280137_(f_96547_, name, x + BOX_W / 2, y + 17, 0xFFF1F4F8);
    }

    private static String name(Villager v, String key) {
        String value = v.getPersistentData().m_128461_(key);
        // A blank stored name is shown as Unknown.
        return value.isBlank() ? "Unknown" : value;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
