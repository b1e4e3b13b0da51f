// Stand-in for Minecraft's EntityModel: pose setup, buffer rendering and its render type.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    public boolean f_102610_ = true;

    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch);

    public abstract void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a);

    /**
     * Every model gets this render type; the game's constructor lets a model choose another.
     */
    public RenderType m_103119_(ResourceLocation texture) { return new RenderType("entity_cutout_no_cull", texture); }
}
