// Stand-in for Minecraft's EnumProperty (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/** Enum values (all or a chosen subset). */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> clazz, List<T> values) {
        super(name, clazz);
        // Minecraft also rejects two values with the same serialized name; this stub keeps them,
        // and getValue then returns the first.
        if (values.isEmpty()) throw new IllegalArgumentException("Trying to make empty EnumProperty '" + name + "'");
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Predicate<T> filter) {
        return new EnumProperty<>(name, clazz, Arrays.stream(clazz.getEnumConstants()).filter(filter).collect(Collectors.toList()));
    }

    @SafeVarargs
    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, T... values) {
        return new EnumProperty<>(name, clazz, Arrays.asList(values));
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> clazz, Collection<T> values) {
        return new EnumProperty<>(name, clazz, List.copyOf(values));
    }

    @Override public List<T> getPossibleValues() { return values; }
    /** The value's serialized name (StringRepresentable) or its lower-case constant name. */
    @Override public String getName(T value) {
        // Minecraft requires the enum to implement StringRepresentable, so the lower-case name()
        // fallback below has no counterpart there.
        if (value instanceof net.minecraft.util.StringRepresentable) return ((net.minecraft.util.StringRepresentable) value).getSerializedName();
        return value.name().toLowerCase(Locale.ROOT);
    }

    @Override public Optional<T> getValue(String name) {
        for (T v : values) if (getName(v).equals(name)) return Optional.of(v);
        return Optional.empty();
    }
}
