// Stand-in for Minecraft's TextureManager (stubs/): only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Textures by id. Registering over an existing id closes the old texture; release closes and forgets. */
public class TextureManager {
    private final Map<Identifier, AbstractTexture> byId = new LinkedHashMap<>();

    public void register(Identifier id, AbstractTexture texture) {
        AbstractTexture old = byId.put(id, texture);
        if (old != null && old != texture) old.close();
    }

    public AbstractTexture getTexture(Identifier id) { return byId.get(id); }

    public void release(Identifier id) {
        AbstractTexture old = byId.remove(id);
        if (old != null) old.close();
    }

    /** The registered ids (for the launcher). */
    public Map<Identifier, AbstractTexture> textures() { return java.util.Collections.unmodifiableMap(byId); }
}
