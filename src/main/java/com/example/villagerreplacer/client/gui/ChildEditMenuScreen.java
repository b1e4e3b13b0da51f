/*
 * Lays out a column of 160×18 buttons, 22 pixels apart and centred, from what the client knows of
 * the villager. Each action sends one packet to the server; the only local state kept is the
 * gender shown on its button. When the villager is not in the client level, only the egg and close
 * buttons appear and the title turns red.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.network.CreateNamekianEggPacket;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.RenameChildPacket;
import com.example.villagerreplacer.network.UpdateChildDataPacket;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/**
 * The menu a right-click on a villager opens. The biography and, for MCA villagers, MCA's own
 * interaction screen are offered to everyone; renaming and gender only to the villager's parents.
 */
public final class ChildEditMenuScreen extends Screen {
    private final int entityId;
    private EditBox nameBox;
    private Button genderButton;
    private String gender;

    public ChildEditMenuScreen(int entityId) {
        super(Component.m_237113_("Villager Menu"));
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        // Looked up again on every init, so the buttons match the villager's current presence in
        // the client level.
        Villager v = NpcGuiTheme.villager(entityId);
        // Half of the 160-pixel width left of centre: on a 400-wide screen the column starts at x
        // = 120.
        int x = f_96543_ / 2 - 80;
        int y = f_96544_ / 2 - 60;
        if (v != null) {
            button(x, y, "BIOGRAPHY", () -> Minecraft.m_91087_().m_91152_(new VillagerBioScreen(this, entityId)));
            y += 22;
            // Any villager whose class name contains ".mca." is treated as an MCA villager.
            if (v.getClass().getName().contains(".mca.")) {
                button(x, y, "MCA INTERACT", () -> McaScreenBridge.openInteract(v));
                y += 22;
            }
            // Only a recorded parent may rename the child or set its gender; the server checks again.
            if (isParent(v)) {
                // The name box fills the current row and rename and gender take the next two,
                // hence the 66 (3 × 22) added to y.
                nameBox = m_142416_(new EditBox(f_96547_, x, y, 160, 18, Component.m_237113_("Name")));
                // Names longer than 32 characters cannot be typed.
                nameBox.m_94199_(32);
                nameBox.m_94144_(v.m_7755_().getString());
                button(x, y + 22, "RENAME", this::rename);
                // Set only while null, so a later init keeps the gender already chosen here; any
                // stored value other than "female" reads as male.
                if (gender == null) gender = "female".equals(v.getPersistentData().m_128461_("dmz_gender")) ? "female" : "male";
                genderButton = button(x, y + 44, genderLabel(), this::toggleGender);
                y += 66;
            }
        }
        // Shown whether or not the villager is present, and the packet carries no entity id.
        button(x, y, "NAMEKIAN EGG", () -> NetworkHandler.CHANNEL.sendToServer(new CreateNamekianEggPacket()));
        button(x, y + 22, "CLOSE", this::m_7379_);
    }

    private Button button(int x, int y, String text, Runnable action) {
        return m_142416_(NpcGuiTheme.builder(Component.m_237113_(text), b -> action.run()).bounds(x, y, 160, 18).build());
    }

    private boolean isParent(Villager v) {
        // False when no client or local player exists; otherwise the packet class's parent check
        // with the local player's UUID.
        return f_96541_ != null && f_96541_.f_91074_ != null && RenameChildPacket.isParent(v, f_96541_.f_91074_.m_20148_());
    }

    private void rename() {
        // Trimmed first, so a name of only spaces sends nothing.
        String name = nameBox.m_94155_().trim();
        if (!name.isEmpty()) NetworkHandler.CHANNEL.sendToServer(new RenameChildPacket(entityId, name));
    }

    private void toggleGender() {
        // Flips locally before sending, so the label changes without waiting for the server.
        gender = "male".equals(gender) ? "female" : "male";
        NetworkHandler.CHANNEL.sendToServer(new UpdateChildDataPacket(entityId, gender));
        genderButton.m_93666_(Component.m_237113_(genderLabel()));
    }

    private String genderLabel() {
        return "GENDER: " + gender.toUpperCase(Locale.ROOT);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        Villager v = NpcGuiTheme.villager(entityId);
        String title = v == null ? "NPC is no longer available" : v.m_7755_().getString();
        g.m_280137_(f_96547_, title, f_96543_ / 2, f_96544_ / 2 - 80, v == null ? 0xFFFF7777 : 0xFFFFD24A);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(null); }
}
