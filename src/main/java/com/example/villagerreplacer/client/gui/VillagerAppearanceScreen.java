/*
 * Lets the player step through fixed lists of skin and clothing values taken from the VALUES lists
 * of the two packet classes. The starting values come from the villager's persistent data keys
 * dmz_appearance and dmz_clothing. Each click advances the local choice, relabels its button and
 * sends the new value to the server at once. The choice fields survive later m_7856_ calls, while
 * the preview in m_88315_ draws the entity as currently synced.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.UpdateVillagerAppearancePacket;
import com.example.villagerreplacer.network.UpdateVillagerClothingPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/** Cycles the villager's skin colour and clothing; DMZVillagerRenderer draws what is chosen. */
public final class VillagerAppearanceScreen extends Screen {
    private final Screen parent;
    private final int entityId;
    /**
     * Null until the first m_7856_. After that it is the source of the SKIN label and of the value
     * sent.
     */
    private String skin;
    private String clothing;
    private Button skinButton;
    private Button clothingButton;

    public VillagerAppearanceScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Appearance"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        Villager v = NpcGuiTheme.villager(entityId);
        // Read once; later the buttons hold the choice until the server's sync arrives.
        if (skin == null) skin = current(v, "dmz_appearance", UpdateVillagerAppearancePacket.VALUES);
        if (clothing == null) clothing = current(v, "dmz_clothing", UpdateVillagerClothingPacket.VALUES);
        int x = f_96543_ / 2 + 10;
        int y = f_96544_ / 2 - 30;
        // Buttons are rebuilt on every m_7856_, and the fields are reassigned so that the cycle
        // methods relabel the buttons that currently exist.
        skinButton = m_142416_(NpcGuiTheme.builder(label("SKIN", skin), b -> cycleSkin()).bounds(x, y, 160, 18).build());
        clothingButton = m_142416_(NpcGuiTheme.builder(label("CLOTHING", clothing), b -> cycleClothing()).bounds(x, y + 22, 160, 18).build());
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(x, y + 44, 160, 18).build());
    }

    private void cycleSkin() {
        skin = next(UpdateVillagerAppearancePacket.VALUES, skin);
        // The label changes before the packet is sent, so the button shows the new choice without
        // waiting for the server.
        skinButton.m_93666_(label("SKIN", skin));
        NetworkHandler.CHANNEL.sendToServer(new UpdateVillagerAppearancePacket(entityId, skin));
    }

    private void cycleClothing() {
        clothing = next(UpdateVillagerClothingPacket.VALUES, clothing);
        clothingButton.m_93666_(label("CLOTHING", clothing));
        NetworkHandler.CHANNEL.sendToServer(new UpdateVillagerClothingPacket(entityId, clothing));
    }

    private static String current(Villager v, String key, List<String> values) {
        // A missing villager, or a stored value not in the list, falls back to the first entry, so
        // cycling always starts from a listed value.
        String value = v == null ? "" : v.getPersistentData().m_128461_(key);
        return values.contains(value) ? value : values.get(0);
    }

    private static String next(List<String> values, String value) {
        // Wraps around: in a list of three, index 2 goes to (2 + 1) % 3 = 0. A value not found has
        // index -1 and so yields index 0.
        return values.get((values.indexOf(value) + 1) % values.size());
    }

    private static Component label(String name, String value) {
        // Underscores become spaces and the text is upper-cased, so name SKIN with value
        // light_blue gives "SKIN: LIGHT BLUE".
        return Component.m_237113_(name + ": " + value.replace('_', ' ').toUpperCase(Locale.ROOT));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        Villager v = NpcGuiTheme.villager(entityId);
        g.m_280137_(f_96547_, v == null ? "NPC is no longer available" : v.m_7755_().getString() + " - APPEARANCE",
                f_96543_ / 2, 12, v == null ? 0xFFFF7777 : 0xFFFFD24A);
        // Live preview of the villager as currently synced.
        if (v != null) InventoryScreen.m_274545_(g, f_96543_ / 2 - 80, f_96544_ / 2 + 60, 50, f_96543_ / 2 - 80 - mouseX, f_96544_ / 2 + 60 - mouseY, v);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
