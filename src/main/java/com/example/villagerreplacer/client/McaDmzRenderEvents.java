/*
 * At the highest priority, takes over the drawing of any Villager whose class name contains the
 * MCA villager entity class name. It renders that villager with the shared DMZVillagerRenderer and
 * then cancels the event.
 */
package com.example.villagerreplacer.client;

import com.example.villagerreplacer.VillagerReplacer;

import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class McaDmzRenderEvents {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void beforeMcaModel(RenderLivingEvent.Pre<?, ?> event) {
        if (!(event.getEntity() instanceof Villager villager) || !villager.getClass().getName().contains("mca.entity.VillagerEntityMCA")) return;
        DMZVillagerRenderer renderer = ClientRenderSetup.sharedVillagerRenderer();
        // Before the villager renderer factory has run there is no renderer, so the event is left
        // uncancelled and normal rendering goes ahead.
        if (renderer == null) return;
        renderer.m_7392_(villager, villager.m_146908_(), event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
        // Cancelling after the manual draw stops the entity's own renderer from drawing it a
        // second time.
        event.setCanceled(true);
    }

    private McaDmzRenderEvents() {}
}
