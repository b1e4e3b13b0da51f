/*
 * Helpers the mod's screens share: a villager lookup by client entity id, a backdrop fill, and a
 * builder that yields ThemedButton, which paints its own fill, outline and label while Button
 * keeps handling presses.
 */
package com.example.villagerreplacer.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

/** Shared look of the mod's screens: dark backdrop and flat dark buttons with a cyan hover outline. */
public final class NpcGuiTheme {
    private NpcGuiTheme() {}

    public static Builder builder(Component label, Button.OnPress onPress) {
        return new Builder(label, onPress);
    }

    /** The villager with this id in the client level, or null when there is none. */
    public static Villager villager(int entityId) {
        // Null when no client level is loaded, and also when the id is unknown or belongs to
        // something other than a villager.
        Entity e = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof Villager v ? v : null;
    }

    public static void background(GuiGraphics g, int width, int height) {
        // ARGB colours: an alpha of 0xF0 leaves the world only faintly visible behind.
        g.m_280509_(0, 0, width, height, 0xF0060A12);
        // A faint band at the top gives the backdrop some depth.
        g.m_280509_(0, 0, width, height / 4, 0x2038B8FF);
    }

    public static final class Builder {
        private final Component label;
        private final Button.OnPress onPress;
        private int x;
        private int y;
        /**
         * Used when bounds is never called, in which case x and y stay 0.
         */
        private int w = 100;
        private int h = 20;

        private Builder(Component label, Button.OnPress onPress) {
            this.label = label;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int w, int h) {
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
            return this;
        }

        public ThemedButton build() {
            return new ThemedButton(x, y, w, h, label, onPress);
        }
    }

    public static final class ThemedButton extends Button {
        private ThemedButton(int x, int y, int w, int h, Component label, Button.OnPress onPress) {
            super(x, y, w, h, label, onPress, Button.f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            int x = m_252754_();
            int y = m_252907_();
            int w = m_5711_();
            int h = m_93694_();
            // f_93623_ is the active flag; inactive buttons get a lighter grey fill and greyed
            // text.
            g.m_280509_(x, y, x + w, y + h, f_93623_ ? 0xE0101A28 : 0xC0202228);
            // The cyan outline needs the button to be both active and hovered; otherwise it is
            // slate.
            g.m_280637_(x, y, w, h, f_93623_ && m_198029_() ? 0xFF55E9FF : 0xFF34465A);
            // Text centred horizontally; (h - 8) / 2 moves it down 5 pixels on an 18-pixel button.
            g.m_280137_(Minecraft.m_91087_().f_91062_, m_6035_().getString(), x + w / 2, y + (h - 8) / 2, f_93623_ ? 0xFFFFFFFF : 0xFF8A8F99);
        }
    }
}
