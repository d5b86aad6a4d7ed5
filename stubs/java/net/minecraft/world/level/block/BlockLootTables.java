// Stand-in for Minecraft's BlockLootTables (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * What a broken block drops. A loot table file data/<ns>/loot_table/blocks/<path>.json on the
 * classpath is read (item entries, first of each pool, constant set_count); without one, vanilla
 * (minecraft:) blocks drop their own item (what most vanilla tables say) and other blocks drop
 * nothing, as in the game when a mod ships no table.
 */
final class BlockLootTables {
    private BlockLootTables() {}

    private static final Map<Block, List<Entry>> CACHE = new ConcurrentHashMap<>();

    /** Vanilla blocks whose table drops another item. */
    private static final Map<String, String> VANILLA_OTHER_DROP = Map.of(
            "stone", "cobblestone", "grass_block", "dirt", "mycelium", "dirt", "deepslate", "cobbled_deepslate",
            "coal_ore", "coal", "iron_ore", "raw_iron", "nether_quartz_ore", "quartz", "glowstone", "glowstone_dust",
            "bookshelf", "book");

    private static final class Entry {
        final Identifier item;
        final int count;
        final boolean survivesExplosion;

        Entry(Identifier item, int count, boolean survivesExplosion) {
            this.item = item;
            this.count = count;
            this.survivesExplosion = survivesExplosion;
        }
    }

    /** The items the block drops (explosion decay is applied by the caller). */
    static List<ItemStack> drops(Block block) {
        if (block.properties().noLootTableFlag()) return Collections.emptyList();
        List<Entry> entries = CACHE.computeIfAbsent(block, BlockLootTables::load);
        List<ItemStack> out = new ArrayList<>();
        for (Entry e : entries) {
            Item item = e.item == null ? block.asItem() : BuiltInRegistries.ITEM.getValue(e.item);
            if (item == null || item == Items.AIR) continue;
            out.add(new ItemStack(item, e.count));
        }
        return out;
    }

    private static List<Entry> load(Block block) {
        Identifier id = BuiltInRegistries.BLOCK.getResourceKey(block).map(k -> k.identifier()).orElse(null);
        if (id == null) return Collections.emptyList();
        String path = "data/" + id.getNamespace() + "/loot_table/blocks/" + id.getPath() + ".json";
        InputStream in = Block.class.getClassLoader().getResourceAsStream(path);
        if (in == null) {
            if (!"minecraft".equals(id.getNamespace())) return Collections.emptyList();
            String other = VANILLA_OTHER_DROP.get(id.getPath());
            return Collections.singletonList(new Entry(other == null ? null : Identifier.withDefaultNamespace(other), 1, true));
        }
        List<Entry> list = new ArrayList<>();
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
            JsonArray pools = root.has("pools") ? root.getAsJsonArray("pools") : new JsonArray();
            for (JsonElement p : pools) {
                JsonObject pool = p.getAsJsonObject();
                JsonArray entries = pool.has("entries") ? pool.getAsJsonArray("entries") : new JsonArray();
                for (JsonElement en : entries) {
                    JsonObject e = en.getAsJsonObject();
                    String type = e.has("type") ? e.get("type").getAsString() : "";
                    // In the game, pools roll weighted entries and check their conditions, and
                    // alternatives or group entries nest other entries. This stub keeps the first
                    // entry of each pool whose type ends in item and checks no condition, so
                    // silk-touch and survives-explosion rules have no effect here.
                    if (!type.endsWith("item") || !e.has("name")) continue;
                    int count = 1;
                    if (e.has("functions")) {
                        for (JsonElement f : e.getAsJsonArray("functions")) {
                            JsonObject fn = f.getAsJsonObject();
                            if (fn.has("function") && fn.get("function").getAsString().endsWith("set_count")
                                    && fn.has("count") && fn.get("count").isJsonPrimitive()) {
                                count = fn.get("count").getAsInt();
                            }
                        }
                    }
                    // Only a set_count given as a plain number is read, and it is raised to at
                    // least 1. A number provider such as a uniform range, which the game rolls,
                    // leaves the count at 1 here.
                    list.add(new Entry(Identifier.parse(e.get("name").getAsString()), Math.max(1, count), true));
                    break; // first entry of the pool
                }
            }
        } catch (Exception ex) {
            throw new IllegalStateException("Could not read loot table " + path + ": " + ex, ex);
        }
        return list;
    }
}
