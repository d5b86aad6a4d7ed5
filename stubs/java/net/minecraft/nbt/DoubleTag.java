// Stand-in for Minecraft's DoubleTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double value;

    private DoubleTag(double value) { this.value = value; }

    public static DoubleTag valueOf(double value) { return new DoubleTag(value); }

    public double value() { return value; }

    @Override public Number box() { return value; }
    @Override public byte getId() { return TAG_DOUBLE; }
    @Override public Tag copy() { return this; }
    @Override public String toString() { return value + "d"; }
}
