// Stand-in for Forge's RenderLivingEvent: entity, renderer, partial tick, pose, buffers and light.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public abstract class RenderLivingEvent<T extends LivingEntity, M extends EntityModel<T>> extends Event {
    private final LivingEntity entity;
    private final EntityRenderer<?> renderer;
    private final float partialTick;
    private final PoseStack pose;
    private final MultiBufferSource buffers;
    private final int light;

    protected RenderLivingEvent(LivingEntity entity, EntityRenderer<?> renderer, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        this.entity = entity;
        this.renderer = renderer;
        this.partialTick = partialTick;
        this.pose = pose;
        this.buffers = buffers;
        this.light = light;
    }

    @SuppressWarnings("unchecked")
    public T getEntity() { return (T) entity; }
    public EntityRenderer<?> getRenderer() { return renderer; }
    public float getPartialTick() { return partialTick; }
    public PoseStack getPoseStack() { return pose; }
    public MultiBufferSource getMultiBufferSource() { return buffers; }
    public int getPackedLight() { return light; }

    public static class Pre<T extends LivingEntity, M extends EntityModel<T>> extends RenderLivingEvent<T, M> {
        public Pre(LivingEntity entity, EntityRenderer<?> renderer, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
            super(entity, renderer, partialTick, pose, buffers, light);
        }
    }
}
