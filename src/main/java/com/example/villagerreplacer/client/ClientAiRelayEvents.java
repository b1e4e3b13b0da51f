/*
 * Reports to the server whether this client can relay NPC dialogue to a local Ollama endpoint. It
 * counts end-phase client ticks while both a player and a connection exist, and resets the count
 * when either is missing. It sends a ClientAiRelayStatusPacket at tick 20 and then at every
 * multiple of 200.
 */
package com.example.villagerreplacer.client;

import com.example.villagerreplacer.VillagerReplacer;
import com.example.villagerreplacer.data.NpcDialogueConfig;
import com.example.villagerreplacer.data.NpcDialogueService;
import com.example.villagerreplacer.network.ClientAiRelayStatusPacket;
import com.example.villagerreplacer.network.NetworkHandler;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod.EventBusSubscriber(modid = VillagerReplacer.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientAiRelayEvents {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Counts ticks since the player and connection appeared; the reset to zero makes a rejoin
     * report again at tick 20.
     */
    private static int ticks;

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft m = Minecraft.m_91087_();
        if (m.f_91074_ == null || m.m_91403_() == null) {
            ticks = 0;
            return;
        }
        // The pre-increment makes the first send land at tick 20, then at 200, 400 and so on;
        // ticks from 21 to 199 send nothing.
        if (++ticks == 20 || ticks % 200 == 0) {
            NpcDialogueConfig c = NpcDialogueConfig.get();
            // Ready needs both flags on, the provider "ollama" in any letter case, and an endpoint
            // that isLocal accepts.
            boolean ready = c.enabled && c.clientRelayEnabled
                    && "ollama".equalsIgnoreCase(c.provider)
                    && NpcDialogueService.isLocal(c.endpoint);
            NetworkHandler.CHANNEL.sendToServer(new ClientAiRelayStatusPacket(ready));
            // Only the first report of a session is logged, so the repeats every 200 ticks stay
            // quiet.
            if (ticks == 20) LOGGER.info("NPC AI relay status sent: {} (endpoint {}, model {})",
                    ready ? "ready" : "disabled", c.endpoint, c.model);
        }
    }

    private ClientAiRelayEvents() {}
}
