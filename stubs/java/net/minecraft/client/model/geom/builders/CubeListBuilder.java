// Stand-in for Minecraft's CubeListBuilder (stubs/): only what this mod calls.
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collects the boxes of one model part. */
public class CubeListBuilder {
    private final List<CubeDefinition> cubes = new ArrayList<>();
    private int xTexOffs;
    private int yTexOffs;
    private boolean mirror;

    public static CubeListBuilder create() { return new CubeListBuilder(); }

    public CubeListBuilder texOffs(int u, int v) {
        this.xTexOffs = u;
        this.yTexOffs = v;
        return this;
    }

    public CubeListBuilder mirror() { return mirror(true); }

    public CubeListBuilder mirror(boolean mirror) {
        this.mirror = mirror;
        return this;
    }

    public CubeListBuilder addBox(float x, float y, float z, float w, float h, float d) {
        // The mirror flag is stored here, but this stub's CubeDefinition.bake drops it, while
        // vanilla flips the box's UV mapping.
        cubes.add(new CubeDefinition(xTexOffs, yTexOffs, x, y, z, w, h, d, mirror));
        return this;
    }

    public List<CubeDefinition> getCubes() { return Collections.unmodifiableList(cubes); }
}
