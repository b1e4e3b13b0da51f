// Stand-in for Minecraft's Villager: only what the mod calls.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    public Villager(EntityType<? extends Villager> type, Level level) { super(type, level); }

    @Override
    @SuppressWarnings("unchecked")
    public Brain<Villager> m_6274_() { return (Brain<Villager>) super.m_6274_(); }
}
