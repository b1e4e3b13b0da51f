/*
 * At layout time, builds one button per non-empty inventory slot of the local player and records
 * which slot each button stands for; it also adds three relationship buttons and BACK. Every
 * button sends a RelationshipActionPacket with an action word and a slot, using -1 when no slot
 * applies. The header reads RelationshipClientState, and the first m_7856_ sends STATE once. Since
 * slots are fixed at layout, m_88315_ rereads each recorded slot every frame to relabel or hide
 * its button.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.client.RelationshipClientState;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.RelationshipActionPacket;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/** Gifts from the local player's inventory and the relationship steps RIVAL, ENGAGE and MARRY. */
public final class VillagerGiftScreen extends Screen {
    private final Screen parent;
    private final int entityId;
    /**
     * Insertion order follows slot order. Only buttons from the current layout are keys.
     */
    private final Map<Button, Integer> slotButtons = new LinkedHashMap<>();
    /**
     * Survives repeated m_7856_ calls, so STATE is sent once per screen instance.
     */
    private boolean refreshed;

    public VillagerGiftScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Gift"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        // A word that is no action only asks the server for the current state.
        if (!refreshed) {
            send("STATE", -1);
            refreshed = true;
        }
        // The widgets are rebuilt here, so the old button-to-slot pairs must go.
        slotButtons.clear();
        Inventory inv = f_96541_ == null || f_96541_.f_91074_ == null ? null : f_96541_.f_91074_.m_150109_();
        // Columns are 154 pixels wide, one to three of them. For example, f_96543_ = 340 gives 320
        // / 154 = 2 columns and left = (340 - 308) / 2 = 16.
        int cols = Math.max(1, Math.min(3, (f_96543_ - 20) / 154));
        int left = (f_96543_ - cols * 154) / 2;
        // Rows start at y 50 in 20-pixel steps. f_96544_ = 250 gives 140 / 20 = 7 rows, so at most
        // cols * 7 slots get a button and later slots get none.
        int maxRows = Math.max(1, (f_96544_ - 110) / 20);
        int n = 0;
        for (int slot = 0; inv != null && slot < inv.m_6643_() && n < cols * maxRows; slot++) {
            if (inv.m_8020_(slot).m_41619_()) continue;
            // Copied into a final local so that each lambda sends its own slot number.
            final int s = slot;
            Button b = m_142416_(NpcGuiTheme.builder(Component.m_237113_(""), x -> send("GIFT", s))
                    .bounds(left + (n % cols) * 154, 50 + (n / cols) * 20, 150, 18).build());
            slotButtons.put(b, slot);
            n++;
        }
        int y = f_96544_ - 28;
        int x = f_96543_ / 2 - 130;
        String[] actions = {"RIVAL", "ENGAGE", "MARRY"};
        for (String action : actions) {
            m_142416_(NpcGuiTheme.builder(Component.m_237113_(action), b -> send(action, -1)).bounds(x, y, 60, 18).build());
            x += 64;
        }
        // After the loop x has advanced by 192, so BACK starts 12 pixels after the MARRY button
        // ends.
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(x + 8, y, 60, 18).build());
    }

    private void send(String action, int slot) {
        NetworkHandler.CHANNEL.sendToServer(new RelationshipActionPacket(entityId, action, slot));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        RelationshipClientState.State state = RelationshipClientState.get(entityId);
        g.m_280137_(f_96547_, "GIFTS", f_96543_ / 2, 12, 0xFFFFD24A);
        // Negative hearts switch the status line to the first of the two colours.
        g.m_280137_(f_96547_, "Status: " + state.status() + "   Hearts: " + state.hearts() + " / 1000   Romance: "
                + (state.romanceAllowed() ? "possible" : "not possible"), f_96543_ / 2, 28, state.hearts() < 0 ? 0xFFFF5A6E : 0xFFFF78C8);
        // Labels follow the live inventory, so a given-away stack updates or disappears.
        Inventory inv = f_96541_ == null || f_96541_.f_91074_ == null ? null : f_96541_.f_91074_.m_150109_();
        for (Map.Entry<Button, Integer> e : slotButtons.entrySet()) {
            ItemStack stack = inv == null ? ItemStack.f_41583_ : inv.m_8020_(e.getValue());
            // A slot that is empty now hides its button but keeps it in the map, so it reappears
            // if the slot is filled again.
            e.getKey().f_93624_ = !stack.m_41619_();
            e.getKey().m_93666_(Component.m_237113_(stack.m_41613_() + "x " + stack.m_41786_().getString()));
        }
        if (slotButtons.isEmpty()) g.m_280137_(f_96547_, "Your inventory is empty", f_96543_ / 2, 60, 0xFF9BA7B7);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
