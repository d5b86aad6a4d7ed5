// Stand-in for Minecraft's ShortTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short value;

    private ShortTag(short value) { this.value = value; }

    /**
     * New tag per call; Minecraft caches small values.
     */
    public static ShortTag valueOf(short value) { return new ShortTag(value); }

    public short value() { return value; }

    @Override public Number box() { return value; }
    @Override public byte getId() { return TAG_SHORT; }
    @Override public Tag copy() { return this; }
    @Override public String toString() { return value + "s"; }
}
