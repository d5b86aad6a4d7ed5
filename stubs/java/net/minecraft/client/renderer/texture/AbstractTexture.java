// Stand-in for Minecraft's AbstractTexture (stubs/): only what this mod calls.
package net.minecraft.client.renderer.texture;

/** A texture known to the texture manager; keeps the pixels last uploaded (ARGB, row-major). */
public abstract class AbstractTexture implements AutoCloseable {
    protected int[] uploaded;
    protected int uploadedWidth;
    protected int uploadedHeight;
    protected boolean closed;

    /** The pixels as last uploaded, or null before the first upload. */
    public int[] uploadedPixels() { return uploaded; }
    public int uploadedWidth() { return uploadedWidth; }
    public int uploadedHeight() { return uploadedHeight; }
    public boolean isClosed() { return closed; }

    @Override
    public void close() {
        closed = true;
        uploaded = null;
    }
}
