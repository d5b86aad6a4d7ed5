/*
 * A game screen that hands all page drawing and input to a GuideUi and serves as that UI's
 * GuideHost for drawing, text, images, resources, links and sounds. Each frame, extractRenderState
 * stores the frame's graphics in g before calling ui.frame, and the host drawing methods draw
 * through that stored g. Images live in two texture slots that are rebuilt when their size changes
 * and re-uploaded when their version changes. Closing the screen notifies the UI and releases any
 * registered textures.
 */
package net.valreren.tonitnt.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Util;
import net.valreren.tonitnt.guide.GuideHost;
import net.valreren.tonitnt.guide.GuideUi;

import org.joml.Matrix3x2fStack;

/**
 * Screen hosting the guide: every page is drawn by {@link GuideUi}, which this screen serves
 * as {@link GuideHost}. Does not pause the game.
 */
public final class GuideScreen extends Screen implements GuideHost {
    /**
     * GLFW arrow-key codes, which keyPressed translates into GuideHost's own arrow constants.
     */
    private static final int KEY_LEFT = 263;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_UP = 265;
    private static final int KEY_DOWN = 264;

    private final GuideUi ui = new GuideUi(this);
    /**
     * The textures, ids and versions arrays run in parallel by slot, so drawImage accepts only
     * slot 0 or 1.
     */
    private final DynamicTexture[] textures = new DynamicTexture[2];
    private final Identifier[] ids = {
        Identifier.fromNamespaceAndPath("tntexpansion", "guide/book"),
        Identifier.fromNamespaceAndPath("tntexpansion", "guide/view")
    };
    /**
     * Pixel version last uploaded for each slot, compared against the version passed to drawImage.
     */
    private final int[] versions = new int[2];
    /**
     * Null until the first extractRenderState, so any host drawing call made before then fails.
     */
    private GuiGraphicsExtractor g;

    public GuideScreen() {
        super(Component.literal("TNT Expansion Guide"));
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        this.g = graphics;
        this.ui.frame(this.width, this.height, Minecraft.getInstance().getWindow().getGuiScale(), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        return this.ui.mouseDown(event.x(), event.y(), button(event.button()));
    }

    private static int button(final int mojButton) {
        return mojButton; // GLFW 0 left / 1 right / 2 middle, as the UI expects
    }

    @Override
    public boolean mouseReleased(final MouseButtonEvent event) {
        this.ui.mouseUp(button(event.button()));
        // The release counts as handled whatever the UI does with it.
        return true;
    }

    @Override
    public boolean mouseScrolled(final double mouseX, final double mouseY, final double scrollX, final double scrollY) {
        return this.ui.scroll(scrollY);
    }

    @Override
    public boolean keyPressed(final KeyEvent event) {
        final int key = event.key();
        final int arrow = key == KEY_LEFT ? GuideHost.KEY_LEFT : key == KEY_RIGHT ? GuideHost.KEY_RIGHT
            : key == KEY_UP ? GuideHost.KEY_UP : key == KEY_DOWN ? GuideHost.KEY_DOWN : 0;
        // An arrow the UI does not consume, and any other key, falls through to the screen's
        // default key handling.
        return arrow != 0 && this.ui.key(arrow) || super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void removed() {
        // Only registered slots are released, and each is nulled so a later drawImage registers a
        // new texture.
        this.ui.closed();
        for (int i = 0; i < this.textures.length; i++) {
            if (this.textures[i] != null) {
                Minecraft.getInstance().getTextureManager().release(this.ids[i]);
                this.textures[i] = null;
            }
        }
        super.removed();
    }

    // -- GuideHost --------------------------------------------------------

    @Override
    public void fillRect(final int x0, final int y0, final int x1, final int y1, final int argb) {
        this.g.fill(x0, y0, x1, y1, argb);
    }

    @Override
    public void drawText(final String s, final float x, final float y, final float scale, final int argb, final boolean shadow) {
        final Matrix3x2fStack pose = this.g.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(scale, scale);
        this.g.text(this.font, s, 0, 0, argb, shadow);
        pose.popMatrix();
    }

    @Override
    public int textWidth(final String s) {
        return this.font.width(s);
    }

    @Override
    public String translated(final String key) {
        return I18n.get(key);
    }

    @Override
    public void drawImage(final int slot, final int[] argb, final int w, final int h, final int version, final int x, final int y, final int drawW, final int drawH) {
        DynamicTexture t = this.textures[slot];
        // A missing texture or a size change builds a new one, and version - 1 guarantees the
        // upload below. For example, a first call with a 64x32 image and version 5 stores 4,
        // copies all 2048 pixels and stores 5; the next frame with version 5 skips the copy.
        if (t == null || t.getPixels() == null || t.getPixels().getWidth() != w || t.getPixels().getHeight() != h) {
            t = new DynamicTexture(() -> "TNT Expansion Guide", new NativeImage(w, h, false));
            Minecraft.getInstance().getTextureManager().register(this.ids[slot], t);
            this.textures[slot] = t;
            this.versions[slot] = version - 1;
        }
        if (this.versions[slot] != version) {
            final NativeImage img = t.getPixels();
            // The argb array is read row by row and must hold at least w*h entries.
            int i = 0;
            for (int py = 0; py < h; py++) {
                for (int px = 0; px < w; px++) {
                    img.setPixel(px, py, argb[i++]);
                }
            }
            t.upload();
            this.versions[slot] = version;
        }
        // Full texture mapped onto a drawW x drawH quad.
        this.g.blit(RenderPipelines.GUI_TEXTURED, this.ids[slot], x, y, 0.0F, 0.0F, drawW, drawH, w, h, w, h);
    }

    @Override
    public InputStream openResource(final String path) {
        // The lookup tries the Minecraft class with an absolute path first. It then falls back to
        // this class's loader, whose paths take no leading slash, and returns null if neither
        // finds the resource.
        final InputStream in = Minecraft.class.getResourceAsStream("/" + path);
        return in != null ? in : GuideScreen.class.getClassLoader().getResourceAsStream(path);
    }

    @Override
    public void openLink(final String url) {
        Util.getPlatform().openUri(url);
    }

    @Override
    public boolean confirmsLinks() {
        return false;
    }

    @Override
    public void playSound(final int kind) {
        // SOUND_PAGE plays a page turn; any other value plays a button click.
        Minecraft.getInstance().getSoundManager().play(
            kind == SOUND_PAGE ? SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F)
                : SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0F));
    }

    @Override
    public void closeGuide() {
        // Uses the screen's normal close path, which ends in removed() and releases the textures.
        onClose();
    }
}
