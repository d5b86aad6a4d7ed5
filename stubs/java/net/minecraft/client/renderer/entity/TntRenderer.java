// Stand-in for Minecraft's TntRenderer (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.TntRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.item.PrimedTnt;

/** Draws primed TNT as its block, swelling in the last 10 ticks and flashing white every 5 ticks. */
public class TntRenderer extends EntityRenderer<PrimedTnt, TntRenderState> {
    public TntRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5F;
    }

    @Override
    public TntRenderState createRenderState() { return new TntRenderState(); }

    @Override
    public void extractRenderState(PrimedTnt entity, TntRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.fuseRemainingInTicks = entity.getFuse() - partialTick + 1.0F;
        state.blockState = entity.getBlockState();
    }

    @Override
    public void submit(TntRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        poseStack.pushPose();
        poseStack.translate(0.0F, 0.5F, 0.0F);
        float fuse = state.fuseRemainingInTicks;
        if (fuse < 10.0F) {
            float g = Math.max(0.0F, Math.min(1.0F, 1.0F - fuse / 10.0F));
            g *= g;
            g *= g;
            float s = 1.0F + g * 0.3F;
            poseStack.scale(s, s, s);
        }
        poseStack.translate(-0.5F, -0.5F, -0.5F);
        if (state.blockState != null) {
            boolean white = (int) fuse / 5 % 2 == 0;
            int overlay = white ? OverlayTexture.pack(OverlayTexture.u(1.0F), OverlayTexture.WHITE_OVERLAY_V) : OverlayTexture.NO_OVERLAY;
            collector.submitBlock(poseStack, state.blockState, state.lightCoords, overlay, state.outlineColor);
        }
        poseStack.popPose();
        super.submit(state, poseStack, collector, camera);
    }
}
