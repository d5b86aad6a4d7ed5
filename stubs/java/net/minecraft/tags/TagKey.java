// Stand-in for Minecraft's TagKey (stubs/): only what this mod calls.
package net.minecraft.tags;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * A tag name. Members are read lazily from {@code data/<ns>/tags/<registry>/<path>.json} on the
 * classpath (every copy found is merged); entries are ids or {@code #ns:tag} references.
 */
public final class TagKey<T> {
    private static final Map<String, TagKey<?>> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, Set<Identifier>> RESOLVED = new ConcurrentHashMap<>();
    private static volatile ClassLoader source = TagKey.class.getClassLoader();

    private final ResourceKey<? extends Registry<T>> registry;
    private final Identifier location;

    private TagKey(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        this.registry = registry;
        this.location = location;
    }

    @SuppressWarnings("unchecked")
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return (TagKey<T>) VALUES.computeIfAbsent(registry.identifier() + "#" + location, k -> new TagKey<>(registry, location));
    }

    /** From now on tags are read from this loader's data/ only (the tags a remote server sent). */
    public static void readFrom(ClassLoader loader) {
        source = loader;
        RESOLVED.clear();
    }

    public ResourceKey<? extends Registry<T>> registry() { return registry; }
    public Identifier location() { return location; }

    public boolean isFor(ResourceKey<? extends Registry<?>> key) { return registry.equals(key); }

    /** The ids of all members (nested tags expanded). */
    public Set<Identifier> memberIds() {
        return Collections.unmodifiableSet(resolve(registry.identifier().getPath(), location, new HashSet<>()));
    }

    /** True if the registered id of the value is listed in this tag. */
    @SuppressWarnings("unchecked")
    public boolean contains(Object value) {
        if (value == null) return false;
        Registry<Object> reg = (Registry<Object>) Registry.byRegistryId(registry.identifier());
        if (reg == null) return false;
        Optional<ResourceKey<Object>> key = reg.getResourceKey(value);
        return key.isPresent() && memberIds().contains(key.get().identifier());
    }

    public boolean contains(Identifier id) {
        return memberIds().contains(id);
    }

    /**
     * Reads tag JSON from the classpath on demand and caches it per registry path and tag; the
     * game binds tag members to registry entries when data packs load.
     */
    private static Set<Identifier> resolve(String kind, Identifier tag, Set<Identifier> visiting) {
        String cacheKey = kind + "#" + tag;
        Set<Identifier> cached = RESOLVED.get(cacheKey);
        if (cached != null) return cached;
        Set<Identifier> out = new LinkedHashSet<>();
        if (!visiting.add(tag)) return out;
        String path = "data/" + tag.getNamespace() + "/tags/" + kind + "/" + tag.getPath() + ".json";
        try {
            ClassLoader cl = source;
            Enumeration<URL> urls = cl.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (obj.has("replace") && obj.get("replace").getAsBoolean()) out.clear();
                    JsonArray values = obj.has("values") ? obj.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement e : values) {
                        // The required flag of object entries is not read and unregistered ids are
                        // kept; the game skips a missing optional entry and rejects the tag on a
                        // missing required one.
                        String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (entry.startsWith("#")) {
                            out.addAll(resolve(kind, Identifier.parse(entry.substring(1)), visiting));
                        } else {
                            out.add(Identifier.parse(entry));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read tag " + path + ": " + e, e);
        }
        visiting.remove(tag);
        RESOLVED.put(cacheKey, out);
        return out;
    }

    @Override public String toString() { return "TagKey[" + registry.identifier() + " / " + location + "]"; }
    @Override public boolean equals(Object o) {
        return this == o || (o instanceof TagKey && ((TagKey<?>) o).registry.equals(registry) && ((TagKey<?>) o).location.equals(location));
    }
    @Override public int hashCode() { return 31 * registry.hashCode() + location.hashCode(); }
}
