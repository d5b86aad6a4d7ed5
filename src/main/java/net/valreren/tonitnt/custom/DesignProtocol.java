/*
 * Turns a custom design into a stream of small ints and rebuilds it from one. encodeCraft writes
 * each field as a run of 6-bit digits followed by the command that applies it. An instance fed
 * those ints one at a time through accept collects digits until a command uses them. The partly
 * built design stays in the instance between calls, so two streams fed to one instance would mix
 * their fields. After accept returns true, design turns the stored look index back into an id,
 * using the same looks list the sender encoded with.
 */
package net.valreren.tonitnt.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * A design sent as a sequence of small ints: each value goes as 6-bit digits (0-63), most
 * significant first, followed by a command (64 and up) that applies it.
 */
public final class DesignProtocol {

    /**
     * Commands start at 64, so they never clash with a digit, which is always 0-63.
     */
    public static final int SET_LOOK = 64;
    public static final int SET_MULTIPLIER = 65;
    public static final int CLEAR_ABILITIES = 66;
    public static final int ADD_ABILITY = 67;
    public static final int CLEAR_NAME = 68;
    public static final int ADD_NAME_CHAR = 69;
    /** Crafts the composed design. */
    public static final int CRAFT = 70;
    public static final int SET_FORM = 71;
    public static final int SET_DELAY = 72;
    public static final int SET_SPACING = 73;
    public static final int SET_MODE = 74;
    public static final int SET_SHAPE = 75;

    /** Crafts a design: bytes to emit, in order, ending with {@link #CRAFT}. */
    public static List<Integer> encodeCraft(CustomDesign design, List<String> looks) {
        List<Integer> bytes = new ArrayList<>();
        // The look travels as its index in looks; a look missing from the list (indexOf gives -1)
        // is sent as 0, the first entry.
        value(bytes, Math.max(0, looks.indexOf(design.look())));
        bytes.add(SET_LOOK);
        value(bytes, design.multiplier());
        bytes.add(SET_MULTIPLIER);
        // On the receiver, CLEAR_ABILITIES also resets form, delay, spacing, mode and shape, so it
        // has to come before those fields are sent, as it does here.
        bytes.add(CLEAR_ABILITIES);
        for (String ability : design.abilities()) {
            value(bytes, Abilities.indexOf(ability));
            bytes.add(ADD_ABILITY);
        }
        bytes.add(CLEAR_NAME);
        for (int i = 0; i < design.name().length(); i++) {
            value(bytes, design.name().charAt(i));
            bytes.add(ADD_NAME_CHAR);
        }
        value(bytes, design.dynamite() ? 1 : 0);
        bytes.add(SET_FORM);
        value(bytes, design.delay());
        bytes.add(SET_DELAY);
        value(bytes, design.spacing());
        bytes.add(SET_SPACING);
        // Mode and shape are sent only when they differ from the values CLEAR_ABILITIES has just
        // restored.
        if (design.sequential()) {
            value(bytes, 1);
            bytes.add(SET_MODE);
        }
        if (design.shape() != CustomDesign.SHAPE_CIRCLE) {
            value(bytes, design.shape());
            bytes.add(SET_SHAPE);
        }
        bytes.add(CRAFT);
        return bytes;
    }

    /**
     * Example: 100 = 1*64 + 36 gives the digits [1, 36]. Zero still gives one digit, [0], because
     * of the do-while. The unsigned shift lets a negative value stop after eleven digits.
     */
    private static void value(List<Integer> bytes, long value) {
        List<Integer> groups = new ArrayList<>();
        do {
            groups.add(0, (int) (value & 63));
            value >>>= 6;
        } while (value != 0);
        bytes.addAll(groups);
    }

    /**
     * Digits received since the last command, kept to the low 32 bits.
     */
    private long acc;
    /**
     * Until a SET_LOOK arrives this holds an id, not an index, so design fails to parse it and
     * uses index 0.
     */
    private String look = "tnt_x5";
    private int multiplier = 5;
    private final List<String> abilities = new ArrayList<>();
    private final StringBuilder name = new StringBuilder();
    private boolean dynamite;
    private int delay;
    private int spacing;
    private boolean sequential;
    private int shape;

    /** Feeds one byte; returns true on {@link #CRAFT}. */
    public boolean accept(int signal) {
        if (signal >= 0 && signal < 64) {
            // Example: digits 1 then 36 give (1 << 6) | 36 = 100. Past 32 bits the oldest digits
            // are lost.
            acc = (acc << 6 | signal) & 0xFFFFFFFFL;
            return false;
        }
        long value = acc;
        // Clearing first means every command, unknown ones too, uses up the pending digits.
        acc = 0;
        switch (signal) {
            case SET_LOOK -> look = Long.toString(value);
            case SET_MULTIPLIER -> multiplier = (int) Math.min(CustomDesign.MAX_MULTIPLIER, value);
            case CLEAR_ABILITIES -> { abilities.clear(); dynamite = false; delay = 0; spacing = 0; sequential = false; shape = 0; }
            // Unknown ability indexes, and abilities past MAX_ABILITIES, are dropped without
            // notice.
            case ADD_ABILITY -> { Ability a = Abilities.byIndex((int) value); if (a != null && abilities.size() < CustomDesign.MAX_ABILITIES) abilities.add(a.id()); }
            case CLEAR_NAME -> name.setLength(0);
            // Only the value's low 16 bits survive the cast to char.
            case ADD_NAME_CHAR -> { if (name.length() < CustomDesign.MAX_NAME) name.append((char) value); }
            case SET_FORM -> dynamite = value == 1;
            case SET_DELAY -> delay = (int) Math.min(CustomDesign.MAX_DELAY, value);
            case SET_SPACING -> spacing = (int) Math.min(CustomDesign.MAX_SPACING, value);
            case SET_MODE -> sequential = value == 1;
            case SET_SHAPE -> shape = (int) Math.min(CustomDesign.SHAPES.length - 1, value);
            case CRAFT -> { return true; }
            default -> {}
        }
        return false;
    }

    /** The composed design; an out-of-range look falls back to x5. */
    public CustomDesign design(List<String> looks) {
        int i;
        try {
            i = Integer.parseInt(look);
        } catch (NumberFormatException e) {
            i = 0;
        }
        // Negative and too-large indexes both fall back here.
        String resolved = i >= 0 && i < looks.size() ? looks.get(i) : "tnt_x5";
        return new CustomDesign(resolved, multiplier, abilities, name.toString(), dynamite, delay, spacing, sequential, shape);
    }
}
