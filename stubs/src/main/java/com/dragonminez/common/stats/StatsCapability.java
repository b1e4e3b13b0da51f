// Stand-in for DragonMineZ's player stats capability: every player has one StatsData.
package com.dragonminez.common.stats;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public final class StatsCapability {
    public static final Capability<StatsData> INSTANCE =
            new Capability<>("dragonminez:stats", owner -> owner instanceof Player ? new StatsData() : null);

    private StatsCapability() {}
}
