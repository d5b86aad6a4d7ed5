// Stand-in for Minecraft's PartDefinition (stubs/): only what this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

/** An unbaked model part: boxes, pose and named children. */
public class PartDefinition {
    private final List<CubeDefinition> cubes;
    private final PartPose partPose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeDefinition> cubes, PartPose partPose) {
        this.cubes = cubes;
        this.partPose = partPose;
    }

    public PartDefinition addOrReplaceChild(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(new ArrayList<>(cubes.getCubes()), pose);
        PartDefinition old = children.put(name, child);
        if (old != null) child.children.putAll(old.children);
        return child;
    }

    public PartDefinition getChild(String name) { return children.get(name); }

    public PartPose pose() { return partPose; }

    public ModelPart bake(int texWidth, int texHeight) {
        LinkedHashMap<String, ModelPart> baked = new LinkedHashMap<>();
        for (Map.Entry<String, PartDefinition> e : children.entrySet()) baked.put(e.getKey(), e.getValue().bake(texWidth, texHeight));
        List<ModelPart.Cube> list = new ArrayList<>();
        // The texture size is passed on, but this stub's CubeDefinition.bake ignores it, unlike
        // vanilla, which uses it to map UV coordinates.
        for (CubeDefinition c : cubes) list.add(c.bake(texWidth, texHeight));
        ModelPart part = new ModelPart(list, baked);
        part.setInitialPose(partPose);
        part.loadPose(partPose);
        return part;
    }
}
