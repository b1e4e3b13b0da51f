package com.example.villagerreplacer.util;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.StructureTags;

/** Tells whether a position lies in or near a village. */
public final class VillageSafeZone {
    /** Horizontal buffer around AreasCommon village areas. */
    public static final int BUFFER = 30;

    /**
     * A position counts as "in a village" when vanilla's POI-based village check finds it close to a
     * village, or when it lies within an AreasCommon village area plus {@link #BUFFER} all around it.
     */
    public static boolean contains(ServerLevel level, BlockPos pos) {
        if (level.m_8736_(pos, 2)) return true;
        return insideAreasVillage(level, pos);
    }

    /** Per-axis distance check against AreasCommon's registered village areas, via reflection. */
    private static boolean insideAreasVillage(ServerLevel level, BlockPos pos) {
        try {
            // Reflection avoids a hard dependency on AreasCommon. If the class or fields are
            // missing or a cast fails, the Throwable catch returns false.
            Class<?> vars = Class.forName("com.natamus.areas_common_forge.data.AreaVariables");
            Object areaObjects = vars.getField("areaObjects").get(null);
            if (!(areaObjects instanceof Map<?, ?> byDimension)) return false;
            // The per-dimension map is looked up by the level object itself.
            Object perLevel = byDimension.get(level);
            if (!(perLevel instanceof Map<?, ?> areas)) return false;
            for (Object area : areas.values()) {
                BlockPos at = (BlockPos) area.getClass().getField("location").get(area);
                int radius = area.getClass().getField("radius").getInt(area);
                // An area counts only when its centre passes one of these two village checks.
                boolean village = level.m_8736_(at, 1)
                        || level.m_215010_().m_220491_(at, StructureTags.f_215889_).m_73603_();
                // The check is a square, not a circle, and height is ignored. For example, a
                // radius of 20 covers ±50 blocks on x and z.
                if (village && Math.abs(pos.m_123341_() - at.m_123341_()) <= radius + BUFFER
                        && Math.abs(pos.m_123343_() - at.m_123343_()) <= radius + BUFFER) {
                    return true;
                }
            }
            return false;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private VillageSafeZone() {
    }
}
