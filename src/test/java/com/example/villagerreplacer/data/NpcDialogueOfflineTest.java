/*
 * Checks that a chat request still gets a reply when the AI endpoint refuses connections. The test
 * sends an NpcChatRequestPacket, keeps ticking while it scans the channel's sent packets for an
 * NpcChatResponsePacket, and then expects the offline fallback text addressed to the same
 * villager.
 */
package com.example.villagerreplacer.data;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.NpcChatRequestPacket;
import com.example.villagerreplacer.network.NpcChatResponsePacket;
import java.net.ServerSocket;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

// Talking to a villager offline: an unreachable AI endpoint still gets the player an answer, after the retries.
class NpcDialogueOfflineTest {
    static Host host;

    @BeforeAll static void boot() throws Exception {
        int closed;
        // Binding to port 0 gets a free port, and closing the socket at once leaves nothing
        // listening there when the mod tries to connect.
        try (ServerSocket socket = new ServerSocket(0)) { closed = socket.getLocalPort(); }
        GameDir.endpoint(GameDir.fresh(""), closed);
        host = Host.start();
        host.join("Steve", 0, 0);
    }

    @Test void unreachableEndpointFallsBackToOfflineLines() throws Exception {
        Villager v = host.spawnVillager(2, 0);
        NetworkHandler.CHANNEL.sendToServer(new NpcChatRequestPacket(v.m_19879_(), "hello"));
        host.tick(1);
        NpcChatResponsePacket reply = null;
        // 300 rounds of 50 ms cap the wait near 15 seconds, which leaves room for the retries that
        // come before the fallback.
        for (int i = 0; i < 300 && reply == null; i++) {
            Thread.sleep(50);
            host.tick(1);
            reply = (NpcChatResponsePacket) NetworkHandler.CHANNEL.sent.stream()
                    .filter(p -> p instanceof NpcChatResponsePacket).findFirst().orElse(null);
        }
        assertNotNull(reply, "no reply within 15 s");
        assertEquals(v.m_19879_(), reply.entityId());
        // Only the fixed opening sentence is checked; whatever follows it is not.
        assertTrue(reply.text().startsWith("I tried to answer, but my AI connection is unavailable. "), reply.text());
    }
}
