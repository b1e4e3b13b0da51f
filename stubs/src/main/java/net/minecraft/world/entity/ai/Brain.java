// Stand-in for Minecraft's Brain: a memory map and the active activity.
package net.minecraft.world.entity.ai;

import java.util.*;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    public Activity activity = Activity.f_37979_;

    @SuppressWarnings("unchecked")
    public <U> Optional<U> m_21952_(MemoryModuleType<U> type) { return Optional.ofNullable((U) memories.get(type)); }
    /**
     * Any key is stored; Minecraft's Brain ignores memory types it was not built with.
     */
    public <U> void m_21879_(MemoryModuleType<U> type, U value) { if (value == null) memories.remove(type); else memories.put(type, value); }
    public void m_21936_(MemoryModuleType<?> type) { memories.remove(type); }
    public void m_21889_(Activity activity) { this.activity = activity; }
}
