// Stand-in for Minecraft's BlockState: one per block.
package net.minecraft.world.level.block.state;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(net.minecraft.world.level.block.Block owner) { super(owner); }
}
