package net.valreren.tonitnt.custom.ui;

/** Workbench screen layout: sizes, slot positions and slot indexes. */
public final class WorkbenchLayout {
    private WorkbenchLayout() {}

    public static final int WIDTH = 330, HEIGHT = 236;

    public static final int INPUTS = 12, INPUT_COLUMNS = 4;
    public static final int INPUT_X = 247, INPUT_Y = 33;
    public static final int OUTPUT_X = 303, OUTPUT_Y = 213;

    public static final int INVENTORY_X = 40, INVENTORY_Y = 152;
    public static final int HOTBAR_Y = 210;

    // Slot indexes: the inputs first, then the output.
    public static final int OUTPUT_SLOT = INPUTS;
    /**
     * Slots 0 to 11 are inputs and slot 12 is the output, 13 in all.
     */
    public static final int CONTAINER_SIZE = INPUTS + 1;

    /** Screen position of component slot {@code index}. */
    public static int inputX(int index) {
        // Four columns, 18 px apart. Index 5 is column 1, row 1, at (265, 51).
        return INPUT_X + index % INPUT_COLUMNS * 18;
    }

    public static int inputY(int index) {
        return INPUT_Y + index / INPUT_COLUMNS * 18;
    }
}
