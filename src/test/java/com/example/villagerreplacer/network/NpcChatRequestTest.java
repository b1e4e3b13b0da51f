/*
 * Checks spoken chat to villagers through the chat request packet: orders that only trusted
 * villagers obey, teaching techniques for training points, threats that turn the village hostile
 * until an apology, and free talk bundled into one AI reply. Replies are read from the packets
 * recorded as sent for each villager id. The say helper ties the request to the next reply.
 */
package com.example.villagerreplacer.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.example.villagerreplacer.data.VillagerSquadData;
import com.example.villagerreplacer.data.VillagerTPData;
import com.example.villagerreplacer.data.VillagerTrainingData;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

// Talking to a villager through NpcChatRequestPacket; each test works in its own spot of the world.
class NpcChatRequestTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll static void boot() throws Exception {
        GameDir.ollama(GameDir.fresh(""));
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    /**
     * Keeps only the chat responses for this villager's entity id, in the order they were sent.
     */
    static List<String> replies(Villager v) {
        return NetworkHandler.CHANNEL.sent.stream().filter(p -> p instanceof NpcChatResponsePacket r && r.entityId() == v.m_19879_())
                .map(p -> ((NpcChatResponsePacket) p).text()).toList();
    }

    /** Says the line and returns the villager's newest reply once one more arrived (null after 5 s). */
    static String say(Villager v, String text) throws InterruptedException {
        int before = replies(v).size();
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(v.m_19879_(), text));
        // One tick before polling lets the server handle the request packet.
        host.tick(1);
        for (int i = 0; i < 100 && replies(v).size() == before; i++) { Thread.sleep(50); host.tick(1); }
        List<String> all = replies(v);
        // When no new reply arrived, the loop ran out after about 5 seconds and null is returned.
        return all.size() == before ? null : all.get(all.size() - 1);
    }

    /**
     * Moves the player to the spot and spawns the villager 3 blocks east of it, within talking
     * range.
     */
    static Villager at(double x, double z) {
        player.m_7678_(x, 64, z, 0, 0);
        return host.spawnVillager(x + 3, z);
    }

    @Test void spokenOrdersAreObeyedByTrustedVillagersOnly() throws Exception {
        Villager v = at(0, 0);
        NpcRelationshipData.add(v, player.m_20148_(), 200); // above every personality's threshold
        // Either line counts as agreeing to follow.
        assertTrue(say(v, "Follow me!").matches("All right\\.|Uhm\\.\\.\\. okay\\?"));
        player.m_7678_(20, 64, 0, 0, 0);
        host.tick(120);
        // After the player moved 20 blocks away, the follower has closed the distance within 120
        // ticks.
        assertTrue(v.m_20280_(player) < 16, "follower walked up to the player: " + v.m_20185_());
        say(v, "Stay here please");
        double x = v.m_20185_();
        player.m_7678_(-20, 64, 0, 0, 0);
        host.tick(60);
        // While the player moves to -20, the villager stays put, so the stay order replaced the
        // follow.
        assertEquals(x, v.m_20185_(), 1e-6);
        // The player moves back beside the villager before the next line, so talking range holds.
        player.m_7678_(x + 2, 64, 0, 0, 0);
        assertFalse(VillagerSquadData.isMember(v));
        assertTrue(say(v, "protect me").endsWith("I'll protect you."));
        assertEquals(player.m_20148_(), VillagerSquadData.leader(v));

        Villager hostile = host.spawnVillager(x + 4, 0);
        // Negative hearts: this villager still answers but refuses to follow.
        NpcRelationshipData.add(hostile, player.m_20148_(), -5);
        assertNotNull(say(hostile, "follow me"));
        assertFalse(hostile.getPersistentData().m_128471_("dmz_following"));
        player.m_6703_(hostile); // the squad defends its leader against whoever hurt them
        host.tick(4);
        // The squad member now targets whoever hurt its leader.
        assertSame(hostile, v.m_5448_());
    }

    @Test void teachingATechniqueSpendsTrainingPoints() throws Exception {
        Villager v = at(200, 0);
        // Without a technique named, the villager asks which one is meant.
        assertEquals("Which Ki technique did you want to teach me?", say(v, "I want to teach you something"));
        VillagerTPData.add(v, 35);
        assertTrue(say(v, "Let me teach you the Kamehameha").contains("Teach me Kamehameha"));
        assertTrue(VillagerTrainingData.hasSkill(v, "kamehameha"));
        // 35 points minus the 30 it spent on Kamehameha leaves 5.
        assertEquals(5, VillagerTPData.get(v));
        say(v, "I can teach you Special Beam Cannon");
        assertFalse(VillagerTrainingData.hasSkill(v, "special_beam_cannon"));
        // Special Beam Cannon is not learned and the points stay at 5, so a failed lesson costs
        // nothing.
        assertEquals(5, VillagerTPData.get(v));
    }

    @Test void threatTurnsTheVillageAgainstThePlayerUntilApology() throws Exception {
        Villager v = at(400, 0);
        Villager bystander = host.spawnVillager(400, 6);
        Villager child = host.spawnVillager(398, 0);
        child.m_6863_(true);
        assertTrue(say(v, "I will kill you").contains("Back off"));
        assertEquals("Steve threatened me.", v.getPersistentData().m_128461_("dmz_last_dialogue_event"));
        assertSame(player, v.m_5448_());
        // A bystander 6 blocks away also targets the player and records a line about the threat.
        assertSame(player, bystander.m_5448_());
        assertTrue(bystander.getPersistentData().m_128461_("dmz_last_dialogue_event").startsWith("Steve threatened"));
        assertNull(child.m_5448_());
        // The child does not target the player but is marked as hiding.
        assertTrue(child.getPersistentData().m_128471_("dmz_civilian_hiding"));
        host.tick(20);
        // 20 ticks later the bystander still targets the player, so the hostility holds until an
        // apology.
        assertSame(player, bystander.m_5448_());
        assertEquals("I know you were joking, but don't threaten people like that.", say(v, "Sorry, just joking!"));
        assertNull(v.m_5448_());
        assertNull(bystander.m_5448_());
        // Without an apology, the threat is no longer fought over once the window has passed.
        say(v, "I will kill you");
        assertSame(player, v.m_5448_());
        // The event time is moved back by 1201 ticks, past the threat window, so the villager
        // drops its target.
        v.getPersistentData().m_128356_("dmz_last_dialogue_event_time", host.level.m_46467_() - 1_201L);
        host.tick(4);
        assertNull(v.m_5448_());
        // The three villagers are removed so they do not react in the tests that follow.
        List.of(v, bystander, child).forEach(Villager::m_146870_);
    }

    @Test void freeTalkIsBundledIntoOneAiReplyWithinTalkingRange() throws Exception {
        Villager v = at(600, 0);
        // This villager is 9 blocks west of the player, outside talking range, so its follow order
        // is ignored and it gets no reply.
        Villager far = host.spawnVillager(591, 0);
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(far.m_19879_(), "follow me"));
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(v.m_19879_(), "hi"));
        host.tick(1);
        assertFalse(far.getPersistentData().m_128471_("dmz_following"));
        String reply = say(v, "you there?");
        // The lines "hi" and "you there?" come back as one reply quoting both, and a single reply
        // is worth one heart.
        assertTrue(reply.startsWith("I am " + v.m_7755_().getString() + ". You said \"hi you there?\""), reply);
        assertEquals(1, NpcRelationshipData.get(v, player.m_20148_()).hearts());
        // Walking away before the reply is due: it is dropped.
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(v.m_19879_(), "wait, one more thing"));
        host.tick(1);
        // At 612 the player is 9 blocks from the villager at 603, out of range before the reply is
        // due, so the villager keeps only its one earlier reply.
        player.m_7678_(612, 64, 0, 0, 0);
        for (int i = 0; i < 40; i++) { Thread.sleep(50); host.tick(1); }
        assertEquals(1, replies(v).size());
        assertEquals(List.of(), replies(far));
    }
}
