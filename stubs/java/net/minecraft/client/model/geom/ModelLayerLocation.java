// Stand-in for Minecraft's ModelLayerLocation (stubs/): only what this mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names one layer of an entity model, e.g. {@code tntexpansion:nuke#main}. */
public record ModelLayerLocation(Identifier model, String layer) {
    @Override
    public String toString() { return model + "#" + layer; }
}
