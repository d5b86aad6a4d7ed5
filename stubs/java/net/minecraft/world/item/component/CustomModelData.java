// Stand-in for Minecraft's CustomModelData (stubs/): only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** Model selector values: JSON object with optional "floats", "flags", "strings", "colors" lists. */
public record CustomModelData(List<Float> floats, List<Boolean> flags, List<String> strings, List<Integer> colors) {
    public static final CustomModelData EMPTY = new CustomModelData(List.of(), List.of(), List.of(), List.of());

    public static final Codec<CustomModelData> CODEC = new Codec<CustomModelData>() {
        @Override
        public DataResult<CustomModelData> decodeJson(JsonElement json) {
            if (!json.isJsonObject()) return DataResult.error(() -> "custom_model_data must be an object: " + json);
            JsonObject o = json.getAsJsonObject();
            List<Float> f = new ArrayList<>();
            List<Boolean> b = new ArrayList<>();
            List<String> s = new ArrayList<>();
            List<Integer> c = new ArrayList<>();
            if (o.has("floats")) for (JsonElement e : o.getAsJsonArray("floats")) f.add(e.getAsFloat());
            if (o.has("flags")) for (JsonElement e : o.getAsJsonArray("flags")) b.add(e.getAsBoolean());
            if (o.has("strings")) for (JsonElement e : o.getAsJsonArray("strings")) s.add(e.getAsString());
            if (o.has("colors")) for (JsonElement e : o.getAsJsonArray("colors")) c.add(e.getAsInt());
            return DataResult.success(new CustomModelData(List.copyOf(f), List.copyOf(b), List.copyOf(s), List.copyOf(c)));
        }

        @Override
        public DataResult<JsonElement> encodeJson(CustomModelData v) {
            JsonObject o = new JsonObject();
            // All four lists are always written, even when empty, whereas vanilla's codec leaves
            // out empty lists.
            JsonArray f = new JsonArray(); v.floats.forEach(f::add); o.add("floats", f);
            JsonArray b = new JsonArray(); v.flags.forEach(b::add); o.add("flags", b);
            JsonArray s = new JsonArray(); v.strings.forEach(s::add); o.add("strings", s);
            JsonArray c = new JsonArray(); v.colors.forEach(c::add); o.add("colors", c);
            return DataResult.success(o);
        }
    };
}
