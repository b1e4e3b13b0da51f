/*
 * Registers client entity renderers at the lowest priority. The vanilla villager type gets a
 * DMZVillagerRenderer, and the wandering trader type gets WanderingTraderReplacementRenderer. The
 * villager factory also initialises CorpseDmzRenderEvents and keeps the renderer it builds, which
 * other code in the package reads through sharedVillagerRenderer(). The corpse type and two MCA
 * villager types get renderers only when their ids are present in the entity registry.
 */
package com.example.villagerreplacer.client;

import com.example.villagerreplacer.VillagerReplacer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientRenderSetup {
    /**
     * Set each time the villager factory runs, so it holds the most recently built renderer; it
     * stays null until then.
     */
    private static DMZVillagerRenderer sharedVillagerRenderer;

    private ClientRenderSetup() {}

    /**
     * LOWEST priority makes this listener run after higher-priority listeners of the same event.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(EntityType.f_20492_, context -> {
            CorpseDmzRenderEvents.initialize(context);
            sharedVillagerRenderer = new DMZVillagerRenderer(context);
            return sharedVillagerRenderer;
        });
        event.registerEntityRenderer(EntityType.f_20494_, WanderingTraderReplacementRenderer::new);
        // Corpse and MCA types are looked up by id, and each is skipped when its mod is absent.
        // getValue answers the registry's default (pig) for an unknown id, so presence is tested
        // with containsKey.
        ResourceLocation corpseId = ResourceLocation.fromNamespaceAndPath("corpse", "corpse");
        if (ForgeRegistries.ENTITY_TYPES.containsKey(corpseId)) registerCorpse(event, ForgeRegistries.ENTITY_TYPES.getValue(corpseId));
        registerMcaVillager(event, "male_villager");
        registerMcaVillager(event, "female_villager");
    }

    @SuppressWarnings("unchecked")
    private static void registerCorpse(EntityRenderersEvent.RegisterRenderers event, EntityType<?> type) {
        // The raw EntityType cast pairs a wildcard type with a renderer constructor whose entity
        // type the compiler cannot check.
        event.registerEntityRenderer((EntityType) type, CorpseDmzRenderer::new);
    }

    @SuppressWarnings("unchecked")
    private static void registerMcaVillager(EntityRenderersEvent.RegisterRenderers event, String path) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("mca", path);
        // For example, path "male_villager" forms id mca:male_villager; when that id is not
        // registered, nothing is registered.
        if (ForgeRegistries.ENTITY_TYPES.containsKey(id)) event.registerEntityRenderer((EntityType) ForgeRegistries.ENTITY_TYPES.getValue(id), DMZVillagerRenderer::new);
    }

    /**
     * Returns null when no vanilla villager renderer has been built yet, and callers must handle
     * that case.
     */
    static DMZVillagerRenderer sharedVillagerRenderer() {
        return sharedVillagerRenderer;
    }
}
