// Stand-in for Minecraft's Component (stubs/): only what this mod calls.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text: its own contents plus sibling components, with a style. */
public interface Component {
    /** This component's own text (literal text, or the translated text), without siblings. */
    String contentsString();

    Style getStyle();

    List<Component> getSiblings();

    /** Plain text of this component and all its siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    /** Plain text cut to at most max characters. */
    default String getString(int max) {
        String s = getString();
        return s.length() <= max ? s : s.substring(0, max);
    }

    default MutableComponent copy() {
        MutableComponent m = plainCopy().setStyle(getStyle());
        for (Component c : getSiblings()) m.append(c.copy());
        return m;
    }

    MutableComponent plainCopy();

    static MutableComponent literal(String text) { return MutableComponent.ofLiteral(text); }

    static MutableComponent translatable(String key) { return MutableComponent.ofTranslatable(key, null, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return MutableComponent.ofTranslatable(key, null, args); }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return MutableComponent.ofTranslatable(key, fallback, args);
    }

    static MutableComponent empty() { return MutableComponent.ofLiteral(""); }
}
