// Stand-in for Minecraft's RenderType (stubs/): only what this mod calls.
package net.minecraft.client.renderer;

import net.minecraft.resources.Identifier;

/** How geometry is drawn: a named mode plus the texture it samples. */
public class RenderType {
    private final String name;
    private final Identifier texture;

    protected RenderType(String name, Identifier texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(Identifier texture) { return new RenderType("entity_cutout_no_cull", texture); }

    public String name() { return name; }

    /** The texture, or null for untextured types. */
    public Identifier texture() { return texture; }

    @Override
    public String toString() { return name + (texture != null ? "[" + texture + "]" : ""); }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType && ((RenderType) o).name.equals(name) && java.util.Objects.equals(((RenderType) o).texture, texture);
    }

    @Override
    public int hashCode() { return name.hashCode() * 31 + java.util.Objects.hashCode(texture); }
}
