// Stand-in for Minecraft's ServerLevel: tick, villages, data storage, block actions posting Forge events.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.*;

public class ServerLevel extends Level implements WorldGenLevel {
    private record Village(BlockPos center, int radius) {}

    private final MinecraftServer server;
    private final List<Village> villages = new CopyOnWriteArrayList<>();
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final StructureManager structureManager = new StructureManager(this);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) { super(dimension, false, null); this.server = server; }

    @Override public MinecraftServer m_7654_() { return server; }
    public Iterable<Entity> m_8583_() { return entities(); }

    /** Players start tracking what is added near them, and a joining player everything here, as the chunk map does. */
    @Override
    public boolean m_7967_(Entity entity) {
        super.m_7967_(entity);
        for (Entity other : entities()) {
            if (other == entity) continue;
            if (other instanceof Player player) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            if (entity instanceof Player player) MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, other));
        }
        // Returns true whatever super returned; vanilla gives false for a duplicate UUID.
        return true;
    }
    public StructureManager m_215010_() { return structureManager; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    /**
     * Sends nothing and returns this level's player count; vanilla counts only players near enough
     * to be sent the packet.
     */
    public <T extends ParticleOptions> int m_8767_(T p, double x, double y, double z, int n, double dx, double dy, double dz, double speed) { return m_6907_().size(); }

    @Override public List<ServerPlayer> m_6907_() { return m_6443_(ServerPlayer.class, null, p -> true); }

    // Stand-in only: villages, tick, block actions that post Forge's events.
    public void addVillage(BlockPos center, int radius) { villages.add(new Village(center.m_7949_(), radius)); }

    private boolean nearVillage(BlockPos pos, int reach) {
        for (Village v : villages) if (Math.hypot(pos.m_123341_() - v.center.m_123341_(), pos.m_123343_() - v.center.m_123343_()) <= Math.max(reach, v.radius)) return true;
        return false;
    }

    public boolean insideVillage(BlockPos pos) { return nearVillage(pos, 0); }
    /**
     * Uses horizontal block distance to added villages; vanilla counts sections to village points
     * of interest and refuses sections above 6.
     */
    public boolean m_8736_(BlockPos pos, int sections) { return nearVillage(pos, sections * 16); }
    public boolean m_8802_(BlockPos pos) { return m_8736_(pos, 1); }

    public void tick() {
        // Day time always advances; vanilla needs the doDaylightCycle rule on.
        setGameTime(m_46467_() + 1); setDayTime(m_46468_() + 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, this));
        for (Entity e : entities()) if (!e.m_213877_()) { e.f_19797_++; e.tick(); }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, this));
    }

    public boolean breakBlockAs(Player player, BlockPos pos) {
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(this, pos, m_8055_(pos), player))) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean placeBlockAs(Entity entity, BlockPos pos, BlockState state) {
        BlockState old = m_8055_(pos);
        m_7731_(pos, state, 3);
        boolean cancelled = MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(this, pos, state, entity));
        return !cancelled || !m_7731_(pos, old, 3);
    }

    public void explode(List<BlockPos> blocks) {
        List<BlockPos> affected = new ArrayList<>(blocks);
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, affected));
        for (BlockPos pos : affected) m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }
}
