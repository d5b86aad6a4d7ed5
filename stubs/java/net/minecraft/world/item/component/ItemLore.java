// Stand-in for Minecraft's ItemLore (stubs/): only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/** Extra tooltip lines of a stack (shown dark purple italic unless styled). */
public record ItemLore(List<Component> lines) {
    public static final ItemLore EMPTY = new ItemLore(List.of());

    public static final Codec<ItemLore> CODEC = new Codec<ItemLore>() {
        @Override
        public DataResult<ItemLore> decodeJson(JsonElement json) {
            if (!json.isJsonArray()) return DataResult.error(() -> "lore must be a list: " + json);
            List<Component> lines = new ArrayList<>();
            // No line count is checked here; vanilla rejects lore with more than 256 lines.
            for (JsonElement e : json.getAsJsonArray()) lines.add(ComponentSerialization.fromJson(e));
            return DataResult.success(new ItemLore(List.copyOf(lines)));
        }

        @Override
        public DataResult<JsonElement> encodeJson(ItemLore value) {
            JsonArray a = new JsonArray();
            for (Component c : value.lines) a.add(ComponentSerialization.toJson(c));
            return DataResult.success(a);
        }
    };

    public void addToTooltip(Consumer<Component> out) {
        for (Component c : lines) {
            // A line with its own color gets no italic here, whereas vanilla puts the dark purple
            // italic style under every line.
            if (c.getStyle().getColorFormat() == null) out.accept(c.copy().withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
            else out.accept(c);
        }
    }
}
