// Stand-in for Fabric's EntityRendererRegistry (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

/**
 * Renderer providers by entity type. The game builds the renderers once the client is up
 * ({@link #createRenderers}); {@link #render} draws one entity into a collector.
 */
public final class EntityRendererRegistry {
    private static final Map<EntityType<?>, EntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    private EntityRendererRegistry() {}

    public static synchronized <E extends Entity> void register(EntityType<? extends E> entityType, EntityRendererProvider<E> provider) {
        if (entityType == null) throw new NullPointerException("entity type is null (registered before its type was created?)");
        PROVIDERS.put(entityType, provider);
    }

    /** The registered providers, in registration order. */
    public static synchronized Map<EntityType<?>, EntityRendererProvider<?>> providers() {
        return new LinkedHashMap<>(PROVIDERS);
    }

    /** Builds every registered renderer with the given context. */
    public static synchronized Map<EntityType<?>, EntityRenderer<?, ?>> createRenderers(EntityRendererProvider.Context context) {
        Map<EntityType<?>, EntityRenderer<?, ?>> out = new LinkedHashMap<>();
        for (Map.Entry<EntityType<?>, EntityRendererProvider<?>> e : PROVIDERS.entrySet()) {
            out.put(e.getKey(), e.getValue().create(context));
        }
        return out;
    }

    /**
     * Extracts the entity's state with the renderer and submits it at the entity's position
     * (relative to the camera), plus its shadow. Returns the extracted state.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static EntityRenderState render(EntityRenderer renderer, Entity entity, float partialTick,
                                           SubmitNodeCollector collector, CameraRenderState camera) {
        EntityRenderState state = renderer.createRenderState();
        renderer.extractRenderState(entity, state, partialTick);
        PoseStack pose = new PoseStack();
        pose.translate(state.x - camera.pos.x, state.y - camera.pos.y, state.z - camera.pos.z);
        if (state.shadowRadius > 0) collector.submitShadow(pose, state.shadowRadius, state.shadowStrength);
        renderer.submit(state, pose, collector, camera);
        return state;
    }
}
