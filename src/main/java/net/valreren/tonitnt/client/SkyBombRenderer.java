/*
 * Turns each sky bomb into draw calls in two phases: extractRenderState copies the variant and
 * scale into a reusable state object and, for rocks, resolves an item model into it; submit then
 * places, spins and scales the shape using only that state. The nuke is drawn from a baked model
 * part with its own texture, while meteor and comet share renderRock and differ only in the block
 * item and the size factor.
 */
package net.valreren.tonitnt.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.entity.SkyBombEntity;

/**
 * Draws every {@link SkyBombEntity} variant.
 *
 * <p>The nuke uses its own model; the meteor and comet are drawn as a spinning magma block or
 * blue ice item, kept in the render state.
 */
public class SkyBombRenderer extends EntityRenderer<SkyBombEntity, SkyBombRenderer.SkyBombRenderState> {
	private static final Identifier NUKE_TEXTURE = TntLib.id("textures/entity/nuke.png");

	private final NukeModel nukeModel;
	private final ItemModelResolver itemModelResolver;

	public SkyBombRenderer(EntityRendererProvider.Context context) {
		super(context);
		// A fixed shadow, not scaled with the bomb.
		this.shadowRadius = 0.8F;
		this.nukeModel = new NukeModel(context.bakeLayer(NukeModel.LAYER));
		this.itemModelResolver = context.getItemModelResolver();
	}

	@Override
	public SkyBombRenderState createRenderState() {
		return new SkyBombRenderState();
	}

	@Override
	public void extractRenderState(SkyBombEntity entity, SkyBombRenderState state, float partialTick) {
		super.extractRenderState(entity, state, partialTick);
		state.variant = entity.variant();
		state.scale = entity.scale();
		// The nuke never reads rockItem, so its item model is not resolved.
		if (state.variant != SkyBombEntity.Variant.NUKE) {
			// Meteor gets magma block; every other non-nuke variant, here the comet, gets blue
			// ice.
			ItemStack rockStack = new ItemStack(state.variant == SkyBombEntity.Variant.METEOR
					? Items.MAGMA_BLOCK
					: Items.BLUE_ICE);
			itemModelResolver.updateForNonLiving(state.rockItem, rockStack, ItemDisplayContext.GROUND, entity);
		}
	}

	@Override
	public void submit(SkyBombRenderState state, PoseStack poseStack, SubmitNodeCollector nodeCollector, CameraRenderState cameraRenderState) {
		float scale = state.scale;
		poseStack.pushPose();
		switch (state.variant) {
			case NUKE -> {
				float bombScale = scale * 1.3F;
				// Lifts the pivot to half the bounding box height, so the spin below turns the
				// model about that raised point.
				poseStack.translate(0F, state.boundingBoxHeight * 0.5F, 0F);
				// Negating X and Y turns the entity model, built with Y pointing down, upright;
				// with scale 1 the factor is 1.3 on each axis.
				poseStack.scale(-bombScale, -bombScale, bombScale);
				// 2.5 degrees a tick is one full turn every 144 ticks.
				poseStack.rotate(Axis.YP.rotationDegrees(state.ageInTicks * 2.5F));
				nodeCollector.submitModelPart(nukeModel.root(), poseStack, nukeModel.renderType(NUKE_TEXTURE), state.lightCoords, OverlayTexture.NO_OVERLAY, null);
			}
			// A scale 1 meteor is drawn at 2.4 and a scale 1 comet at 2.2.
			case METEOR -> renderRock(state, scale * 2.4F, poseStack, nodeCollector);
			case COMET -> renderRock(state, scale * 2.2F, poseStack, nodeCollector);
		}
		// The pose is restored before the base renderer runs, so whatever it draws is not moved,
		// spun or scaled with the bomb.
		poseStack.popPose();
		super.submit(state, poseStack, nodeCollector, cameraRenderState);
	}

	private void renderRock(SkyBombRenderState state, float scale, PoseStack poseStack, SubmitNodeCollector nodeCollector) {
		// Lifts by half the final size before rotating; a scale 1 meteor (2.4) is lifted 1.2
		// blocks and tumbles about that point.
		poseStack.translate(0F, scale * 0.5F, 0F);
		poseStack.rotate(Axis.YP.rotationDegrees(state.ageInTicks * 4F));
		poseStack.rotate(Axis.XP.rotationDegrees(state.ageInTicks * 3F));
		// Scaling last means the translation above is in unscaled block units, not multiplied
		// again.
		poseStack.scale(scale, scale, scale);
		// The outline colour is passed on so a glowing bomb shows its outline.
		state.rockItem.submit(poseStack, nodeCollector, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
	}

	public static class SkyBombRenderState extends EntityRenderState {
		/**
		 * These defaults hold only until extractRenderState fills the state.
		 */
		public SkyBombEntity.Variant variant = SkyBombEntity.Variant.NUKE;
		public float scale = 1F;
		/**
		 * Final and updated in place by the item model resolver each frame rather than replaced.
		 */
		public final ItemStackRenderState rockItem = new ItemStackRenderState();
	}
}
