/*
 * Injects at the head of two interaction methods of the MCA villager class, when that class is
 * present. On the client, a main-hand click by the local player with m_6047_ false opens
 * ChildEditMenuScreen instead of running the original method. The server-side mixin on the same
 * class covers the other side.
 */
package com.example.villagerreplacer.mixin;

import com.example.villagerreplacer.client.gui.ChildEditMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "forge.net.mca.entity.VillagerEntityMCA", remap = false)
public abstract class McaClientInteractionOverrideMixin {

    @Inject(method = "m_6071_", at = @At("HEAD"), cancellable = true, remap = false)
    private void villager_replacer$openDmzMenu(Player player, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Minecraft minecraft = Minecraft.m_91087_();
        // Returns without effect on the server, for the off hand, for any player other than the
        // local one, or when m_6047_ is true, so the original method runs.
        if (!player.m_9236_().f_46443_ || hand != InteractionHand.MAIN_HAND || player != minecraft.f_91074_
                || player.m_6047_()) {
            return;
        }

        // The mixin instance is the villager itself, so casting through Object gives access to its
        // entity id.
        int entityId = ((Entity) (Object) this).m_19879_();
        minecraft.m_6937_(() -> minecraft.m_91152_(new ChildEditMenuScreen(entityId)));
        // Setting a return value on a cancellable HEAD injection cancels the rest of the target
        // method, so the class's own handling does not run.
        cir.setReturnValue(InteractionResult.SUCCESS);
    }

    @Inject(method = "m_7111_", at = @At("HEAD"), cancellable = true, remap = false)
    private void villager_replacer$openDmzPreciseMenu(Player player, Vec3 hit, InteractionHand hand, CallbackInfoReturnable<InteractionResult> cir) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (!player.m_9236_().f_46443_ || hand != InteractionHand.MAIN_HAND || player != minecraft.f_91074_
                || player.m_6047_()) {
            return;
        }

        int entityId = ((Entity) (Object) this).m_19879_();
        minecraft.m_6937_(() -> minecraft.m_91152_(new ChildEditMenuScreen(entityId)));
        cir.setReturnValue(InteractionResult.SUCCESS);
    }
}
