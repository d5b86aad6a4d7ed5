// Stand-in for Minecraft's TextureAtlasSprite (stubs/): only what this mod calls.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** A named region of a texture atlas. */
public class TextureAtlasSprite {
    private final Identifier atlas;
    private final Identifier name;

    public TextureAtlasSprite(Identifier atlas, Identifier name) {
        this.atlas = atlas;
        this.name = name;
    }

    @Override
    public String toString() { return "TextureAtlasSprite{" + name + " in " + atlas + "}"; }
}
