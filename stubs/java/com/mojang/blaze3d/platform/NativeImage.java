// Stand-in for Minecraft's NativeImage (stubs/): only what this mod calls.
package com.mojang.blaze3d.platform;

/** A plain ARGB pixel array (row-major, index y*width + x). */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean calloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public NativeImage(int width, int height) {
        this(width, height, true);
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    private void check(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height)
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
    }

    /** Sets pixel (x, y) to the ARGB colour. */
    public void setPixel(int x, int y, int argb) {
        check(x, y);
        pixels[y * width + x] = argb;
    }

    public void fillRect(int x, int y, int w, int h, int argb) {
        for (int yy = y; yy < y + h; yy++) for (int xx = x; xx < x + w; xx++) setPixel(xx, yy, argb);
    }

    /** A copy of all pixels, row-major ARGB. */
    public int[] getPixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels.clone();
    }

    public boolean isClosed() { return pixels == null; }

    @Override
    public void close() { pixels = null; }
}
