// Stand-in for Minecraft's Blocks, under vanilla ids.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.*;

public class Blocks {
    public static final Block f_50016_ = reg("air", 0), f_50069_ = reg("stone", 1), f_50122_ = reg("granite", 1), f_50228_ = reg("diorite", 1),
            f_50334_ = reg("andesite", 1), f_50652_ = reg("cobblestone", 1), f_50062_ = reg("sandstone", 1), f_50705_ = reg("oak_planks", 1),
            f_50741_ = reg("spruce_planks", 1), f_50742_ = reg("birch_planks", 1), f_49999_ = reg("oak_log", 1), f_50058_ = reg("glass", 0),
            f_50185_ = reg("glass_pane", 0), f_50155_ = reg("ladder", 0), f_50081_ = reg("torch", 0), f_50082_ = reg("wall_torch", 0),
            f_50087_ = reg("chest", 2);

    /** Stand-in for ChestBlock. */
    private static final class Chest extends Block implements EntityBlock {
        Chest(Properties p) { super(p); }
        public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
    }

    /** kind: 0 not a full opaque cube, 1 full opaque cube, 2 chest. */
    private static Block reg(String path, int kind) {
        // Apart from occlusion, every block gets the same default properties here, unlike
        // Minecraft, which gives each block its own strength, sound and shape.
        Properties p = kind == 1 ? Properties.m_284310_() : Properties.m_284310_().m_60955_();
        return ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(new ResourceLocation(path), kind == 2 ? new Chest(p) : new Block(p));
    }
}
