// Stand-in for Minecraft's FloatTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float value;

    private FloatTag(float value) { this.value = value; }

    public static FloatTag valueOf(float value) { return new FloatTag(value); }

    public float value() { return value; }

    @Override public Number box() { return value; }
    @Override public byte getId() { return TAG_FLOAT; }
    @Override public Tag copy() { return this; }
    @Override public String toString() { return value + "f"; }
}
