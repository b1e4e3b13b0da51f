package com.example.villagerreplacer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Draws a Corpse-mod corpse (any entity type, the mod is not a compile dependency) as the
 * humanoid model lying on its back, tinted by the appearance the server sent for it.
 */
public class CorpseDmzRenderer extends EntityRenderer<Entity> {
    public CorpseDmzRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Renderer factories run in no fixed order, so the corpse may be built before the villager.
        if (CorpseDmzRenderEvents.model() == null) CorpseDmzRenderEvents.initialize(context);
    }

    @Override
    public void m_7392_(Entity corpse, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        PlayerModel<LivingEntity> model = CorpseDmzRenderEvents.model();
        if (model == null) return;
        pose.m_85836_();
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        // Lifted a little so the back does not sink into the ground.
        pose.m_252880_(0.0F, 0.15F, 0.0F);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        DMZVillagerRenderer.drawModel(model, CorpseDmzRenderEvents.appearance(corpse.m_19879_()), "", pose, buffers, light);
        pose.m_85849_();
    }

    @Override
    public ResourceLocation m_5478_(Entity corpse) {
        return DefaultPlayerSkin.m_118626_();
    }
}
