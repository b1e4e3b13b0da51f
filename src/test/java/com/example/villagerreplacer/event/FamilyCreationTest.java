/*
 * Exercises the dmzfamily propose and accept commands. An accepted proposal spawns a child
 * villager beside the accepting player, records both parents in its persistent data and sends them
 * to tracking clients. The first test then moves day time forward to age the child through stages
 * and checks the cooldown on a second child. The second test checks the refusals. Both tests share
 * one host and Steve, and villagers() counts across the whole level.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.compat.DmzGenerationsAge;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.VillagerReplacerClientSync;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class FamilyCreationTest {
    static Host host;
    static ServerPlayer steve;

    @BeforeAll static void boot() throws Exception {
        GameDir.fresh("");
        host = Host.start();
        steve = host.join("Steve", 0, 0);
    }

    private static String last(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    private static List<Villager> villagers() {
        return host.level.m_6443_(Villager.class, null, v -> true);
    }

    @Test void proposeAndAcceptBringAChildThatGrowsUp() {
        ServerPlayer alex = host.join("Alex", 3, 0);
        ((StatsData) alex.getCapability(StatsCapability.INSTANCE).resolve().orElseThrow()).getCharacter().setGender("female");
        // host.command returns 1 when a command succeeds and 0 when it is refused, as both tests
        // rely on.
        assertEquals(1, host.command(steve, "dmzfamily propose Alex"));
        assertEquals(1, host.command(alex, "dmzfamily accept Steve"));
        // Neither test spawns any other villager, so the child is the only villager in the level.
        Villager child = villagers().get(0);
        CompoundTag data = child.getPersistentData();
        assertEquals(steve.m_20148_(), data.m_128342_("dmz_father_uuid"));
        assertEquals("Steve", data.m_128461_("dmz_father_name"));
        assertEquals(alex.m_20148_(), data.m_128342_("dmz_mother_uuid"));
        assertEquals("Alex", data.m_128461_("dmz_mother_name"));
        assertTrue(data.m_128471_("dmz_generations_offspring"));
        // m_20280_ is a squared distance, so less than 1 means the child stands within one block
        // of Alex. m_6162_ must be true for the newborn.
        assertTrue(child.m_20280_(alex) < 1 && child.m_6162_());
        // The clients tracking the newborn get its parents, which the bio and family tree read.
        assertTrue(NetworkHandler.CHANNEL.sent.stream().anyMatch(p -> p instanceof VillagerReplacerClientSync sync
                && sync.entityId() == child.m_19879_() && sync.payload().data().m_128461_("dmz_mother_name").equals("Alex")));
        // Without DMZ Generations a day is a year: 13 days make a teen, who is no baby but still a minor.
        host.level.setDayTime(host.level.m_46468_() + 13 * 24000L);
        // The 200 ticks give the mod's ageing a chance to run after the jump in day time.
        host.tick(200);
        // At one year per day, 13 days give at least 13 years.
        assertTrue(data.m_128459_("dmz_generations_age_years") >= 13);
        assertFalse(child.m_6162_());
        assertEquals("teen", DmzGenerationsAge.label(child));
        // Another 12 days bring the total to 25, which must read as young adult.
        host.level.setDayTime(host.level.m_46468_() + 12 * 24000L);
        host.tick(200);
        assertEquals("young adult", DmzGenerationsAge.label(child));
        // A second child must wait for the cooldown.
        host.command(steve, "dmzfamily propose Alex");
        // The second proposal goes through, but the accept is refused by the cooldown, so no new
        // villager appears.
        assertEquals(0, host.command(alex, "dmzfamily accept Steve"));
        assertEquals("Your family must wait before having another child.", last(alex));
        assertEquals(1, villagers().size());
    }

    @Test void acceptWithoutProposalOrSameGenderIsRefused() {
        ServerPlayer bob = host.join("Bob", 0, 6), carl = host.join("Carl", 2, 6);
        int before = villagers().size();
        // Bob tries to accept before Carl has proposed anything.
        assertEquals(0, host.command(bob, "dmzfamily accept Carl"));
        assertEquals("There is no matching family proposal.", last(bob));
        host.command(carl, "dmzfamily propose Bob");
        assertEquals(0, host.command(bob, "dmzfamily accept Carl"));
        // A proposal now exists, but the pair is refused, and neither refusal adds a villager.
        assertEquals("A compatible male and female pair is required.", last(bob));
        assertEquals(before, villagers().size());
    }
}
