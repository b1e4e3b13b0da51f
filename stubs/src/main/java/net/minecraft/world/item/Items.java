// Stand-in for Minecraft's Items, under vanilla ids.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;
import net.minecraftforge.registries.*;

/**
 * Registers only a few of the game's items and block items, each under a vanilla path.
 */
public class Items {
    public static final Item f_41852_ = block(Blocks.f_50016_), f_41905_ = block(Blocks.f_50069_), f_42594_ = block(Blocks.f_50652_),
            f_41856_ = block(Blocks.f_50062_), f_41904_ = block(Blocks.f_50058_), f_42027_ = block(Blocks.f_50185_),
            f_42590_ = item("glass_bottle"), f_42416_ = item("iron_ingot"), f_151052_ = item("copper_ingot"),
            f_42417_ = item("gold_ingot"), f_42580_ = item("cooked_beef"), f_42486_ = item("cooked_porkchop"),
            f_42582_ = item("cooked_chicken"), f_42659_ = item("cooked_mutton"), f_42530_ = item("cooked_cod"),
            f_42531_ = item("cooked_salmon");

    static {
        for (Block b : new Block[] {Blocks.f_50122_, Blocks.f_50228_, Blocks.f_50334_, Blocks.f_50705_, Blocks.f_50741_, Blocks.f_50742_,
                Blocks.f_49999_, Blocks.f_50155_, Blocks.f_50081_, Blocks.f_50087_}) block(b);
        Item.f_41373_.put(Blocks.f_50082_, Item.f_41373_.get(Blocks.f_50081_));
    }

    private static Item block(Block b) { return reg(ForgeRegistries.BLOCKS.getKey(b).m_135815_(), new BlockItem(b, new Item.Properties())); }
    private static Item item(String path) { return reg(path, new Item(new Item.Properties())); }
    private static Item reg(String path, Item item) { return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(new ResourceLocation(path), item); }
}
