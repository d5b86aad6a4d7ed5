// Stand-in for Minecraft's Codec (stubs/): only what this mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;

/**
 * Decodes / encodes values. This stand-in works on JSON: any ops whose values are gson
 * elements (JsonOps, or registry ops wrapping it).
 */
public interface Codec<A> {
    /** Decode from JSON. */
    DataResult<A> decodeJson(JsonElement json);

    /** Encode to JSON. */
    DataResult<JsonElement> encodeJson(A value);

    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        if (!(input instanceof JsonElement)) {
            return DataResult.error(() -> "Only JSON input is supported, got " + input);
        }
        try {
            return decodeJson((JsonElement) input);
        } catch (RuntimeException e) {
            return DataResult.error(() -> String.valueOf(e.getMessage()));
        }
    }

    @SuppressWarnings("unchecked")
    default <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
        return (DataResult<T>) (DataResult<?>) encodeJson(value);
    }
}
