// Stand-in for Tough As Nails' temperature API: one temperature record per player, NEUTRAL at first.
package toughasnails.api.temperature;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Keeps one temperature record per player, keyed by a UUID, created NEUTRAL on first lookup and
 * never removed.
 */
public final class TemperatureHelper {
    private static final Map<UUID, ITemperature> DATA = new ConcurrentHashMap<>();

    public static ITemperature getTemperatureData(Player player) { return DATA.computeIfAbsent(player.m_20148_(), id -> new Data()); }

    private static final class Data implements ITemperature {
        private TemperatureLevel level = TemperatureLevel.NEUTRAL, target = TemperatureLevel.NEUTRAL;

        public TemperatureLevel getLevel() { return level; }
        public void setLevel(TemperatureLevel level) { this.level = level; }
        public TemperatureLevel getTargetLevel() { return target; }
        public void setTargetLevel(TemperatureLevel level) { target = level; }
    }

    private TemperatureHelper() {}
}
