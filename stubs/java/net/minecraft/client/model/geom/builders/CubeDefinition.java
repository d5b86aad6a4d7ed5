// Stand-in for Minecraft's CubeDefinition (stubs/): only what this mod calls.
package net.minecraft.client.model.geom.builders;

import net.minecraft.client.model.geom.ModelPart;

/** One box of a part definition: origin, size and texture offset. */
public final class CubeDefinition {
    final float x, y, z, w, h, d;
    final int u, v;
    final boolean mirror;

    CubeDefinition(int u, int v, float x, float y, float z, float w, float h, float d, boolean mirror) {
        this.u = u; this.v = v;
        this.x = x; this.y = y; this.z = z;
        this.w = w; this.h = h; this.d = d;
        this.mirror = mirror;
    }

    public ModelPart.Cube bake(int texWidth, int texHeight) {
        return new ModelPart.Cube(u, v, x, y, z, w, h, d);
    }
}
