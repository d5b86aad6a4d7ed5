// Stand-in for Minecraft's DynamicTexture (stubs/): only what this mod calls.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

/** A texture over a NativeImage the caller writes to; {@link #upload()} makes the pixels visible. */
public class DynamicTexture extends AbstractTexture {
    private final Supplier<String> label;
    private NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage image) {
        this.label = label;
        this.pixels = image;
    }

    public DynamicTexture(Supplier<String> label, int width, int height, boolean calloc) {
        this(label, new NativeImage(width, height, calloc));
    }

    public NativeImage getPixels() { return pixels; }

    /** Copies the current pixels into the "GPU" copy that drawing reads. */
    public void upload() {
        if (pixels == null || pixels.isClosed()) throw new IllegalStateException("Trying to upload disposed texture " + label.get());
        uploaded = pixels.getPixels();
        uploadedWidth = pixels.getWidth();
        uploadedHeight = pixels.getHeight();
    }

    public String label() { return label.get(); }

    @Override
    public void close() {
        super.close();
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
