// Stand-in for Minecraft's Mob: target, leash, navigation, look control, sensing.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.*;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    private Entity leashHolder;
    private final PathNavigation navigation = new PathNavigation(this);
    private final LookControl lookControl = new LookControl(this);
    private final Sensing sensing = new Sensing(this);

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public LivingEntity m_5448_() { return target; }
    public void m_6710_(LivingEntity target) { this.target = target; }
    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public Sensing m_21574_() { return sensing; }
    public boolean m_21523_() { return leashHolder != null; }
    public Entity m_21524_() { return leashHolder; }
    /**
     * Ignores broadcast, which in the game sends the leash to clients.
     */
    public void m_21463_(Entity holder, boolean broadcast) { leashHolder = holder; }
    public void m_6863_(boolean baby) {}
    /**
     * Returns null instead of the passed group data, which the game's mob returns.
     */
    public SpawnGroupData m_6518_(ServerLevelAccessor l, DifficultyInstance d, MobSpawnType t, SpawnGroupData g, CompoundTag tag) { return null; }
    @Override
    protected void m_8107_() { navigation.tick(); }
}
