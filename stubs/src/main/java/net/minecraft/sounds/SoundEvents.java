// Stand-in for Minecraft's SoundEvents.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_12009_ = SoundEvent.m_262824_(new ResourceLocation("entity.iron_golem.repair")),
            f_12503_ = SoundEvent.m_262824_(new ResourceLocation("entity.villager.ambient"));
}
