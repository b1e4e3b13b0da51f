package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.data.NpcFriendshipData;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

// Two villagers side by side talk now and then; nearby players read it in chat and the two become friends.
class AmbientConversationTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll static void boot() throws Exception {
        GameDir.ollama(GameDir.fresh(""));
        host = Host.start();
        player = host.join("Steve", 0, 5);
    }

    static boolean said(String name) {
        return player.messages.stream().anyMatch(m -> m.startsWith(name + ": ") && m.length() > name.length() + 2);
    }

    @Test void neighboursTalkInChatAndBecomeFriendsButNotWhileAsleepOrHiding() throws Exception {
        Villager a = host.spawnVillager(0, 0), b = host.spawnVillager(2, 0);
        a.m_6593_(Component.m_237113_("Ann"));
        b.m_6593_(Component.m_237113_("Bob"));
        // Nearer to both than they are to each other: would be picked if the gates did not hold.
        Villager asleep = host.spawnVillager(1, 0.5), hiding = host.spawnVillager(1, -0.5);
        asleep.sleeping = true;
        hiding.getPersistentData().m_128379_("dmz_civilian_hiding", true);
        for (int i = 0; i < 4000 && NpcFriendshipData.all(a).isEmpty(); i++) {
            hiding.getPersistentData().m_128356_("dmz_civilian_hiding_since", host.level.m_46467_()); // still hiding, as after a fresh threat
            host.tick(1);
        }
        for (int i = 0; i < 100 && !(said("Ann") && said("Bob")); i++) { Thread.sleep(50); host.tick(1); }
        assertTrue(said("Ann") && said("Bob"), player.messages.toString());
        // The AI's lines, one a speaker, though the endpoint put blank CRLF lines between them.
        assertEquals(2, player.messages.stream().filter(m -> m.endsWith(": Line 1 of our talk.") || m.endsWith(": Line 2 of our talk.")).count());
        assertEquals(List.of(new NpcFriendshipData.Friend(b.m_20148_(), "Bob", 5, "Acquaintance")), NpcFriendshipData.all(a));
        assertEquals(List.of(new NpcFriendshipData.Friend(a.m_20148_(), "Ann", 5, "Acquaintance")), NpcFriendshipData.all(b));
        assertEquals(List.of(), NpcFriendshipData.all(asleep));
        assertEquals(List.of(), NpcFriendshipData.all(hiding));
    }
}
