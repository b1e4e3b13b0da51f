/*
 * Shared between ClientPacketHandlers.corpse, which writes an appearance per entity id, and
 * CorpseDmzRenderer, which reads the model and each corpse's appearance every frame; a concurrent
 * map and a volatile field hold them.
 */
package com.example.villagerreplacer.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client state for corpse rendering: the baked player model (rebuilt with every renderer reload)
 * and each corpse's appearance as sent by CorpseAppearancePacket.
 */
public final class CorpseDmzRenderEvents {
    private static final Map<Integer, String> APPEARANCES = new ConcurrentHashMap<>();
    /**
     * Null until initialize runs, which CorpseDmzRenderer does on construction when it finds it
     * null; rendering is skipped while it is null.
     */
    private static volatile PlayerModel<LivingEntity> model;

    private CorpseDmzRenderEvents() {}

    public static void initialize(EntityRendererProvider.Context context) {
        model = new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false);
    }

    static PlayerModel<LivingEntity> model() {
        return model;
    }

    public static void setAppearance(int entityId, String appearance) {
        // A null or blank appearance deletes the entry rather than storing it, so the lookup below
        // falls back.
        if (appearance == null || appearance.isBlank()) APPEARANCES.remove(entityId);
        else APPEARANCES.put(entityId, appearance);
    }

    public static String appearance(int entityId) {
        // Unknown ids give "default", which skinColour maps to 0xFFFFFF, the untinted skin.
        return APPEARANCES.getOrDefault(entityId, "default");
    }
}
