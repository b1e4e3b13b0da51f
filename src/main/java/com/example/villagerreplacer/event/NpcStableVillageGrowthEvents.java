/*
 * Every 200th count of the server's counter, at the end of that server tick, each level's living
 * adult villagers are grouped into villages by the 128-block square their home lies in. Each group
 * then runs grow. The village's IQ, build count and next-build time live as keys in every member's
 * persistent data, and syncInt/syncLong keep them equal across members. Librarians raise the IQ
 * during the working window. Masons spend 100 IQ on placing a house template at the next spot on
 * rings around the homes' average.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.data.VillagerCivilizationData;
import com.example.villagerreplacer.data.VillagerJob;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Villages feed their own growth using the librarian knowledge already banked in their IQ. */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class NpcStableVillageGrowthEvents {
    private static final String IQ = "dmz_village_iq";
    private static final String BUILDS = "dmz_village_stable_builds";
    private static final String NEXT = "dmz_village_stable_next_build";

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.getServer().m_129921_() % 200 != 0) return;
        for (ServerLevel level : event.getServer().m_129785_()) {
            Map<String, List<Villager>> villages = new HashMap<>();
            for (Entity entity : level.m_8583_()) if (entity instanceof Villager v && v.m_6084_() && !v.m_6162_()) {
                VillagerCivilizationData.initialize(v); BlockPos h = home(v);
                // Shifting by 7 floors to 128-block cells, negatives included: a home at x=300,
                // z=-5 falls in cell 2:-1.
                String key = level.m_46472_().m_135782_() + ":" + (h.m_123341_() >> 7) + ":" + (h.m_123343_() >> 7);
                villages.computeIfAbsent(key, k -> new ArrayList<>()).add(v);
            }
            villages.values().forEach(members -> grow(level, members));
        }
    }

    private static void grow(ServerLevel level, List<Villager> members) {
        // A list is only created when a villager is added to it, so index 0 exists. The synced
        // keys are read from the first member that holds them, since every synced member holds the
        // same values and a newcomer holds none yet.
        Villager anchor = members.stream().filter(v -> v.getPersistentData().m_128441_(IQ)).findFirst().orElse(members.get(0)); BlockPos center = average(members);
        int librarians = 0, masons = 0;
        for (Villager v : members) { VillagerJob j = VillagerCivilizationData.getJob(v); if (j == VillagerJob.LIBRARIAN) librarians++; if (j == VillagerJob.MASON) masons++; }
        // IQ rises by the librarian count each time this runs inside the working window, capped at
        // 10,000. The later lines read it back from the anchor after this write.
        if (librarians > 0 && working(level)) { int iq = anchor.getPersistentData().m_128451_(IQ) + librarians; syncInt(members, IQ, Math.min(10_000, iq)); }
        int iq = anchor.getPersistentData().m_128451_(IQ), built = anchor.getPersistentData().m_128451_(BUILDS);
        long now = level.m_46467_();
        // A build needs at least one mason, 100 IQ and the current time at or past the stored
        // next-build time.
        if (masons == 0 || iq < 100 || now < anchor.getPersistentData().m_128454_(NEXT)) return;

        // Sites fill rings of 8 around the village. For built=9 the ring is the second (radius
        // 42+22=64), slot 1, at angle 2π/8 plus 0.35 rad of per-ring rotation.
        int radius = 42 + (built / 8) * 22, index = built % 8;
        double angle = Math.PI * 2.0D * index / 8.0D + (built / 8) * 0.35D;
        BlockPos raw = center.m_7918_((int) Math.round(Math.cos(angle) * radius), 0, (int) Math.round(Math.sin(angle) * radius));
        // Snaps the ring point to the surface height, ignoring leaves.
        BlockPos site = level.m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, raw);
        // A blocked site retries after 1200 ticks, without advancing the build count, so the same
        // slot is tried again.
        if (!clear(level, site)) { syncLong(members, NEXT, now + 1200L); return; }
        String village = style(level, center), template = template(village, built);
        String cmd = "place template minecraft:village/" + village + "/houses/" + template + " " + site.m_123341_() + " " + site.m_123342_() + " " + site.m_123343_();
        // The command's integer result decides the outcome: zero or less counts as failure and
        // backs off 2400 ticks.
        int result = level.m_7654_().m_129892_().m_230957_(level.m_7654_().m_129893_().m_81327_(level).m_81324_().m_81325_(4), cmd);
        if (result <= 0) { syncLong(members, NEXT, now + 2400L); return; }
        NpcVillageRebuildingEvents.reserveNpcExpansion(level, site);
        syncInt(members, BUILDS, built + 1); syncInt(members, IQ, Math.max(0, iq - 100));
        // The IQ here is the value from before the deduction. With 2 masons, built=3 and iq=300,
        // speed is 2+1+1=4, giving a wait of 6000 ticks. Once speed reaches 10 or more, the
        // 2400-tick floor applies.
        int speed = Math.max(1, masons + built / 3 + iq / 250); syncLong(members, NEXT, now + Math.max(2400, 24_000 / speed));
        for (Villager v : members) if (VillagerCivilizationData.getJob(v) == VillagerJob.MASON) v.getPersistentData().m_128359_("dmz_current_task", "Expanded the village using librarian plans");
    }

    private static boolean clear(ServerLevel level, BlockPos pos) {
        // Checks an 11×11 footprint from 1 to 5 blocks above the surface point; one non-air block
        // rejects the site.
        for (int x = -5; x <= 5; x++) for (int z = -5; z <= 5; z++) for (int y = 1; y <= 5; y++) if (!level.m_8055_(pos.m_7918_(x, y, z)).m_60795_()) return false;
        return true;
    }
    /**
     * Matches substrings of the biome's path, in the order shown. A biome with no key falls back
     * to plains.
     */
    private static String style(ServerLevel level, BlockPos pos) { String b = level.m_204166_(pos).m_203543_().map(k -> k.m_135782_().m_135815_()).orElse("plains"); return b.contains("desert") ? "desert" : b.contains("savanna") ? "savanna" : b.contains("snow") ? "snowy" : b.contains("taiga") ? "taiga" : "plains"; }
    /**
     * Plains rotates through 5 houses, taiga through 4, the other three styles through 2. For
     * example, plains with n=7 gives plains_small_house_3.
     */
    private static String template(String style, int n) { int count = style.equals("plains") ? 5 : (style.equals("desert") || style.equals("savanna") || style.equals("snowy")) ? 2 : 4; return style + "_small_house_" + (1 + Math.floorMod(n, count)); }
    /**
     * Prefers the position held in the villager's brain memory, else the home stored by
     * VillagerCivilizationData.
     */
    private static BlockPos home(Villager v) { return v.m_6274_().m_21952_(MemoryModuleType.f_26359_).map(GlobalPos::m_122646_).orElse(VillagerCivilizationData.getHome(v)); }
    /**
     * Sums in longs so the totals do not overflow, then divides by the size. grow always passes a
     * non-empty list, so the divisor is never zero.
     */
    private static BlockPos average(List<Villager> villagers) { long x=0,y=0,z=0; for (Villager v : villagers) { BlockPos p = home(v); x+=p.m_123341_(); y+=p.m_123342_(); z+=p.m_123343_(); } return new BlockPos((int)(x/villagers.size()),(int)(y/villagers.size()),(int)(z/villagers.size())); }
    private static void syncInt(List<Villager> villagers, String key, int value) { for (Villager v : villagers) v.getPersistentData().m_128405_(key, value); }
    private static void syncLong(List<Villager> villagers, String key, long value) { for (Villager v : villagers) v.getPersistentData().m_128356_(key, value); }
    /**
     * The working window covers day times 2000 to 11999 of each 24000-tick day.
     */
    private static boolean working(ServerLevel level) { long time = level.m_46468_() % 24_000L; return time >= 2_000L && time < 12_000L; }

    private NpcStableVillageGrowthEvents() {}
}
