// Stand-in for Fabric's ModelLayerRegistry (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/** Entity model layers added by mods; renderers bake them through {@code Context.bakeLayer}. */
public final class ModelLayerRegistry {
    private static final Map<ModelLayerLocation, TexturedLayerDefinitionProvider> PROVIDERS = new LinkedHashMap<>();
    private static final Map<ModelLayerLocation, LayerDefinition> BUILT = new LinkedHashMap<>();

    private ModelLayerRegistry() {}

    public static synchronized void registerModelLayer(ModelLayerLocation layer, TexturedLayerDefinitionProvider provider) {
        if (layer == null || provider == null) throw new NullPointerException("layer and provider must not be null");
        if (PROVIDERS.containsKey(layer)) throw new IllegalArgumentException("Model layer " + layer + " is already registered");
        PROVIDERS.put(layer, provider);
        BUILT.remove(layer);
    }

    /** The layer's definition (built once from its provider), or null when not registered. */
    public static synchronized LayerDefinition getLayerDefinition(ModelLayerLocation layer) {
        LayerDefinition def = BUILT.get(layer);
        if (def == null) {
            TexturedLayerDefinitionProvider p = PROVIDERS.get(layer);
            if (p == null) return null;
            def = p.createLayerDefinition();
            BUILT.put(layer, def);
        }
        return def;
    }

    /** Every registered layer (for the launcher). */
    public static synchronized Map<ModelLayerLocation, TexturedLayerDefinitionProvider> layers() {
        return new LinkedHashMap<>(PROVIDERS);
    }

    @FunctionalInterface
    public interface TexturedLayerDefinitionProvider {
        LayerDefinition createLayerDefinition();
    }
}
