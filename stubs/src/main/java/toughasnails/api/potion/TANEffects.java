// Stand-in for Tough As Nails' effects: only the thirst effect.
package toughasnails.api.potion;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class TANEffects {
    public static final MobEffect THIRST = new MobEffect(MobEffectCategory.HARMFUL, 0x76DB4C) {};

    private TANEffects() {}
}
