/*
 * On the client, takes over main-hand right-clicks on villagers and opens ChildEditMenuScreen for
 * the clicked entity instead. The two handlers do the same thing for Forge's two entity
 * interaction events, so a click reaches the screen through either one. When m_6047_ is true for
 * the player, the event passes through untouched.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.client.gui.ChildEditMenuScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class VillagerInteractionEvents {

    private VillagerInteractionEvents() {
    }

    @SubscribeEvent
    public static void onEntityInteract(final PlayerInteractEvent.EntityInteract event) {
        // Forge fires interaction events once per hand, so ignoring the off hand keeps one click
        // from being handled twice.
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (event.getTarget() instanceof Villager villager) {
            if (event.getEntity().m_6047_()) {
                return;
            }
            // Cancelling with a SUCCESS result stops the villager's normal interaction and reports
            // the click as consumed.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            Minecraft minecraft = Minecraft.m_91087_();
            // Only the id is captured, because the screen is opened later through m_6937_ and the
            // entity is looked up again at that point.
            int entityId = villager.m_19879_();
            minecraft.m_6937_(() -> {
                // By the time the task runs, the level or player may be gone or the id may no
                // longer resolve to a villager; in either case no screen opens.
                if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
                    return;
                }
                Entity entity = minecraft.f_91073_.m_6815_(entityId);
                if (entity instanceof Villager) {
                    minecraft.m_91152_(new ChildEditMenuScreen(entityId));
                }
            });
        }
    }

    @SubscribeEvent
    public static void onEntityInteractSpecific(final PlayerInteractEvent.EntityInteractSpecific event) {
        if (event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        if (event.getTarget() instanceof Villager villager) {
            if (event.getEntity().m_6047_()) {
                return;
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            Minecraft minecraft = Minecraft.m_91087_();
            int entityId = villager.m_19879_();
            minecraft.m_6937_(() -> {
                if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
                    return;
                }
                Entity entity = minecraft.f_91073_.m_6815_(entityId);
                if (entity instanceof Villager) {
                    minecraft.m_91152_(new ChildEditMenuScreen(entityId));
                }
            });
        }
    }
}
