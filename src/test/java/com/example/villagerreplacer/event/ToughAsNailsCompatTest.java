/*
 * Checks the Tough As Nails compat: a configured dimension temperature, Ki temperature resistance
 * trained while the toggle packet has it on, flight mode put back after temperature damage, and
 * Namekian thirst. Health, resistance level and the packet toggle are state kept on each player,
 * so each test uses its own player wherever it matters. A hurt listener added by one test stays on
 * the shared event bus, which is why it checks for its own player.
 */
package com.example.villagerreplacer.event;

import static org.junit.jupiter.api.Assertions.*;

import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.dragonminez.common.stats.StatsData;
import com.example.villagerreplacer.GameDir;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.network.ToggleTemperatureControlPacket;
import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;
import toughasnails.api.potion.TANEffects;
import toughasnails.api.temperature.TemperatureHelper;
import toughasnails.api.temperature.TemperatureLevel;
import toughasnails.api.thirst.ThirstHelper;

/** Dimension temperatures, Ki resistance, flight mode and Namekian thirst, with Tough As Nails loaded. */
class ToughAsNailsCompatTest {
    static Host host;
    static ServerPlayer steve;

    @BeforeAll
    static void boot() throws Exception {
        // Writes a settings file that makes the overworld hot, so temperature can be checked
        // without any biome setup.
        GameDir.setting(GameDir.fresh("toughasnails"), "dimension_temperatures.json", "{\"Dimensions\": {\"minecraft:overworld\": \"hot\"}}");
        host = Host.start();
        steve = host.join("Steve", 0, 0);
    }

    private static StatsData stats(ServerPlayer player) {
        return player.getCapability(StatsCapability.INSTANCE).resolve().orElseThrow();
    }

    @Test
    void configuredHotDimensionAndKiResistanceTrainedByTogglePacket() {
        // A damage source with the name "hypothermia" and no entity behind it, used for the checks
        // before and after the Ki training.
        DamageSource cold = new DamageSource("hypothermia", null);
        host.tick(20);
        assertEquals(TemperatureLevel.HOT, TemperatureHelper.getTemperatureData(steve).getLevel());
        assertTrue(steve.m_6469_(cold, 4.0F));
        // From 20 health, 4 damage leaves 16, so none of it is reduced while the toggle is off.
        assertEquals(16.0F, steve.m_21223_(), "full damage without ki control");

        // The toggle packet turns Ki temperature control on for the sending player.
        NetworkHandler.CHANNEL.sendToServer(new ToggleTemperatureControlPacket());
        host.tick(1);
        assertTrue(KiTemperatureResistanceEvents.active(steve));
        // Training happens on ticks while the toggle is on. The 400-tick limit ends the loop if
        // the level never gets there.
        for (int i = 0; i < 400 && KiTemperatureResistanceEvents.level(steve) < 10; i++) host.tick(1);
        // Health is reset to 20 so the halved damage can be read off directly: 4 / 2 = 2, leaving
        // 18.
        steve.m_21153_(20.0F);
        steve.m_6469_(cold, 4.0F);
        assertEquals(18.0F, steve.m_21223_(), "level 10 halves the damage");

        for (int i = 0; i < 400 && KiTemperatureResistanceEvents.level(steve) < 20; i++) host.tick(1);
        assertEquals(20, KiTemperatureResistanceEvents.level(steve));
        // Tough As Nails needs these extra ticks to recompute the temperature.
        host.tick(20);
        assertEquals(TemperatureLevel.NEUTRAL, TemperatureHelper.getTemperatureData(steve).getLevel(), "full resistance");
        // Builds a damage-type key named toughasnails:hypothermia, so the level-20 cancel is
        // checked against the real damage type.
        var tan = ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("toughasnails:hypothermia"));
        assertFalse(steve.m_6469_(new DamageSource("generic", null, tan), 4.0F), "cancelled at level 20");
        // Health stays at 18 because the damage was cancelled.
        assertEquals(18.0F, steve.m_21223_());

        NetworkHandler.CHANNEL.sendToServer(new ToggleTemperatureControlPacket());
        host.tick(1);
        assertFalse(KiTemperatureResistanceEvents.active(steve));
    }

    @Test
    void flightModeChangedDuringTemperatureDamageIsRestored() {
        // Alex joins at a different spot so Steve's health and resistance from the other test play
        // no part here.
        ServerPlayer alex = host.join("Alex", 5, 5);
        // DragonMineZ's own hurt handling drops a flying player out of flight and locks it.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, LivingHurtEvent.class, event -> {
            if (event.getEntity() != alex) return;
            stats(alex).getStatus().setFlightMode(0);
            stats(alex).getCooldowns().cooldowns.put("CombatFlyLock", 40);
        });
        // Flight mode 2 is the value the handler has to restore after the listener drops it to 0.
        stats(alex).getStatus().setFlightMode(2);
        // Freeze damage counts as temperature damage, so the handler puts back the flight mode and
        // removes the lock added during the hurt.
        alex.m_6469_(new DamageSource("freeze", null, DamageTypes.f_268444_), 1.0F);
        assertEquals(2, stats(alex).getStatus().getFlightMode());
        assertFalse(stats(alex).getCooldowns().cooldowns.containsKey("CombatFlyLock"));
        // A stats sync message is sent for Alex, so the client learns the restored flight mode.
        assertTrue(com.dragonminez.common.network.NetworkHandler.sent.stream().anyMatch(m -> m instanceof StatsSyncS2C s && s.player == alex));

        alex.m_6469_(new DamageSource("mob", null), 1.0F);
        assertEquals(0, stats(alex).getStatus().getFlightMode(), "other damage keeps DragonMineZ's change");
    }

    /**
     * A Namekian in the namek dimension gets thirst from food gained, and the dimension clears the
     * thirst effect. A human player doing the same serves as the control.
     */
    @Test
    void namekianGainsThirstFromFoodAndNamekClearsThirstEffect() {
        // Nail is built on the namek level and joins the player list directly, since join places
        // players in the default level.
        ServerPlayer nail = new ServerPlayer(host.server, host.server.addLevel("dragonminez:namek"), new GameProfile(UUID.randomUUID(), "Nail"));
        host.server.m_6846_().join(nail);
        stats(nail).getCharacter().setRaceName("namekian");
        ServerPlayer human = host.join("Bulma", 8, 8);
        nail.effects.add(TANEffects.THIRST);
        for (int food : new int[] {14, 17}) {
            for (ServerPlayer p : new ServerPlayer[] {nail, human}) {
                // Thirst is reset to 10 before each round, so only the gain in that round counts.
                ThirstHelper.getThirst(p).setThirst(10);
                // The food level goes to 14 and then 17. The first round is a drop from the
                // starting value, and the second is a gain of 3.
                p.m_36324_().m_38705_(food);
            }
            host.tick(20);
        }
        // 10 plus the 3 food points gained in the second round gives 13.
        assertEquals(13, ThirstHelper.getThirst(nail).getThirst(), "food gained is added to thirst");
        assertEquals(10, ThirstHelper.getThirst(human).getThirst());
        assertFalse(nail.effects.contains(TANEffects.THIRST));
        // Namek comes out WARM, unlike the overworld, which the settings file made hot.
        assertEquals(TemperatureLevel.WARM, TemperatureHelper.getTemperatureData(nail).getLevel());
    }
}
