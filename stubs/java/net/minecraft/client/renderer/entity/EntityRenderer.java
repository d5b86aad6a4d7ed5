// Stand-in for Minecraft's EntityRenderer (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;

/**
 * Draws one kind of entity in two steps: {@link #extractRenderState} copies what is needed out of
 * the entity into a state object, {@link #submit} submits the geometry for that state. The
 * caller has already translated the pose to the entity's position.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRendererProvider.Context context;
    protected float shadowRadius;
    protected float shadowStrength = 1.0F;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.context = context;
    }

    public abstract S createRenderState();

    /** A fresh state filled from the entity at the given partial tick. */
    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        state.entityType = entity.getType();
        state.x = entity.xo + (entity.getX() - entity.xo) * partialTick;
        state.y = entity.yo + (entity.getY() - entity.yo) * partialTick;
        state.z = entity.zo + (entity.getZ() - entity.zo) * partialTick;
        state.ageInTicks = entity.tickCount + partialTick;
        state.boundingBoxWidth = entity.getBbWidth();
        state.boundingBoxHeight = entity.getBbHeight();
        state.eyeHeight = entity.getBbHeight() * 0.85F;
        state.lightCoords = getPackedLightCoords(entity, partialTick);
        state.outlineColor = EntityRenderState.NO_OUTLINE;
        state.shadowRadius = shadowRadius;
        state.shadowStrength = shadowStrength;
        state.nameTag = entity.hasCustomName() && entity.isCustomNameVisible() ? entity.getCustomName() : null;
    }

    /** Light is not simulated: everything is fully lit. */
    protected int getPackedLightCoords(T entity, float partialTick) {
        return EntityRenderState.FULL_BRIGHT;
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.nameTag != null) {
            poseStack.pushPose();
            poseStack.translate(0.0F, state.boundingBoxHeight + 0.5F, 0.0F);
            collector.submitNameTag(poseStack, state.nameTag, state.lightCoords);
            poseStack.popPose();
        }
    }

    public float shadowRadius() { return shadowRadius; }
}
