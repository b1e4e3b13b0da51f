package com.example.villagerreplacer.api;

import com.example.villagerreplacer.data.NpcDialogueMemory;
import com.example.villagerreplacer.data.NpcDialogueService;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;

/**
 * Entry point for AI replies of a villager. It blocks on the provider, so callers run it off the
 * server thread; it only reads its arguments and never changes world state.
 */
public final class NpcAiApi {
    private NpcAiApi() {}

    /** The player may be null (villager-to-villager talk). Never returns null. */
    public static String reply(Villager npc, ServerPlayer player, String system, List<NpcAiMessage> history, String user) {
        List<NpcDialogueMemory.Message> messages = history == null ? List.of()
                : history.stream().map(m -> new NpcDialogueMemory.Message(m.role(), m.text())).toList();
        String reply = NpcDialogueService.reply(system == null ? "" : system, messages, user == null ? "" : user);
        return reply == null ? "" : reply;
    }
}
