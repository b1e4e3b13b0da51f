// Stand-in for Minecraft's Level: entities, blocks, time, weather, dimension, biome, recipes.
package net.minecraft.world.level;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import net.minecraft.core.*;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.*;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = dimensionKey("minecraft:overworld");

    // What a client level shares with its server level: one world, as in single player.
    private static final class World {
        final Map<Integer, Entity> entities = Collections.synchronizedMap(new LinkedHashMap<>());
        final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>();
        final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
        final RecipeManager recipes = new RecipeManager();
        long gameTime, dayTime;
        boolean raining, thundering;
    }

    public final boolean f_46443_;
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    private final World world;
    private ResourceKey<Biome> biome = ResourceKey.m_135785_(Registries.f_256952_, new ResourceLocation("minecraft:plains"));

    protected Level(ResourceKey<Level> dimension, boolean clientSide, Level shared) {
        this.dimension = dimension; f_46443_ = clientSide; world = shared == null ? new World() : shared.world;
        // Seeded from the dimension id, so runs repeat their draws; Minecraft creates the level
        // random unseeded.
        f_46441_ = RandomSource.create(dimension.m_135782_().toString().hashCode());
    }

    // Stand-in only: dimension keys, biome, time and weather setters.
    public static ResourceKey<Level> dimensionKey(String id) { return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)); }
    public void setGameTime(long time) { world.gameTime = time; }
    public void setDayTime(long time) { world.dayTime = time; }

    public long m_46467_() { return world.gameTime; }
    public long m_46468_() { return world.dayTime; }
    public boolean m_46470_() { return world.thundering; }
    public boolean m_46471_() { return world.raining; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    /**
     * Always null, even on a server-side level, where Minecraft returns the running server.
     */
    public MinecraftServer m_7654_() { return null; }
    public RecipeManager m_7465_() { return world.recipes; }
    public RegistryAccess m_9598_() { return RegistryAccess.EMPTY; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }
    /**
     * Plains at every position; Minecraft reads the biome from the chunk.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return Holder.of(biome); }
    public void m_5594_(Player p, BlockPos pos, SoundEvent s, SoundSource src, float vol, float pitch) {}
    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {}

    // Stand-in only: entities() snapshot and removeEntity.
    public List<Entity> entities() { synchronized (world.entities) { return new ArrayList<>(world.entities.values()); } }
    public Entity m_6815_(int id) { return world.entities.get(id); }
    public boolean m_7967_(Entity entity) { world.entities.put(entity.m_19879_(), entity); return true; }
    public void removeEntity(Entity entity) { world.entities.remove(entity.m_19879_()); }

    public List<? extends Player> m_6907_() { return m_6443_(Player.class, null, p -> true); }

    // A null box (stand-in only) matches everywhere.
    public <T extends Entity> List<T> m_6443_(Class<T> type, net.minecraft.world.phys.AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) if (type.isInstance(e) && !e.m_213877_() && (box == null || e.m_20191_().m_82381_(box)) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    @Override public BlockState m_8055_(BlockPos pos) { return world.blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_()); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return world.blockEntities.get(pos); }
    /**
     * Always true; Minecraft answers false for positions in unloaded chunks.
     */
    public boolean m_46805_(BlockPos pos) { return true; }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    /**
     * flags is ignored: no neighbour updates, client sync or block callbacks run as they do in
     * Minecraft.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        BlockState old = m_8055_(key);
        if (state.m_60795_()) world.blocks.remove(key); else world.blocks.put(key, state);
        if (old.m_60734_() != state.m_60734_() || !world.blockEntities.containsKey(key)) {
            world.blockEntities.remove(key);
            BlockEntity created = state.m_60734_() instanceof EntityBlock eb ? eb.m_142194_(key, state) : null;
            if (created != null) world.blockEntities.put(key, created);
        }
        return true;
    }

    // Highest non-air block of the column plus one, or 64 on an empty column.
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        // The heightmap type is ignored; Minecraft reads the requested heightmap of the chunk.
        int top = Integer.MIN_VALUE;
        for (BlockPos p : world.blocks.keySet()) if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_()) top = Math.max(top, p.m_123342_());
        return new BlockPos(pos.m_123341_(), top == Integer.MIN_VALUE ? 64 : top + 1, pos.m_123343_());
    }
}
