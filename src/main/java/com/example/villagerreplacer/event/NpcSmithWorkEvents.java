/*
 * Gives adult smith-job villagers side work during daytime. A level-tick handler runs every 20
 * game ticks and initializes each adult living villager's civilization data. It sends toolsmiths
 * to heal the nearest damaged iron golem. Every 200 ticks it also gives any smith a small chance
 * to deposit a full stack of sparechange coins into the container nearest its home. Persistent
 * data holds a per-smith repair cooldown and the cached position of the chosen container.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.data.VillagerCivilizationData;
import com.example.villagerreplacer.data.VillagerJob;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcSmithWorkEvents {
    private static final String NEXT_REPAIR = "dmz_toolsmith_next_golem_repair";

    private static final String CHEST = "dmz_stable_workshop_chest";

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)
                || level.m_46467_() % 20L != 0L)
            return;
        long time = level.m_46468_() % 24_000L;
        // Only day-time values from 2,500 through 11,999 of each 24,000-tick day pass, and the
        // game-time check above limits this to one pass per 20 ticks.
        if (time < 2_500L || time >= 12_000L)
            return;
        for (Entity entity : level.m_8583_())
            if (entity instanceof Villager villager && villager.m_6084_() && !villager.m_6162_()) {
                VillagerCivilizationData.initialize(villager);
                VillagerJob job = VillagerCivilizationData.getJob(villager);
                if (job == VillagerJob.TOOLSMITH)
                    repairGolem(level, villager);
                // On every tenth pass (game time a multiple of 200), each smith gets one coin
                // chance. With the 1-in-720 roll inside, that averages one deposit attempt per
                // 144,000 ticks of working time.
                if (level.m_46467_() % 200L == 0L && isSmith(job))
                    rareCoins(level, villager);
            }
    }

    private static void repairGolem(ServerLevel level, Villager smith) {
        // The cooldown is set only after an actual repair, so walking toward a golem never delays
        // the next pass.
        if (level.m_46467_() < smith.getPersistentData().m_128454_(NEXT_REPAIR))
            return;
        // Picks the nearest living iron golem below full health within 32 blocks of the smith's
        // bounding box.
        IronGolem golem = level.m_6443_(IronGolem.class, smith.m_20191_().m_82400_(32),
                g -> g.m_6084_() && g.m_21223_() < g.m_21233_()).stream()
                .min(Comparator.comparingDouble(smith::m_20280_)).orElse(null);
        if (golem == null)
            return;
        // Beyond 3 blocks (squared distance 9), the smith paths toward the golem at speed 0.75 and
        // tries again on a later pass.
        if (smith.m_20280_(golem) > 9) {
            smith.m_21573_().m_5624_(golem, 0.75);
            smith.getPersistentData().m_128359_("dmz_current_task",
                    "Going to repair " + golem.m_7755_().getString());
            return;
        }
        smith.m_21573_().m_26573_();
        smith.m_21563_().m_24960_(golem, 30, 30);
        smith.m_6674_(InteractionHand.MAIN_HAND);
        // Heals at most 10 and never past full health: a golem at 95 of 100 gets 5.
        golem.m_5634_(Math.min(10, golem.m_21233_() - golem.m_21223_()));
        level.m_8767_(ParticleTypes.f_123748_, golem.m_20185_(), golem.m_20186_() + 1.4, golem.m_20189_(), 8, 0.45, 0.6, 0.45,
                0.02);
        level.m_5594_(null, golem.m_20183_(), net.minecraft.sounds.SoundEvents.f_12009_,
                SoundSource.NEUTRAL, 0.8f, 1.05f);
        smith.getPersistentData().m_128359_("dmz_current_task", "Repairing the village iron golem");
        // With passes every 20 ticks, the 60-tick cooldown lets a smith repair on every third
        // pass.
        smith.getPersistentData().m_128356_(NEXT_REPAIR, level.m_46467_() + 60L);
    }

    private static void rareCoins(ServerLevel level, Villager smith) {
        if (!ModList.get().isLoaded("sparechange") || level.f_46441_.m_188503_(720) != 0)
            return;
        Container chest = findChest(level, smith);
        if (chest == null)
            return;
        // The roll ranges give copper 70%, iron 20%, gold 7.5%, diamond 2.2% and netherite 0.3%; a
        // roll of 950 yields gold.
        int roll = level.f_46441_.m_188503_(1_000);
        String coin = roll < 700 ? "copper_coin" : roll < 900 ? "iron_coin" : roll < 975 ? "gold_coin" : roll < 997
                ? "diamond_coin" : "netherite_coin";
        Item item = ForgeRegistries.ITEMS
                .getValue(ResourceLocation.fromNamespaceAndPath("sparechange", coin));
        if (item == null)
            return;
        ItemStack stack = new ItemStack(item, 64);
        // insertAll is all-or-nothing, so a container without room for all 64 coins gets none and
        // the task label stays unchanged.
        if (!insertAll(chest, stack))
            return;
        smith.getPersistentData().m_128359_("dmz_current_task",
                "Deposited a rare stack of " + coin.replace('_', ' '));
        level.m_8767_(ParticleTypes.f_123748_, smith.m_20185_(), smith.m_20186_() + 1.5, smith.m_20189_(), 5, 0.3, 0.35, 0.3,
                0.02);
    }

    private static Container findChest(ServerLevel level, Villager smith) {
        // A cached position is reused while a container still stands there; otherwise the search
        // below runs.
        if (smith.getPersistentData().m_128441_(CHEST)) {
            BlockPos saved = BlockPos.m_122022_(smith.getPersistentData().m_128454_(CHEST));
            if (level.m_7702_(saved) instanceof Container container)
                return container;
        }
        // The search centres on a position memory from the villager's brain and falls back to the
        // home from VillagerCivilizationData.
        BlockPos home = smith.m_6274_().m_21952_(net.minecraft.world.entity.ai.memory.MemoryModuleType.f_26360_).map(GlobalPos::m_122646_)
                .orElse(VillagerCivilizationData.getHome(smith));
        Container best = null;
        double distance = Double.MAX_VALUE;
        // Scans a 25 by 9 by 25 box around that centre and keeps the container closest by squared
        // distance, with ties going to the first found. Each new best position is cached, so the
        // last one cached is the winner.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-12, -4, -12), home.m_7918_(12, 4, 12))) {
            if (level.m_7702_(p) instanceof Container container) {
                double d = p.m_123331_(home);
                if (d < distance) {
                    best = container;
                    distance = d;
                    smith.getPersistentData().m_128356_(CHEST, p.m_121878_());
                }
            }
        }
        return best;
    }

    private static boolean insertAll(Container container, ItemStack incoming) {
        // The first pass totals the free space in empty slots and in partial stacks of the same
        // item and tags, so nothing moves unless everything fits. For 64 coins with 64-item
        // limits, one empty slot or two matching stacks of 32 are enough.
        int room = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack old = container.m_8020_(i);
            if (old.m_41619_())
                room += Math.min(incoming.m_41741_(), container.m_6893_());
            else if (ItemStack.m_150942_(old, incoming))
                room += Math.max(0, Math.min(old.m_41741_(), container.m_6893_()) - old.m_41613_());
        }
        if (room < incoming.m_41613_())
            return false;
        // The second pass works through the slots in order, splitting the incoming stack into
        // empty slots and topping up matching ones until the stack is empty.
        for (int i = 0; i < container.m_6643_() && !incoming.m_41619_(); i++) {
            ItemStack old = container.m_8020_(i);
            if (old.m_41619_()) {
                int n = Math.min(incoming.m_41613_(), Math.min(incoming.m_41741_(), container.m_6893_()));
                container.m_6836_(i, incoming.m_41620_(n));
            } else if (ItemStack.m_150942_(old, incoming)) {
                int n = Math.min(incoming.m_41613_(),
                        Math.min(old.m_41741_(), container.m_6893_()) - old.m_41613_());
                old.m_41769_(n);
                incoming.m_41774_(n);
            }
        }
        // Marks the container as changed because its slots were modified in place.
        container.m_6596_();
        return incoming.m_41619_();
    }

    private static boolean isSmith(VillagerJob job) {
        // Four jobs count as smiths for coin deposits; only toolsmiths repair golems.
        return job == VillagerJob.BLACKSMITH || job == VillagerJob.ARMORER || job == VillagerJob.WEAPONSMITH
                || job == VillagerJob.TOOLSMITH;
    }

    private NpcSmithWorkEvents() {
    }
}
