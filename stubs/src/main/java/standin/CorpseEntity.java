// Stand-in for the Corpse mod's corpse entity: a body left in the world, nothing more.
package standin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class CorpseEntity extends Mob {
    public CorpseEntity(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
