// Stand-in for Minecraft's NumericTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

import java.util.Optional;

/** A number tag; the subclasses fix the width and the SNBT suffix. */
public abstract class NumericTag implements Tag {
    public abstract Number box();

    public int intValue() { return box().intValue(); }
    public long longValue() { return box().longValue(); }
    public float floatValue() { return box().floatValue(); }
    public double doubleValue() { return box().doubleValue(); }
    public byte byteValue() { return box().byteValue(); }
    public short shortValue() { return box().shortValue(); }

    @Override public Optional<Number> asNumber() { return Optional.of(box()); }

    @Override public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).box().equals(box());
    }
    @Override public int hashCode() { return box().hashCode(); }
}
