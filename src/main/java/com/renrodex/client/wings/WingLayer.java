/*
 * Renders each player's wings from the client wing state. It skips players that are hidden or
 * spectating, lack state, have nearly closed wings or wear an elytra. Otherwise it poses the wing
 * model on the body bone and draws it three times: feathers and coverts into the lit body texture,
 * then every part into the full-bright glow texture.
 */
package com.renrodex.client.wings;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.renrodex.config.RankedConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Draws the wings off the player model's body bone, when visible.
 * Three passes: lighter feathers, darker coverts, then the full-bright glow.
 */
public class WingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation BODY_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "ranked_adventurer", "textures/entity/wings.png");
    private static final ResourceLocation GLOW_TEXTURE = ResourceLocation.fromNamespaceAndPath(
        "ranked_adventurer", "textures/entity/wings_glow.png");

    private final WingModel wings;

    public WingLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                     EntityModelSet models) {
        super(parent);
        // Baking here depends on WingModel.LAYER having been registered before the renderers are
        // built.
        this.wings = new WingModel(models.bakeLayer(WingModel.LAYER));
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffers, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!RankedConfig.SHOW_WINGS.get() || player.isInvisible() || player.isSpectator()) {
            return;
        }
        WingClientState.Wing wing = WingClientState.get(player.getId());
        if (wing == null) {
            return; // no wing state received for this player
        }
        // Blends last tick's open amount with this tick's; prevOpen 0.4, open 0.6 and partialTick
        // 0.5 give 0.5.
        float open = WingClientState.openAt(wing, partialTick);
        // Below 0.02 the wings count as folded and nothing is drawn.
        if (open < 0.02f) {
            return;
        }
        ItemStack chest = player.getItemBySlot(EquipmentSlot.CHEST);
        if (chest.is(Items.ELYTRA)) {
            return; // an elytra takes the back
        }
        // Any chest item, armor or not, sets the offset to 1 for the model's setup.
        float armorOffset = chest.isEmpty() ? 0.0f : 1.0f;
        Minecraft mc = Minecraft.getInstance();
        // Level game time is the clock onFlap stores in flapStart, so the model can time flaps
        // against it; tickCount is used when there is no level.
        float time = (mc.level != null ? mc.level.getGameTime() : player.tickCount) + partialTick;

        // Push and pop keep the body-bone transform from leaking into later layers.
        poseStack.pushPose();
        // Follow the body bone's transform, sneak/swim pitch included.
        this.getParentModel().body.translateAndRotate(poseStack);

        wings.setupAnim(wing, open, time, armorOffset, player.isFallFlying());
        // Palette order is coverts, feathers, glow.
        int[] colors = WingColors.of(wing.school());

        VertexConsumer body = buffers.getBuffer(RenderType.entityCutout(BODY_TEXTURE));
        wings.render(poseStack, body, packedLight, colors[1], WingModel.Pass.FEATHERS);
        wings.render(poseStack, body, packedLight, colors[0], WingModel.Pass.COVERTS);

        VertexConsumer glow = buffers.getBuffer(RenderType.entityCutout(GLOW_TEXTURE));
        // FULL_BRIGHT ignores world light, so the glow pass stays lit in darkness.
        wings.render(poseStack, glow, LightTexture.FULL_BRIGHT, colors[2], WingModel.Pass.ALL);

        poseStack.popPose();
    }
}
