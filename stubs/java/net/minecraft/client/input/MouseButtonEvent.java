// Stand-in for Minecraft's MouseButtonEvent (stubs/): only what this mod calls.
package net.minecraft.client.input;

/** A mouse button press or release at GUI coordinates (x, y). */
public record MouseButtonEvent(double x, double y, MouseButtonInfo buttonInfo) {
    public int button() { return buttonInfo.button(); }
    public int modifiers() { return buttonInfo.modifiers(); }
    public boolean hasShiftDown() { return buttonInfo.hasShiftDown(); }
}
