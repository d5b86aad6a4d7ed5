/*
 * Reads and writes clipboard text by trying each backend in turn: GLFW on the current context's
 * window, then SDL, then LWJGL Sys (reading only), then AWT. Each library is reached by
 * reflection, so the class works whichever of them is on the classpath, and any Throwable moves on
 * to the next backend.
 */
package net.valreren.tonitnt.custom.ui;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

/**
 * The OS clipboard through GLFW, SDL or LWJGL's Sys when present, else AWT. The bindings are
 * looked up reflectively; when nothing works, reads give null and writes give false.
 */
final class Clipboard {
    private Clipboard() {}

    static String get() {
        try {
            // A zero context means there is no GLFW window, so the next backend is tried.
            long win = glfwWindow();
            if (win != 0) return (String) Class.forName("org.lwjgl.glfw.GLFW")
                    .getMethod("glfwGetClipboardString", long.class).invoke(null, win);
        } catch (Throwable ignored) {}
        try {
            // A null from SDL is returned as it is; it does not fall through to Sys or AWT.
            return (String) Class.forName("org.lwjgl.sdl.SDLClipboard").getMethod("SDL_GetClipboardText").invoke(null);
        } catch (Throwable ignored) {}
        try {
            return (String) Class.forName("org.lwjgl.Sys").getMethod("getClipboard").invoke(null);
        } catch (Throwable ignored) {}
        try {
            // A headless AWT has no system clipboard, so this returns null right away.
            if (GraphicsEnvironment.isHeadless()) return null;
            Object data = Toolkit.getDefaultToolkit().getSystemClipboard()
                    .getData(DataFlavor.stringFlavor);
            return (String) data;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Writing has no Sys route; it goes from SDL straight to AWT.
     */
    static boolean set(String text) {
        try {
            long win = glfwWindow();
            if (win != 0) {
                Class.forName("org.lwjgl.glfw.GLFW").getMethod("glfwSetClipboardString", long.class, CharSequence.class)
                        .invoke(null, win, text);
                return true;
            }
        } catch (Throwable ignored) {}
        try {
            Object ok = Class.forName("org.lwjgl.sdl.SDLClipboard").getMethod("SDL_SetClipboardText", CharSequence.class)
                    .invoke(null, text);
            // Only Boolean.TRUE counts as success; any other result goes on to AWT.
            if (Boolean.TRUE.equals(ok)) return true;
        } catch (Throwable ignored) {}
        try {
            if (GraphicsEnvironment.isHeadless()) return false;
            StringSelection s = new StringSelection(text);
            // The selection is also passed as the clipboard owner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(s, s);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Throws when GLFW is missing. A null result fails when it is unboxed. In both cases the
     * callers' catch blocks handle it.
     */
    private static long glfwWindow() throws Exception {
        return (Long) Class.forName("org.lwjgl.glfw.GLFW").getMethod("glfwGetCurrentContext").invoke(null);
    }
}
