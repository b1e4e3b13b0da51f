// Stand-in for Minecraft's MobEffect: compared by identity.
package net.minecraft.world.effect;

public class MobEffect {
    protected MobEffect(MobEffectCategory category, int color) {}
}
