/*
 * Sends relationship actions through the client channel and checks what they change. act sends a
 * RelationshipActionPacket, runs one host tick so the server handles it, and reads back the
 * NpcRelationshipData state for the joined player. The tests then compare hearts and status, item
 * counts, the client's RelationshipClientState copy and the RelationshipStatePacket messages
 * recorded on NetworkHandler.CHANNEL. Host and player are static and shared, so each test spawns
 * its own villager and restores any player flag it changes.
 */
package com.example.villagerreplacer.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.client.RelationshipClientState;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.data.VillagerCharacterData;
import com.example.villagerreplacer.registry.ModBlocks;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class RelationshipActionTest {
    static Host host;
    static ServerPlayer player;

    /**
     * Runs once for the class, so relationship records and the recorded packet list build up
     * across tests.
     */
    @BeforeAll static void boot() throws Exception {
        GameDir.fresh("");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    /**
     * All three tests start from one of these, so their hearts begin at zero on a villager no
     * other test touched.
     */
    private static Villager human() {
        Villager npc = host.spawnVillager(2, 0);
        VillagerCharacterData.save(npc, VillagerCharacterData.createForRace("human", "female"));
        return npc;
    }

    /**
     * The packet is only handled on the tick, so the state read afterwards already includes the
     * action; slot is -1 wherever no inventory slot is chosen.
     */
    private static NpcRelationshipData.State act(Villager npc, String action, int slot) {
        NetworkHandler.CHANNEL.sendToServer(new RelationshipActionPacket(npc.m_19879_(), action, slot));
        host.tick(1);
        return NpcRelationshipData.get(npc, player.m_20148_());
    }

    /**
     * The RelationshipStatePacket messages sent so far, in list order; tests take its size before
     * an action to isolate what that action sent.
     */
    private static List<Object> states() {
        return NetworkHandler.CHANNEL.sent.stream().filter(p -> p instanceof RelationshipStatePacket).toList();
    }

    @Test void giftRaisesHeartsMovesItemAndUpdatesClient() {
        Villager npc = human();
        player.m_150109_().m_6836_(5, new ItemStack(Items.f_42416_, 2).enchant());
        // An enchanted common item is RARE (25) plus the enchantment bonus (5).
        assertEquals(30, act(npc, "GIFT", 5).hearts());
        // The stack of 2 in slot 5 keeps one, and the single item that moved must still be
        // enchanted on the villager's side.
        assertEquals(1, player.m_150109_().m_8020_(5).m_41613_());
        ItemStack given = npc.m_35311_().m_8020_(0);
        assertTrue(given.m_150930_(Items.f_42416_) && given.m_41613_() == 1 && given.m_41793_());
        // The client's copy must agree with the server: NEUTRAL with 30 hearts.
        assertEquals(new RelationshipClientState.State("NEUTRAL", 30, true), RelationshipClientState.get(npc.m_19879_()));
    }

    @Test void engageAndMarryNeedHeartsStatusAndRings() {
        Villager npc = human();
        ItemStack engagement = new ItemStack(ModBlocks.ENGAGEMENT_RING.get()), wedding = new ItemStack(ModBlocks.WEDDING_RING.get());
        player.m_150109_().m_6836_(10, engagement);
        player.m_150109_().m_6836_(11, wedding);
        // From zero this gives 499 hearts, just short of what ENGAGE needs; the next add brings
        // the total to 1000.
        NpcRelationshipData.add(npc, player.m_20148_(), 499);
        assertEquals(NpcRelationshipData.Status.NEUTRAL, act(npc, "ENGAGE", -1).status());
        NpcRelationshipData.add(npc, player.m_20148_(), 501);
        // MARRY is refused before engagement even at 1000 hearts, and neither ring count changes.
        assertEquals(NpcRelationshipData.Status.NEUTRAL, act(npc, "MARRY", -1).status());
        assertEquals(1, engagement.m_41613_());
        assertEquals(1, wedding.m_41613_());
        // At 1000 hearts ENGAGE succeeds and uses up the engagement ring.
        assertEquals(NpcRelationshipData.Status.ENGAGED, act(npc, "ENGAGE", -1).status());
        assertTrue(engagement.m_41619_());
        assertEquals("ENGAGED", RelationshipClientState.get(npc.m_19879_()).status());
        // Dropping to 999 hearts is enough to block MARRY while engaged.
        NpcRelationshipData.add(npc, player.m_20148_(), -1);
        assertEquals(NpcRelationshipData.Status.ENGAGED, act(npc, "MARRY", -1).status());
        NpcRelationshipData.add(npc, player.m_20148_(), 1);
        // The player is shared by every test, so the flag is set only around this one action and
        // reset in finally even when the assert fails.
        player.m_150110_().f_35937_ = true;
        try {
            assertEquals(NpcRelationshipData.Status.MARRIED, act(npc, "MARRY", -1).status());
        } finally {
            player.m_150110_().f_35937_ = false;
        }
        // With the flag set, marrying leaves the wedding ring count at 1.
        assertEquals(1, wedding.m_41613_());
        assertEquals(new RelationshipClientState.State("MARRIED", 1000, true), RelationshipClientState.get(npc.m_19879_()));
        // Engaging again keeps the marriage and the new ring.
        ItemStack second = new ItemStack(ModBlocks.ENGAGEMENT_RING.get());
        player.m_150109_().m_6836_(10, second);
        assertEquals(NpcRelationshipData.Status.MARRIED, act(npc, "ENGAGE", -1).status());
        assertEquals(1, second.m_41613_());
    }

    @Test void rivalUnknownActionAndBadSlot() {
        Villager npc = human();
        // RIVAL is refused at 0 hearts; the same action succeeds at the end of this test once
        // hearts are -10.
        assertEquals(NpcRelationshipData.Status.NEUTRAL, act(npc, "RIVAL", -1).status());
        NpcRelationshipData.add(npc, player.m_20148_(), -10);
        List<Object> before = states();
        // An unknown action changes nothing and only resends the state.
        assertEquals(new NpcRelationshipData.State(-10, NpcRelationshipData.Status.NEUTRAL), act(npc, "HELLO", -1));
        // Exactly one new state packet follows, carrying -10 hearts and NEUTRAL.
        assertEquals(List.of(new RelationshipStatePacket(npc.m_19879_(), -10, "NEUTRAL", true)), states().subList(before.size(), states().size()));
        // Opening the bio ("STATE") also brings the client's copy of the villager up to date.
        npc.getPersistentData().m_128359_("dmz_current_task", "Talking with Bob");
        act(npc, "STATE", -1);
        assertTrue(NetworkHandler.CHANNEL.sent.stream().anyMatch(p -> p instanceof VillagerReplacerClientSync sync
                && sync.entityId() == npc.m_19879_() && sync.payload().data().m_128461_("dmz_current_task").equals("Talking with Bob")));
        // The item sits in slot 40 but the gift names slot 41, so nothing is given: hearts stay
        // -10, no state packet is sent and the item stays put.
        player.m_150109_().m_6836_(40, new ItemStack(Items.f_42416_));
        before = states();
        assertEquals(-10, act(npc, "GIFT", 41).hearts());
        assertEquals(before, states());
        assertEquals(1, player.m_150109_().m_8020_(40).m_41613_());
        // At -10 hearts RIVAL now succeeds and the status reaches the client.
        assertEquals(NpcRelationshipData.Status.RIVAL, act(npc, "RIVAL", -1).status());
        assertEquals("RIVAL", RelationshipClientState.get(npc.m_19879_()).status());
    }
}
