// Stand-in for Minecraft's Property (stubs/): only what this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Optional;

/** A named block-state property with a finite list of values. Compared by identity. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> clazz;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<T> getValueClass() { return clazz; }

    public abstract List<T> getPossibleValues();

    /** The serialized name of one value ("true", "7", "north"). */
    public abstract String getName(T value);

    public abstract Optional<T> getValue(String name);

    public int getInternalIndex(T value) { return getPossibleValues().indexOf(value); }

    @Override public String toString() { return getClass().getSimpleName() + "{name=" + name + ", values=" + getPossibleValues() + "}"; }
}
