// Stand-in for Minecraft's ChestBlockEntity: 27 slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BlockEntity implements net.minecraft.world.Container {
    private final SimpleContainer items = new SimpleContainer(27);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.f_58918_, pos, state); }

    public int m_6643_() { return 27; }
    public ItemStack m_8020_(int slot) { return items.m_8020_(slot); }
    /**
     * The stack is stored as given, with no loot unpacking or change marking, unlike Minecraft.
     */
    public void m_6836_(int slot, ItemStack stack) { items.m_6836_(slot, stack); }
}
