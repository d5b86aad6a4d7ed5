// Stand-in for Minecraft's Window (stubs/): only what this mod calls.
package com.mojang.blaze3d.platform;

/** The game window: a framebuffer size and a GUI scale (no real window). */
public class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height, int guiScale) {
        setSize(width, height, guiScale);
    }

    /** Sets the framebuffer size in pixels and the GUI scale factor. */
    public void setSize(int width, int height, int guiScale) {
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
        this.guiScale = Math.max(1, guiScale);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public double getGuiScale() { return guiScale; }

    public int getGuiScaledWidth() {
        int w = width / guiScale;
        return width / guiScale * guiScale < width ? w + 1 : w;
    }

    public int getGuiScaledHeight() {
        int h = height / guiScale;
        return height / guiScale * guiScale < height ? h + 1 : h;
    }
}
