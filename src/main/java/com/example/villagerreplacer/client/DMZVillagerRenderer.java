package com.example.villagerreplacer.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.npc.Villager;

/**
 * Draws villagers (vanilla and MCA) as humans with the player model and the default skin, tinted
 * by the synced dmz_appearance and dmz_clothing. It posts no RenderLivingEvent, so the MCA hook
 * that calls it cannot run again from here.
 */
public class DMZVillagerRenderer extends EntityRenderer<Villager> {
    private final PlayerModel<LivingEntity> model;

    public DMZVillagerRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.model = new PlayerModel<>(context.m_174023_(ModelLayers.f_171162_), false);
    }

    @Override
    public void m_7392_(Villager villager, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        renderHumanoid(model, villager, yaw, partialTick, pose, buffers, light);
        // The base renderer draws the name tag, so a named child shows its name.
        super.m_7392_(villager, yaw, partialTick, pose, buffers, light);
    }

    @Override
    public ResourceLocation m_5478_(Villager villager) {
        return DefaultPlayerSkin.m_118626_();
    }

    /** Standing humanoid facing yaw; children are drawn at half size. */
    static void renderHumanoid(PlayerModel<LivingEntity> model, LivingEntity entity, float yaw, float partialTick, PoseStack pose,
                               MultiBufferSource buffers, int light) {
        pose.m_85836_();
        if (entity.m_6162_()) pose.m_85841_(0.5F, 0.5F, 0.5F);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - yaw));
        model.m_6973_(entity, 0.0F, 0.0F, entity.f_19797_ + partialTick, 0.0F, 0.0F);
        drawModel(model, entity.getPersistentData().m_128461_("dmz_appearance"), entity.getPersistentData().m_128461_("dmz_clothing"), pose, buffers, light);
        pose.m_85849_();
    }

    /**
     * Draws the model upright from the pose origin: the skin pass, then, when clothing is set, a
     * slightly larger clothing-coloured pass without head and hat.
     */
    static void drawModel(PlayerModel<?> model, String appearance, String clothing, PoseStack pose, MultiBufferSource buffers, int light) {
        pose.m_85836_();
        // Models start out "young" (baby proportions); children are scaled by the caller instead.
        model.f_102610_ = false;
        // Entity models are built y-down with the feet at 1.5 blocks, as living renderers flip them.
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_252880_(0.0F, -1.501F, 0.0F);
        int skin = skinColour(appearance);
        model.m_7695_(pose, buffers.m_6299_(model.m_103119_(DefaultPlayerSkin.m_118626_())), light, OverlayTexture.f_118083_,
                red(skin), green(skin), blue(skin), 1.0F);
        int cloth = clothingColour(clothing);
        if (cloth >= 0) {
            model.f_102808_.f_104207_ = false;
            model.f_102809_.f_104207_ = false;
            pose.m_85841_(1.06F, 1.02F, 1.06F);
            model.m_7695_(pose, buffers.m_6299_(model.m_103119_(DefaultPlayerSkin.m_118626_())), light, OverlayTexture.f_118083_,
                    red(cloth), green(cloth), blue(cloth), 1.0F);
            model.f_102808_.f_104207_ = true;
            model.f_102809_.f_104207_ = true;
        }
        pose.m_85849_();
    }

    static int skinColour(String appearance) {
        return switch (appearance == null ? "" : appearance) {
            case "pale" -> 0xFFE8DC;
            case "tan" -> 0xD9A877;
            case "dark" -> 0x8C5E42;
            case "green" -> 0x7FD46A;
            case "pink" -> 0xF5A3CF;
            default -> 0xFFFFFF;
        };
    }

    // -1 means no clothing layer.
    static int clothingColour(String clothing) {
        return switch (clothing == null ? "" : clothing) {
            case "orange_gi" -> 0xF08A24;
            case "blue_gi" -> 0x3563D6;
            case "purple_gi" -> 0x7E44B8;
            case "armor" -> 0xC9CED8;
            default -> -1;
        };
    }

    private static float red(int rgb) { return ((rgb >> 16) & 0xFF) / 255.0F; }
    private static float green(int rgb) { return ((rgb >> 8) & 0xFF) / 255.0F; }
    private static float blue(int rgb) { return (rgb & 0xFF) / 255.0F; }
}
