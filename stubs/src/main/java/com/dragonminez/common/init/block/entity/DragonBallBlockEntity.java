// Stand-in for DragonMineZ's dragon-ball block entity: only its constructor.
package com.dragonminez.common.init.block.entity;

import com.dragonminez.common.init.MainBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class DragonBallBlockEntity extends BlockEntity {
    public DragonBallBlockEntity(BlockPos pos, BlockState state) {
        super(MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get(), pos, state);
    }
}
