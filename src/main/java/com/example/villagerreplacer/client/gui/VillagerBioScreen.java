/*
 * Shows a live biography for one villager, which is looked up by entity id on every frame, so the
 * panel follows its current state and reports when the villager is gone. Setup sizes a panel that
 * keeps the bio texture's aspect ratio, asks the server for relationship state, and builds a
 * bottom row of buttons that open sub-screens (most get this screen as parent) or send commands.
 * Drawing places the portrait, two columns of facts, a relationship meter read from
 * RelationshipClientState, and a wrapped description. Every position is a fraction of the panel,
 * so the layout scales with it.
 */
package com.example.villagerreplacer.client.gui;

import com.example.villagerreplacer.client.RelationshipClientState;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.data.VillagerCivilizationData;
import com.example.villagerreplacer.data.VillagerCombatData;
import com.example.villagerreplacer.data.VillagerSquadData;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.RelationshipActionPacket;
import com.example.villagerreplacer.network.VillagerCommandPacket;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;

/**
 * NPC biography screen. The 1672x941 bio texture is drawn as a centered panel that keeps
 * the texture's proportions; texts and the portrait are laid out relative to that panel.
 */
public final class VillagerBioScreen extends Screen {
    private static final ResourceLocation BIO_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("villager_replacer", "textures/gui/npc_bio.png");
    /**
     * Source size of the bio texture in pixels; sizePanel uses the ratio of these two to keep the
     * panel's proportions, and the blit uses them as the UV region and the full texture size.
     */
    private static final int TEXTURE_W = 1672;
    private static final int TEXTURE_H = 941;

    private final Screen parent;
    /**
     * Only the id is kept, not the entity, so every lookup goes through villager() and yields null
     * once the client world no longer holds a Villager with this id.
     */
    private final int entityId;

    // The actual drawn background rectangle. All texts and the portrait use this, not full screen.
    private int panelX;
    private int panelY;
    private int panelW;
    private int panelH;

    public VillagerBioScreen(Screen parent, int entityId) {
        super(Component.m_237113_("NPC Biography"));
        this.parent = parent;
        this.entityId = entityId;
    }

    @Override
    protected void m_7856_() {
        // The panel must be sized before any button is placed, because the button row is
        // positioned from panelX, panelY, panelW and panelH.
        sizePanel();
        // A word that is no action only asks the server for the relationship state the bar shows.
        send("STATE");
        final Villager liveVillager = villager();
        // True only when the villager, the client and its player all exist and the player's UUID
        // equals a stored father or mother UUID. Each key is checked for presence before it is
        // read.
        boolean parentOfNpc = liveVillager != null && f_96541_ != null && f_96541_.f_91074_ != null && ((liveVillager.getPersistentData().m_128403_("dmz_father_uuid") && f_96541_.f_91074_.m_20148_().equals(liveVillager.getPersistentData().m_128342_("dmz_father_uuid")))
                || (liveVillager.getPersistentData().m_128403_("dmz_mother_uuid") && f_96541_.f_91074_.m_20148_().equals(liveVillager.getPersistentData().m_128342_("dmz_mother_uuid"))));
        // The buttons are 18 high, so placing them 25 above the panel bottom leaves a 7 pixel
        // margin below the row.
        int y = panelY + panelH - 25;
        int gap = 3;
        // The row is indented by half of whatever width exceeds 674, with at least 8 pixels of
        // indent; for example, panelW 900 gives an offset of 113.
        int x = panelX + Math.max(8, (panelW - 674) / 2);
        x = button(x, y, 45, "TALK", () -> Minecraft.m_91087_().m_91152_(new NpcTalkMenuScreen(this, entityId)), gap);
        x = button(x, y, 45, "GIFT", () -> Minecraft.m_91087_().m_91152_(new VillagerGiftScreen(this, entityId)), gap);
        x = button(x, y, 65, "INTERACT", () -> Minecraft.m_91087_().m_91152_(new ChildEditMenuScreen(entityId)), gap);
        x = button(x, y, 70, "FAMILY TREE", this::openFamilyTree, gap);
        x = button(x, y, 76, "TECHNIQUES", () -> Minecraft.m_91087_().m_91152_(new VillagerSkillsScreen(this, entityId)), gap);
        x = button(x, y, 76, "APPEARANCE", () -> Minecraft.m_91087_().m_91152_(new VillagerAppearanceScreen(this, entityId)), gap);
        x = button(x, y, 58, "RECRUIT", () -> command("recruit"), gap);
        x = button(x, y, 54, "CLAIM", () -> command("claim_planet"), gap);
        x = button(x, y, 60, "⚔ GROUP", () -> Minecraft.m_91087_().m_91152_(new PlayerGroupScreen(this, entityId)), gap);
        // BACK is last, so it gets a gap of 0 and its returned x is discarded.
        button(x, y, 48, "BACK", () -> Minecraft.m_91087_().m_91152_(parent), 0);
    }

    /**
     * Adds one 18-pixel-high themed button and returns the x where the next one starts; for
     * example, x 20, w 45 and gap 3 return 68.
     */
    private int button(int x, int y, int w, String text, Runnable action, int gap) {
        m_142416_(NpcGuiTheme.builder(Component.m_237113_(text), b -> action.run()).bounds(x, y, w, 18).build());
        return x + w + gap;
    }

    private void sizePanel() {
        // Fits the panel to the screen minus a 6-pixel margin per side, with a floor of 320x180.
        // On smaller screens the panel can exceed the screen, and panelX or panelY go negative.
        // Example: on a 480x270 screen the width-first height of 263 exceeds 258, so height 258
        // gives width 458, at offset (11, 6).
        int maxW = Math.max(320, f_96543_ - 12);
        int maxH = Math.max(180, f_96544_ - 12);
        panelW = maxW;
        panelH = Math.round(panelW * (TEXTURE_H / (float) TEXTURE_W));
        if (panelH > maxH) {
            panelH = maxH;
            panelW = Math.round(panelH * (TEXTURE_W / (float) TEXTURE_H));
        }
        panelX = (f_96543_ - panelW) / 2;
        panelY = (f_96544_ - panelH) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (f_96541_ == null || f_96547_ == null) return;
        NpcGuiTheme.background(g, f_96543_, f_96544_);
        g.m_280411_(BIO_TEXTURE, panelX, panelY, panelW, panelH, 0.0F, 0.0F, TEXTURE_W, TEXTURE_H, TEXTURE_W, TEXTURE_H);

        Villager v = villager();
        // When the villager is gone, the message still appears and super still draws the buttons,
        // so the player can leave the screen.
        if (v == null) {
            g.m_280137_(f_96547_, "NPC is no longer available", f_96543_ / 2, panelY + panelH / 2, 0xFFFF7777);
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        renderPortrait(g, v, mouseX, mouseY);

        String race = pretty(VillagerCharacterData.displayRace(v));
        String gender = pretty(VillagerCharacterData.get(v).getGender());
        String age = v.m_6162_() ? "Child" : "Adult";
        String job = VillagerCivilizationData.getJob(v).displayName();
        String activity = activity(v);
        String combat = VillagerCombatData.getType(v).displayName();
        String form = v.getPersistentData().m_128461_("dmz_active_form");
        if (form.isBlank()) form = "Base Form";
        String orders = v.getPersistentData().m_128471_("dmz_following") ? "Following player" : "Independent / staying";
        String squad = VillagerSquadData.isMember(v) ? "Squad member" : "No squad";
        String father = v.getPersistentData().m_128461_("dmz_father_name");
        if (father.isBlank()) father = "Unknown";
        String mother = v.getPersistentData().m_128461_("dmz_mother_name");
        if (mother.isBlank()) mother = "Unknown";
        BlockPos home = VillagerCivilizationData.getHome(v);

        // Name and subtitle at the top of the drawn bio panel.
        int titleX = panelX + Math.round(panelW * 0.600f);
        drawCenteredFitted(g, v.m_7755_().getString(), titleX, panelY + Math.round(panelH * 0.115f), Math.round(panelW * 0.62f), 0xFFFFD24A);
        drawCenteredFitted(g, "LIVE NPC BIO", titleX, panelY + Math.round(panelH * 0.155f), Math.round(panelW * 0.55f), 0xFF9BA7B7);

        int left = panelX + Math.round(panelW * 0.285f);
        int right = panelX + Math.round(panelW * 0.615f);
        int colW = Math.round(panelW * 0.290f);
        int y = panelY + Math.round(panelH * 0.255f);
        // Rows are 3.6% of the panel height apart, but never less than 11 pixels, so text lines
        // don't overlap on small panels.
        int step = Math.max(11, Math.round(panelH * 0.036f));
        line(g, left, y, "Race", race, colW); y += step;
        line(g, left, y, "Gender", gender, colW); y += step;
        // The reflected value is used when present; the plain Child/Adult string is only the
        // fallback.
        line(g, left, y, "Age", mcaValue(v, "getAgeState", age), colW); y += step;
        line(g, left, y, "Occupation", job, colW); y += step;
        line(g, left, y, "Activity", activity, colW); y += step;
        line(g, left, y, "Combat role", combat, colW); y += step;
        line(g, left, y, "Mood", mcaValue(v, "getMood", "Unknown"), colW); y += step;
        line(g, left, y, "Personality", mcaValue(v, "getPersonality", "Unknown"), colW); y += step;
        line(g, left, y, "Traits", mcaValue(v, "getTraits", "Unknown"), colW);

        int ry = panelY + Math.round(panelH * 0.255f);
        line(g, right, ry, "Current form", pretty(form), colW); ry += step;
        line(g, right, ry, "Orders", orders, colW); ry += step;
        line(g, right, ry, "Squad", squad, colW); ry += step;
        line(g, right, ry, "Health", number(v.m_21223_()) + " / " + number(v.m_21233_()), colW); ry += step;
        line(g, right, ry, "Home", home.m_123341_() + ", " + home.m_123342_() + ", " + home.m_123343_(), colW);

        // Relationship status and hearts from the client-side relationship state.
        RelationshipClientState.State relation = RelationshipClientState.get(entityId);
        int barX = panelX + Math.round(panelW * 0.085f);
        int barY = panelY + Math.round(panelH * 0.620f);
        int barW = Math.round(panelW * 0.830f);
        drawFitted(g, "RELATIONSHIP: " + relation.status() + "  " + relation.hearts() + " / 1000 hearts", barX, barY - 10, barW, relation.hearts() < 0 ? 0xFFFF5A6E : 0xFFFF78C8);

        // Bipolar meter: center is zero, right/outwards growth for hearts, left/outwards loss for negative hearts.
        g.m_280509_(barX, barY, barX + barW, barY + 7, 0xFF07111D);
        int center = barX + barW / 2;
        g.m_280509_(center, barY, center + 1, barY + 7, 0xFFFFFFFF);
        // Each half of the bar stands for 1000 hearts and larger magnitudes are clamped. With barW
        // 400, 250 hearts fill 50 pixels right of center, and -1500 fills the whole left half of
        // 200.
        int filled = (int) ((barW / 2.0) * Math.min(1.0, Math.abs(relation.hearts()) / 1000.0));
        if (relation.hearts() >= 0) {
            g.m_280509_(center, barY + 1, center + filled, barY + 6, 0xFFFF4FA3);
        } else {
            g.m_280509_(center - filled, barY + 1, center, barY + 6, 0xFFFF334F);
        }

        int dx = panelX + Math.round(panelW * 0.085f);
        int dy = panelY + Math.round(panelH * 0.705f);
        int dw = Math.round(panelW * 0.830f);
        g.m_280056_(f_96547_, "DESCRIPTION", dx, dy, 0xFF77E9FF, false);
        List<FormattedCharSequence> lines = f_96547_.m_92923_(Component.m_237113_(description(v, race, age, job, activity, combat, orders, squad)), dw);
        int ty = dy + 13;
        int maxY = panelY + panelH - 30;
        for (FormattedCharSequence line : lines) {
            // Wrapped lines stop before crossing 30 pixels above the panel bottom, which keeps the
            // description clear of the button row; any overflow is dropped, not scrolled.
            if (ty + f_96547_.f_92710_ > maxY) break;
            g.m_280649_(f_96547_, line, dx, ty, 0xFFF1F4F8, false);
            ty += f_96547_.f_92710_ + 1;
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    private void renderPortrait(GuiGraphics g, Villager v, int mouseX, int mouseY) {
        // Live NPC view, clipped to the portrait area of the panel.
        int x1 = panelX + Math.round(panelW * 0.055f);
        int y1 = panelY + Math.round(panelH * 0.075f);
        int x2 = panelX + Math.round(panelW * 0.255f);
        int y2 = panelY + Math.round(panelH * 0.555f);
        // Clipping stays in force until the matching disable call below; without that call every
        // later draw this frame would be cut to the portrait box.
        g.m_280588_(x1, y1, x2, y2);
        // Children get a larger factor, since their model is smaller. The scale never drops below
        // 24, so the model stays visible on tiny panels.
        int scale = Math.max(24, Math.round(panelH * (v.m_6162_() ? 0.19f : 0.16f)));
        // The model looks along the cursor's offset from its anchor.
        InventoryScreen.m_274545_(g, (x1 + x2) / 2, y2 - 5, scale, (x1 + x2) / 2 - mouseX, y2 - 5 - mouseY, v);
        g.m_280618_();
    }

    private void line(GuiGraphics g, int x, int y, String label, String value, int maxWidth) {
        drawFitted(g, label + ": " + value, x, y, maxWidth, 0xFFF1F4F8);
    }

    private void drawFitted(GuiGraphics g, String text, int x, int y, int maxWidth, int color) {
        // The width is clamped to 1 so empty text can't divide by zero. The scale only shrinks:
        // text 200 wide in a 150 column draws at 0.75, while narrower text stays at 1.
        int tw = Math.max(1, f_96547_.m_92895_(text));
        float s = Math.min(1.0f, (float) maxWidth / tw);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(s, s, 1.0f);
        g.m_280056_(f_96547_, text, 0, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private void drawCenteredFitted(GuiGraphics g, String text, int x, int y, int maxWidth, int color) {
        int tw = Math.max(1, f_96547_.m_92895_(text));
        float s = Math.min(1.0f, (float) maxWidth / tw);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(s, s, 1.0f);
        // Drawing at minus half the unscaled width inside the scaled pose keeps the text centered
        // on x after shrinking.
        g.m_280056_(f_96547_, text, -tw / 2, 0, color, false);
        g.m_280168_().m_85849_();
    }

    private String description(Villager v, String race, String age, String job, String activity, String combat, String orders, String squad) {
        return v.m_7755_().getString() + " is a " + age.toLowerCase() + " " + race + " whose occupation is "
                + job + ". They are currently " + activity.toLowerCase() + ". Their combat role is " + combat
                + ", their current orders are " + orders.toLowerCase() + ", and they are listed as " + squad.toLowerCase()
                + ". " + VillagerCharacterData.heritageSummary(v) + " This biography updates live as their work, orders, form, health, and squad status change.";
    }

    private String activity(Villager v) {
        // Checks run in priority order and the first match wins, so a stored task hides sleeping,
        // fighting and flying.
        String task = v.getPersistentData().m_128461_("dmz_current_task");
        if (!task.isBlank()) return pretty(task);
        if (v.m_5803_()) return "Sleeping";
        if (v.m_5448_() != null) return "Fighting";
        if (v.getPersistentData().m_128471_("dmz_flying")) return "Flying";
        return "Idle";
    }

    private Villager villager() {
        Entity e = Minecraft.m_91087_().f_91073_ == null ? null : Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof Villager v ? v : null;
    }

    private void send(String action) {
        // The action word travels in a relationship packet with -1 as its third argument.
        NetworkHandler.CHANNEL.sendToServer(new RelationshipActionPacket(entityId, action, -1));
    }

    private void openFamilyTree() {
        Villager v = villager();
        // The bridge is tried first. The built-in screen opens when the villager is gone or the
        // bridge reports it could not open its own tree.
        if (v == null || !McaScreenBridge.openFamilyTree(v)) {
            // Fall back to the built-in family tree screen when the MCA one can't be opened.
            Minecraft.m_91087_().m_91152_(new VillagerFamilyTreeScreen(this, entityId));
        }
    }

    private void command(String action) {
        NetworkHandler.CHANNEL.sendToServer(new VillagerCommandPacket(entityId, action, "", ""));
    }

    private static String pretty(String value) {
        if (value == null || value.isBlank()) return "Unknown";
        // Underscores and hyphens become spaces and only the first character is upper-cased; for
        // example, "home_guard" becomes "Home guard". Null or blank gives "Unknown".
        String s = value.replace('_', ' ').replace('-', ' ');
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static String mcaValue(Villager villager, String method, String fallback) {
        try {
            // Looks up a public no-argument method by name on the villager's runtime class. A
            // missing method, an access failure or any exception it throws all fall back, as does
            // a null result.
            Object value = villager.getClass().getMethod(method).invoke(villager);
            return value == null ? fallback : pretty(value.toString());
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static String number(double value) {
        // Whole values print without decimals and others with one decimal, using Locale.ROOT so
        // the separator is always a dot; for example, 20.0 gives "20" and 12.5 gives "12.5".
        return value == Math.rint(value) ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%.1f", value);
    }

    // Invisible button that only draws an outline while hovered.
    private static final class FamilyTreeHotspot extends Button {
        private FamilyTreeHotspot(int x, int y, int w, int h, Button.OnPress press) {
            super(x, y, w, h, Component.m_237113_("Family Tree"), press, Button.f_252438_);
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            if (m_198029_()) {
                g.m_280637_(m_252754_(), m_252907_(), m_5711_(), m_93694_(), 0xFFFFFFFF);
                // A second outline sits one pixel inside the white one, with its size kept at
                // least 1 so very small hotspots still draw.
                g.m_280637_(m_252754_() + 1, m_252907_() + 1, Math.max(1, m_5711_() - 2), Math.max(1, m_93694_() - 2), 0xFF55E9FF);
            }
        }
    }

    @Override
    public boolean m_7043_() { return false; }


    @Override
    public void m_7379_() { Minecraft.m_91087_().m_91152_(parent); }

}
