// Stand-in for Minecraft's PositionTracker.
package net.minecraft.world.entity.ai.behavior;

import net.minecraft.core.BlockPos;

public interface PositionTracker {
    BlockPos m_6675_();
}
