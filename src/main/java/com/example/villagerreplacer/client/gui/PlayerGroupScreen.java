/*
 * Shows whether the villager with entityId is in a squad and who leads it, read on each frame from
 * VillagerSquadData using the client's copy of the entity. JOIN MY GROUP and DISMISS each send a
 * GroupActionPacket with join set to true or false. The screen holds no squad state of its own, so
 * the text changes only when the entity data read by VillagerSquadData changes.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.data.VillagerSquadData;
import com.example.villagerreplacer.network.GroupActionPacket;
import com.example.villagerreplacer.network.NetworkHandler;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.Villager;

/** Squad membership of the villager: join the local player's group or leave it. */
public final class PlayerGroupScreen extends Screen {
    private final Screen parent;
    private final int entityId;

    public PlayerGroupScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Group"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        int x = f_96543_ / 2 - 80;
        int y = f_96544_ / 2;
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("JOIN MY GROUP"), b -> send(true)).bounds(x, y, 160, 18).build());
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("DISMISS"), b -> send(false)).bounds(x, y + 22, 160, 18).build());
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(x, y + 44, 160, 18).build());
    }

    /**
     * Nothing is updated locally. The membership lines change only when VillagerSquadData reads
     * differently from the entity.
     */
    private void send(boolean join) {
        NetworkHandler.CHANNEL.sendToServer(new GroupActionPacket(entityId, join));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        Villager v = NpcGuiTheme.villager(entityId);
        int cx = f_96543_ / 2;
        // When NpcGuiTheme.villager finds no entity, only the notice is drawn, while the buttons
        // laid out by m_7856_ stay in place.
        if (v == null) {
            g.m_280137_(f_96547_, "NPC is no longer available", cx, f_96544_ / 2 - 40, 0xFFFF7777);
        } else {
            g.m_280137_(f_96547_, v.m_7755_().getString() + " - GROUP", cx, f_96544_ / 2 - 50, 0xFFFFD24A);
            boolean member = VillagerSquadData.isMember(v);
            g.m_280137_(f_96547_, member ? "Squad member" : "Not in a squad", cx, f_96544_ / 2 - 34, 0xFFF1F4F8);
            if (member) g.m_280137_(f_96547_, "Leader: " + leaderName(VillagerSquadData.leader(v)), cx, f_96544_ / 2 - 22, 0xFF77E9FF);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * A null leader shows Unknown and the local player's own UUID shows You. Any other leader
     * shows the first 8 characters of its UUID string, which are the hex digits before the first
     * dash.
     */
    private String leaderName(UUID leader) {
        if (leader == null) return "Unknown";
        if (f_96541_ != null && f_96541_.f_91074_ != null && leader.equals(f_96541_.f_91074_.m_20148_())) return "You";
        return leader.toString().substring(0, 8);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
