/*
 * Shows one villager's training data, read on each m_88315_ call from VillagerTPData,
 * VillagerTrainingData and the persistent key dmz_active_form. TRAIN sends a TrainVillagerPacket
 * carrying only the entity id. The screen holds nothing beyond its parent and id, so whatever the
 * entity data holds on a later frame is what appears. Text is laid out top-down from a left margin
 * of at least 10.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.data.VillagerTPData;
import com.example.villagerreplacer.data.VillagerTrainingData;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.TrainVillagerPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/** TECHNIQUES: the villager's training points, learned skills, HUD forms, and TRAIN. */
public final class VillagerSkillsScreen extends Screen {
    private final Screen parent;
    private final int entityId;

    public VillagerSkillsScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Techniques"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        int y = f_96544_ - 28;
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("TRAIN"), b -> NetworkHandler.CHANNEL.sendToServer(new TrainVillagerPacket(entityId)))
                .bounds(f_96543_ / 2 - 84, y, 80, 18).build());
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(f_96543_ / 2 + 4, y, 80, 18).build());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        Villager v = NpcGuiTheme.villager(entityId);
        if (v == null) {
            g.m_280137_(f_96547_, "NPC is no longer available", f_96543_ / 2, f_96544_ / 2, 0xFFFF7777);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }
        // Centres a 400-wide column when there is room: f_96543_ = 600 gives 100, and any width
        // below 420 gives 10.
        int x = Math.max(10, f_96543_ / 2 - 200);
        g.m_280137_(f_96547_, v.m_7755_().getString() + " - TECHNIQUES", f_96543_ / 2, 12, 0xFFFFD24A);
        g.m_280056_(f_96547_, "Training points: " + VillagerTPData.get(v), x, 32, 0xFFF1F4F8, false);
        String active = v.getPersistentData().m_128461_("dmz_active_form");
        g.m_280056_(f_96547_, "Active form: " + (active.isBlank() ? "Base Form" : active), x, 44, 0xFFF1F4F8, false);
        int y = 62;
        g.m_280056_(f_96547_, "FORMS", x, y, 0xFF77E9FF, false);
        // HUD slots are numbered 1 to 3. An empty form prints "(empty)", and a group is added in
        // brackets only when non-empty, so form X with group G in slot 2 prints "2. X [G]".
        for (int slot = 1; slot <= 3; slot++) {
            String form = VillagerTrainingData.hudForm(v, slot);
            String group = VillagerTrainingData.hudGroup(v, slot);
            y += 12;
            g.m_280056_(f_96547_, slot + ". " + (form.isEmpty() ? "(empty)" : form + (group.isEmpty() ? "" : " [" + group + "]")), x, y, 0xFFF1F4F8, false);
        }
        y += 18;
        g.m_280056_(f_96547_, "SKILLS", x, y, 0xFF77E9FF, false);
        var skills = VillagerTrainingData.skills(v);
        // This line is drawn at y + 12 without advancing y. The loop below writes nothing in that
        // case.
        if (skills.isEmpty()) g.m_280056_(f_96547_, "None learned yet", x, y + 12, 0xFF9BA7B7, false);
        for (VillagerTrainingData.Skill s : skills) {
            y += 12;
            // Stops listing once a line would fall below f_96544_ - 40, which keeps the text above
            // the buttons at f_96544_ - 28.
            if (y > f_96544_ - 40) break;
            g.m_280056_(f_96547_, s.name() + "  power " + s.power() + ", ki " + s.ki() + ", cooldown " + s.cooldown(), x, y, 0xFFF1F4F8, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
