// Stand-in for Minecraft's DataComponentMap (stubs/): only what this mod calls.
package net.minecraft.core.component;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** Component type -> value, in insertion order. Values are treated as immutable. */
public final class DataComponentMap {
    /**
     * Unlike Minecraft's immutable DataComponentMap, this is a mutable class: set changes it in
     * place, and only EMPTY refuses changes.
     */
    public static final DataComponentMap EMPTY = new DataComponentMap();

    private final Map<DataComponentType<?>, Object> map = new LinkedHashMap<>();

    public DataComponentMap() {}

    public DataComponentMap(DataComponentMap from) { map.putAll(from.map); }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) map.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T v = get(type);
        return v != null ? v : fallback;
    }

    public boolean has(DataComponentType<?> type) { return map.containsKey(type); }

    /** Sets (null removes); returns the previous value. */
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) throw new UnsupportedOperationException("EMPTY is immutable");
        return (T) (value == null ? map.remove(type) : map.put(type, value));
    }

    public Set<DataComponentType<?>> keySet() { return map.keySet(); }

    public int size() { return map.size(); }

    public boolean isEmpty() { return map.isEmpty(); }

    @Override
    public boolean equals(Object o) { return o instanceof DataComponentMap && map.equals(((DataComponentMap) o).map); }

    @Override
    public int hashCode() { return map.hashCode(); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        boolean first = true;
        for (Map.Entry<DataComponentType<?>, Object> e : map.entrySet()) {
            sb.append(first ? "" : ", ").append(e.getKey()).append("=>").append(e.getValue());
            first = false;
        }
        return sb.append('}').toString();
    }
}
