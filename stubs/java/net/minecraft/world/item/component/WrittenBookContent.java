// Stand-in for Minecraft's WrittenBookContent (stubs/): only what this mod calls.
package net.minecraft.world.item.component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * A signed book: title, author, generation and pages. JSON: {"title":..,"author":..,
 * "generation":0,"pages":[page...]} where a page is text-component JSON (a plain string
 * is literal text) or {"raw": page}.
 */
public record WrittenBookContent(String title, String author, int generation, List<Component> pages, boolean resolved) {
    public static final Codec<WrittenBookContent> CODEC = new Codec<WrittenBookContent>() {
        @Override
        public DataResult<WrittenBookContent> decodeJson(JsonElement json) {
            if (!json.isJsonObject()) return DataResult.error(() -> "written_book_content must be an object");
            JsonObject o = json.getAsJsonObject();
            if (!o.has("title") || !o.has("author")) return DataResult.error(() -> "written_book_content needs title and author");
            // The title's length is not checked here; vanilla caps it at 32 characters.
            String title = raw(o.get("title")).getAsString();
            String author = o.get("author").getAsString();
            int generation = o.has("generation") ? o.get("generation").getAsInt() : 0;
            if (generation < 0 || generation > 3) return DataResult.error(() -> "generation out of range: " + generation);
            List<Component> pages = new ArrayList<>();
            // Any number of pages is accepted here; vanilla allows at most 100.
            if (o.has("pages")) for (JsonElement p : o.getAsJsonArray("pages")) pages.add(ComponentSerialization.fromJson(raw(p)));
            boolean resolved = o.has("resolved") && o.get("resolved").getAsBoolean();
            return DataResult.success(new WrittenBookContent(title, author, generation, List.copyOf(pages), resolved));
        }

        @Override
        public DataResult<JsonElement> encodeJson(WrittenBookContent v) {
            JsonObject o = new JsonObject();
            o.addProperty("title", v.title);
            o.addProperty("author", v.author);
            if (v.generation != 0) o.addProperty("generation", v.generation);
            JsonArray pages = new JsonArray();
            for (Component c : v.pages) pages.add(ComponentSerialization.toJson(c));
            o.add("pages", pages);
            if (v.resolved) o.addProperty("resolved", true);
            return DataResult.success(o);
        }
    };

    private static JsonElement raw(JsonElement e) {
        return e.isJsonObject() && e.getAsJsonObject().has("raw") ? e.getAsJsonObject().get("raw") : e;
    }

    public void addToTooltip(Consumer<Component> out) {
        if (!author.isEmpty()) out.accept(Component.translatable("book.byAuthor", author).withStyle(ChatFormatting.GRAY));
        out.accept(Component.translatable("book.generation." + generation).withStyle(ChatFormatting.GRAY));
    }

    @Override
    public String toString() {
        return "WrittenBookContent[title=" + title + ", author=" + author + ", generation=" + generation + ", pages=" + pages.size() + "]";
    }
}
