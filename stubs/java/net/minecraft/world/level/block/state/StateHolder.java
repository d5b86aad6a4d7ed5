// Stand-in for Minecraft's StateHolder (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * One combination of property values of an owner. All combinations are made once by
 * StateDefinition and linked, so setValue returns the shared canonical object (compare with ==).
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Collections.emptyMap();

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(values);
    }

    public Collection<Property<?>> getProperties() { return values.keySet(); }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }

    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        return link(property, value);
    }

    /** The next value in the property's list (wrapping around). */
    public <T extends Comparable<T>> S cycle(Property<T> property) {
        T v = getValue(property);
        List<T> all = property.getPossibleValues();
        return setValue(property, all.get((all.indexOf(v) + 1) % all.size()));
    }

    @SuppressWarnings("unchecked")
    private S link(Property<?> property, Comparable<?> value) {
        if (value.equals(values.get(property))) return (S) this;
        S s = neighbours.get(property).get(value);
        if (s == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return s;
    }

    /** Called once by StateDefinition after all states exist. */
    void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> all) {
        // Minecraft throws IllegalStateException when this table is already filled; this stub
        // rebuilds it on every call.
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Property<?> p : values.keySet()) {
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> v : p.getPossibleValues()) {
                Map<Property<?>, Comparable<?>> key = new HashMap<>(values);
                key.put(p, v);
                row.put(v, all.get(key));
            }
            table.put(p, row);
        }
        this.neighbours = table;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override public String toString() {
        StringBuilder b = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                Property p = e.getKey();
                b.append(p.getName()).append('=').append(p.getName((Comparable) e.getValue()));
            }
            b.append(']');
        }
        return b.toString();
    }
}
