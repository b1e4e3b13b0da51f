/*
 * Sets up the mod at load time. The constructor adds the mod's block, item, block entity and sound
 * registers to the mod event bus, registers networking, and queues a step for the common setup
 * event. That step uses reflection to find the first Set-typed field declared on BlockEntityType.
 * It copies that set from the dragon ball block entity type, adds every block in
 * ModBlocks.PLAYER_DRAGON_BALLS, and stores the copy back on the type. Any exception in that step
 * is swallowed, which leaves the type unchanged.
 */
package com.example.villagerreplacer;

import com.dragonminez.common.init.MainBlockEntities;
import com.dragonminez.common.init.block.entity.DragonBallBlockEntity;
import com.example.villagerreplacer.network.NetworkHandler;
import com.example.villagerreplacer.registry.ModBlockEntities;
import com.example.villagerreplacer.registry.ModBlocks;
import com.example.villagerreplacer.registry.ModSounds;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VillagerReplacer.MOD_ID)
public final class VillagerReplacer {
    public static final String MOD_ID = "villager_replacer";

    public VillagerReplacer() {
        final IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModBlocks.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModSounds.SOUNDS.register(modBus);
        NetworkHandler.register();
        // Adds this mod's dragon ball blocks to the valid block set of the dragon ball block entity type.
        modBus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            try {
                Field setField = null;
                // The first declared field whose type is a Set is taken as the block set; if no
                // such field exists, the work returns without any change.
                for (Field field : BlockEntityType.class.getDeclaredFields()) {
                    if (Set.class.isAssignableFrom(field.getType())) {
                        setField = field;
                        break;
                    }
                }
                if (setField == null) return;
                setField.setAccessible(true);
                BlockEntityType<DragonBallBlockEntity> type = MainBlockEntities.DRAGON_BALL_BLOCK_ENTITY.get();
                @SuppressWarnings("unchecked")
                Set<net.minecraft.world.level.block.Block> old =
                        (Set<net.minecraft.world.level.block.Block>) setField.get(type);
                // Copying into a new HashSet lets the additions work whatever kind of set was
                // stored before; a block already present is not added twice.
                Set<net.minecraft.world.level.block.Block> expanded = new HashSet<>(old);
                ModBlocks.PLAYER_DRAGON_BALLS.forEach(block -> expanded.add(block.get()));
                // This replaces the reference on the single shared type instance, so every later
                // read of that field sees the expanded set.
                setField.set(type, expanded);
            } catch (Exception ignored) {}
        }));
    }
}
