package com.example.villagerreplacer.registry;

import com.example.villagerreplacer.VillagerReplacer;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Block entity types of the mod. The player dragon balls reuse DragonMineZ's type, so none is registered yet. */
public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, VillagerReplacer.MOD_ID);

    private ModBlockEntities() {
    }
}
