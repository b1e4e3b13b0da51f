package com.example.villagerreplacer.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.client.gui.*;
import com.example.villagerreplacer.data.*;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.*;
import net.minecraft.client.gui.components.*;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.*;
import org.junit.jupiter.api.*;
import standin.*;

class ScreenFlowTest {
    static Host host;
    static ServerPlayer player;
    static OllamaStandIn ollama;
    static File pngs;

    @BeforeAll
    static void boot() throws Exception {
        Path dir = GameDir.fresh("");
        ollama = GameDir.ollama(dir);
        host = Host.start();
        player = host.join("Steve", 0, 0);
        // Screenshots go into a screens folder inside the temporary game directory.
        pngs = dir.resolve("screens").toFile();
    }

    @AfterAll
    static void stop() { ollama.stop(); }

    static void press(String label) {
        GameDir.press(host.client.f_91080_, label);
    }

    /**
     * Samples every second pixel in both directions and stops at the first one that differs from
     * pixel (0,0). An image of a single colour fails as blank.
     */
    static void render(String name) {
        BufferedImage img = host.client.renderScreen(new File(pngs, name + ".png"));
        boolean drawn = false;
        for (int x = 0; x < img.getWidth() && !drawn; x += 2)
            for (int y = 0; y < img.getHeight() && !drawn; y += 2) drawn = img.getRGB(x, y) != img.getRGB(0, 0);
        assertTrue(drawn, name + " rendered blank");
    }

    /**
     * The first tick lets the menu open before BIOGRAPHY is pressed. The second lets the bio's
     * request to the server come back, so the hearts are current when the caller reads them.
     */
    static Screen bioOf(Villager v) {
        host.rightClick(v);
        host.tick(1);
        press("BIOGRAPHY");
        host.tick(1);
        return assertInstanceOf(VillagerBioScreen.class, host.client.f_91080_);
    }

    @Test
    void rightClickOpensMenuThenBioWhoseButtonsOpenEveryScreenAndCommand() {
        Villager v = host.spawnVillager(2, 0);
        // The villager is new, so this leaves the server holding 120 for this player, and the bio
        // has to fetch that value.
        NpcRelationshipData.add(v, player.m_20148_(), 120);
        host.rightClick(v);
        host.tick(1);
        Screen menu = assertInstanceOf(ChildEditMenuScreen.class, host.client.f_91080_);
        render("menu");
        press("BIOGRAPHY");
        Screen bio = assertInstanceOf(VillagerBioScreen.class, host.client.f_91080_);
        host.tick(1);
        // The bio asked the server when it opened: its bar now reads the server's hearts.
        assertEquals(120, RelationshipClientState.get(v.m_19879_()).hearts());
        render("bio");
        // labels and opens pair up by index. INTERACT and BACK both lead back to
        // ChildEditMenuScreen.
        String[] labels = {"TALK", "GIFT", "INTERACT", "FAMILY TREE", "TECHNIQUES", "APPEARANCE", "GROUP", "BACK"};
        Class<?>[] opens = {NpcTalkMenuScreen.class, VillagerGiftScreen.class, ChildEditMenuScreen.class, VillagerFamilyTreeScreen.class,
                VillagerSkillsScreen.class, VillagerAppearanceScreen.class, PlayerGroupScreen.class, ChildEditMenuScreen.class};
        for (int i = 0; i < labels.length; i++) {
            // Each button replaces the current screen, so the same bio is reopened before every
            // press.
            host.client.m_91152_(bio);
            press(labels[i]);
            assertEquals(opens[i], host.client.f_91080_.getClass(), labels[i]);
            render(labels[i]);
        }
        // BACK was pressed last and returned the very menu instance opened at the start, not a new
        // one.
        assertSame(menu, host.client.f_91080_);
        host.client.m_91152_(bio);
        // RECRUIT opens the choice that CLAIM completes. After one tick the server makes this
        // player the villager's leader and records the overworld as its claimed planet.
        press("RECRUIT");
        press("CLAIM");
        host.tick(1);
        assertEquals(player.m_20148_(), VillagerSquadData.leader(v));
        assertEquals("minecraft:overworld", v.getPersistentData().m_128461_("dmz_claimed_planet"));
    }

    @Test
    @SuppressWarnings("unchecked")
    void talkScreenSendsTheTypedLineAndShowsTheAiReply() throws Exception {
        Villager v = host.spawnVillager(3, 0);
        bioOf(v);
        press("TALK");
        Screen talk = host.client.f_91080_;
        EditBox box = (EditBox) talk.m_6702_().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        box.m_94144_("What do you grow in your fields?");
        press("SEND");
        // SEND clears the box once the line has been sent.
        assertEquals("", box.m_94155_());
        Field logs = NpcTalkMenuScreen.class.getDeclaredField("LOGS");
        logs.setAccessible(true);
        List<String> log = ((Map<Integer, List<String>>) logs.get(null)).get(v.m_19879_());
        // The reply arrives asynchronously. The wait allows up to 100 rounds of 50 ms plus one
        // tick each, about 5 seconds, until the log holds both the player's line and the reply.
        for (int i = 0; i < 100 && log.size() < 2; i++) { Thread.sleep(50); host.tick(1); }
        assertEquals(List.of("You: What do you grow in your fields?", v.m_7755_().getString() + ": I am " + v.m_7755_().getString()
                + ". You said \"What do you grow in your fields?\"."), log);
        render("talk-reply");
    }

    @Test
    void giftSlotButtonGivesTheItemAndTheBarsHeartsRise() {
        Villager v = host.spawnVillager(4, 0);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42417_, 3));
        bioOf(v);
        press("GIFT");
        host.tick(1);
        // The villager is new, so the bar reads 0 before any gift.
        assertEquals(0, RelationshipClientState.get(v.m_19879_()).hearts());
        render("gift");
        // Presses the slot button whose label starts with "3x ", which is the stack of three. One
        // item is given, hearts go from 0 to 5, and the stack in slot 0 drops from 3 to 2.
        press("3x ");
        host.tick(1);
        assertEquals(5, RelationshipClientState.get(v.m_19879_()).hearts());
        assertEquals(2, player.m_150109_().m_8020_(0).m_41613_());
    }
}
