// Stand-in for Minecraft's Sensing: sight is open within a level.
package net.minecraft.world.entity.ai.sensing;

import net.minecraft.world.entity.*;

public class Sensing {
    private final Mob mob;

    public Sensing(Mob mob) { this.mob = mob; }

    public boolean m_148306_(Entity e) { return !e.m_213877_() && e.m_9236_() == mob.m_9236_(); }
}
