package com.example.villagerreplacer.event;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.data.DimensionTemperatureConfig;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ki temperature control: a player switches it on and off (ToggleTemperatureControlPacket), and while it
 * is on, the resistance level (0..20, kept in the player's persistent data) trains in hot or cold places.
 */
@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID)
public final class KiTemperatureResistanceEvents {
    private static final String LEVEL = "dmz_ki_temperature_level";
    static final int MAX_LEVEL = 20;
    private static final Set<UUID> ACTIVE = ConcurrentHashMap.newKeySet();

    private KiTemperatureResistanceEvents() {}

    /** Returns the new state. */
    public static boolean toggle(ServerPlayer player) {
        if (ACTIVE.remove(player.m_20148_())) return false;
        ACTIVE.add(player.m_20148_());
        return true;
    }

    public static boolean active(ServerPlayer player) {
        return ACTIVE.contains(player.m_20148_());
    }

    public static int level(ServerPlayer player) {
        return Math.max(0, Math.min(MAX_LEVEL, player.getPersistentData().m_128451_(LEVEL)));
    }

    /** Once a second while active, one level is gained in a dimension configured with a temperature other than NEUTRAL. */
    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)
                || player.m_9236_().f_46443_ || player.f_19797_ % 20 != 0 || !active(player)) return;
        String temperature = DimensionTemperatureConfig.temperature(player.m_9236_().m_46472_().m_135782_().toString());
        if (temperature == null || temperature.equals("NEUTRAL") || level(player) >= MAX_LEVEL) return;
        player.getPersistentData().m_128405_(LEVEL, level(player) + 1);
    }
}
