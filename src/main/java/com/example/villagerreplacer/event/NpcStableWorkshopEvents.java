/*
 * Every 200 ticks of each server level, at the end of that level tick, living adult villagers
 * holding one of the four smith jobs add goods to a container near their home. The container
 * position is cached in the villager's data. An item is picked from a fixed rotation, offset per
 * villager, and is skipped once the container already holds 64 of it. A matching crafting output
 * is inserted if one exists, else a single item. Also keeps a lazily built list of
 * building-material items, filtered by block name.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.data.VillagerCivilizationData;
import com.example.villagerreplacer.data.VillagerJob;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/** Smith professions keep their workshop chest stocked with forged and smelted goods. */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcStableWorkshopEvents {
    private static final String CHEST = "dmz_stable_workshop_chest";
    private static final List<String> MASON_FAMILIES = List.of(
            "stone", "cobblestone", "granite", "diorite", "andesite",
            "deepslate", "blackstone", "basalt", "calcite", "tuff", "dripstone",
            "sandstone", "quartz", "prismarine", "purpur", "brick", "bricks");
    private static final List<String> WOOD_FAMILIES = List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry", "bamboo", "crimson", "warped");
    /**
     * Lazily filled by masonOutputs(). It stays null until the first call.
     */
    private static List<Item> masonOutputs;
    /** Goods smiths put into their workshop chest, picked in rotation. */
    private static final List<Item> SMITH_OUTPUTS = List.of(
            Items.f_41904_, Items.f_42590_, Items.f_42027_, Items.f_42416_,
            Items.f_151052_, Items.f_42417_, Items.f_42580_, Items.f_42486_,
            Items.f_42582_, Items.f_42659_, Items.f_42530_, Items.f_42531_);

    @SubscribeEvent
    public static void tick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_46467_() % 200L != 0L) return;
        for (Entity entity : level.m_8583_()) if (entity instanceof Villager v && v.m_6084_() && !v.m_6162_()) {
            VillagerCivilizationData.initialize(v); VillagerJob job = VillagerCivilizationData.getJob(v);
            boolean smith = job == VillagerJob.BLACKSMITH || job == VillagerJob.ARMORER || job == VillagerJob.TOOLSMITH || job == VillagerJob.WEAPONSMITH;
            if (!smith) continue;
            Container chest = workshopChest(level, v, false); if (chest == null) continue;
            // Rotates through the 12 goods by run count plus entity id. For example, time 4000
            // gives 20, and with id 5 that makes 25 mod 12 = 1, the second item. Villagers with
            // different ids therefore supply different goods in the same run.
            Item wanted = SMITH_OUTPUTS.get(Math.floorMod((int) (level.m_46467_() / 200L) + v.m_19879_(), SMITH_OUTPUTS.size()));
            if (count(chest, wanted) >= 64) continue;
            // smith is always true here, because non-smiths were skipped above.
            ItemStack result = recipeResult(level, wanted, smith);
            if (result.m_41619_()) result = new ItemStack(wanted);
            insert(chest, result); v.getPersistentData().m_128359_("dmz_current_task", "Supplying forged and smelted goods");
        }
    }

    private static List<Item> masonOutputs() {
        if (masonOutputs != null) return masonOutputs;
        // Only blocks in the minecraft namespace whose path passes the name filter are kept. Each
        // is mapped to its item, one item constant is dropped, and duplicates are removed.
        masonOutputs = ForgeRegistries.BLOCKS.getEntries().stream()
                .filter(e -> "minecraft".equals(e.getKey().m_135782_().m_135827_()))
                .filter(e -> isVillageBuildingMaterial(e.getKey().m_135782_().m_135815_()))
                .map(e -> e.getValue().m_5456_()).filter(i -> i != Items.f_41852_).distinct().toList();
        // If no block matches, a fixed list of three items is used instead.
        if (masonOutputs.isEmpty()) masonOutputs = List.of(Items.f_41905_, Items.f_42594_, Items.f_41856_);
        return masonOutputs;
    }

    private static boolean isMasonryName(String id) {
        String name = id.toLowerCase(java.util.Locale.ROOT);
        // Exclusion words are checked first, so "redstone_block" is rejected even though it
        // contains "stone".
        if (name.contains("ore") || name.startsWith("infested_") || name.contains("redstone") || name.contains("glowstone") || name.endsWith("_button") || name.endsWith("pressure_plate")) return false;
        // A family matches as the whole name, a prefix, a suffix or a middle segment. For example,
        // "mossy_cobblestone_wall" matches through "_cobblestone_", and "polished_andesite"
        // through "_andesite".
        return MASON_FAMILIES.stream().anyMatch(family -> name.equals(family) || name.startsWith(family + "_") || name.endsWith("_" + family) || name.contains("_" + family + "_"));
    }

    private static boolean isVillageBuildingMaterial(String id) {
        if (isMasonryName(id)) return true;
        String name = id.toLowerCase(java.util.Locale.ROOT);
        // Wood names must begin with the family, e.g. "oak_planks" or "stripped_birch_log".
        return name.equals("ladder") || name.equals("torch") || name.equals("wall_torch") || WOOD_FAMILIES.stream().anyMatch(family -> name.startsWith(family + "_") || name.startsWith("stripped_" + family + "_"));
    }

    private static ItemStack recipeResult(ServerLevel level, Item wanted, boolean smith) {
        // Scans every recipe and returns a copy of the first acceptable output for the item. For
        // smiths, the two listed items accept any recipe type; other items need one of the two
        // listed recipe types. Nothing acceptable yields the empty stack.
        for (Recipe<?> recipe : level.m_7465_().m_44051_()) {
            ItemStack out = recipe.m_8043_(level.m_9598_()); if (!out.m_150930_(wanted)) continue;
            if (wanted == Items.f_42590_ || wanted == Items.f_42027_ || !smith || recipe.m_6671_() == RecipeType.f_44108_ || recipe.m_6671_() == RecipeType.f_44109_) return out.m_41777_();
        }
        return ItemStack.f_41583_;
    }

    private static Container workshopChest(ServerLevel level, Villager v, boolean create) {
        // A cached position is used only while a container still stands there; otherwise the
        // search below runs again.
        if (v.getPersistentData().m_128441_(CHEST)) { BlockPos p = BlockPos.m_122022_(v.getPersistentData().m_128454_(CHEST)); if (level.m_7702_(p) instanceof Container c) return c; }
        BlockPos home = v.m_6274_().m_21952_(MemoryModuleType.f_26360_).map(GlobalPos::m_122646_).orElse(VillagerCivilizationData.getHome(v));
        // Searches a 17×7×17 box around the memory position or stored home. The first container
        // found is cached as a packed long.
        for (BlockPos p : BlockPos.m_121940_(home.m_7918_(-8, -3, -8), home.m_7918_(8, 3, 8))) if (level.m_7702_(p) instanceof Container c) { v.getPersistentData().m_128356_(CHEST, p.m_121878_()); return c; }
        if (!create) return null;
        // Creation walks squares of radius 1 to 4 on the home's level. It needs an air block above
        // a solid one, places a chest there, and registers it with the rebuilding events.
        for (int r = 1; r <= 4; r++) for (int x=-r; x<=r; x++) for (int z=-r; z<=r; z++) { BlockPos p = home.m_7918_(x,0,z); if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7495_()).m_60804_(level, p.m_7495_())) { level.m_46597_(p, Blocks.f_50087_.m_49966_()); NpcVillageRebuildingEvents.markNpcInfrastructure(level, p); v.getPersistentData().m_128356_(CHEST, p.m_121878_()); return (Container) level.m_7702_(p); } }
        return null;
    }
    /**
     * Totals the counts of every slot holding the item, not just the first stack.
     */
    private static int count(Container container, Item item) { int n=0; for (int i=0;i<container.m_6643_();i++) if (container.m_8020_(i).m_150930_(item)) n += container.m_8020_(i).m_41613_(); return n; }
    /**
     * Fills the first empty slot with whatever remains, or tops up matching stacks up to the lower
     * of the stack and container limits. For example, an old stack of 60 (max 64) with 10 incoming
     * takes 4, leaving 6 to continue. Goods that fit nowhere are dropped.
     */
    private static void insert(Container container, ItemStack stack) { for (int i=0;i<container.m_6643_() && !stack.m_41619_();i++){ ItemStack old=container.m_8020_(i); if (old.m_41619_()) { container.m_6836_(i, stack); break;} if(ItemStack.m_150942_(old, stack)){ int n=Math.min(stack.m_41613_(), Math.min(old.m_41741_(), container.m_6893_())-old.m_41613_()); old.m_41769_(n); stack.m_41774_(n);} } container.m_6596_(); }

    private NpcStableWorkshopEvents() {}
}
