// Stand-in for Minecraft's BlockItem.
package net.minecraft.world.item;

public class BlockItem extends Item {
    public BlockItem(net.minecraft.world.level.block.Block block, Item.Properties properties) {
        super(properties);
        f_41373_.put(block, this);
    }
}
