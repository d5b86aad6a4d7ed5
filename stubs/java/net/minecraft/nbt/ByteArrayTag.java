// Stand-in for Minecraft's ByteArrayTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

import java.util.Arrays;

public final class ByteArrayTag implements Tag {
    private final byte[] data;

    public ByteArrayTag(byte[] data) { this.data = data; }

    public byte[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override public byte getId() { return TAG_BYTE_ARRAY; }
    @Override public Tag copy() { return new ByteArrayTag(data.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag && Arrays.equals(((ByteArrayTag) o).data, data); }
    @Override public int hashCode() { return Arrays.hashCode(data); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("[B;");
        for (int i = 0; i < data.length; i++) {
            if (i > 0) b.append(',');
            // Elements print with a lowercase b here, as in [B;1b,2b], where Minecraft writes
            // [B;1B,2B].
            b.append(data[i]).append("b");
        }
        return b.append(']').toString();
    }
}
