// Stand-in for Minecraft's StringTag (stubs/): only what this mod calls.
package net.minecraft.nbt;

import java.util.Optional;

public final class StringTag implements Tag {
    private final String value;

    private StringTag(String value) { this.value = value; }

    public static StringTag valueOf(String value) { return new StringTag(value); }

    public String value() { return value; }

    @Override public byte getId() { return TAG_STRING; }
    @Override public Tag copy() { return this; }
    @Override public Optional<String> asString() { return Optional.of(value); }

    /** SNBT quoting: double quotes with backslash escapes. */
    public static String quoteAndEscape(String s) {
        // Always double quotes here; Minecraft picks single quotes when a double quote comes
        // before any single quote.
        StringBuilder b = new StringBuilder("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '"') b.append('\\');
            if (c == '\n') { b.append("\\n"); continue; }
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override public String toString() { return quoteAndEscape(value); }
    @Override public boolean equals(Object o) { return o instanceof StringTag && ((StringTag) o).value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
}
