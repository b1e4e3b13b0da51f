package com.example.villagerreplacer.client;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerreplacer.GameDir;
import java.util.Set;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.*;
import standin.Host;

class RendererSetupTest {
    @BeforeAll
    static void boot() throws Exception {
        GameDir.fresh("");
        Host.start().join("Steve", 0, 0);
    }

    @Test
    void withoutCorpseOrMcaOnlyVillagerAndTraderGetRenderers() {
        // Forge posts this on the mod bus at start; posting a fresh one shows what the mod registers.
        EntityRenderersEvent.RegisterRenderers event = new EntityRenderersEvent.RegisterRenderers();
        ModLoader.modBus().post(event);
        // An unknown id reads as the registry default (pig): that must not get a renderer.
        assertEquals(Set.of(EntityType.f_20492_, EntityType.f_20494_), event.renderers.keySet());
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        assertInstanceOf(DMZVillagerRenderer.class, event.renderers.get(EntityType.f_20492_).m_174009_(context));
        assertInstanceOf(WanderingTraderReplacementRenderer.class, event.renderers.get(EntityType.f_20494_).m_174009_(context));
    }
}
