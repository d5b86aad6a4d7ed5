// Stand-in for Minecraft's JsonOps (stubs/): only what this mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    protected JsonOps() {}

    @Override
    public JsonElement empty() { return JsonNull.INSTANCE; }

    @Override
    public String toString() { return "JSON"; }
}
