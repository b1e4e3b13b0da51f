// Stand-in for Minecraft's EntityType: id and factory, registered with Forge.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.*;
import net.minecraft.world.entity.npc.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.*;

/**
 * Each type registers itself in ForgeRegistries.ENTITY_TYPES as it is built, including the pig
 * entry that no field holds; in Minecraft, building a type and registering it are separate steps.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = new EntityType<>("minecraft:villager", Villager::new);
    public static final EntityType<WanderingTrader> f_20494_ = new EntityType<>("minecraft:wandering_trader", WanderingTrader::new);
    public static final EntityType<IronGolem> f_20460_ = new EntityType<>("minecraft:iron_golem", IronGolem::new);
    public static final EntityType<Player> f_20532_ = new EntityType<>("minecraft:player", null);
    static { new EntityType<>("minecraft:pig", null); } // Forge's default entry for unknown ids

    private final ResourceLocation id;
    private final BiFunction<EntityType<T>, Level, T> factory;

    // Stand-in only (id "ns:path"; null factory: m_20615_ gives null).
    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = new ResourceLocation(id);
        this.factory = factory;
        ((ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES).register(this.id, this);
    }

    public T m_20615_(Level level) { return factory == null ? null : factory.apply(this, level); }

    String name() { String p = id.m_135815_().replace('_', ' '); return Character.toUpperCase(p.charAt(0)) + p.substring(1); }

    @Override public String toString() { return id.toString(); }
}
