// Stand-in for Minecraft's TagParser (stubs/): only what this mod calls.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** Reads SNBT text ({a:1b,b:"x",c:[1,2],d:[I;1,2]}) into tags. Errors are IllegalArgumentException. */
public final class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) { this.s = s; }

    /** The whole string must be one compound. */
    public static CompoundTag parseCompoundFully(String text) {
        TagParser p = new TagParser(text);
        p.skip();
        CompoundTag tag = p.compound();
        p.skip();
        if (p.i != p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    /** Any single tag value. */
    public static Tag parseTag(String text) {
        TagParser p = new TagParser(text);
        p.skip();
        Tag tag = p.value();
        p.skip();
        if (p.i != p.s.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    /**
     * Unchecked here; Minecraft's parser reports syntax errors as Brigadier's checked
     * CommandSyntaxException instead.
     */
    private IllegalArgumentException error(String what) {
        return new IllegalArgumentException(what + " at: " + s.substring(0, Math.min(i, s.length())) + "<--[HERE]");
    }

    private void skip() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

    private char peek() {
        if (i >= s.length()) throw error("Unexpected end");
        return s.charAt(i);
    }

    private void expect(char c) {
        skip();
        if (peek() != c) throw error("Expected '" + c + "'");
        i++;
    }

    private Tag value() {
        skip();
        char c = peek();
        if (c == '{') return compound();
        if (c == '[') return list();
        if (c == '"' || c == '\'') return StringTag.valueOf(quoted());
        return primitive(unquoted());
    }

    private CompoundTag compound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skip();
        if (peek() == '}') { i++; return tag; }
        while (true) {
            skip();
            String key = peek() == '"' || peek() == '\'' ? quoted() : unquoted();
            if (key.isEmpty()) throw error("Expected key");
            expect(':');
            tag.put(key, value());
            skip();
            char c = peek();
            i++;
            if (c == '}') return tag;
            if (c != ',') { i--; throw error("Expected ',' or '}'"); }
        }
    }

    private Tag list() {
        expect('[');
        skip();
        if (i + 1 < s.length() && s.charAt(i + 1) == ';' && "BIL".indexOf(s.charAt(i)) >= 0) {
            char kind = s.charAt(i);
            i += 2;
            List<Number> nums = new ArrayList<>();
            skip();
            if (peek() != ']') {
                while (true) {
                    Tag t = primitive(unquoted());
                    nums.add(t.asNumber().orElseThrow(() -> error("Expected number")));
                    skip();
                    char c = peek();
                    i++;
                    if (c == ']') break;
                    if (c != ',') throw error("Expected ',' or ']'");
                    skip();
                }
            } else {
                i++;
            }
            if (kind == 'B') {
                byte[] a = new byte[nums.size()];
                for (int k = 0; k < a.length; k++) a[k] = nums.get(k).byteValue();
                return new ByteArrayTag(a);
            }
            if (kind == 'I') {
                int[] a = new int[nums.size()];
                for (int k = 0; k < a.length; k++) a[k] = nums.get(k).intValue();
                return new IntArrayTag(a);
            }
            long[] a = new long[nums.size()];
            for (int k = 0; k < a.length; k++) a[k] = nums.get(k).longValue();
            return new LongArrayTag(a);
        }
        ListTag list = new ListTag();
        if (peek() == ']') { i++; return list; }
        while (true) {
            list.add(value());
            skip();
            char c = peek();
            i++;
            if (c == ']') return list;
            if (c != ',') { i--; throw error("Expected ',' or ']'"); }
        }
    }

    private String quoted() {
        char q = peek();
        i++;
        StringBuilder b = new StringBuilder();
        while (true) {
            char c = peek();
            i++;
            if (c == q) return b.toString();
            if (c == '\\') {
                char e = peek();
                i++;
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw error("Bad escape");
                        b.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: b.append(e);
                }
            } else {
                b.append(c);
            }
        }
    }

    private String unquoted() {
        skip();
        int start = i;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+') i++;
            else break;
        }
        return s.substring(start, i);
    }

    /** Numbers with their suffix (b s L f d), true/false as bytes, anything else a string. */
    private Tag primitive(String t) {
        if (t.isEmpty()) throw error("Expected value");
        if (t.equals("true")) return ByteTag.ONE;
        if (t.equals("false")) return ByteTag.ZERO;
        try {
            char last = Character.toLowerCase(t.charAt(t.length() - 1));
            String body = t.substring(0, t.length() - 1);
            switch (last) {
                case 'b': if (body.matches("[-+]?\\d+")) return ByteTag.valueOf(Byte.parseByte(body)); break;
                case 's': if (body.matches("[-+]?\\d+")) return ShortTag.valueOf(Short.parseShort(body)); break;
                case 'l': if (body.matches("[-+]?\\d+")) return LongTag.valueOf(Long.parseLong(body)); break;
                case 'f': if (body.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return FloatTag.valueOf(Float.parseFloat(body)); break;
                case 'd': if (body.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?")) return DoubleTag.valueOf(Double.parseDouble(body)); break;
                default: break;
            }
            if (t.matches("[-+]?\\d+")) return IntTag.valueOf(Integer.parseInt(t));
            if (t.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) return DoubleTag.valueOf(Double.parseDouble(t));
        } catch (NumberFormatException e) {
            // out of range: kept as text below
        }
        return StringTag.valueOf(t);
    }
}
