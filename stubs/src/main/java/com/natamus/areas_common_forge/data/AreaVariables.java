// Stand-in for AreasCommon's area store: areas per ServerLevel, each with a centre and a radius.
package com.natamus.areas_common_forge.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;

public class AreaVariables {
    /** ServerLevel to (area key to area). */
    public static Map<Object, Map<Object, Object>> areaObjects = new ConcurrentHashMap<>();

    public static class AreaObject {
        public BlockPos location;
        public int radius;

        public AreaObject(BlockPos location, int radius) { this.location = location; this.radius = radius; }
    }
}
