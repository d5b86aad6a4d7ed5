/*
 * Hosts the WorkbenchUi widget inside the game's container screen: input events are shifted by
 * leftPos and topPos into GUI-relative coordinates and offered to the widget first, falling back
 * to the normal screen handling when it declines. Drawing goes through an anonymous Canvas that
 * writes to the graphics field, so each extract method stores the frame's graphics object before
 * calling the widget. The UiHost methods answer the widget from the menu, registries, translations
 * and player, and the widget's button choices reach the server as inventory button clicks.
 */
package net.valreren.tonitnt.client;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonitnt.custom.CustomCost;
import net.valreren.tonitnt.custom.ui.Canvas;
import net.valreren.tonitnt.custom.ui.UiHost;
import net.valreren.tonitnt.custom.ui.WorkbenchLayout;
import net.valreren.tonitnt.custom.ui.WorkbenchUi;
import net.valreren.tonitnt.menu.TntWorkbenchMenu;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/**
 * The workbench screen, hosting the {@link WorkbenchUi} widget.
 *
 * <p>Everything the widget draws goes through {@link Canvas}.
 */
public class TntWorkbenchScreen extends AbstractContainerScreen<TntWorkbenchMenu> implements UiHost {
	/**
	 * Constructed with this screen as its host, so the widget's queries and button sends come back
	 * through the UiHost methods below.
	 */
	private final WorkbenchUi ui = new WorkbenchUi(this);
	// Looked up once per screen.
	private final List<String> lookIds = TntWorkbenchMenu.lookIds();
	/**
	 * Item id to stack cache, filled on first use and kept for the screen's lifetime, so each id
	 * is looked up in the registry once.
	 */
	private final Map<String, ItemStack> stacks = new HashMap<>();
	// The graphics object of the frame being drawn.
	private GuiGraphicsExtractor graphics;
	private int ox, oy;

	/**
	 * Every method writes to the graphics field, which is set at the start of extractBackground
	 * and extractRenderState.
	 */
	private final Canvas canvas = new Canvas() {
		@Override
		public void fill(int x0, int y0, int x1, int y1, int argb) {
			graphics.fill(x0, y0, x1, y1, argb);
		}

		@Override
		public void text(String s, int x, int y, int argb, boolean shadow) {
			graphics.text(font, s, x, y, argb, shadow);
		}

		@Override
		public void textScaled(String s, int x, int y, int argb, float scale) {
			// Translating before scaling makes the text grow from its top-left corner; at scale
			// 0.5 and (10, 20) the text starts at (10, 20) at half size.
			graphics.pose().pushMatrix();
			graphics.pose().translate(x, y);
			graphics.pose().scale(scale, scale);
			text(s, 0, 0, argb, true);
			graphics.pose().popMatrix();
		}

		@Override
		public int textWidth(String s) {
			return font.width(s);
		}

		@Override
		public void item(String id, int x, int y) {
			graphics.item(stack(id), x, y);
		}

		@Override
		public void block(String tntId, int cx, int cy, float size, float degrees) {
			// An unknown TNT id draws nothing.
			TntType type = TntTypes.find(tntId);
			if (type == null) return;
			ItemStack stack = stack("tntexpansion:" + type.id());
			// Items render 16 pixels square, so size 32 gives a scale of 2.
			float s = size / 16f;
			graphics.pose().pushMatrix();
			graphics.pose().translate(cx, cy);
			graphics.pose().scale(s, s);
			// Drawn as the item, centered and scaled; the rotation is not applied.
			graphics.item(stack, -8, -8);
			graphics.pose().popMatrix();
		}

		// Clip requests do nothing here, so widget content is drawn without clipping.
		@Override public void clip(int x0, int y0, int x1, int y1) {
		}

		@Override public void endClip() {
		}

		@Override public void overlay() {
			// Starts a new stratum so the overlay is drawn above everything before it.
			graphics.nextStratum();
		}

		@Override public void endOverlay() {
		}
	};

	/**
	 * The base screen uses these dimensions as the GUI size when it positions leftPos and topPos.
	 */
	public TntWorkbenchScreen(TntWorkbenchMenu menu, Inventory inv, Component title) {
		super(menu, inv, title, WorkbenchLayout.WIDTH, WorkbenchLayout.HEIGHT);
	}

	private ItemStack stack(String itemId) {
		ItemStack s = stacks.get(itemId);
		if (s == null) {
			Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
			s = new ItemStack(item);
			stacks.put(itemId, s);
		}
		return s;
	}

	/** Draws the backdrop and the widget, in GUI-relative coordinates. */
	@Override
	public void extractBackground(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// The base backdrop is drawn first, so the widget lands on top of it.
		super.extractBackground(g, mouseX, mouseY, partialTick);
		graphics = g;
		g.pose().pushMatrix();
		// The widget draws at GUI-relative coordinates, and the mouse position is shifted by the
		// same offset so hit tests line up.
		g.pose().translate(leftPos, topPos);
		ui.render(canvas, mouseX - leftPos, mouseY - topPos);
		g.pose().popMatrix();
	}

	/** No labels are drawn. */
	protected void extractLabels(GuiGraphicsExtractor g, int mouseX, int mouseY) {
	}

	/** The widget's tooltips, drawn over everything else. */
	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
		// Tooltips come after the base screen's own rendering so they appear above it.
		super.extractRenderState(g, mouseX, mouseY, partialTick);
		graphics = g;
		g.pose().pushMatrix();
		g.pose().translate(leftPos, topPos);
		ui.renderTooltips(canvas, mouseX - leftPos, mouseY - topPos);
		g.pose().popMatrix();
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// The widget gets the click first; only an unhandled click reaches the slot handling.
		if (ui.mouseClicked(canvas, (int) event.x() - leftPos, (int) event.y() - topPos, button(event))) return true;
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
		if (ui.mouseDragged((int) event.x() - leftPos, (int) event.y() - topPos, button(event))) return true;
		return super.mouseDragged(event, dragX, dragY);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		if (ui.mouseReleased((int) event.x() - leftPos, (int) event.y() - topPos, button(event))) return true;
		return super.mouseReleased(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		// While the widget is typing, every key is consumed, so keys that the base screen would
		// act on, such as Escape, are not passed on to it.
		if (ui.isTyping()) {
			ui.keyPressed(key(event.key()));
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean charTyped(CharacterEvent event) {
		if (ui.charTyped((char) event.codepoint())) return true;
		return super.charTyped(event);
	}

	@Override
	public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
		// Only vertical scrolling is passed to the widget.
		if (ui.mouseScrolled((int) mouseX - leftPos, (int) mouseY - topPos, scrollY)) return true;
		return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
	}

	private static int button(MouseButtonEvent event) {
		// The game's (GLFW) numbers are the ones WorkbenchUi expects: 0 left, 1 right, 2 middle.
		return event.button();
	}

	private static WorkbenchUi.Key key(int keyCode) {
		return switch (keyCode) {
			// GLFW key codes: Enter and keypad Enter both give ENTER; any code not listed gives OTHER.
			case 257, 335 -> WorkbenchUi.Key.ENTER;
			case 256 -> WorkbenchUi.Key.ESCAPE;
			case 259 -> WorkbenchUi.Key.BACKSPACE;
			case 258 -> WorkbenchUi.Key.TAB;
			case 268 -> WorkbenchUi.Key.HOME;
			case 261 -> WorkbenchUi.Key.DELETE;
			case 269 -> WorkbenchUi.Key.END;
			case 262 -> WorkbenchUi.Key.RIGHT;
			case 263 -> WorkbenchUi.Key.LEFT;
			default -> WorkbenchUi.Key.OTHER;
		};
	}

	// ═══ UiHost ═══════════════════════════════════════════════════════════════

	@Override public List<String> lookIds() {
		// The list cached when the screen was created.
		return lookIds;
	}

	@Override public String lookName(String tntId) {
		// Translates the key built from the TNT id, block.tntexpansion. followed by the id.
		return I18n.get("block.tntexpansion." + tntId);
	}

	@Override public int lookRating(String tntId) {
		TntType type = TntTypes.find(tntId);
		// An unknown TNT id rates 0.
		return type == null ? 0 : type.rating();
	}

	@Override public String itemName(String itemId) {
		return stack(itemId).getHoverName().getString();
	}

	@Override public String tr(String key, Object... args) {
		return I18n.get(key, args);
	}

	@Override public CustomCost.Slots inputs() {
		return menu.inputs();
	}

	@Override public boolean outputEmpty() {
		// True when nothing sits in the workbench output slot.
		return menu.getSlot(WorkbenchLayout.OUTPUT_SLOT).getItem().isEmpty();
	}

	@Override public boolean creative() {
		// Instabuild is the creative mode ability.
		return minecraft != null && minecraft.player != null && minecraft.player.getAbilities().instabuild;
	}

	@Override public boolean shiftDown() {
		return minecraft != null && minecraft.hasShiftDown();
	}

	@Override public void sendButton(int id) {
		if (minecraft != null && minecraft.gameMode != null) {
			// Sends the container id with the button id; the matching menu on the server handles
			// it.
			minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
		}
	}

	@Override public void clickSound() {
		// Played only on this client.
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.UI_BUTTON_CLICK, 1.0f));
	}

	@Override
	public int[] viewport() {
		// The whole window in GUI-relative coordinates; with leftPos 100, topPos 50 and a 400 by
		// 250 window this is {-100, -50, 300, 200}.
		return new int[] {-leftPos, -topPos, width - leftPos, height - topPos};
	}
}
