/*
 * Checks the village spawn protection: natural hostile spawns near a village, or near an
 * AreasCommon village area, are denied, while residents and far spawns are not. A hostile that
 * walks in is pushed back outside unless a player is leading it. The spawn check posts Forge's
 * position-check event and reads the result the handlers set on it.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.natamus.areas_common_forge.data.AreaVariables;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Hostile spawns denied near villages, hostile mobs kept out. */
class VillageSpawnProtectionTest {
    static Host host;
    static ServerPlayer player;
    static EntityType<Zombie> zombieType;

    /**
     * A minimal Monster subclass, enough for the handlers to treat it as hostile.
     */
    static final class Zombie extends Monster {
        Zombie(EntityType<Zombie> type, Level level) { super(type, level); }
    }

    @BeforeAll
    static void boot() throws Exception {
        GameDir.fresh("");
        host = Host.start();
        player = host.join("Steve", 0, 0);
        // The entity type is built here with the zombie id, so spawnCheck can create mobs from it.
        zombieType = new EntityType<>("minecraft:zombie", Zombie::new);
    }

    private Zombie zombie(double x) {
        Zombie zombie = zombieType.m_20615_(host.level);
        zombie.m_7678_(x, 64, 0, 0, 0);
        return zombie;
    }

    private Event.Result spawnCheck(Mob mob) {
        // NATURAL is the spawn type the denial applies to.
        MobSpawnEvent.PositionCheck check = new MobSpawnEvent.PositionCheck(mob, MobSpawnType.NATURAL);
        MinecraftForge.EVENT_BUS.post(check);
        return check.getResult();
    }

    @Test
    void hostileSpawnDeniedNearVillageOrAreasVillageButNotFarAway() {
        host.level.addVillage(new BlockPos(1000, 64, 0), 10);
        // 20 blocks from the centre of a radius-10 village is inside the denied zone, while 100
        // blocks away in the next check is not.
        assertEquals(Event.Result.DENY, spawnCheck(zombie(1020)));
        assertNotEquals(Event.Result.DENY, spawnCheck(zombie(1100)));
        // A villager spawned 5 blocks from the centre is not denied, so only hostiles are blocked.
        assertNotEquals(Event.Result.DENY, spawnCheck(host.spawnVillager(1005, 0)), "residents may spawn");
        // An AreasCommon village area (radius 40) widens the zone to 40 + 30 blocks around its centre.
        host.level.addVillage(new BlockPos(2000, 64, 0), 10);
        AreaVariables.areaObjects.put(host.level, Map.of("village", new AreaVariables.AreaObject(new BlockPos(2000, 64, 0), 40)));
        // 65 blocks from the area centre is under 40 + 30 = 70, so the spawn is denied. At 75 it
        // is allowed.
        assertEquals(Event.Result.DENY, spawnCheck(zombie(2065)));
        assertNotEquals(Event.Result.DENY, spawnCheck(zombie(2075)));
    }

    @Test
    void hostileWalkingIntoVillageIsPutBackOutsideUnlessFollowingPlayer() {
        host.level.addVillage(new BlockPos(5000, 64, 0), 10);
        Zombie raider = zombie(5045), pet = zombie(5045.5);
        // The pet is tied to the player, which is what lets it through the zone.
        pet.m_21463_(player, true);
        for (Zombie z : new Zombie[] {raider, pet}) {
            host.level.m_7967_(z);
            // Both zombies are sent towards the village centre, so only the led one may finish the
            // walk.
            z.m_21573_().m_26519_(5000, 64, 0, 1.0);
        }
        host.tick(300);
        // The raider started 45 blocks out and ends beyond 5032, so it was stopped or moved back
        // at the zone edge.
        assertTrue(raider.m_20185_() > 5032, "kept outside the 32-block zone, at x=" + raider.m_20185_());
        assertTrue(raider.m_21573_().m_26571_(), "its walk is stopped");
        assertEquals(5000.0, pet.m_20185_(), 0.01, "a mob led by a player may enter");
    }
}
