/*
 * Starts a host with the corpse and MCA mods present, then checks which renderers the mod
 * registers and how an MCA villager is drawn. Posting a fresh RegisterRenderers event on the mod
 * bus collects the providers. The test then fires RenderLivingEvent.Pre for MCA and vanilla
 * villagers, and counts both the buffer hand-outs on a recording buffer source and the render
 * passes on the shared renderer's model.
 */
package com.example.villagerreplacer.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.*;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.npc.Villager;
import net.minecraftforge.client.event.*;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.*;
import standin.Host;

class RendererMcaTest {
    static Host host;

    @BeforeAll
    static void boot() throws Exception {
        // The comma list names the optional mods this host loads.
        GameDir.fresh("corpse,mca");
        host = Host.start();
        host.join("Steve", 0, 0);
    }

    static EntityType<?> type(String id) { return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(id)); }

    static boolean pre(LivingEntity entity, MultiBufferSource buffers) {
        // EventBus.post returns true when the event was cancelled, so pre reports whether the
        // mod's hook took over the entity's own render.
        return MinecraftForge.EVENT_BUS.post(new RenderLivingEvent.Pre<>(entity, 0.0F, new PoseStack(), buffers, 15728880));
    }

    @Test
    void corpseAndMcaGetRenderersAndMcaVillagersDrawOnceAsDmz() throws Exception {
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.modBus().post(event);
        Map<EntityType<?>, EntityRendererProvider<?>> renderers = event.renderers;
        EntityType<?> corpse = type("corpse:corpse"), male = type("mca:male_villager");
        assertTrue(renderers.keySet().containsAll(List.of(corpse, male, type("mca:female_villager"))));
        // The three listed types plus two more make exactly five; any extra registration fails
        // here.
        assertEquals(5, renderers.size());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        assertInstanceOf(CorpseDmzRenderer.class, renderers.get(corpse).m_174009_(context));
        assertInstanceOf(DMZVillagerRenderer.class, renderers.get(male).m_174009_(context));
        // Later assertions read the model of this renderer, which MCA villagers are expected to be
        // drawn through.
        EntityRenderer<?> shared = renderers.get(EntityType.f_20492_).m_174009_(context);
        Villager mca = (Villager) male.m_20615_(host.level);
        MultiBufferSource.Recording buffers = MultiBufferSource.recording();
        // Drawn once through the shared renderer, which posts no render event of its own, so the hook cannot recurse.
        assertTrue(pre(mca, buffers), "MCA's own render is replaced");
        assertEquals(1, buffers.handedOut.size());
        // A villager spawned by the host is vanilla, so the hook leaves the event uncancelled.
        assertFalse(pre(host.spawnVillager(2, 0), buffers), "vanilla villagers are not MCA's");
        // Clothing adds a second pass of the player model.
        mca.getPersistentData().m_128359_("dmz_clothing", "blue_gi");
        pre(mca, buffers);
        var model = DMZVillagerRenderer.class.getDeclaredField("model");
        model.setAccessible(true);
        // The count is 1 from the first draw plus 2 from the clothed draw (body, then clothing),
        // giving 3. The recording buffer source likewise shows 3 hand-outs.
        assertEquals(3, ((HumanoidModel<?>) model.get(shared)).renders);
        assertEquals(3, buffers.handedOut.size());
    }
}
