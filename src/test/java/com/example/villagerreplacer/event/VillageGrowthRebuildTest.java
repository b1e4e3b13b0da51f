/*
 * Checks village growth and rebuilding. Growth: when a librarian's daytime work brings the shared
 * village IQ to 100, a mason spends it to place a house template in the villagers' own dimension.
 * Rebuilding: a mason puts back village blocks that were broken or blown up, but not blocks a
 * player placed. The two tests use different dimensions and positions far apart, so their villages
 * do not overlap.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Village growth (librarian IQ, masons build) and rebuilding (broken and exploded village blocks). */
class VillageGrowthRebuildTest {
    static Host host;
    static ServerPlayer player;

    @BeforeAll
    static void boot() throws Exception {
        GameDir.fresh("");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    /**
     * Spawns a villager in the given level and sets its job in persistent data, where the handlers
     * read it.
     */
    private Villager villager(ServerLevel level, double x, String job) {
        Villager villager = host.spawnVillager(level, x, 0);
        villager.getPersistentData().m_128359_("dmz_job", job);
        return villager;
    }

    private Block block(BlockPos pos) {
        return host.level.m_8055_(pos).m_60734_();
    }

    @Test
    void librarianIqLetsMasonPlaceHouseOnTheRingInTheVillagesOwnDimension() {
        ServerLevel namek = host.server.addLevel("dragonminez:namek");
        // A newcomer without the village's synced keys comes first in the member list.
        Villager newcomer = villager(namek, 5001, "CIVILIAN");
        Villager mason = villager(namek, 5000, "MASON");
        Villager librarian = villager(namek, 5002, "LIBRARIAN");
        // One short of a build: only the librarian's work in daytime brings the village to 100 IQ.
        mason.getPersistentData().m_128405_("dmz_village_iq", 99);
        librarian.getPersistentData().m_128405_("dmz_village_iq", 99);
        namek.setDayTime(3_000);
        List<String> placed = host.server.m_129892_().placedTemplates;
        // Polls one tick at a time until the placed-template list, recorded by the host's
        // structure manager, has an entry, or 400 ticks have passed.
        for (int i = 0; i < 400 && placed.isEmpty(); i++) host.tick(1);
        assertEquals(List.of("minecraft:village/plains/houses/plains_small_house_1"), placed);
        // First site: 42 blocks east of the villagers' average home, on the ground.
        assertSame(Blocks.f_50705_, namek.m_8055_(new BlockPos(5043, 64, 0)).m_60734_());
        assertTrue(host.level.m_8055_(new BlockPos(5043, 64, 0)).m_60795_(), "nothing built in the overworld");
        assertEquals(0, mason.getPersistentData().m_128451_("dmz_village_iq"), "100 IQ spent");
        // The newcomer has one stable build recorded, so the count reaches every member and not
        // only the mason.
        assertEquals(1, newcomer.getPersistentData().m_128451_("dmz_village_stable_builds"));
    }

    @Test
    void masonPutsBackVillageBlocksBrokenOrExplodedButNotPlayerBlocks() {
        // A village of radius 30 around 7000 holds all three test blocks.
        host.level.addVillage(new BlockPos(7000, 64, 0), 30);
        BlockPos broken = new BlockPos(7005, 64, 0), exploded = new BlockPos(7005, 65, 2), own = new BlockPos(6995, 64, 0);
        // Set straight into the level, this block belongs to the village. The block at own is
        // placed through the player, so it counts as the player's.
        host.level.m_46597_(broken, Blocks.f_50652_.m_49966_());
        host.level.m_46597_(exploded, Blocks.f_50062_.m_49966_());
        host.level.placeBlockAs(player, own, Blocks.f_50652_.m_49966_());
        Villager mason = villager(host.level, 7012, "MASON");
        assertTrue(host.level.breakBlockAs(player, broken));
        host.level.breakBlockAs(player, own);
        // Uses the level's explode helper, which removes exactly the listed position.
        host.level.explode(List.of(exploded));
        assertTrue(host.level.m_8055_(broken).m_60795_() && host.level.m_8055_(exploded).m_60795_());
        // Up to 600 ticks for the mason to walk over and put both blocks back.
        for (int i = 0; i < 600 && (block(broken) != Blocks.f_50652_ || block(exploded) != Blocks.f_50062_); i++) host.tick(1);
        assertSame(Blocks.f_50652_, block(broken));
        assertSame(Blocks.f_50062_, block(exploded));
        assertTrue(host.level.m_8055_(own).m_60795_(), "a player's own block is not rebuilt");
        assertTrue(mason.m_20275_(7005.5, 64, 0.5) < 60, "the mason walked over");
        assertEquals("Finished a village repair", mason.getPersistentData().m_128461_("dmz_current_task"));
    }
}
