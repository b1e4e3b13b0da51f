// Stand-in for Minecraft's IronGolem: 100 max health.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class IronGolem extends AbstractGolem {
    public IronGolem(EntityType<? extends IronGolem> type, Level level) { super(type, level); maxHealth = 100.0F; m_21153_(100.0F); }
}
