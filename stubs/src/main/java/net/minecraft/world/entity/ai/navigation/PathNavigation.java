// Stand-in for Minecraft's PathNavigation: straight-line walking, 0.25 * speed blocks a tick.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.*;

public class PathNavigation {
    private final Mob mob;
    private Entity targetEntity;
    private double tx, ty, tz, speed;
    private boolean active;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_5624_(Entity entity, double speed) { targetEntity = entity; this.speed = speed; active = true; return true; }
    public boolean m_26519_(double x, double y, double z, double speed) { targetEntity = null; tx = x; ty = y; tz = z; this.speed = speed; active = true; return true; }
    public void m_26573_() { active = false; targetEntity = null; }
    public boolean m_26571_() { return !active; }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) { m_26573_(); return; }
            tx = targetEntity.m_20185_(); ty = targetEntity.m_20186_(); tz = targetEntity.m_20189_();
        }
        // Position is set directly, straight through blocks, where Minecraft's navigation follows
        // a computed path through the move control.
        double dx = tx - mob.m_20185_(), dy = ty - mob.m_20186_(), dz = tz - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz), step = 0.25 * speed;
        if (dist <= step) { mob.m_6034_(tx, ty, tz); m_26573_(); }
        else mob.m_6034_(mob.m_20185_() + dx / dist * step, mob.m_20186_() + dy / dist * step, mob.m_20189_() + dz / dist * step);
    }
}
