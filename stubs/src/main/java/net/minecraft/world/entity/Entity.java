// Stand-in for Minecraft's Entity: id, UUID, position, box, persistent data, capabilities.
package net.minecraft.world.entity;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.*;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private final int id = NEXT_ID.getAndIncrement();
    /**
     * Derived from the id, so the same across runs; vanilla picks a random UUID.
     */
    private UUID uuid = UUID.nameUUIDFromBytes(("entity-" + id).getBytes(StandardCharsets.UTF_8));
    private final Level level;
    private double x, y, z;
    private float yRot;
    private boolean removed;
    private Component customName;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    public int f_19797_;
    public boolean crouching;

    protected Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void m_20084_(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public net.minecraft.world.damagesource.DamageSources m_269291_() { return new net.minecraft.world.damagesource.DamageSources(); }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    /**
     * The same 0.6 by 1.95 box for every type; vanilla sizes it from the entity's dimensions.
     */
    public AABB m_20191_() { return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.95, z + 0.3); }
    public double m_20275_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void m_6021_(double x, double y, double z) { m_6034_(x, y, z); }
    /**
     * The pitch argument is dropped.
     */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) { m_6034_(x, y, z); this.yRot = yRot; }
    public boolean m_20310_(int permission) { return false; }
    public boolean m_6047_() { return crouching; }
    public boolean m_6084_() { return !removed; }
    public boolean m_213877_() { return removed; }
    public void m_146870_() { removed = true; level.removeEntity(this); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public Component m_7755_() { return customName != null ? customName : Component.m_237113_(type.name()); }
    public void m_6593_(Component name) { customName = name; }
    public void m_213846_(Component msg) {}
    public CompoundTag getPersistentData() { return persistentData; }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        Object value = capabilities.computeIfAbsent(cap, c -> c.createFor(this));
        return value == null ? LazyOptional.empty() : LazyOptional.of(() -> (T) value);
    }

    // Stand-in only: one server tick.
    public void tick() {}
}
