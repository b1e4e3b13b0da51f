// Stand-in for DragonMineZ's block-entity registry: the dragon-ball block-entity type and one DMZ dragon-ball block (dragonminez:dball1).
package com.dragonminez.common.init;

import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class MainBlockEntities {
    public static final Block DBALL1 = ((ForgeRegistry<Block>) ForgeRegistries.BLOCKS).register(
            ResourceLocation.fromNamespaceAndPath("dragonminez", "dball1"), new Ball());
    private static final BlockEntityType<DragonBallBlockEntity> TYPE =
            new BlockEntityType<>(DragonBallBlockEntity::new, Set.of(DBALL1), null);
    public static final Supplier<BlockEntityType<DragonBallBlockEntity>> DRAGON_BALL_BLOCK_ENTITY = () -> TYPE;

    private static final class Ball extends Block implements EntityBlock {
        Ball() { super(BlockBehaviour.Properties.m_284310_()); }

        @Override
        public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new DragonBallBlockEntity(pos, state); }
    }

    private MainBlockEntities() {}
}
