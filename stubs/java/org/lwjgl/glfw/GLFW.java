// Stand-in for LWJGL's GLFW (stubs/): only the clipboard members the mod calls, the clipboard kept in memory.
package org.lwjgl.glfw;

import net.minecraft.client.Minecraft;

public final class GLFW {
    private static volatile String clipboard;

    private GLFW() {}

    /** The game window's context: non-zero while the client runs. */
    public static long glfwGetCurrentContext() { return Minecraft.getInstance() == null ? 0L : 1L; }

    public static void glfwSetClipboardString(long window, CharSequence text) { clipboard = text.toString(); }

    public static String glfwGetClipboardString(long window) { return clipboard; }
}
