/*
 * Unit tests for the guide's self-contained pieces, with no game run. They cover the JSON reader
 * and PNG decoder on in-memory streams, the software 3D rasterizer's face culling and depth test,
 * and GuideData.describe turning an Fx tree into indented lines through a stub word source.
 * GuideUi navigation and its link prompt are driven through a recording host by calling frame,
 * key, scroll and mouseDown in order.
 */
package net.valreren.tonitnt.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import net.valreren.tonitnt.api.Fx;
import net.valreren.tonitnt.api.Ref;

/** The pure parts under the guide: Json, Png, View3d culling and depth, GuideData.describe, GuideUi navigation. */
class GuidePartsTest {

    private static InputStream in(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void jsonReadsNestingEscapesAndBareWordsAndRejectsBrokenText() {
        Map<?, ?> m = (Map<?, ?>) Json.parse(in("{\"a\": [1, 2.5, {\"b\": \"x\\\"y\\n\\u0041\"}], \"c\": true, \"d\": {}, \"e\": []}"));
        // Keys come back in source order, not hashed order.
        assertEquals(List.of("a", "c", "d", "e"), new ArrayList<>(m.keySet()));
        List<?> a = (List<?>) m.get("a");
        // Every number, integral or not, is read as a Double.
        assertEquals(1.0, a.get(0));
        assertEquals(2.5, a.get(1));
        assertEquals("x\"y\nA", ((Map<?, ?>) a.get(2)).get("b"));
        // The bare word true stays the string "true", not a Boolean.
        assertEquals("true", m.get("c"));
        assertEquals(Map.of(), m.get("d"));
        assertEquals(List.of(), m.get("e"));
        // Truncated input returns null instead of throwing.
        assertNull(Json.parse(in("{\"a\": [1, 2")));
        assertNull(Json.parse(in("  ")));
        // A null stream is also answered with null.
        assertNull(Json.parse(null));
    }

    private static InputStream png(BufferedImage image) throws Exception {
        // ImageIO writes real PNG bytes, so the decoder is checked against a standard encoder
        // rather than hand-built data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    @Test
    void pngDecodesFilteredRgbaPaletteAndTwoBitImagesAndRefusesTruncatedOnes() throws Exception {
        BufferedImage rgba = new BufferedImage(13, 7, BufferedImage.TYPE_INT_ARGB);
        // The channels stay in range (alpha at most 12*19+6 = 234, red at most 240, green at most
        // 180) and change along both axes, so successive rows differ.
        for (int y = 0; y < 7; y++) for (int x = 0; x < 13; x++) rgba.setRGB(x, y, (x * 19 + y) << 24 | x * 20 << 16 | y * 30 << 8 | (x * y) & 255);
        Png p = Png.read(png(rgba));
        assertEquals(13, p.width);
        assertEquals(7, p.height);
        // pixels is row-major: i = 20 is x 7, y 1 in the 13-pixel-wide image.
        for (int i = 0; i < 13 * 7; i++) assertEquals(rgba.getRGB(i % 13, i / 13), p.pixels[i], "pixel " + i);

        // A four-entry palette with fully clear, half-clear and opaque entries, so alpha from the
        // palette is checked too.
        byte[] r = {0, (byte) 255, 10, 20}, g = {0, 0, (byte) 200, 30}, b = {0, 0, 0, (byte) 250}, alpha = {0, (byte) 255, (byte) 128, (byte) 255};
        // Two bits per pixel, so a 5-pixel row takes 10 bits and rows do not end on a byte
        // boundary.
        BufferedImage indexed = new BufferedImage(5, 3, BufferedImage.TYPE_BYTE_BINARY, new IndexColorModel(2, 4, r, g, b, alpha));
        // Pixel i takes palette entry i % 4, so all four entries are used.
        for (int i = 0; i < 15; i++) indexed.setRGB(i % 5, i / 5, indexed.getColorModel().getRGB(i % 4));
        Png q = Png.read(png(indexed));
        for (int i = 0; i < 15; i++) assertEquals(indexed.getRGB(i % 5, i / 5), q.pixels[i], "pixel " + i);

        byte[] whole = png(rgba).readAllBytes();
        // Half of a valid file must return null, not throw or give a partial image.
        assertNull(Png.read(new ByteArrayInputStream(Arrays.copyOf(whole, whole.length / 2))));
        // Text longer than the PNG signature must also be refused.
        assertNull(Png.read(in("not a png at all, just text long enough")));
    }

    @Test
    void view3dCullsBackFacesAndKeepsTheNearerFragment() {
        View3d v = new View3d();
        v.yaw = 0;
        v.pitch = 0;
        v.zoom = 4;
        // With yaw and pitch at 0, the origin is put at the centre of the 20x20 buffer used below.
        v.ox = 10;
        v.oy = 10;
        // Two 2-by-2 squares as x, y, z vertex triples: far at z -1, near at z +1.
        float[] far = {-1, 1, -1, 1, 1, -1, 1, -1, -1, -1, -1, -1}, near = {-1, 1, 1, 1, 1, 1, 1, -1, 1, -1, -1, 1};
        v.begin(20, 20, 0xFF000000);
        v.quad(near, 0, 0, -1, null, 0, 0xFFFF0000, 1f); // facing away: culled
        // Index 10*20+10 = 210 is the centre pixel, which stays background black.
        assertEquals(0xFF000000, v.px[10 * 20 + 10]);
        v.quad(near, 0, 0, 1, null, 0, 0xFFFF0000, 1f);
        v.quad(far, 0, 0, 1, null, 0, 0xFF00FF00, 1f); // behind the red one
        // Green is drawn later over the same pixel but is farther, so the depth test keeps red.
        assertEquals(0xFFFF0000, v.px[10 * 20 + 10]);
        v.begin(20, 20, 0xFF000000);
        // Drawing the far quad first shows that the nearer fragment wins whatever the draw order.
        v.quad(far, 0, 0, 1, null, 0, 0xFF00FF00, 0.5f);
        v.quad(near, 0, 0, 1, null, 0, 0xFFFF0000, 1f);
        assertEquals(0xFFFF0000, v.px[10 * 20 + 10]);
        // The corner lies outside both quads and keeps the clear colour from begin.
        assertEquals(0xFF000000, v.px[0]);
    }

    private static final GuideData.Words WORDS = new GuideData.Words() {
        // Keeps the key's last dotted part, and fill appends the arguments with Arrays.toString,
        // so output reads like "delay[2.5s]".
        public String tr(String key) { return key.substring(key.lastIndexOf('.') + 1); }
        public String fill(String key, Object... args) { return tr(key) + Arrays.toString(args); }
        public String name(Ref.Kind kind, String id) { return kind + ":" + id; }
        public String tntName(String id) { return "TNT " + id; }
    };

    @Test
    void describeIndentsNestedEffectsAndFormatsTheirValues() {
        Fx fx = Fx.all(Fx.delay(50, Fx.oneOf(Fx.vanilla(2.5f, true), Fx.mega(5, 0.3f), Fx.mega(6))),
                Fx.repeat(3, 3600, Fx.storm(true, 2400)), Fx.chunkWipe(1));
        List<String> lines = new ArrayList<>();
        for (GuideData.Line l : GuideData.describe(fx, WORDS)) lines.add(l.indent + " " + l.text);
        // Depth 0 for top-level effects and +1 per nesting level. Durations are formatted: 50 as
        // 2.5s, 3600 as 3 min, 2400 as 2 min. Fx.vanilla and mega with two arguments print as
        // vanilla_fire and mega_fire, mega(5, 0.3f) shows only the 5, and chunkWipe(1) prints 3.
        assertEquals(List.of("0 delay[2.5s]", "1 oneOf", "2 vanilla_fire[2.5]", "2 mega_fire[5]", "2 mega[6]",
                "0 repeat[3, 3 min]", "1 thunder[2 min]", "0 chunkWipe[3]"), lines);
    }

    /** A host that draws nothing, measures 6 px a character and records links and sounds. */
    private static final class Host implements GuideHost {
        /**
         * Every URL the UI asks to open, in order.
         */
        final List<String> opened = new ArrayList<>();
        int sounds;
        public void fillRect(int x, int y, int w, int h, int argb) {}
        public void drawText(String s, float x, float y, float scale, int argb, boolean shadow) {}
        /**
         * A fixed 6 px per character keeps text layout, and so hit positions, predictable.
         */
        public int textWidth(String s) { return s.length() * 6; }
        public String translated(String key) { return key; }
        public void drawImage(int slot, int[] argb, int w, int h, int version, int x, int y, int dw, int dh) {}
        /**
         * No resource is ever found, so the guide runs without loading any files.
         */
        public InputStream openResource(String path) { return null; }
        public void openLink(String url) { opened.add(url); }
        public boolean confirmsLinks() { return false; }
        /**
         * Only counts calls; the test checks that navigation produces sounds.
         */
        public void playSound(int which) { sounds++; }
        public void closeGuide() {}
    }

    @Test
    void guideUiTurnsAcrossChaptersStopsAtTheEndsAndAsksBeforeLinks() {
        Host host = new Host();
        GuideUi ui = new GuideUi(host);
        // The last two arguments are the mouse position; here (0, 0).
        ui.frame(640, 360, 2, 0, 0);
        assertEquals("welcome.0", ui.where());
        // A key that moves nothing is still reported as handled.
        assertTrue(ui.key(GuideHost.KEY_UP));
        assertEquals("welcome.0", ui.where());
        ui.key(GuideHost.KEY_LEFT);
        assertEquals("welcome.0", ui.where());
        // Turning right from the welcome chapter goes to the first TNT page, named "tnt." plus its
        // id.
        ui.key(GuideHost.KEY_RIGHT);
        String first = "tnt." + GuideData.tnts().get(0).id, second = "tnt." + GuideData.tnts().get(1).id;
        assertEquals(first, ui.where());
        ui.key(GuideHost.KEY_RIGHT);
        assertEquals(second, ui.where());
        ui.key(GuideHost.KEY_DOWN);
        ui.frame(640, 360, 2, 0, 0);
        // KEY_DOWN leaves the TNT list for the dynamite chapter's first page.
        assertEquals("dynamite.0", ui.where());
        ui.key(GuideHost.KEY_UP);
        assertEquals(second, ui.where()); // the list keeps its selection
        // The mouse is moved to (500, 250) before scrolling.
        ui.frame(640, 360, 2, 500, 250);
        ui.scroll(-1); // over the detail half the wheel scrolls the detail, not the selection
        assertEquals(second, ui.where());
        ui.key(GuideHost.KEY_LEFT);
        ui.key(GuideHost.KEY_LEFT);
        // Two lefts go back past the first TNT into the welcome chapter, whichever page of it.
        assertTrue(ui.where().startsWith("welcome."), ui.where());

        // the website tab asks; keys are ignored while asking; Cancel opens nothing, Open opens
        ui.frame(640, 360, 2, 0, 0);
        // The click at (440, 63) is handled and opens the prompt.
        assertTrue(ui.mouseDown(440, 63, 0));
        // While the prompt is up, keys are refused.
        assertFalse(ui.key(GuideHost.KEY_RIGHT));
        // The Cancel click opens nothing.
        ui.mouseDown(383, 201, 0);
        assertEquals(List.of(), host.opened);
        ui.mouseDown(501, 63, 0);
        ui.frame(640, 360, 2, 0, 0);
        ui.mouseDown(257, 201, 0);
        // The tab at (501, 63) followed by Open at (257, 201) opens exactly one link,
        // GuideUi.DISCORD.
        assertEquals(List.of(GuideUi.DISCORD), host.opened);
        // Navigation clicks and keys above played more than 8 sounds in total.
        assertTrue(host.sounds > 8);
    }
}
