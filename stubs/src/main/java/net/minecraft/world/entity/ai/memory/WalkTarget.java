// Stand-in for Minecraft's WalkTarget.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.world.entity.ai.behavior.PositionTracker;

public record WalkTarget(PositionTracker target, float speed, int closeEnough) {}
