// Stand-in for DragonMineZ's stats sync packet: holds the player whose stats are sent.
package com.dragonminez.common.network.S2C;

import net.minecraft.world.entity.player.Player;

public class StatsSyncS2C {
    public final Player player;

    public StatsSyncS2C(Player player) { this.player = player; }
}
