// Stand-in for Minecraft's MouseButtonInfo (stubs/): only what this mod calls.
package net.minecraft.client.input;

/** A mouse button (GLFW numbering: 0 left, 1 right, 2 middle) and the held modifier bits. */
public record MouseButtonInfo(int button, int modifiers) {
    public boolean hasShiftDown() { return (modifiers & KeyEvent.MOD_SHIFT) != 0; }
    public boolean hasControlDown() { return (modifiers & KeyEvent.MOD_CONTROL) != 0; }
}
