// Stand-in for Minecraft's Font (stubs/): only what this mod calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** A plain fixed-width font: every character is 6 pixels wide (5 + 1 spacing), lines are 9 high. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String s) {
        if (s == null) return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00a7' && i + 1 < s.length()) { i++; continue; } // formatting code
            if (Character.isHighSurrogate(c)) i++;
            n++;
        }
        return n * CHAR_WIDTH;
    }

    public int width(Component c) {
        return c == null ? 0 : width(c.getString());
    }
}
