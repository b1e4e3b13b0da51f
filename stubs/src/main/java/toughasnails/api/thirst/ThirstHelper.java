// Stand-in for Tough As Nails' thirst API: one thirst record per player, full (20) at first.
package toughasnails.api.thirst;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.player.Player;

/**
 * Keeps one thirst record per player, keyed by a UUID, starting at 20 and clamped to 0..20.
 */
public final class ThirstHelper {
    private static final Map<UUID, IThirst> DATA = new ConcurrentHashMap<>();

    public static IThirst getThirst(Player player) { return DATA.computeIfAbsent(player.m_20148_(), id -> new Data()); }

    private static final class Data implements IThirst {
        private int thirst = 20;

        public int getThirst() { return thirst; }
        public void setThirst(int thirst) { this.thirst = Math.max(0, Math.min(20, thirst)); }
        public void addThirst(int thirst) { setThirst(this.thirst + thirst); }
    }

    private ThirstHelper() {}
}
