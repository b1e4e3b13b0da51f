/*
 * Checks how the mod marks villagers born by breeding, ages them on a year clock, and reacts when
 * a minor is hurt. A spawn helper posts Forge's finalize-spawn event before the villager joins the
 * level, which is how the spawn type reaches the handlers. All three tests share one host and one
 * player, so each one spawns fresh villagers at the same spot and asserts only on those.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.data.NpcRelationshipData;
import com.yuseix300.dmzgenerations.age.AgeCapability;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

class GenerationAgeTest {
    static Host host;
    static ServerPlayer player;

    /**
     * Starts from a fresh game directory set up for the generations mod, so the age capability
     * used on players exists.
     */
    @BeforeAll static void boot() throws Exception {
        GameDir.fresh("dmzgenerations");
        host = Host.start();
        player = host.join("Steve", 0, 0);
    }

    private static Villager spawn(boolean baby, MobSpawnType type) {
        Villager v = EntityType.f_20492_.m_20615_(host.level);
        v.m_7678_(4, 64, 0, 0, 0);
        v.m_6863_(baby);
        // The event is posted before the villager is added to the level, so its handlers see
        // BREEDING or NATURAL while the entity is still being set up.
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(v, type));
        host.level.m_7967_(v);
        return v;
    }

    private static String event(Villager v) {
        return v.getPersistentData().m_128461_("dmz_last_dialogue_event");
    }

    @Test void bredBabyIsMarkedNewbornAndAgesByGenerationsYears() {
        Villager baby = spawn(true, MobSpawnType.BREEDING);
        assertTrue(baby.getPersistentData().m_128471_("dmz_generations_offspring"));
        // Only the combination of a baby and BREEDING gets the offspring flag: a natural baby and
        // a bred adult stay unmarked.
        assertFalse(spawn(true, MobSpawnType.NATURAL).getPersistentData().m_128471_("dmz_generations_offspring"));
        assertFalse(spawn(false, MobSpawnType.BREEDING).getPersistentData().m_128471_("dmz_generations_offspring"));
        // DMZ Generations counts 8 days per year.
        host.level.setDayTime(host.level.m_46468_() + 8 * 24000L);
        // The ticks give the ageing handler time to run after the clock jump.
        host.tick(200);
        assertEquals(1.0, baby.getPersistentData().m_128459_("dmz_generations_age_years"), 1e-9);
        // One year old is still a baby, so ageing by years does not turn it into an adult.
        assertTrue(baby.m_6162_());
    }

    @Test void playerHittingMinorCostsHeartsAndWitnessesReact() {
        Villager child = spawn(true, MobSpawnType.BREEDING), witness = host.spawnVillager(6, 0);
        // An adult player's 5-point hit costs 45 hearts with this child, and the child stores a
        // line naming the attacker.
        assertTrue(child.m_6469_(new DamageSource("player", player), 5));
        assertEquals(-45, NpcRelationshipData.get(child, player.m_20148_()).hearts());
        assertEquals("Steve struck me while I was a child.", event(child));
        assertSame(player, witness.m_5448_());
        assertTrue(event(witness).startsWith("I saw Steve attack a child"));
        // A teen player (DMZ Generations stage) costs less and witnesses stand down.
        ServerPlayer teen = host.join("Tim", 2, 0);
        teen.getCapability(AgeCapability.INSTANCE).resolve().orElseThrow().setStage(AgeCapability.Stage.TEEN);
        // The witness is made to target the teen first, so the later null check proves the handler
        // cleared that target.
        witness.m_6710_(teen);
        child.m_6469_(new DamageSource("player", teen), 1);
        assertEquals(-15, NpcRelationshipData.get(child, teen.m_20148_()).hearts());
        assertNull(witness.m_5448_());
        assertEquals("A minor struck another minor, so I intervened without attacking.", event(witness));
    }

    @Test void villagerAttackOnMinorIsCancelled() {
        Villager child = spawn(true, MobSpawnType.BREEDING), teen = spawn(false, MobSpawnType.NATURAL);
        // This villager is not a baby, but the offspring flag and an age of 13 years are enough
        // for it to be treated as a minor.
        teen.getPersistentData().m_128379_("dmz_generations_offspring", true);
        teen.getPersistentData().m_128347_("dmz_generations_age_years", 13);
        Villager adult = host.spawnVillager(5, 0), other = host.spawnVillager(6, 0);
        float health = child.m_21223_();
        assertFalse(child.m_6469_(adult.m_269291_().m_269333_(adult), 3.0F));
        assertFalse(teen.m_6469_(adult.m_269291_().m_269333_(adult), 3.0F));
        assertEquals(health, child.m_21223_());
        // The adult villager's attack still lands on another adult, so only attacks on minors are
        // cancelled.
        assertTrue(other.m_6469_(adult.m_269291_().m_269333_(adult), 3.0F));
        assertTrue(other.m_21223_() < other.m_21233_());
    }
}
