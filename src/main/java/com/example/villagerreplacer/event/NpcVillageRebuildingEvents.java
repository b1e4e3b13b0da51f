/*
 * Rebuilds blocks lost to breaking or explosions around villages, using mason villagers as the
 * visible builders. Break and explosion events queue each non-air village block's prior state per
 * dimension, and a server tick handler works through that queue every 10 ticks. Each pass it
 * handles at most one repair per level: it either steers the nearest free mason toward the site
 * or, once the mason is close and the delay has passed, places the block. Block ownership
 * (player-placed, NPC-placed, expansion anchors) is kept in per-level saved data and decides what
 * counts as village. The pending queue lives only in memory.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.data.VillagerCivilizationData;
import com.example.villagerreplacer.data.VillagerJob;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcVillageRebuildingEvents {
    /**
     * Persistent-data key under which the mason's main-hand item is stashed while it carries a
     * repair block; its presence means a stash exists.
     */
    private static final String REPAIR_HAND = "dmz_mason_repair_previous_hand";
    /**
     * Persistent-data key holding the packed target position; while set, the mason is reserved for
     * that one repair.
     */
    private static final String REPAIR_TARGET = "dmz_mason_repair_target";
    /**
     * Per-dimension queues keyed by position. Insertion order is kept so the oldest entry is
     * evicted first and repairs are tried roughly in damage order.
     */
    private static final Map<ResourceKey<Level>, LinkedHashMap<BlockPos, Repair>> REPAIRS = new HashMap<>();
    private static final int MAX_PENDING_PER_DIMENSION = 4096;

    @SubscribeEvent
    public static void broken(BlockEvent.BreakEvent event) {
        if (event.getLevel() instanceof ServerLevel level) remember(level, event.getPos(), event.getState());
    }

    @SubscribeEvent
    public static void placed(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        Ownership data = Ownership.get(level);
        long packed = event.getPos().m_121878_();
        // Placement flips ownership: a villager's block leaves the player set and joins the NPC
        // set, and a player's does the reverse. Other entities change nothing.
        if (event.getEntity() instanceof Villager) {
            data.player.remove(packed);
            data.npc.add(packed);
            data.m_77762_();
        } else if (event.getEntity() instanceof Player) {
            data.npc.remove(packed);
            data.player.add(packed);
            data.m_77762_();
        }
    }

    @SubscribeEvent
    public static void exploded(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The state is read before the explosion removes the blocks, so it is the state that will
        // be put back.
        for (BlockPos pos : event.getAffectedBlocks()) remember(level, pos, level.m_8055_(pos));
    }

    private static void remember(ServerLevel level, BlockPos pos, BlockState state) {
        // Air is never queued, nor is any state that fails the second check.
        if (state.m_60795_() || state.m_155947_()) return;
        if (!isVillageBlock(level, pos)) return;
        LinkedHashMap<BlockPos, Repair> repairs = REPAIRS.computeIfAbsent(level.m_46472_(), ignored -> new LinkedHashMap<>());
        // Drop the oldest pending repair when the dimension's queue is full.
        if (repairs.size() >= MAX_PENDING_PER_DIMENSION) {
            repairs.remove(repairs.keySet().iterator().next());
        }
        // The first recorded state wins for a position; a later break at the same spot leaves the
        // original entry. Placement becomes allowed 100 game ticks after damage.
        repairs.putIfAbsent(pos.m_7949_(), new Repair(state, level.m_46467_() + 100L));
    }

    @SubscribeEvent
    public static void work(TickEvent.ServerTickEvent event) {
        // Runs on the END phase of every tenth server tick.
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 10 != 0) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            LinkedHashMap<BlockPos, Repair> repairs = REPAIRS.get(level.m_46472_());
            // Runs before the empty check so masons whose target left the queue are released even
            // when a level has nothing left to repair.
            releaseStaleMasons(level, repairs);
            if (repairs == null || repairs.isEmpty()) continue;
            Iterator<Map.Entry<BlockPos, Repair>> iterator = repairs.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<BlockPos, Repair> entry = iterator.next();
                BlockPos pos = entry.getKey();
                Repair repair = entry.getValue();
                // Positions in unloaded chunks stay queued and are retried on later passes.
                if (!level.m_46805_(pos)) continue;
                BlockState current = level.m_8055_(pos);
                // Something that is neither air nor replaceable now fills the spot, so the repair
                // is dropped.
                if (!current.m_60795_() && !current.m_247087_()) { iterator.remove(); continue; }
                Villager worker = nearestWorker(level, pos);
                // With no eligible mason the entry waits and later entries are still tried.
                if (worker == null) continue;
                // Squared distance from the block's center: a mason 3 blocks away scores 9, above
                // 7, so it keeps walking; within about 2.6 blocks it may build.
                if (worker.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) > 7.0) {
                    prioritizeRepair(worker, pos);
                    worker.getPersistentData().m_128359_("dmz_current_task", "Going to repair village damage");
                    holdRepairBlock(worker, repair.state().m_60734_().m_5456_());
                    // Only one mason is directed per level per pass; other entries wait for later
                    // passes.
                    break;
                }
                // A close mason waits here until the delay has passed; meanwhile later entries are
                // tried.
                if (level.m_46467_() < repair.readyAt()) continue;
                level.m_7731_(pos, repair.state(), 3);
                Ownership ownership = Ownership.get(level);
                ownership.npc.add(pos.m_121878_());
                ownership.m_77762_();
                // The arm swing only plays within about 3.2 blocks, slightly further than the
                // build range checked above.
                if (worker.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5) <= 10.0) worker.m_6674_(InteractionHand.MAIN_HAND);
                finishRepair(worker);
                worker.getPersistentData().m_128359_("dmz_current_task", "Finished a village repair");
                restoreRepairHand(worker);
                iterator.remove();
                // At most one block is placed per level per pass.
                break;
            }
        }
    }

    /**
     * Reserves the mason by storing the packed target, then switches its brain to one fixed
     * activity, clears one memory, sets a position tracker and a walk target at speed 0.65 within
     * 1 block, and starts navigation directly.
     */
    private static void prioritizeRepair(Villager mason, BlockPos target) {
        mason.getPersistentData().m_128356_(REPAIR_TARGET, target.m_121878_());
        Brain<Villager> brain = mason.m_6274_();
        brain.m_21889_(net.minecraft.world.entity.schedule.Activity.f_37979_);
        brain.m_21936_(MemoryModuleType.f_26374_);
        brain.m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(target));
        brain.m_21879_(MemoryModuleType.f_26370_, new WalkTarget(new BlockPosTracker(target), 0.65F, 1));
        mason.m_21573_().m_26519_(target.m_123341_() + 0.5, target.m_123342_(), target.m_123343_() + 0.5, 0.65D);
    }

    /**
     * Undoes prioritizeRepair: removing the reservation tag makes the mason selectable again by
     * nearestWorker.
     */
    private static void finishRepair(Villager mason) {
        mason.getPersistentData().m_128473_(REPAIR_TARGET);
        mason.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        mason.m_6274_().m_21936_(MemoryModuleType.f_26371_);
    }

    /**
     * Frees every reserved mason whose target is no longer queued, whether it was placed, evicted,
     * filled by something else, or the level has no queue.
     */
    private static void releaseStaleMasons(ServerLevel level, Map<BlockPos, Repair> repairs) {
        for (net.minecraft.world.entity.Entity entity : level.m_8583_()) {
            if (!(entity instanceof Villager mason) || !mason.getPersistentData().m_128441_(REPAIR_TARGET)) continue;
            BlockPos target = BlockPos.m_122022_(mason.getPersistentData().m_128454_(REPAIR_TARGET));
            if (repairs == null || !repairs.containsKey(target)) {
                finishRepair(mason);
                restoreRepairHand(mason);
                // The status text is only changed when it still mentions a repair.
                if (mason.getPersistentData().m_128461_("dmz_current_task").contains("repair")) {
                    mason.getPersistentData().m_128359_("dmz_current_task", "Ready for village repairs");
                }
            }
        }
    }

    private static boolean consumeMaterial(ServerLevel level, Villager worker, Item required) {
        if (required == Items.f_41852_) return false;
        if (take(worker.m_35311_(), required)) return true;
        BlockPos center = worker.m_20183_();
        for (int y = -5; y <= 5; y++) for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++) {
            if (Math.abs(x) + Math.abs(z) > 18) continue;
            net.minecraft.world.level.block.entity.BlockEntity blockEntity = level.m_7702_(center.m_7918_(x, y, z));
            if (blockEntity instanceof Container container && take(container, required)) return true;
        }
        return false;
    }

    private static boolean take(Container inventory, Item required) {
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(required)) {
                stack.m_41774_(1);
                inventory.m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * Early return for the excluded item. The hand is stashed only on the first call, so repeated
     * calls each pass don't overwrite the stored item with the repair block.
     */
    private static void holdRepairBlock(Villager mason, Item required) {
        if (required == Items.f_41852_) return;
        if (!mason.getPersistentData().m_128441_(REPAIR_HAND)) {
            CompoundTag saved = new CompoundTag();
            mason.m_21205_().m_41739_(saved);
            mason.getPersistentData().m_128365_(REPAIR_HAND, saved);
        }
        if (!mason.m_21205_().m_150930_(required)) {
            mason.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(required));
        }
    }

    private static void restoreRepairHand(Villager mason) {
        if (!mason.getPersistentData().m_128441_(REPAIR_HAND)) return;
        // Restores the stashed item and deletes the key, so each stash is restored once.
        mason.m_8061_(EquipmentSlot.MAINHAND, ItemStack.m_41712_(mason.getPersistentData().m_128469_(REPAIR_HAND)));
        mason.getPersistentData().m_128473_(REPAIR_HAND);
    }

    /**
     * Checks run in priority order: a player-owned position never counts even if it sits inside a
     * village, an NPC-owned one always does, then village structures, Areas areas, nearness to NPC
     * blocks and expansion anchors.
     */
    private static boolean isVillageBlock(ServerLevel level, BlockPos pos) {
        Ownership ownership = Ownership.get(level);
        long packed = pos.m_121878_();
        if (ownership.player.contains(packed)) return false;
        if (ownership.npc.contains(packed)) return true;
        if (level.m_215010_().m_220491_(pos, net.minecraft.tags.StructureTags.f_215889_).m_73603_()) return true;
        if (insideAreasVillage(level, pos)) return true;
        // Compares squared distances: within 32 blocks of any NPC-owned block, so 1024. Each call
        // scans the whole NPC set.
        for (long npc : ownership.npc) if (BlockPos.m_122022_(npc).m_123331_(pos) <= 32 * 32) return true;
        // Expansion anchors reach further, 48 blocks, so 2304 squared.
        for (long anchor : ownership.expanded) if (BlockPos.m_122022_(anchor).m_123331_(pos) <= 48 * 48) return true;
        return false;
    }

    public static void reserveNpcExpansion(ServerLevel level, BlockPos center) {
        Ownership data = Ownership.get(level);
        data.expanded.add(center.m_121878_());
        data.m_77762_();
    }

    /**
     * Same ownership flip as a villager placement, for callers outside the event flow.
     */
    public static void markNpcInfrastructure(ServerLevel level, BlockPos pos) {
        Ownership data = Ownership.get(level);
        data.player.remove(pos.m_121878_());
        data.npc.add(pos.m_121878_());
        data.m_77762_();
    }

    // Reads the Areas mod's areas by reflection; any failure counts as outside.
    private static boolean insideAreasVillage(ServerLevel level, BlockPos pos) {
        try {
            Class<?> vars = Class.forName("com.natamus.areas_common_forge.data.AreaVariables");
            Object all = vars.getField("areaObjects").get(null);
            if (!(all instanceof Map<?, ?> dimensions) || !(dimensions.get(level) instanceof Map<?, ?> areas)) return false;
            for (Object area : areas.values()) {
                BlockPos center = (BlockPos) area.getClass().getField("location").get(area);
                int radius = area.getClass().getField("radius").getInt(area);
                boolean villageCenter = level.m_8802_(center) || level.m_215010_().m_220491_(center, net.minecraft.tags.StructureTags.f_215889_).m_73603_();
                // Only areas whose center lies in a village count. The test is a square on x and z
                // with y ignored: with radius 20, a block 20 east is inside and 21 east is
                // outside.
                if (villageCenter && Math.abs(pos.m_123341_() - center.m_123341_()) <= radius && Math.abs(pos.m_123343_() - center.m_123343_()) <= radius) return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    private static Villager nearestWorker(ServerLevel level, BlockPos pos) {
        Villager best = null;
        // Starting at 128 squared drops corner villagers of the search box who are farther than
        // 128 blocks.
        double distance = 128 * 128;
        // Candidates are alive, not babies, masons, and either unreserved or already reserved for
        // this same position, so a mason keeps its own job.
        for (Villager villager : level.m_6443_(Villager.class, new net.minecraft.world.phys.AABB(pos).m_82400_(128), v -> v.m_6084_() && !v.m_6162_() && VillagerCivilizationData.getJob(v) == VillagerJob.MASON && (!v.getPersistentData().m_128441_(REPAIR_TARGET) || v.getPersistentData().m_128454_(REPAIR_TARGET) == pos.m_121878_()))) {
            double candidate = villager.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
            // Strictly smaller, so on a tie the first villager returned keeps the job.
            if (candidate < distance) {
                best = villager;
                distance = candidate;
            }
        }
        return best;
    }

    /**
     * State to put back and the game time from which it may be placed.
     */
    private record Repair(BlockState state, long readyAt) {}

    /**
     * Per-level saved sets of packed positions. The player and NPC sets are kept apart by the
     * ownership flips; expanded holds anchors that widen the village radius.
     */
    private static final class Ownership extends SavedData {
        private static final String ID = "villager_replacer_village_ownership";
        final Set<Long> player = new HashSet<>();
        final Set<Long> npc = new HashSet<>();
        final Set<Long> expanded = new HashSet<>();

        /**
         * Loads the saved data for this level under ID, or creates an empty one.
         */
        static Ownership get(ServerLevel level) {
            return level.m_8895_().m_164861_(Ownership::load, Ownership::new, ID);
        }

        /**
         * A missing key reads as an empty array, so older saves load with empty sets.
         */
        static Ownership load(CompoundTag tag) {
            Ownership data = new Ownership();
            for (long value : tag.m_128467_("Player")) data.player.add(value);
            for (long value : tag.m_128467_("Npc")) data.npc.add(value);
            for (long value : tag.m_128467_("Expanded")) data.expanded.add(value);
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("Player", player.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("Npc", npc.stream().mapToLong(Long::longValue).toArray());
            tag.m_128388_("Expanded", expanded.stream().mapToLong(Long::longValue).toArray());
            return tag;
        }
    }

    private NpcVillageRebuildingEvents() {}
}
