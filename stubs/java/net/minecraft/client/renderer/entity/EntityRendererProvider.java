// Stand-in for Minecraft's EntityRendererProvider (stubs/): only what this mod calls.
package net.minecraft.client.renderer.entity;

import net.fabricmc.fabric.api.client.rendering.v1.ModelLayerRegistry;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.entity.Entity;

/** Builds the renderer of one entity type. */
@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(Context context);

    /** What a renderer may use while it is built: model layers and the item model resolver. */
    class Context {
        private final ItemModelResolver itemModelResolver;
        private final Font font;

        public Context(ItemModelResolver itemModelResolver, Font font) {
            this.itemModelResolver = itemModelResolver;
            this.font = font;
        }

        public Context() { this(new ItemModelResolver(), new Font()); }

        /** Bakes a registered model layer; fails when no layer was registered under that name. */
        public ModelPart bakeLayer(ModelLayerLocation layer) {
            LayerDefinition def = ModelLayerRegistry.getLayerDefinition(layer);
            if (def == null) throw new IllegalArgumentException("No model for layer " + layer);
            return def.bakeRoot();
        }

        public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    }
}
