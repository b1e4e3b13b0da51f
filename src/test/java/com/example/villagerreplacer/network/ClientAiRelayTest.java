/*
 * Checks that a dedicated server can have an operator's client answer villager chat. The server
 * sends a relay status to the operator, forwards chat prompts as relay requests, and matches the
 * client's replies by id. Once the player is no longer an operator, the server answers with its
 * own offline lines. Every assertion reads the packets the network channel has recorded as sent.
 */
package com.example.villagerreplacer.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

// On a dedicated server the villagers' AI runs on an operator's client, through the relay packets.
class ClientAiRelayTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll static void boot() throws Exception {
        // The game directory is given the ollama settings before the host starts, so the client
        // has an AI backend to answer with.
        GameDir.ollama(GameDir.fresh(""));
        host = Host.start(true, true);
        player = host.join("Steve", 0, 0);
        // Permission level 4 makes Steve an operator, which is what lets his client take the
        // relay.
        player.permissionLevel = 4;
    }

    /**
     * Filters the channel's record of sent packets down to one packet type, keeping the order they
     * were sent in.
     */
    static <T> List<T> sent(Class<T> type) {
        return NetworkHandler.CHANNEL.sent.stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * Counts the replies sent so far, sends the line, then waits up to 100 rounds of 50 ms sleep
     * plus a tick for exactly one more reply.
     */
    static NpcChatResponsePacket talk(Villager v, String text) throws InterruptedException {
        int before = sent(NpcChatResponsePacket.class).size();
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(v.m_19879_(), text));
        for (int i = 0; i < 100 && sent(NpcChatResponsePacket.class).size() == before; i++) { Thread.sleep(50); host.tick(1); }
        List<NpcChatResponsePacket> all = sent(NpcChatResponsePacket.class);
        assertEquals(before + 1, all.size(), "one reply to " + text);
        return all.get(before);
    }

    @Test void operatorClientAnswersForTheServerAndOthersGetOfflineLines() throws Exception {
        // After 25 ticks the operator has been sent exactly one status packet, with the relay
        // turned on.
        host.tick(25);
        assertEquals(List.of(new ClientAiRelayStatusPacket(true)), sent(ClientAiRelayStatusPacket.class));
        Villager v = host.spawnVillager(3, 0);
        NpcChatResponsePacket reply = talk(v, "how is the harvest?");
        // The reply ends with the echo the client backend gives, so it came through the relay.
        assertTrue(reply.text().endsWith("You said \"how is the harvest?\"."), reply.text());
        ClientAiRelayRequestPacket request = sent(ClientAiRelayRequestPacket.class).get(0);
        assertEquals("how is the harvest?", request.user());
        // The client's response has the same id as the request, which is how the server pairs
        // them.
        assertEquals(request.id(), sent(ClientAiRelayResponsePacket.class).get(0).id());

        player.permissionLevel = 0; // no longer an operator: the server does not use its client
        reply = talk(v, "how is the harvest?");
        assertFalse(reply.text().contains("You said"), reply.text());
        // Still one relay request, so the second chat was not forwarded.
        assertEquals(1, sent(ClientAiRelayRequestPacket.class).size());
    }
}
