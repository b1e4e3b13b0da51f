// Stand-in for Minecraft's HumanoidModel: head and hat turn; stub-only `renders` counts renderToBuffer calls.
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    public final ModelPart f_102808_ = new ModelPart(), f_102809_ = new ModelPart();
    public int renders;

    /**
     * The root part is ignored.
     */
    public HumanoidModel(ModelPart root) {}

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        f_102808_.f_104204_ = netHeadYaw * 0.017453292F;
        f_102808_.f_104203_ = headPitch * 0.017453292F;
        f_102809_.f_104204_ = f_102808_.f_104204_;
        f_102809_.f_104203_ = f_102808_.f_104203_;
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer buffer, int light, int overlay, float r, float g, float b, float a) { renders++; }
}
