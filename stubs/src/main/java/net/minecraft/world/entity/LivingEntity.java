// Stand-in for Minecraft's LivingEntity: health, hurt events, equipment, brain, random.
package net.minecraft.world.entity;

import java.util.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.*;

public abstract class LivingEntity extends Entity {
    protected float maxHealth = 20.0F;
    private float health = 20.0F;
    private LivingEntity lastHurtByMob;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    /**
     * Seeded with the entity id, so each run repeats its draws; Minecraft creates an entity's
     * random unseeded.
     */
    private final RandomSource random = RandomSource.create(m_19879_());
    public final Set<MobEffect> effects = new HashSet<>();
    public boolean sleeping;
    public int swings;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public boolean m_6162_() { return false; }
    public boolean m_5803_() { return sleeping; }
    public void m_6703_(LivingEntity mob) { lastHurtByMob = mob; }
    public LivingEntity m_21188_() { return lastHurtByMob; }
    public float m_21223_() { return health; }
    public float m_21233_() { return maxHealth; }
    public void m_21153_(float value) { health = Math.max(0.0F, Math.min(maxHealth, value)); }
    public void m_5634_(float amount) { if (health > 0.0F) m_21153_(health + amount); }
    @Override public boolean m_6084_() { return super.m_6084_() && health > 0.0F; }
    public boolean m_21195_(MobEffect effect) { return effects.remove(effect); }
    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }
    public void m_6674_(InteractionHand hand) { swings++; }
    public Brain<?> m_6274_() { return brain; }
    public RandomSource m_217043_() { return random; }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || m_9236_().f_46443_ || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return false;
        if (source.m_7639_() instanceof LivingEntity attacker) m_6703_(attacker);
        // The full event amount comes off health, with no armor, effects or invulnerability ticks
        // as in Minecraft, and zero health calls m_146870_ directly instead of going through
        // Minecraft's death handling.
        m_21153_(health - hurt.getAmount());
        if (health <= 0.0F) m_146870_();
        return true;
    }

    @Override
    public void tick() {
        if (!MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) m_8107_();
    }

    protected void m_8107_() {}
}
