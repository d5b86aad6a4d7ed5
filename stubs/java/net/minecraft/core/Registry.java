// Stand-in for Minecraft's Registry (stubs/): only what this mod calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import org.jetbrains.annotations.Nullable;

/** A plain id -> value map with the reverse map; the built-in registries are instances of this class. */
public class Registry<T> implements Iterable<T> {
    /**
     * Each Registry adds itself to this shared map under its key's id when constructed, and
     * RegistryAccess finds registries through byRegistryId. Minecraft's registries have no such
     * constructor side effect, and here a second registry built with the same id silently replaces
     * the first.
     */
    private static final Map<Identifier, Registry<?>> ALL = new LinkedHashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    @Nullable private final Identifier defaultKey;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();
    private final Map<T, Holder.Reference<T>> holders = new IdentityHashMap<>();
    private final List<T> byIndex = new ArrayList<>();

    public Registry(ResourceKey<? extends Registry<T>> key) { this(key, null); }

    public Registry(ResourceKey<? extends Registry<T>> key, @Nullable Identifier defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey;
        synchronized (ALL) { ALL.put(key.identifier(), this); }
    }

    /** The registry whose key has this id (used by tags), or null. */
    @Nullable
    public static Registry<?> byRegistryId(Identifier registryId) {
        synchronized (ALL) { return ALL.get(registryId); }
    }

    // ---- static registration ----------------------------------------------------------

    public static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        registry.add(id, value);
        return value;
    }

    public static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        registry.add(key.identifier(), value);
        return value;
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) {
        registry.add(id, value);
        return registry.wrapAsHolder(value);
    }

    public static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, ResourceKey<T> key, T value) {
        return registerForHolder(registry, key.identifier(), value);
    }

    /**
     * There is no frozen state in this stub, so registration succeeds at any time, whereas
     * Minecraft throws once a registry has been frozen.
     */
    private void add(Identifier id, T value) {
        if (id == null || value == null) throw new NullPointerException("Null id or value for registry " + key.identifier());
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.identifier());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.identifier() + ": " + id + " and " + byValue.get(value));
        byId.put(id, value);
        byValue.put(value, id);
        byIndex.add(value);
    }

    // ---- lookups ---------------------------------------------------------------------

    public ResourceKey<? extends Registry<T>> key() { return key; }

    /** The id of a value; a defaulted registry (blocks, items) answers its default id for unknown values. */
    @Nullable
    public Identifier getKey(T value) {
        Identifier id = byValue.get(value);
        return id != null ? id : defaultKey;
    }

    public Optional<ResourceKey<T>> getResourceKey(T value) {
        Identifier id = byValue.get(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key, id));
    }

    /** The value for an id; a defaulted registry answers its default value for unknown ids. */
    @Nullable
    public T getValue(@Nullable Identifier id) {
        T v = id == null ? null : byId.get(id);
        if (v == null && defaultKey != null) v = byId.get(defaultKey);
        return v;
    }

    @Nullable
    public T getValue(@Nullable ResourceKey<T> k) { return k == null ? null : getValue(k.identifier()); }

    public Optional<T> getOptional(@Nullable Identifier id) { return Optional.ofNullable(id == null ? null : byId.get(id)); }
    public Optional<T> getOptional(@Nullable ResourceKey<T> k) { return k == null ? Optional.empty() : getOptional(k.identifier()); }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        T v = byId.get(id);
        return v == null ? Optional.empty() : Optional.of(wrapAsHolder(v));
    }

    public Optional<Holder.Reference<T>> get(ResourceKey<T> k) { return get(k.identifier()); }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> k) {
        return get(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key.identifier() + ": " + k.identifier()));
    }

    public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    public boolean containsKey(ResourceKey<T> k) { return byId.containsKey(k.identifier()); }

    public Holder.Reference<T> wrapAsHolder(T value) {
        return holders.computeIfAbsent(value, v -> new Holder.Reference<>(this, v));
    }

    public int getId(@Nullable T value) { return value == null ? -1 : byIndex.indexOf(value); }
    @Nullable public T byId(int index) { return index >= 0 && index < byIndex.size() ? byIndex.get(index) : null; }
    public int size() { return byId.size(); }
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }
    public Set<Map.Entry<Identifier, T>> entrySet() { return Collections.unmodifiableMap(byId).entrySet(); }
    @Override public Iterator<T> iterator() { return Collections.unmodifiableList(byIndex).iterator(); }
    public Stream<T> stream() { return byIndex.stream(); }

    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
