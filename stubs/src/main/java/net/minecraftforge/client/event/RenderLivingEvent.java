// Stand-in for Forge's RenderLivingEvent: entity, partial tick, pose, buffers and light.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
    private final LivingEntity entity;
    private final float partialTick;
    private final PoseStack pose;
    private final MultiBufferSource buffers;
    private final int light;

    /**
     * No renderer is kept, unlike Forge, whose event also carries the entity's renderer.
     */
    protected RenderLivingEvent(LivingEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        this.entity = entity;
        this.partialTick = partialTick;
        this.pose = pose;
        this.buffers = buffers;
        this.light = light;
    }

    @SuppressWarnings("unchecked")
    public T getEntity() { return (T) entity; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return pose; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return light; }

    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Pre(LivingEntity entity, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
            super(entity, partialTick, pose, buffers, light);
        }
    }
}
