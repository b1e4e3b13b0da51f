// Stand-in for Minecraft's MemoryModuleType: the keys the mod uses.
package net.minecraft.world.entity.ai.memory;

import net.minecraft.core.GlobalPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.behavior.PositionTracker;

/**
 * Holds only five memory keys, each known by a name and not registered.
 */
public class MemoryModuleType<U> {
    public static final MemoryModuleType<GlobalPos> f_26359_ = new MemoryModuleType<>("home");
    public static final MemoryModuleType<GlobalPos> f_26360_ = new MemoryModuleType<>("job_site");
    public static final MemoryModuleType<WalkTarget> f_26370_ = new MemoryModuleType<>("walk_target");
    public static final MemoryModuleType<PositionTracker> f_26371_ = new MemoryModuleType<>("look_target");
    public static final MemoryModuleType<LivingEntity> f_26374_ = new MemoryModuleType<>("interaction_target");
    private final String name;

    private MemoryModuleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
