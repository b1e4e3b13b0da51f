// Stand-in for Minecraft's BlockBehaviour.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.*;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public static class Properties {
        private boolean occludes = true;

        public static Properties m_284310_() { return new Properties(); }
        /**
         * Strength is ignored here, while Minecraft sets destroy time and explosion resistance
         * from it.
         */
        public Properties m_60978_(float strength) { return this; }
        public Properties m_60955_() { occludes = false; return this; }
    }

    public abstract static class BlockStateBase {
        private final Block owner;

        protected BlockStateBase(Block owner) { this.owner = owner; }

        public Block m_60734_() { return owner; }
        public boolean m_60795_() { return owner == Blocks.f_50016_; }
        public boolean m_155947_() { return owner instanceof EntityBlock; }
        public boolean m_247087_() { return m_60795_(); }
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return !m_60795_() && ((BlockBehaviour) owner).properties.occludes; }
    }
}
