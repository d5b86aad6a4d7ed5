// Stand-in for Minecraft's MutableComponent (stubs/): only what this mod calls.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/** Literal or translatable text with a style and appended siblings. */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");

    private final String literal;      // non-null for literal text
    private final String key;          // non-null for translatable text
    private final String fallback;
    private final Object[] args;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    private MutableComponent(String literal, String key, String fallback, Object[] args) {
        this.literal = literal; this.key = key; this.fallback = fallback; this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent ofLiteral(String text) { return new MutableComponent(text == null ? "" : text, null, null, null); }

    static MutableComponent ofTranslatable(String key, String fallback, Object[] args) {
        return new MutableComponent(null, key, fallback, args);
    }

    /** The translation key, or null for literal text. */
    public String getKey() { return key; }

    public Object[] getArgs() { return args.clone(); }

    @Override
    public String contentsString() {
        if (literal != null) return literal;
        String pattern = Language.getInstance().getOrNull(key);
        if (pattern == null) pattern = fallback;
        // The game shows only the key here, without the arguments.
        if (pattern == null) {
            // Untranslated: the key, then the arguments.
            StringBuilder sb = new StringBuilder(key);
            for (Object a : args) sb.append(' ').append(argString(a));
            return sb.toString();
        }
        return format(pattern);
    }

    private String format(String pattern) {
        StringBuilder sb = new StringBuilder();
        Matcher m = FORMAT.matcher(pattern);
        int last = 0, next = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if (conv.equals("%")) { sb.append('%'); continue; }
            int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            // An index outside the arguments is skipped and any letter counts as a conversion; the
            // game rejects such a pattern and shows it unformatted.
            if (idx >= 0 && idx < args.length) sb.append(argString(args[idx]));
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    private static String argString(Object a) {
        if (a instanceof Component) return ((Component) a).getString();
        return String.valueOf(a);
    }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    @Override
    public MutableComponent plainCopy() { return new MutableComponent(literal, key, fallback, args); }

    public MutableComponent setStyle(Style s) { this.style = s == null ? Style.EMPTY : s; return this; }

    public MutableComponent append(Component c) { siblings.add(c); return this; }

    public MutableComponent append(String s) { return append(Component.literal(s)); }

    public MutableComponent withStyle(ChatFormatting f) { this.style = style.applyFormat(f); return this; }

    public MutableComponent withStyle(ChatFormatting... fs) { this.style = style.applyFormats(fs); return this; }

    public MutableComponent withStyle(Style s) { this.style = s.applyTo(style); return this; }

    public MutableComponent withStyle(java.util.function.UnaryOperator<Style> op) { this.style = op.apply(style); return this; }


    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MutableComponent)) return false;
        MutableComponent c = (MutableComponent) o;
        return java.util.Objects.equals(literal, c.literal) && java.util.Objects.equals(key, c.key)
                && Arrays.equals(args, c.args) && style.equals(c.style) && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(literal, key, Arrays.hashCode(args), style, siblings); }

    @Override
    public String toString() {
        String head = literal != null ? "literal{" + literal + "}" : "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
        return head + (style.isEmpty() ? "" : "[" + style + "]") + (siblings.isEmpty() ? "" : siblings.toString());
    }
}
