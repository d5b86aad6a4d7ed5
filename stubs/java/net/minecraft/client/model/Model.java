// Stand-in for Minecraft's Model (stubs/): only what this mod calls.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.Identifier;

/** A baked model: a tree of parts and the render type it uses for a texture. */
public abstract class Model {
    protected final ModelPart root;
    protected final Function<Identifier, RenderType> renderType;
    private final List<ModelPart> allParts;

    public Model(ModelPart root, Function<Identifier, RenderType> renderType) {
        this.root = root;
        this.renderType = renderType;
        this.allParts = root.getAllParts();
    }

    public final RenderType renderType(Identifier texture) { return renderType.apply(texture); }

    public final ModelPart root() { return root; }

    public final List<ModelPart> allParts() { return allParts; }

    public final void resetPose() {
        for (ModelPart part : allParts) part.resetPose();
    }
}
