// Stand-in for Minecraft's CustomData (stubs/): only what this mod calls.
package net.minecraft.world.item.component;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;

/** Free-form NBT on a stack; holds its own copy, hands out copies. */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    /** JSON: an SNBT string such as "{a:1}". */
    public static final Codec<CustomData> CODEC = new Codec<CustomData>() {
        @Override
        public DataResult<CustomData> decodeJson(JsonElement json) {
            // Only an SNBT string decodes here; vanilla also accepts the compound written directly
            // as an object.
            if (!json.isJsonPrimitive()) return DataResult.error(() -> "custom_data must be an SNBT string: " + json);
            return DataResult.success(new CustomData(TagParser.parseCompoundFully(json.getAsString())));
        }

        @Override
        public DataResult<JsonElement> encodeJson(CustomData value) { return DataResult.success(new JsonPrimitive(value.tag.toString())); }
    };

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) { this.tag = tag; }

    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }

    public CompoundTag copyTag() { return tag.copy(); }

    public boolean isEmpty() { return tag.isEmpty(); }

    public boolean contains(String key) { return tag.contains(key); }

    @Override
    public boolean equals(Object o) { return o instanceof CustomData && tag.equals(((CustomData) o).tag); }

    @Override
    public int hashCode() { return tag.hashCode(); }

    @Override
    public String toString() { return tag.toString(); }
}
