// Stand-in for Minecraft's Style (stubs/): only what this mod calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Immutable text style: colour and a few flags. */
public final class Style {
    public static final Style EMPTY = new Style(null, false, false, false, false, false);

    /**
     * Only a named formatting colour; the game's style also holds any RGB colour, click and hover
     * events, font and insertion.
     */
    private final ChatFormatting color;
    /**
     * Plain booleans make unset and false the same; the game's style leaves a flag unset (null)
     * when not given.
     */
    private final boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color; this.bold = bold; this.italic = italic; this.underlined = underlined;
        this.strikethrough = strikethrough; this.obfuscated = obfuscated;
    }

    public ChatFormatting getColorFormat() { return color; }

    /** RGB colour or null. */
    public Integer getColor() { return color == null ? null : color.getColor(); }

    public boolean isBold() { return bold; }
    public boolean isItalic() { return italic; }
    public boolean isUnderlined() { return underlined; }
    public boolean isStrikethrough() { return strikethrough; }
    public boolean isObfuscated() { return obfuscated; }
    public boolean isEmpty() { return this.equals(EMPTY); }

    public Style withColor(ChatFormatting f) { return new Style(f, bold, italic, underlined, strikethrough, obfuscated); }

    /** Applies a formatting code: a colour replaces the colour, a format sets its flag, RESET clears. */
    public Style applyFormat(ChatFormatting f) {
        if (f == null) return this;
        switch (f) {
            case BOLD: return new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC: return new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE: return new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH: return new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED: return new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET: return EMPTY;
            default: return withColor(f);
        }
    }

    public Style applyFormats(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.applyFormat(f);
        return s;
    }

    /** Fills unset values from the parent style. */
    public Style applyTo(Style parent) {
        // So a child's false never overrides a parent's true here, unlike the game.
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Style)) return false;
        Style s = (Style) o;
        return color == s.color && bold == s.bold && italic == s.italic && underlined == s.underlined
                && strikethrough == s.strikethrough && obfuscated == s.obfuscated;
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? "none" : color.getName()) + (bold ? ",bold" : "") + (italic ? ",italic" : "")
                + (underlined ? ",underlined" : "") + (strikethrough ? ",strikethrough" : "") + (obfuscated ? ",obfuscated" : "") + "}";
    }
}
