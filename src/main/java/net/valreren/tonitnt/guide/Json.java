/*
 * Reads a whole stream as UTF-8 and parses one JSON value from it by recursive descent over a
 * shared cursor. value dispatches on the next character to object, array, string or bare-token
 * handling, and string decodes quoted text and escapes. Malformed input surfaces as an exception,
 * which parse turns into null.
 */
package net.valreren.tonitnt.guide;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A small JSON reader: objects become maps, arrays lists, numbers doubles,
 * and any other bare word is kept as its text.
 */
final class Json {

    private final String text;
    /**
     * Cursor into text shared by every method; each reads at it and leaves it just past what it
     * consumed.
     */
    private int pos;

    private Json(String text) {
        this.text = text;
    }

    /**
     * A null stream gives null, and the stream is closed whatever happens. Reading stops when read
     * returns 0 or -1.
     */
    static Object parse(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) > 0) buf.write(chunk, 0, read);
            return new Json(new String(buf.toByteArray(), StandardCharsets.UTF_8)).value();
        } catch (Throwable ignored) {
            return null;
        } finally {
            try { in.close(); } catch (Throwable ignored) { }
        }
    }

    private void ws() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    @SuppressWarnings("unchecked")
    private Object value() {
        ws();
        char c = text.charAt(pos);
        if (c == '{') {
            Map map = new LinkedHashMap();
            pos++;
            ws();
            if (text.charAt(pos) == '}') { pos++; return map; }
            // After each value the next character is consumed; the loop ends once that character
            // is the closing brace, and any other character is taken as the comma.
            do {
                ws();
                String key = string();
                ws();
                pos++; // ':'
                // Nested values recurse; a repeated key keeps the last value at its first
                // position, as LinkedHashMap does.
                map.put(key, value());
                ws();
            } while (text.charAt(pos++) != '}');
            return map;
        }
        if (c == '[') {
            List list = new ArrayList();
            pos++;
            ws();
            if (text.charAt(pos) == ']') { pos++; return list; }
            do {
                list.add(value());
                ws();
            } while (text.charAt(pos++) != ']');
            return list;
        }
        if (c == '"') return string();

        // A bare token runs to the next comma, closing bracket or whitespace. Example: 12 becomes
        // 12.0, while true, false and null stay as text.
        int start = pos;
        while (pos < text.length() && ",}] \t\r\n".indexOf(text.charAt(pos)) < 0) pos++;
        String token = text.substring(start, pos);
        try {
            return Double.valueOf(token);
        } catch (NumberFormatException ignored) {
            return token;
        }
    }

    private String string() {
        StringBuilder out = new StringBuilder();
        // Skips the opening quote, which must be at pos.
        pos++;
        while (true) {
            char c = text.charAt(pos++);
            if (c == '"') return out.toString();
            if (c != '\\') { out.append(c); continue; }

            char esc = text.charAt(pos++);
            if (esc == 'u') {
                out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                pos += 4;
            } else {
                out.append(esc == 'n' ? '\n' : esc == 't' ? '\t' : esc);
            }
        }
    }
}
