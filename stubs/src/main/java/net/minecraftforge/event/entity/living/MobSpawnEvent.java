// Stand-in for Forge's MobSpawnEvent (stand-in constructors: the mob and its spawn type).
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraftforge.event.entity.EntityEvent;

public abstract class MobSpawnEvent extends EntityEvent {
    private final MobSpawnType spawnType;

    protected MobSpawnEvent(Mob mob, MobSpawnType spawnType) { super(mob); this.spawnType = spawnType; }
    @Override public Mob getEntity() { return (Mob) super.getEntity(); }
    public MobSpawnType getSpawnType() { return spawnType; }

    /** Has a result: DENY stops the spawn. */
    public static class PositionCheck extends MobSpawnEvent {
        public PositionCheck(Mob mob, MobSpawnType spawnType) { super(mob, spawnType); }
    }

    public static class FinalizeSpawn extends MobSpawnEvent {
        public FinalizeSpawn(Mob mob, MobSpawnType spawnType) { super(mob, spawnType); }
    }
}
