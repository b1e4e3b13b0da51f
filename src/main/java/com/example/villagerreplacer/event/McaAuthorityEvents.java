/*
 * Reaches MCA only through reflection. configureMca turns four MCA config booleans off and saves
 * them; it runs at server start and on villager ticks until one attempt succeeds, and the
 * configured flag then stops further attempts. Every 100 ticks, each MCA villager copies its
 * hearts and partner state for each online player into NpcRelationshipData statuses. giveMcaGift
 * passes a chosen inventory slot to MCA's gift method and then resyncs right away. Reflective
 * failures are caught and ignored.
 */
package com.example.villagerreplacer.event;

import com.example.villagerreplacer.data.NpcRelationshipData;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Bridges to MCA through reflection, so MCA stays optional: turns off MCA's chat AI and
 * voice options, and copies MCA's hearts and relationship state into
 * {@link NpcRelationshipData}.
 */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class McaAuthorityEvents {
    /**
     * Set only after the config save succeeds, so a failed attempt leaves it false and a later
     * call tries again.
     */
    private static boolean configured;

    @SubscribeEvent
    public static void serverStarting(ServerStartingEvent event) {
        configureMca();
    }

    @SubscribeEvent
    public static void villagerTick(LivingEvent.LivingTickEvent event) {
        // Runs only when f_19797_ % 100 equals floorMod(m_19879_(), 100), so each villager syncs
        // once per 100 ticks and different ids fall on different ticks; id 1234 syncs at ticks 34,
        // 134 and 234. floorMod keeps a negative id within 0..99.
        if (!(event.getEntity() instanceof Villager npc) || npc.m_9236_().f_46443_
                || npc.f_19797_ % 100 != Math.floorMod(npc.m_19879_(), 100)) return;

        configureMca();
        // MCA villagers are recognised only by ".mca." in the class name.
        if (!(npc.getClass().getName().contains(".mca."))) return;

        syncRelationships(npc);
    }

    private static void configureMca() {
        if (configured) return;
        try {
            Class<?> type = mcaClass("Config");
            Object config = type.getMethod("getInstance").invoke(null);
            setBoolean(type, config, "enableVillagerChatAI", false);
            setBoolean(type, config, "enableOnlineTTS", false);
            setBoolean(type, config, "useMCAVoices", false);
            setBoolean(type, config, "useVanillaVoices", false);
            type.getMethod("save").invoke(config);
            configured = true;
        } catch (Throwable ignored) {
            // MCA is absent or its config could not be changed; retried on the next call.
        }
    }

    private static void setBoolean(Class<?> type, Object target, String name, boolean value) throws Exception {
        Field field = type.getField(name);
        field.setBoolean(target, value);
    }

    private static void syncRelationships(Villager npc) {
        try {
            Object relationships = npc.getClass().getMethod("getRelationships").invoke(npc);
            Object brain = npc.getClass().getMethod("getVillagerBrain").invoke(npc);
            Object relationshipState = relationships.getClass().getMethod("getRelationshipState").invoke(relationships);
            Object partnerOptional = relationships.getClass().getMethod("getPartnerUUID").invoke(relationships);
            // partner is non-null only when getPartnerUUID returns an Optional that holds a UUID.
            UUID partner = partnerOptional instanceof Optional<?> optional && optional.orElse(null) instanceof UUID id ? id : null;

            for (ServerPlayer player : npc.m_9236_().m_7654_().m_6846_().m_11314_()) {
                Object memories = brain.getClass().getMethod("getMemoriesForPlayer", Player.class).invoke(brain, player);
                int hearts = ((Number) memories.getClass().getMethod("getHearts").invoke(memories)).intValue();
                // The relationship state applies only to the partner player; every other player is
                // treated as SINGLE.
                String state = partner != null && partner.equals(player.m_20148_()) ? relationshipState.toString() : "SINGLE";
                // Checks run in order: MARRIED, then ENGAGED or PROMISED, then negative hearts as
                // RIVAL, else NEUTRAL. A promised partner at -5 hearts is therefore ENGAGED, and
                // hearts are clamped when stored.
                NpcRelationshipData.syncFromAuthority(npc, player.m_20148_(), hearts,
                        state.contains("MARRIED") ? NpcRelationshipData.Status.MARRIED
                                : state.contains("ENGAGED") || state.contains("PROMISED") ? NpcRelationshipData.Status.ENGAGED
                                : hearts < 0 ? NpcRelationshipData.Status.RIVAL : NpcRelationshipData.Status.NEUTRAL);
            }
        } catch (Throwable ignored) {
            // Do not allow relationship bookkeeping to interrupt NPC server ticks.
        }
    }

    private static Class<?> mcaClass(String suffix) throws ClassNotFoundException {
        // Tries the forge.net.mca package first, then falls back to net.mca.
        try { return Class.forName("forge.net.mca." + suffix); }
        catch (ClassNotFoundException ignored) { return Class.forName("net.mca." + suffix); }
    }

    /**
     * Gives the item in the given slot to an MCA villager through MCA's own giveGift().
     * That method uses the selected item, so the slot is swapped into the selected
     * position for the call and swapped back afterwards.
     */
    public static boolean giveMcaGift(ServerPlayer player, Villager npc, int slot) {
        // Returns false for non-MCA villagers and for slots outside the inventory.
        if (!(npc.getClass().getName().contains(".mca.")) || slot < 0 || slot >= player.m_150109_().m_6643_()) return false;
        try {
            Inventory inventory = player.m_150109_();
            // An empty slot counts as handled and returns true without calling MCA.
            if (inventory.m_8020_(slot).m_41619_()) return true;

            int selected = inventory.f_35977_;
            ItemStack heldBefore = inventory.m_8020_(selected);
            ItemStack giftBefore = inventory.m_8020_(slot);
            // When the gift is already in the selected slot, it is passed directly without
            // swapping.
            boolean swapped = slot != selected;
            if (swapped) {
                inventory.m_6836_(selected, giftBefore);
                inventory.m_6836_(slot, heldBefore);
            }
            try {
                Object relationships = npc.getClass().getMethod("getRelationships").invoke(npc);
                Object brain = npc.getClass().getMethod("getVillagerBrain").invoke(npc);
                Object memories = brain.getClass().getMethod("getMemoriesForPlayer", Player.class).invoke(brain, player);
                relationships.getClass().getMethod("giveGift", ServerPlayer.class, memories.getClass()).invoke(relationships, player, memories);
            } finally {
                if (swapped) {
                    // Reads both slots back after the call, even a failed one, since giveGift may
                    // have used up or replaced the selected stack.
                    ItemStack giftAfter = inventory.m_8020_(selected);
                    ItemStack heldAfter = inventory.m_8020_(slot);
                    // Whatever is now in the selected slot, including a partly used gift, goes
                    // back to the gift's slot, and the held stack returns to the selected slot.
                    inventory.m_6836_(slot, giftAfter);
                    inventory.m_6836_(selected, heldAfter);
                }
            }
            // Resyncs at once so the stored hearts reflect the gift before the next 100-tick sync.
            syncRelationships(npc);
            return true;
        } catch (Throwable ignored) {
            // Any reflective failure returns false; the finally block has already undone the swap.
            return false;
        }
    }

    private McaAuthorityEvents() {}

}
