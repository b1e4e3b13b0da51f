/*
 * Server-side counterpart to the client mixin on the same MCA villager class. For main-hand
 * interactions where f_46443_ is false and m_6047_ is false, both injected methods return SUCCESS
 * at their head, so the original bodies are skipped on the server. The two methods differ only in
 * the ignored hit vector.
 */
package com.example.villagerreplacer.mixin;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "forge.net.mca.entity.VillagerEntityMCA", remap = false)
public abstract class McaServerInteractionOverrideMixin {

    @Inject(method = "m_6071_", at = @At("HEAD"), cancellable = true, remap = false)
    private void villager_replacer$blockMcaMenu(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        // Client-side calls, off-hand clicks and players with m_6047_ true fall through to the
        // original method.
        if (player.m_9236_().f_46443_ || hand != InteractionHand.MAIN_HAND || player.m_6047_()) {
            return;
        }
        // Reporting SUCCESS without doing anything consumes the click and cancels the target
        // method.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }

    @Inject(method = "m_7111_", at = @At("HEAD"), cancellable = true, remap = false)
    private void villager_replacer$blockMcaPreciseMenu(Player player, Vec3 hit, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        if (player.m_9236_().f_46443_ || hand != InteractionHand.MAIN_HAND || player.m_6047_()) {
            return;
        }
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
