/*
 * Builds the client-side nuke mesh. create() lays out a tall body box, a smaller nose box above it
 * and four identical fins spun around the vertical axis. The constructor wraps the baked root part
 * and draws it with a cutout, no-culling render type. LAYER is the key that pairs this definition
 * with the baked part.
 */
package net.valreren.tonitnt.client;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;
import net.valreren.tonitnt.TntLib;

/**
 * The nuke model: a body, a nose cone and four fins.
 */
public class NukeModel extends Model {
    public static final ModelLayerLocation LAYER = new ModelLayerLocation(TntLib.id("nuke"), "main");

    public NukeModel(ModelPart root) {
        super(root, RenderType::entityCutoutNoCull);
    }

    /**
     * Creates the model's layer definition.
     */
    public static LayerDefinition create() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition parts = mesh.getRoot();

        // body
        parts.addOrReplaceChild("body",
                CubeListBuilder.create().texOffs(0, 0).addBox(-5F, -13F, -5F, 10, 26, 10),
                PartPose.ZERO);

        // nosecone
        parts.addOrReplaceChild("nose",
                CubeListBuilder.create().texOffs(44, 0).addBox(-3F, -19F, -3F, 6, 6, 6),
                PartPose.ZERO);

        // four fins, a quarter turn apart
        for (int i = 0; i < 4; i++) {
            // Quarter turns: i = 0..3 gives 0, π/2, π and 3π/2 radians.
            float angle = (float) (Math.PI / 2 * i);
            // Each fin spans y 9 to 19, overlapping the body's bottom at 13. It reaches 10 units
            // out from the axis along its rotated z.
            parts.addOrReplaceChild("fin" + i,
                    CubeListBuilder.create().texOffs(44, 16).addBox(-0.5F, 9F, 0F, 1, 10, 10),
                    PartPose.rotation(0, angle, 0));
        }

        // Every texOffs region above must fit this 128 by 64 texture.
        return LayerDefinition.create(mesh, 128, 64);
    }
}
