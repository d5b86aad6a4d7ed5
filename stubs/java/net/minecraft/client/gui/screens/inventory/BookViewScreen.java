// Stand-in for Minecraft's BookViewScreen (stubs/): only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

/** The vanilla book reader: shows one page of plain text at a time; PAGE_UP / PAGE_DOWN turn pages. */
public class BookViewScreen extends Screen {
    private final List<String> pages;
    private int page;

    public BookViewScreen(List<String> pages) {
        super(Component.literal("Book"));
        // Vanilla builds this screen from book contents rather than a list of page strings; this
        // stub copies the list it is given and treats null as an empty book.
        this.pages = pages == null ? new ArrayList<>() : new ArrayList<>(pages);
    }

    public BookViewScreen() { this(new ArrayList<>()); }

    public int page() { return page; }
    public int pageCount() { return Math.max(1, pages.size()); }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        int left = (width - 192) / 2;
        // This draws a plain filled rectangle, while vanilla draws the book texture and page-turn
        // buttons.
        g.fill(left, 2, left + 192, 194, 0xFFF4EBD0);
        String indicator = "Page " + (page + 1) + " of " + pageCount();
        g.text(font, indicator, left + 192 - 44 - font.width(indicator), 18, 0xFF000000, false);
        if (page < pages.size()) {
            int y = 32;
            for (String line : pages.get(page).split("\n")) {
                g.text(font, line, left + 36, y, 0xFF000000, false);
                y += 9;
            }
        }
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.key() == KeyEvent.KEY_PAGE_UP) { if (page > 0) page--; return true; }
        if (event.key() == KeyEvent.KEY_PAGE_DOWN) { if (page < pageCount() - 1) page++; return true; }
        return super.keyPressed(event);
    }

    @Override
    public boolean isPauseScreen() { return false; }
}
