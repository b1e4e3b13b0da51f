// Stand-in for Minecraft's TamableAnimal: tame flag and owner.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal implements OwnableEntity {
    private boolean tame;
    private UUID owner;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    public boolean m_21824_() { return tame; }
    @Override public UUID m_21805_() { return owner; }

    @Override
    public LivingEntity m_269323_() {
        for (Player p : m_9236_().m_6907_()) if (p.m_20148_().equals(owner)) return p;
        return null;
    }
}
