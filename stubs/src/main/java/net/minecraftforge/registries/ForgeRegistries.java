// Stand-in for Forge's ForgeRegistries: the registries the mod reads and fills.
package net.minecraftforge.registries;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    // Unknown ids give the default entry (air, pig) as in Forge; the named classes self-register on first look-up.
    private static final String W = "net.minecraft.world.", BL = W + "level.block.Blocks";
    public static final IForgeRegistry<Block> BLOCKS = new ForgeRegistry<>("block", "air", BL);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>("item", "air", BL, W + "item.Items");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>("entity_type", "pig", W + "entity.EntityType");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>("block_entity_type", null, BL, W + "level.block.entity.BlockEntityType");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>("sound_event", null, "net.minecraft.sounds.SoundEvents");

    private ForgeRegistries() {}
}
