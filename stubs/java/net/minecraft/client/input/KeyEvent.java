// Stand-in for Minecraft's KeyEvent (stubs/): only what this mod calls.
package net.minecraft.client.input;

/** A key press with its GLFW key code, scancode and modifier bits. */
public record KeyEvent(int key, int scancode, int modifiers) {
    public static final int MOD_SHIFT = 1, MOD_CONTROL = 2, MOD_ALT = 4;
    public static final int KEY_ESCAPE = 256, KEY_ENTER = 257, KEY_TAB = 258, KEY_BACKSPACE = 259, KEY_DELETE = 261,
        KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264, KEY_UP = 265, KEY_PAGE_UP = 266, KEY_PAGE_DOWN = 267,
        KEY_HOME = 268, KEY_END = 269, KEY_E = 69;

    public KeyEvent(int key) { this(key, 0, 0); }

    public boolean isEscape() { return key == KEY_ESCAPE; }
    public boolean hasShiftDown() { return (modifiers & MOD_SHIFT) != 0; }
    public boolean hasControlDown() { return (modifiers & MOD_CONTROL) != 0; }
}
