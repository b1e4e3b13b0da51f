/*
 * Turns off four boolean settings on MCA's config singleton and saves the config. It runs on
 * end-phase client ticks until one attempt succeeds. The applied flag then stops further attempts,
 * and any failure, including MCA being absent, is ignored so the next tick tries again.
 */
package com.example.villagerreplacer.client;

import com.example.villagerreplacer.VillagerReplacer;

import java.lang.reflect.Field;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class McaVoiceSuppressionEvents {
    /**
     * Becomes true only after save has returned; until then every end-phase client tick retries
     * the whole sequence.
     */
    private static boolean applied;

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END || applied) return;
        try {
            Class<?> type;
            // The forge.net.mca name is tried first and net.mca second; if neither exists, the
            // second ClassNotFoundException reaches the outer catch.
            try { type = Class.forName("forge.net.mca.Config"); }
            catch (ClassNotFoundException ignored) { type = Class.forName("net.mca.Config"); }
            Object config = type.getMethod("getInstance").invoke(null);
            disable(type, config, "useMCAVoices");
            disable(type, config, "useVanillaVoices");
            disable(type, config, "enableOnlineTTS");
            disable(type, config, "enableVillagerChatAI");
            type.getMethod("save").invoke(config);
            applied = true;
        } catch (Throwable ignored) {}
    }

    private static void disable(Class<?> type, Object config, String fieldName) throws Exception {
        // getField finds only public fields; a missing or non-boolean field throws, which skips
        // the remaining fields and the save, so earlier changes stay unsaved in memory.
        Field field = type.getField(fieldName);
        field.setBoolean(config, false);
    }

    private McaVoiceSuppressionEvents() {}
}
