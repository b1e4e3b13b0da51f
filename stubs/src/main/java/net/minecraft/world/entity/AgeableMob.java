// Stand-in for Minecraft's AgeableMob: age < 0 is a baby, growing each tick.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) { super(type, level); }

    public void m_146762_(int age) { this.age = age; }
    @Override public boolean m_6162_() { return age < 0; }
    @Override public void m_6863_(boolean baby) { m_146762_(baby ? -24000 : 0); }
    /**
     * Positive ages stay put; vanilla counts them down to 0 too.
     */
    @Override protected void m_8107_() { super.m_8107_(); if (age < 0) age++; }
}
