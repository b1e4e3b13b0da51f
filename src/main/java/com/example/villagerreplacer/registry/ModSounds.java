package com.example.villagerreplacer.registry;

import com.example.villagerreplacer.VillagerReplacer;

import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

/** Sound events of the mod. Villagers speak with vanilla sounds, so none is registered yet. */
public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, VillagerReplacer.MOD_ID);

    private ModSounds() {
    }
}
