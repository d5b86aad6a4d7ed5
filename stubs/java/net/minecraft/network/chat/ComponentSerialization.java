// Stand-in for Minecraft's ComponentSerialization (stubs/): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;

/**
 * Text components to and from JSON: a string is literal text, an array is the first element
 * with the rest appended, an object has "text" or "translate" (+ "with"), "color", "bold",
 * "italic", "underlined", "strikethrough", "obfuscated" and "extra".
 */
public final class ComponentSerialization {
    private ComponentSerialization() {}

    public static final Codec<Component> CODEC = new Codec<Component>() {
        @Override
        public DataResult<Component> decodeJson(JsonElement json) {
            try {
                return DataResult.success(fromJson(json));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Not a text component: " + json + " (" + e.getMessage() + ")");
            }
        }

        @Override
        public DataResult<JsonElement> encodeJson(Component value) { return DataResult.success(toJson(value)); }
    };

    public static MutableComponent fromJson(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new IllegalArgumentException("null");
        if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
        if (json.isJsonArray()) {
            JsonArray a = json.getAsJsonArray();
            if (a.isEmpty()) throw new IllegalArgumentException("empty array");
            MutableComponent first = fromJson(a.get(0));
            for (int i = 1; i < a.size(); i++) first.append(fromJson(a.get(i)));
            return first;
        }
        JsonObject o = json.getAsJsonObject();
        MutableComponent c;
        if (o.has("text")) {
            c = Component.literal(o.get("text").getAsString());
        } else if (o.has("translate")) {
            List<Object> args = new ArrayList<>();
            if (o.has("with")) for (JsonElement e : o.getAsJsonArray("with")) {
                args.add(e.isJsonPrimitive() ? e.getAsJsonPrimitive().getAsString() : fromJson(e));
            }
            String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
            c = Component.translatableWithFallback(o.get("translate").getAsString(), fallback, args.toArray());
        } else {
            // Objects with other content, such as "score", "selector", "keybind" or "nbt", throw
            // here, while the game decodes them.
            throw new IllegalArgumentException("no text or translate");
        }
        Style s = Style.EMPTY;
        // Only named formatting colours are read here; a "#RRGGBB" hex colour, which the game
        // accepts, is silently dropped.
        if (o.has("color")) {
            ChatFormatting f = ChatFormatting.getByName(o.get("color").getAsString());
            if (f != null && f.isColor()) s = s.withColor(f);
        }
        // Flags are kept only when true; the game also keeps an explicit false, which can override
        // an inherited true.
        if (flag(o, "bold")) s = s.applyFormat(ChatFormatting.BOLD);
        if (flag(o, "italic")) s = s.applyFormat(ChatFormatting.ITALIC);
        if (flag(o, "underlined")) s = s.applyFormat(ChatFormatting.UNDERLINE);
        if (flag(o, "strikethrough")) s = s.applyFormat(ChatFormatting.STRIKETHROUGH);
        if (flag(o, "obfuscated")) s = s.applyFormat(ChatFormatting.OBFUSCATED);
        c.setStyle(s);
        if (o.has("extra")) for (JsonElement e : o.getAsJsonArray("extra")) c.append(fromJson(e));
        return c;
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() && o.get(name).getAsBoolean();
    }

    public static JsonElement toJson(Component c) {
        JsonObject o = new JsonObject();
        if (c instanceof MutableComponent && ((MutableComponent) c).getKey() != null) {
            MutableComponent m = (MutableComponent) c;
            // The translation fallback is not written, unlike the game, so it is lost in a round
            // trip.
            o.addProperty("translate", m.getKey());
            Object[] args = m.getArgs();
            if (args.length > 0) {
                JsonArray with = new JsonArray();
                for (Object a : args) with.add(a instanceof Component ? toJson((Component) a) : new JsonPrimitive(String.valueOf(a)));
                o.add("with", with);
            }
        } else {
            o.addProperty("text", c.contentsString());
        }
        Style s = c.getStyle();
        if (s.getColorFormat() != null) o.addProperty("color", s.getColorFormat().getName());
        if (s.isBold()) o.addProperty("bold", true);
        if (s.isItalic()) o.addProperty("italic", true);
        if (s.isUnderlined()) o.addProperty("underlined", true);
        if (s.isStrikethrough()) o.addProperty("strikethrough", true);
        if (s.isObfuscated()) o.addProperty("obfuscated", true);
        if (!c.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component e : c.getSiblings()) extra.add(toJson(e));
            o.add("extra", extra);
        }
        return o;
    }
}
