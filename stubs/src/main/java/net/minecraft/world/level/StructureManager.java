// Stand-in for Minecraft's StructureManager: villages are the village structures.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.levelgen.structure.*;

/**
 * Unlike Minecraft, the tag is ignored and the answer comes only from the level's village check.
 */
public class StructureManager {
    private final ServerLevel level;

    public StructureManager(ServerLevel level) { this.level = level; }

    public StructureStart m_220491_(BlockPos pos, TagKey<Structure> tag) { return new StructureStart(level.insideVillage(pos)); }
}
