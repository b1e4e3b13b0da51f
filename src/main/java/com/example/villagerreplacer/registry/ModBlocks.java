/*
 * Registers the mod's blocks and items through two deferred registers keyed by the mod id: seven
 * numbered dragon-ball blocks, each paired with a block item under the same id, plus two plain
 * ring items. Each dragon-ball block builds its block entity from DragonMineZ's dragon-ball type,
 * so placing one yields that mod's block entity rather than one of this mod's own.
 */
package com.example.villagerreplacer.registry;

import com.dragonminez.common.init.MainBlockEntities;
import com.example.villagerreplacer.VillagerReplacer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Blocks and items of the mod: the seven player dragon balls and the two rings. */
public final class ModBlocks {
    /**
     * Both registers use the mod id as namespace, so star 3, for example, resolves to
     * villager_replacer:player_dragon_ball_3 as both block and item.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, VillagerReplacer.MOD_ID);
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, VillagerReplacer.MOD_ID);

    /** player_dragon_ball_1..7, each with a block item of the same id. */
    public static final List<RegistryObject<Block>> PLAYER_DRAGON_BALLS = dragonBalls();

    public static final RegistryObject<Item> ENGAGEMENT_RING =
            ITEMS.register("engagement_ring", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> WEDDING_RING =
            ITEMS.register("wedding_ring", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Runs while PLAYER_DRAGON_BALLS is initialised, and static fields initialise in textual
     * order, so the seven balls are added to BLOCKS and ITEMS before the two rings. The loop over
     * stars 1 to 7 gives the ids player_dragon_ball_1 through player_dragon_ball_7.
     */
    private static List<RegistryObject<Block>> dragonBalls() {
        List<RegistryObject<Block>> balls = new ArrayList<>();
        for (int star = 1; star <= 7; star++) {
            String id = "player_dragon_ball_" + star;
            RegistryObject<Block> block = BLOCKS.register(id,
                    () -> new PlayerDragonBallBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F)));
            // block.get() sits inside the item supplier, so it is only called when items are
            // registered, which Forge does after blocks, and the block exists by then.
            ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties().m_41487_(1)));
            balls.add(block);
        }
        // List.copyOf returns an unmodifiable list, so callers cannot add to or remove from
        // PLAYER_DRAGON_BALLS.
        return List.copyOf(balls);
    }

    /**
     * Holds DragonMineZ's dragon-ball block entity. The type accepts these blocks only after the
     * common setup in VillagerReplacer has added them to its valid block set.
     */
    public static final class PlayerDragonBallBlock extends Block implements EntityBlock {
        public PlayerDragonBallBlock(BlockBehaviour.Properties properties) {
            super(properties);
        }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) {
            // Each call builds a new block entity from the shared DragonMineZ type, with this
            // block's position and state.
            return MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get().m_155264_(pos, state);
        }
    }

    private ModBlocks() {
    }
}
