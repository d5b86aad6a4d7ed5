// Stand-in for Minecraft's Screen (stubs/): only what this mod calls.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * A full-window GUI screen. The client calls {@link #init(int, int)} when it is opened,
 * {@link #extractRenderStateWithTooltipAndSubtitles} each frame (background, then the screen),
 * the input methods on events and {@link #removed()} when it is replaced or closed.
 */
public abstract class Screen {
    private static final Font FALLBACK_FONT = new Font();

    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;

    protected Screen(Component title) {
        this.title = title;
        this.minecraft = Minecraft.getInstance();
        this.font = minecraft != null ? minecraft.font : FALLBACK_FONT;
    }

    /** Lays the screen out for a window of width x height GUI pixels. */
    public final void init(int width, int height) {
        this.minecraft = Minecraft.getInstance();
        if (minecraft != null) this.font = minecraft.font;
        this.width = width;
        this.height = height;
        init();
    }

    /** Subclasses build their layout here; width, height and minecraft are set. */
    protected void init() {}

    public void resize(int width, int height) { init(width, height); }

    public void added() {}

    public void removed() {}

    public void tick() {}

    /** One frame: the background, then (on a new stratum) the screen itself. */
    public void extractRenderStateWithTooltipAndSubtitles(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        extractBackground(graphics, mouseX, mouseY, partialTick);
        graphics.nextStratum();
        extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    /** The screen's content. The base screen has no widgets of its own. */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {}

    /** The dimmed backdrop over the world. */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        graphics.fill(0, 0, width, height, 0xC0101010);
    }

    public boolean isPauseScreen() { return true; }

    public boolean shouldCloseOnEsc() { return true; }

    /** Closes the screen (back to the game). */
    public void onClose() {
        if (minecraft != null) minecraft.setScreen(null);
    }

    // ---- input (GLFW numbering) -------------------------------------------------------------

    public void mouseMoved(double mouseX, double mouseY) {}

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }

    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /** Escape closes the screen when {@link #shouldCloseOnEsc()}. */
    public boolean keyPressed(KeyEvent event) {
        if (event.isEscape() && shouldCloseOnEsc()) {
            onClose();
            return true;
        }
        return false;
    }

    public boolean keyReleased(KeyEvent event) { return false; }

    public boolean charTyped(CharacterEvent event) { return false; }

    public static boolean hasShiftDown() {
        Minecraft mc = Minecraft.getInstance();
        return mc != null && mc.hasShiftDown();
    }
}
