/*
 * Renders the wandering trader with its own player model but the villagers' drawing path:
 * renderHumanoid halves children, turns the body to the yaw, animates the model and tints it by
 * dmz_appearance and dmz_clothing from the trader's persistent data.
 */
package com.example.villagerreplacer.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.WanderingTrader;

/** Draws the wandering trader as a human, the same way DMZVillagerRenderer draws villagers. */
public class WanderingTraderReplacementRenderer extends EntityRenderer<WanderingTrader> {
    private final PlayerModel<LivingEntity> model;

    public WanderingTraderReplacementRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Baked from the standard player layer; the false argument selects the wide-armed variant,
        // not the slim one.
        this.model = new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false);
    }

    @Override
    public void m_7392_(WanderingTrader trader, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        DMZVillagerRenderer.renderHumanoid(model, trader, yaw, partialTick, pose, buffers, light);
        // Called after the body so the base renderer can still draw the name tag.
        super.m_7392_(trader, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(WanderingTrader trader) {
        // The same default skin that drawModel binds for both of its passes.
        return DefaultPlayerSkin.m_118626_();
    }
}
