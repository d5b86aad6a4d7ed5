// Stand-in for Minecraft's AbstractContainerScreen (stubs/): only what this mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen over a container menu: an imageWidth x imageHeight panel centred in the window, the
 * menu's slots with their items, labels, the carried stack and the hovered item's name. Slot
 * clicks go to the server through {@code MultiPlayerGameMode.handleInventoryMouseClick}.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    protected int imageWidth;
    protected int imageHeight;
    protected int titleLabelX;
    protected int titleLabelY;
    protected int inventoryLabelX;
    protected int inventoryLabelY;
    protected final T menu;
    protected final Component playerInventoryTitle;
    protected Slot hoveredSlot;
    protected int leftPos;
    protected int topPos;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title, int imageWidth, int imageHeight) {
        super(title);
        this.menu = menu;
        // The label is a fixed literal in this stub, unlike Minecraft, which takes it from the
        // player inventory's display name.
        this.playerInventoryTitle = Component.literal("Inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = imageHeight - 94;
    }

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        this(menu, inventory, title, 176, 166);
    }

    @Override
    public T getMenu() { return menu; }

    @Override
    protected void init() {
        this.leftPos = (this.width - this.imageWidth) / 2;
        this.topPos = (this.height - this.imageHeight) / 2;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(g, mouseX, mouseY, partialTick);
    }

    /** Slots with their items, the labels, the carried stack and the hovered item's name. */
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(g, mouseX, mouseY, partialTick);
        g.pose().pushMatrix();
        g.pose().translate(leftPos, topPos);
        hoveredSlot = null;
        for (Slot slot : menu.slots) {
            ItemStack stack = slot.getItem();
            g.item(stack, slot.x, slot.y);
            g.itemDecorations(font, stack, slot.x, slot.y);
            if (isHovering(slot, mouseX, mouseY)) {
                hoveredSlot = slot;
                g.fill(slot.x, slot.y, slot.x + 16, slot.y + 16, 0x80FFFFFF);
            }
        }
        extractLabels(g, mouseX, mouseY);
        g.pose().popMatrix();
        ItemStack carried = menu.getCarried();
        g.nextStratum();
        if (!carried.isEmpty()) {
            g.item(carried, mouseX - 8, mouseY - 8);
            g.itemDecorations(font, carried, mouseX - 8, mouseY - 8);
        } else if (hoveredSlot != null && hoveredSlot.hasItem()) {
            String name = hoveredSlot.getItem().getHoverName().getString();
            int x = mouseX + 12, y = mouseY - 12;
            g.fill(x - 3, y - 3, x + font.width(name) + 3, y + 11, 0xF0100010);
            g.text(font, name, x, y, 0xFFFFFFFF, true);
        }
    }

    /** The title and inventory labels, relative to the panel corner. */
    protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, titleLabelX, titleLabelY, 0xFF404040, false);
        g.text(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0xFF404040, false);
    }

    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int w, int h, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x - 1 && mx < x + w + 1 && my >= y - 1 && my < y + h + 1;
    }

    /** The slot under the mouse, or null. */
    protected Slot getHoveredSlot(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) if (isHovering(slot, mouseX, mouseY)) return slot;
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top) {
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    /** Left/right click picks up or places; shift-click moves the stack across; outside drops the carried stack. */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        int button = event.button();
        if (button != 0 && button != 1) return false;
        Slot slot = getHoveredSlot(event.x(), event.y());
        boolean outside = hasClickedOutside(event.x(), event.y(), leftPos, topPos);
        int slotId = slot != null ? slot.index : outside ? -999 : -1;
        if (slotId == -1) return outside;
        // The doubleClick flag is ignored in this stub, unlike Minecraft, which turns a double
        // click on a slot into a collect-all click.
        boolean quick = slot != null && (event.hasShiftDown() || hasShiftDown());
        slotClicked(slot, slotId, button, quick ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    /**
     * Release and drag do nothing in this stub, unlike Minecraft, where they finish clicks and
     * spread a carried stack over the dragged slots.
     */
    @Override
    public boolean mouseReleased(MouseButtonEvent event) { return false; }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) { return false; }

    /** Sends the click to the server-side menu. */
    protected void slotClicked(Slot slot, int slotId, int button, ClickType type) {
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slotId, button, type, minecraft.player);
        }
    }

    /** Escape or the inventory key (E) closes the screen. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        if (super.keyPressed(event)) return true;
        // Only the fixed E key closes the screen in this stub, unlike Minecraft, which checks the
        // rebindable inventory key.
        if (event.key() == KeyEvent.KEY_E) {
            onClose();
            return true;
        }
        return false;
    }

    @Override
    public boolean isPauseScreen() { return false; }

    /** Closing the screen closes the container on both sides. */
    @Override
    public void onClose() {
        if (minecraft != null && minecraft.player != null) minecraft.player.closeContainer();
        else super.onClose();
    }
}
