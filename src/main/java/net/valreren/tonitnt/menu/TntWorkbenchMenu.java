package net.valreren.tonitnt.menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonitnt.custom.CustomCost;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.DesignProtocol;
import net.valreren.tonitnt.custom.ui.WorkbenchLayout;
import net.valreren.tonitnt.item.CustomTntItem;
import net.valreren.tonitnt.reg.ModMenus;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/**
 * The workbench menu: 12 input slots, the output slot, and the player's inventory. The design
 * arrives from the screen as button clicks ({@link DesignProtocol}); on the last one the server
 * takes the price from the inputs and puts the custom TNT into the output.
 */
public class TntWorkbenchMenu extends AbstractContainerMenu {

    private final Container container;
    /** One decoder per open menu, fed every button click. */
    private final DesignProtocol protocol = new DesignProtocol();

    /** Client side: an empty local container that the server's slot updates fill. */
    public TntWorkbenchMenu(int containerId, Inventory inventory) {
        this(containerId, inventory, new SimpleContainer(WorkbenchLayout.CONTAINER_SIZE));
    }

    /** Server side: over the workbench block entity's slots. */
    public TntWorkbenchMenu(int containerId, Inventory inventory, Container container) {
        super(ModMenus.TNT_WORKBENCH, containerId);
        this.container = container;
        // Slots 0 to 11: the inputs.
        for (int i = 0; i < WorkbenchLayout.INPUTS; i++) {
            addSlot(new Slot(container, i, WorkbenchLayout.inputX(i), WorkbenchLayout.inputY(i)));
        }
        // Slot 12: the output, which only crafting fills.
        addSlot(new Slot(container, WorkbenchLayout.OUTPUT_SLOT, WorkbenchLayout.OUTPUT_X, WorkbenchLayout.OUTPUT_Y) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });
        // Slots 13 to 39: the player's inventory, then 40 to 48: the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                addSlot(new Slot(inventory, 9 + row * 9 + col,
                        WorkbenchLayout.INVENTORY_X + col * 18, WorkbenchLayout.INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            addSlot(new Slot(inventory, col, WorkbenchLayout.INVENTORY_X + col * 18, WorkbenchLayout.HOTBAR_Y));
        }
    }

    /**
     * The looks a design can take: every registered type id, in registration order. The protocol
     * sends a look as its index here, so client and server must build the same list.
     */
    public static List<String> lookIds() {
        List<String> ids = new ArrayList<>();
        for (TntType type : TntTypes.values()) ids.add(type.id());
        // tnt_x5 is the look every design falls back to, so it is always offered.
        if (!ids.contains("tnt_x5")) ids.add("tnt_x5");
        return ids;
    }

    /** The input slots as the cost planner reads them: item id "ns:path" (null when empty) and count. */
    public CustomCost.Slots inputs() {
        return new CustomCost.Slots() {
            @Override
            public int size() {
                return WorkbenchLayout.INPUTS;
            }

            @Override
            public String item(int slot) {
                ItemStack stack = container.getItem(slot);
                return stack.isEmpty() ? null : BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
            }

            @Override
            public int count(int slot) {
                return container.getItem(slot).getCount();
            }
        };
    }

    /**
     * Feeds the click to the design decoder. On the craft command the design is rebuilt, paid
     * from the inputs (free in creative) and put into the empty output slot.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        if (!protocol.accept(id)) return false;
        CustomDesign design = protocol.design(lookIds());
        Slot output = getSlot(WorkbenchLayout.OUTPUT_SLOT);
        // A taken output is never overwritten.
        if (output.hasItem()) return false;
        if (!player.getAbilities().instabuild) {
            CustomCost.Payment pay = CustomCost.plan(CustomCost.price(design), inputs());
            if (!pay.enough) return false;
            // take is aligned with the input slots.
            for (int i = 0; i < pay.take.length; i++) {
                if (pay.take[i] > 0) container.removeItem(i, pay.take[i]);
            }
        }
        output.set(CustomTntItem.stackFor(design));
        // True makes the server send the changed slots.
        return true;
    }

    /** Shift-click: workbench slots go to the inventory; inventory stacks go to the inputs. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < WorkbenchLayout.CONTAINER_SIZE) {
            // Filled from the hotbar end backwards, as vanilla does for result slots.
            if (!moveItemStackTo(stack, WorkbenchLayout.CONTAINER_SIZE, slots.size(), true)) return ItemStack.EMPTY;
        } else if (!moveItemStackTo(stack, 0, WorkbenchLayout.INPUTS, false)) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Nothing moved: returning EMPTY stops the shift-click loop.
        if (stack.getCount() == original.getCount()) return ItemStack.EMPTY;
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
