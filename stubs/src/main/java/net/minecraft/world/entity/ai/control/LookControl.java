// Stand-in for Minecraft's LookControl: turns the mob to its target.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.*;

public class LookControl {
    private final Mob mob;

    public LookControl(Mob mob) { this.mob = mob; }

    public void m_24960_(Entity e, float yMax, float xMax) {
        double dx = e.m_20185_() - mob.m_20185_(), dz = e.m_20189_() - mob.m_20189_();
        if (dx != 0 || dz != 0) mob.m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
    }
}
