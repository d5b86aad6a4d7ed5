// Stand-in for Minecraft's GuiGraphicsExtractor (stubs/): only what this mod calls.
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Collects what a screen draws in one frame: fills, text, items and textured quads, each with
 * its GUI coordinates (after the pose transform), colour and stratum. The record can be listed
 * as text ({@link #lines()}), searched ({@link #findText(String)}) and painted into a PNG
 * ({@link #savePng(File, int)}).
 */
public class GuiGraphicsExtractor {
    public enum Kind { FILL, TEXT, ITEM, BLIT }

    /** One recorded draw call, in GUI coordinates (x0,y0 top-left; x1,y1 bottom-right). */
    public static final class Op {
        public final Kind kind;
        public final int stratum;
        public final float x0, y0, x1, y1;
        public final int color;
        public final String text;      // TEXT: the string; ITEM: item id; BLIT: texture id
        public final float scale;
        public final boolean shadow;
        public final int count;        // ITEM: stack count
        final int[] pixels;            // BLIT: the texture's uploaded pixels
        final int texW, texH;
        final float u0, v0, u1, v1;    // BLIT: source rectangle as fractions of the texture

        Op(Kind kind, int stratum, float x0, float y0, float x1, float y1, int color, String text, float scale,
           boolean shadow, int count, int[] pixels, int texW, int texH, float u0, float v0, float u1, float v1) {
            this.kind = kind; this.stratum = stratum;
            this.x0 = Math.min(x0, x1); this.y0 = Math.min(y0, y1);
            this.x1 = Math.max(x0, x1); this.y1 = Math.max(y0, y1);
            this.color = color; this.text = text; this.scale = scale; this.shadow = shadow; this.count = count;
            this.pixels = pixels; this.texW = texW; this.texH = texH;
            this.u0 = u0; this.v0 = v0; this.u1 = u1; this.v1 = v1;
        }

        public int centerX() { return Math.round((x0 + x1) / 2f); }
        public int centerY() { return Math.round((y0 + y1) / 2f); }

        public boolean contains(double x, double y) { return x >= x0 && x < x1 && y >= y0 && y < y1; }

        @Override
        public String toString() {
            String at = fmt(x0) + "," + fmt(y0) + " " + fmt(x1 - x0) + "x" + fmt(y1 - y0);
            switch (kind) {
                case FILL: return "s" + stratum + " fill " + at + " #" + hex(color);
                case TEXT: return "s" + stratum + " text " + at + " #" + hex(color) + (scale != 1f ? " scale " + fmt(scale) : "") + " \"" + text + "\"" + ((color >>> 24) == 0 ? " (alpha 0: invisible)" : "");
                case ITEM: return "s" + stratum + " item " + at + " " + text + (count != 1 ? " x" + count : "");
                default: return "s" + stratum + " blit " + at + " " + text + (pixels == null ? " (no texture)" : " (" + texW + "x" + texH + ")");
            }
        }

        private static String hex(int c) { return String.format(Locale.ROOT, "%08X", c); }
        private static String fmt(float f) { return f == Math.rint(f) ? Integer.toString((int) f) : String.format(Locale.ROOT, "%.1f", f); }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);
    private final List<Op> ops = new ArrayList<>();
    private int stratum;

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() { return guiWidth; }
    public int guiHeight() { return guiHeight; }

    public Matrix3x2fStack pose() { return pose; }

    /** Starts a new layer: everything after this call is drawn above everything before it. */
    public void nextStratum() { stratum++; }

    private Vector2f at(float x, float y) {
        return pose.transformPosition(new Vector2f(x, y));
    }

    private float poseScale() {
        return (float) Math.sqrt(pose.m00() * pose.m00() + pose.m01() * pose.m01());
    }

    // ---- drawing ---------------------------------------------------------------------------

    public void fill(int x0, int y0, int x1, int y1, int argb) {
        Vector2f a = at(x0, y0), b = at(x1, y1);
        if (a.x == b.x || a.y == b.y) return;
        ops.add(new Op(Kind.FILL, stratum, a.x, a.y, b.x, b.y, argb, null, 1f, false, 0, null, 0, 0, 0, 0, 0, 0));
    }

    public void text(Font font, String s, int x, int y, int argb, boolean shadow) {
        if (s == null) return;
        float sc = poseScale();
        Vector2f a = at(x, y);
        int w = font == null ? s.length() * Font.CHAR_WIDTH : font.width(s);
        ops.add(new Op(Kind.TEXT, stratum, a.x, a.y, a.x + w * sc, a.y + 8 * sc, argb, s, sc, shadow, 0, null, 0, 0, 0, 0, 0, 0));
    }

    public void text(Font font, String s, int x, int y, int argb) {
        text(font, s, x, y, argb, true);
    }

    public void text(Font font, Component c, int x, int y, int argb, boolean shadow) {
        text(font, c == null ? null : c.getString(), x, y, argb, shadow);
    }

    /** An item icon (16 by 16 at the current pose). */
    public void item(ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty()) return;
        Vector2f a = at(x, y), b = at(x + 16, y + 16);
        ops.add(new Op(Kind.ITEM, stratum, a.x, a.y, b.x, b.y, 0, itemId(stack), poseScale(), false, stack.getCount(), null, 0, 0, 0, 0, 0, 0));
    }

    /** The count of a stack, drawn in the slot's lower right corner when above 1. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (stack == null || stack.isEmpty() || stack.getCount() == 1) return;
        String s = Integer.toString(stack.getCount());
        nextStratum();
        text(font, s, x + 19 - 2 - (font == null ? 6 * s.length() : font.width(s)), y + 6 + 3, 0xFFFFFFFF, true);
    }

    static String itemId(ItemStack stack) {
        try {
            return String.valueOf(net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(stack.getItem()));
        } catch (Throwable t) {
            return String.valueOf(stack.getItem());
        }
    }

    /** A textured quad: region (u, v, uW, vH) of a texW x texH texture drawn at (x, y) with size w x h. */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int w, int h,
                     int uW, int vH, int texW, int texH) {
        Vector2f a = at(x, y), b = at(x + w, y + h);
        int[] px = null;
        int tw = 0, th = 0;
        Minecraft mc = Minecraft.getInstance();
        AbstractTexture t = mc == null ? null : mc.getTextureManager().getTexture(texture);
        if (t != null && t.uploadedPixels() != null) {
            px = t.uploadedPixels();
            tw = t.uploadedWidth();
            th = t.uploadedHeight();
        }
        ops.add(new Op(Kind.BLIT, stratum, a.x, a.y, b.x, b.y, 0xFFFFFFFF, String.valueOf(texture), poseScale(), false, 0,
            px, tw, th, u / texW, v / texH, (u + uW) / texW, (v + vH) / texH));
    }

    // ---- reading the record ----------------------------------------------------------------

    public List<Op> ops() { return Collections.unmodifiableList(ops); }

    /** Recorded ops in drawing order (by stratum, then call order). */
    public List<Op> ordered() {
        List<Op> list = new ArrayList<>(ops);
        list.sort(Comparator.comparingInt(o -> o.stratum));
        return list;
    }

    /** Every recorded op as one line of text. */
    public List<String> lines() {
        List<String> out = new ArrayList<>();
        for (Op o : ordered()) out.add(o.toString());
        return out;
    }

    /** Only the text ops, as lines. */
    public List<String> textLines() {
        List<String> out = new ArrayList<>();
        for (Op o : ordered()) if (o.kind == Kind.TEXT) out.add(o.toString());
        return out;
    }

    /** The texts in drawing order. */
    public List<String> strings() {
        List<String> out = new ArrayList<>();
        for (Op o : ordered()) if (o.kind == Kind.TEXT) out.add(o.text);
        return out;
    }

    /** The first (topmost, last drawn) text op containing the given string, or null. */
    public Op findText(String part) {
        List<Op> list = ordered();
        for (int i = list.size() - 1; i >= 0; i--) {
            Op o = list.get(i);
            if (o.kind == Kind.TEXT && o.text.contains(part)) return o;
        }
        return null;
    }

    // ---- painting ---------------------------------------------------------------------------

    /** Paints the record into an image, each GUI pixel becoming scale x scale image pixels. */
    public BufferedImage paint(int scale) {
        int s = Math.max(1, scale);
        BufferedImage img = new BufferedImage(guiWidth * s, guiHeight * s, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xFF000000, true));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setComposite(AlphaComposite.SrcOver);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        for (Op o : ordered()) {
            int x0 = Math.round(o.x0 * s), y0 = Math.round(o.y0 * s), x1 = Math.round(o.x1 * s), y1 = Math.round(o.y1 * s);
            switch (o.kind) {
                case FILL:
                    g.setColor(new Color(o.color, true));
                    g.fillRect(x0, y0, x1 - x0, y1 - y0);
                    break;
                case TEXT:
                    if ((o.color >>> 24) == 0) break; // fully transparent text is not drawn
                    if (o.shadow) paintText(g, o, s, 1, ((o.color & 0xFCFCFC) >> 2) | (o.color & 0xFF000000));
                    paintText(g, o, s, 0, o.color);
                    break;
                case ITEM: {
                    int c = 0xFF000000 | (o.text.hashCode() * 0x9E3779B1 >>> 8) & 0xFFFFFF;
                    int b = Math.max(1, s);
                    g.setColor(new Color(0xFF202020, true));
                    g.fillRect(x0 + b, y0 + b, x1 - x0 - 2 * b, y1 - y0 - 2 * b);
                    g.setColor(new Color(c, true));
                    g.fillRect(x0 + 2 * b, y0 + 2 * b, x1 - x0 - 4 * b, y1 - y0 - 4 * b);
                    break;
                }
                default: {
                    if (o.pixels == null) {
                        g.setColor(new Color(0xFFFF00FF, true));
                        g.drawRect(x0, y0, x1 - x0 - 1, y1 - y0 - 1);
                        break;
                    }
                    BufferedImage tex = new BufferedImage(o.texW, o.texH, BufferedImage.TYPE_INT_ARGB);
                    tex.setRGB(0, 0, o.texW, o.texH, o.pixels, 0, o.texW);
                    g.drawImage(tex, x0, y0, x1, y1,
                        Math.round(o.u0 * o.texW), Math.round(o.v0 * o.texH),
                        Math.round(o.u1 * o.texW), Math.round(o.v1 * o.texH), null);
                }
            }
        }
        g.dispose();
        return img;
    }

    private static void paintText(Graphics2D g, Op o, int s, int shift, int argb) {
        float px = o.scale * s;
        float dx = o.x0 * s + shift * px, dy = o.y0 * s + shift * px;
        g.setColor(new Color(argb, true));
        try {
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, Math.max(1, Math.round(10 * px))));
            float cw = Font.CHAR_WIDTH * px;
            for (int i = 0; i < o.text.length(); i++) {
                g.drawString(String.valueOf(o.text.charAt(i)), dx + i * cw, dy + 7.5f * px);
            }
        } catch (Throwable noFonts) {
            // No font on this machine: a box per visible character.
            for (int i = 0; i < o.text.length(); i++) {
                if (o.text.charAt(i) == ' ') continue;
                g.fillRect(Math.round(dx + i * Font.CHAR_WIDTH * px), Math.round(dy + px),
                    Math.max(1, Math.round(5 * px)), Math.max(1, Math.round(6 * px)));
            }
        }
    }

    /** Paints the record and writes it as a PNG file. */
    public void savePng(File file, int scale) throws IOException {
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        javax.imageio.ImageIO.write(paint(scale), "png", file);
    }
}
