/*
 * Keeps a chat log per villager in a static map shared by every instance of the screen, so
 * reopening the screen shows earlier lines. Typed text leaves through send, which posts an
 * NpcChatRequestPacket and logs it as "You: ...". Replies come in through the static receive,
 * which logs them as "name: text". Both paths go through log, which caps each list at MAX_LOG.
 * m_88315_ wraps the whole log to the box width on each call and draws it bottom-up, so only the
 * newest lines that fit are shown.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.NpcChatRequestPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;

/** Chat with one villager: a text box that sends NpcChatRequestPacket and the log of this conversation. */
public final class NpcTalkMenuScreen extends Screen {
    /**
     * Each add is followed by at most one removal, so when a 61st line arrives the oldest goes and
     * a list never holds more than 60.
     */
    private static final int MAX_LOG = 60;
    // Conversation per villager entity id, oldest first; kept while the client runs.
    private static final Map<Integer, List<String>> LOGS = new ConcurrentHashMap<>();

    private final Screen parent;
    private final int entityId;
    private EditBox input;

    public NpcTalkMenuScreen(Screen parent, int entityId) {
        super(Component.m_237113_("Talk"));
        this.parent = parent;
        this.entityId = entityId;
    }

    /** Called for each NpcChatResponsePacket. */
    public static void receive(int entityId, String npcName, String text) {
        log(entityId, npcName + ": " + text);
    }

    private static void log(int entityId, String line) {
        // computeIfAbsent only makes the lookup and creation atomic. The list itself is a plain
        // ArrayList, so log and m_88315_ both lock on it before touching its contents.
        List<String> lines = LOGS.computeIfAbsent(entityId, id -> new ArrayList<>());
        synchronized (lines) {
            lines.add(line);
            // Removing index 0 drops the oldest line and keeps the rest in arrival order.
            if (lines.size() > MAX_LOG) lines.remove(0);
        }
    }

    @Override
    protected void m_7856_() {
        // Box width is at most 420, otherwise the width less 40. For example, f_96543_ = 300 gives
        // w = 260 and x = 20.
        int w = Math.min(420, f_96543_ - 40);
        int x = (f_96543_ - w) / 2;
        int y = f_96544_ - 40;
        // A fresh EditBox is built each time m_7856_ runs, so the text from the previous box is
        // read here and put back into the new one.
        String typed = input == null ? "" : input.m_94155_();
        input = m_142416_(new EditBox(f_96547_, x, y, w - 110, 18, Component.m_237113_("Message")));
        input.m_94199_(512);
        input.m_94144_(typed);
        m_264313_(input);
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("SEND"), b -> send()).bounds(x + w - 106, y, 50, 18).build());
        m_142416_(NpcGuiTheme.builder(Component.m_237113_("BACK"), b -> m_7379_()).bounds(x + w - 52, y, 52, 18).build());
    }

    private void send() {
        // Whitespace-only input sends and logs nothing. The trimmed text is what is both sent and
        // logged.
        String text = input.m_94155_().trim();
        if (text.isEmpty()) return;
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(entityId, text));
        log(entityId, "You: " + text);
        input.m_94144_("");
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter and keypad Enter send the line.
        if (keyCode == 257 || keyCode == 335) {
            send();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        int w = Math.min(420, f_96543_ - 40);
        int x = (f_96543_ - w) / 2;
        Entity e = NpcGuiTheme.villager(entityId);
        g.m_280137_(f_96547_, e == null ? "NPC is no longer available" : "Talking to " + e.m_7755_().getString(), f_96543_ / 2, 12, 0xFFFFD24A);
        g.m_280509_(x - 4, 28, x + w + 4, f_96544_ - 46, 0xA0101A28);
        List<FormattedCharSequence> wrapped = new ArrayList<>();
        // getOrDefault creates no entry, so a villager never talked to shows an empty box. The
        // immutable default is only read and locked here.
        List<String> lines = LOGS.getOrDefault(entityId, List.of());
        synchronized (lines) {
            for (String line : lines) wrapped.addAll(f_96547_.m_92923_(Component.m_237113_(line), w));
        }
        // Newest at the bottom: fill the box upwards from its lower edge.
        int step = f_96547_.f_92710_ + 2;
        // With f_92710_ = 9, step is 11 and the newest line sits at f_96544_ - 59. The loop stops
        // once y would rise above 30, so older lines beyond the top are not drawn.
        int y = f_96544_ - 48 - step;
        for (int i = wrapped.size() - 1; i >= 0 && y >= 30; i--, y -= step) {
            g.m_280649_(f_96547_, wrapped.get(i), x, y, 0xFFF1F4F8, false);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }
}
