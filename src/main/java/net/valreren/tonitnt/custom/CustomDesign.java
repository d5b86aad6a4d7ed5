/*
 * Holds one immutable custom design and normalises every input in its full constructor: numbers
 * are clamped, only known ability ids up to the cap are kept, and the name is filtered. The
 * with-methods, add, toggle and removeOne all rebuild through that constructor, so each new copy
 * is checked again. The layout methods place each ability's explosion in time and space, grouping
 * copies of one id unless the design is sequential. encode writes a pipe-separated code whose
 * leading tag says which optional fields follow, decode reads it back, and equality compares these
 * codes.
 */
package net.valreren.tonitnt.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CustomDesign {
    public static final int MIN_MULTIPLIER = 1;
    public static final int MAX_MULTIPLIER = 10000;
    public static final int MAX_ABILITIES = 12;
    public static final int MAX_NAME = 24;
    public static final int DYNAMITE_COUNT = 4;
    public static final int MAX_DELAY = 200;
    public static final int DELAY_STEP = 10;
    public static final int MAX_SPACING = 100;
    public static final int SPACING_STEP = 5;

    /**
     * A design's shape is an index into this array; shapePoint's cases 1 to 4 are square,
     * triangle, hexagon and line.
     */
    public static final String[] SHAPES = {"circle", "square", "triangle", "hexagon", "line", "random"};
    public static final int SHAPE_CIRCLE = 0;

    public static final int SHAPE_RANDOM = 5;

    private final String look;
    private final int multiplier;
    private final List<String> abilities;
    private final String name;
    private final boolean dynamite;
    private final int delay;
    private final int spacing;
    private final boolean sequential;
    private final int shape;

    public CustomDesign(String look, int multiplier, List<String> abilities, String name) {
        this(look, multiplier, abilities, name, false);
    }

    public CustomDesign(String look, int multiplier, List<String> abilities, String name,
                        boolean dynamite) {
        this(look, multiplier, abilities, name, dynamite, 0, 0);
    }

    public CustomDesign(String look, int multiplier, List<String> abilities, String name,
                        boolean dynamite, int delay, int spacing) {
        this(look, multiplier, abilities, name, dynamite, delay, spacing, false);
    }

    public CustomDesign(String look, int multiplier, List<String> abilities, String name,
                        boolean dynamite, int delay, int spacing, boolean sequential) {
        this(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, SHAPE_CIRCLE);
    }

    /**
     * Unknown ability ids are dropped and only the first 12 valid ones are kept, in order and with
     * duplicates allowed. Delay and spacing are clamped but not rounded to their step sizes, and
     * an out-of-range shape falls back to circle.
     */
    public CustomDesign(String look, int multiplier, List<String> abilities, String name,
                        boolean dynamite, int delay, int spacing, boolean sequential, int shape) {
        this.look = look == null || look.isEmpty() ? "tnt_x5" : look;
        this.multiplier = Math.max(MIN_MULTIPLIER, Math.min(MAX_MULTIPLIER, multiplier));
        List<String> valid = new ArrayList<>();
        if (abilities != null) {
            for (String id : abilities) {
                if (Abilities.byId(id) != null && valid.size() < MAX_ABILITIES) valid.add(id);
            }
        }
        this.abilities = Collections.unmodifiableList(valid);
        this.name = cleanName(name);
        this.dynamite = dynamite;
        this.delay = Math.max(0, Math.min(MAX_DELAY, delay));
        this.spacing = Math.max(0, Math.min(MAX_SPACING, spacing));
        this.sequential = sequential;
        this.shape = shape >= 0 && shape < SHAPES.length ? shape : SHAPE_CIRCLE;
    }

    public static CustomDesign defaults() {
        return new CustomDesign("tnt_x5", 5, Collections.emptyList(), "");
    }

    public String look() { return look; }
    public int multiplier() { return multiplier; }
    public List<String> abilities() { return abilities; }
    public String name() { return name; }
    public boolean hasName() { return !name.isEmpty(); }
    public boolean dynamite() { return dynamite; }
    public int delay() { return delay; }
    public int spacing() { return spacing; }
    public boolean sequential() { return sequential; }
    public int shape() { return shape; }

    /**
     * Sequential designs are timed once they hold two abilities; otherwise a design is timed only
     * when some id repeats, since only repeated ids get non-zero slots then.
     */
    public boolean timed() { return sequential ? abilities.size() > 1 : hasCopies(); }

    /**
     * With delay 10 and the non-sequential list [a, b, a], index 2 is the second a and starts at
     * tick 10; in a sequential design it would start at 20.
     */
    public int startTick(int index) { return slot(index) * delay; }

    /**
     * Gives the size of the set this ability is spread among: the whole list when sequential,
     * otherwise the copies of its id.
     */
    private int group(int index) {
        return sequential ? abilities.size() : count(abilities.get(index));
    }

    public boolean spreads(int index) { return spacing > 0 && group(index) >= 2; }

    public boolean randomSpot(int index) {
        return shape == SHAPE_RANDOM && spreads(index);
    }

    /**
     * Random shapes and abilities that do not spread both get the origin; randomSpot tells the
     * random case apart.
     */
    public double[] spot(int index) {
        if (!spreads(index) || shape == SHAPE_RANDOM) return new double[] {0, 0};
        return shapePoint(shape, slot(index), group(index), spacing);
    }

    /**
     * Places point i of n on an outline of the given radius. The square uses corner radius
     * radius*√2 at 45°, so its sides lie at distance radius from the centre. The line runs from
     * -radius to +radius along x, so n=3 with radius 10 gives -10, 0 and 10.
     */
    public static double[] shapePoint(int shape, int i, int n, double radius) {
        switch (shape) {
            case 1: return polygon(4, Math.PI / 4, radius * Math.sqrt(2), i, n);
            case 2: return polygon(3, -Math.PI / 2, radius, i, n);
            case 3: return polygon(6, -Math.PI / 2, radius, i, n);
            case 4:
                return new double[] {n < 2 ? 0 : -radius + 2 * radius * i / (n - 1), 0};
            case SHAPE_RANDOM: return new double[] {0, 0};
            case SHAPE_CIRCLE:
            default:
                // The circle needs n above 0; spot only calls it with groups of at least 2.
                double angle = 2 * Math.PI * i / n;
                return new double[] {Math.cos(angle) * radius, Math.sin(angle) * radius};
        }
    }

    /**
     * Walks the perimeter: t = i*sides/n picks the side and the fraction along it, then blends
     * that side's two corners linearly. Example: a hexagon with n=4 and i=1 gives t=1.5, the
     * midpoint between corners 1 and 2.
     */
    private static double[] polygon(int sides, double start, double radius, int i, int n) {
        double t = (double) i * sides / n;
        int side = (int) Math.floor(t);
        double along = t - side;
        double angleA = start + 2 * Math.PI * side / sides;
        double angleB = start + 2 * Math.PI * (side + 1) / sides;
        return new double[] {
                radius * (Math.cos(angleA) + (Math.cos(angleB) - Math.cos(angleA)) * along),
                radius * (Math.sin(angleA) + (Math.sin(angleB) - Math.sin(angleA)) * along)
        };
    }

    /**
     * Gives the position within its group: the list index when sequential, otherwise how many
     * earlier entries share its id.
     */
    private int slot(int index) {
        if (sequential) return index;
        String id = abilities.get(index);
        int copies = 0;
        for (int j = 0; j < index; j++) {
            if (abilities.get(j).equals(id)) copies++;
        }
        return copies;
    }

    public int count(String ability) {
        int n = 0;
        for (String a : abilities) if (a.equals(ability)) n++;
        return n;
    }

    /**
     * An id whose first index differs from its own position is a repeat.
     */
    public boolean hasCopies() {
        for (int i = 0; i < abilities.size(); i++) {
            if (abilities.indexOf(abilities.get(i)) != i) return true;
        }
        return false;
    }

    /**
     * Each with-method passes every field to the full constructor, so the new value is clamped or
     * filtered like any other input.
     */
    public CustomDesign withLook(String look) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withMultiplier(int multiplier) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withAbilities(List<String> abilities) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withName(String name) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withDynamite(boolean dynamite) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withDelay(int delay) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withSpacing(int spacing) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withSequential(boolean sequential) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    public CustomDesign withShape(int shape) {
        return new CustomDesign(look, multiplier, abilities, name, dynamite, delay, spacing, sequential, shape);
    }

    /**
     * Removes every copy if the id is present, otherwise adds one; add may return this unchanged
     * when the list is full.
     */
    public CustomDesign toggle(String ability) {
        if (abilities.contains(ability)) {
            List<String> list = new ArrayList<>(abilities);
            while (list.remove(ability)) { }
            return withAbilities(list);
        }
        return add(ability);
    }

    /**
     * At MAX_ABILITIES nothing changes. Outside sequential mode a new copy goes right after the
     * last copy of its id, which keeps copies adjacent: [a, b] plus a gives [a, a, b]. Otherwise
     * the id is appended.
     */
    public CustomDesign add(String ability) {
        if (abilities.size() >= MAX_ABILITIES) return this;
        List<String> list = new ArrayList<>(abilities);
        int index = sequential ? -1 : list.lastIndexOf(ability);
        list.add(index < 0 ? list.size() : index + 1, ability);
        return withAbilities(list);
    }

    /**
     * Removes the last copy; an absent id returns this.
     */
    public CustomDesign removeOne(String ability) {
        List<String> list = new ArrayList<>(abilities);
        int index = list.lastIndexOf(ability);
        if (index < 0) return this;
        list.remove(index);
        return withAbilities(list);
    }

    /**
     * Keeps allowed characters until 24 are collected and ignores the rest, then trims, so the
     * result may be shorter than 24.
     */
    public static String cleanName(String raw) {
        if (raw == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < raw.length() && sb.length() < MAX_NAME; i++) {
            char c = raw.charAt(i);
            if (allowedNameChar(c)) sb.append(c);
        }
        return sb.toString().trim();
    }

    /**
     * Allows printable ASCII except '|', the code's field separator, plus U+00C0 to U+017F.
     */
    public static boolean allowedNameChar(char c) {
        return (c >= 32 && c < 127 && c != '|' && c != '\u00a7')
                || (c >= 0x00C0 && c <= 0x017F);
    }

    /**
     * Tags come in pairs, the higher one meaning dynamite: 3/4 carry no timing fields, 5/6 add
     * delay and spacing, 7/8 also add a sequential flag, and 9/A add both the flag and the shape.
     * The name always comes last, so defaults() encodes as 3|tnt_x5|5||.
     */
    public String encode() {
        boolean shaped = shape != SHAPE_CIRCLE;
        // A circle design with no delay, spacing or sequence writes no timing fields, since
        // decode's defaults restore exactly those values.
        boolean timed = delay > 0 || spacing > 0 || sequential || shaped;
        String tag = shaped ? (dynamite ? "A|" : "9|")
                : sequential ? (dynamite ? "8|" : "7|")
                : timed ? (dynamite ? "6|" : "5|")
                : (dynamite ? "4|" : "3|");
        StringBuilder sb = new StringBuilder(tag);
        sb.append(look).append('|').append(multiplier).append('|');
        for (int i = 0; i < abilities.size(); i++) {
            if (i > 0) sb.append(',');
            sb.append(abilities.get(i));
        }
        sb.append('|');
        if (timed) {
            sb.append(delay).append('|').append(spacing).append('|');
            if (shaped) {
                sb.append(sequential ? '1' : '0').append('|').append(shape).append('|');
            } else if (sequential) {
                sb.append('1').append('|');
            }
        }
        sb.append(name);
        return sb.toString();
    }

    /**
     * Rejects any code without a known tag followed by '|', with too few fields, or with a
     * non-numeric number. Values that pass are then clamped and filtered by the constructor rather
     * than rejected.
     */
    public static CustomDesign decode(String code) {
        if (code == null || code.length() < 2 || code.charAt(1) != '|'
                || !((code.charAt(0) >= '3' && code.charAt(0) <= '9') || code.charAt(0) == 'A')) {
            return null;
        }
        char tag = code.charAt(0);
        boolean shaped = tag == '9' || tag == 'A';
        boolean timed = tag >= '5';
        boolean sequential = tag >= '7';
        boolean dynamite = tag == '4' || tag == '6' || tag == '8' || tag == 'A';
        int fieldCount = shaped ? 8 : sequential ? 7 : timed ? 6 : 4;
        // The split limit leaves everything after the last expected separator in the name part,
        // and it keeps the trailing empty string of a code ending in '|'.
        String[] parts = code.split("\\|", fieldCount + 1);
        if (parts.length < fieldCount) return null;
        int mult;
        int delay = 0, spacing = 0, shape = SHAPE_CIRCLE;
        try {
            mult = Integer.parseInt(parts[2]);
            if (timed) {
                delay = Integer.parseInt(parts[4]);
                spacing = Integer.parseInt(parts[5]);
            }
            if (shaped) shape = Integer.parseInt(parts[7]);
        } catch (NumberFormatException e) {
            return null;
        }
        List<String> list = new ArrayList<>();
        // An empty ability field splits to one empty string, which is skipped.
        for (String id : parts[3].split(",")) if (!id.isEmpty()) list.add(id);
        String name = parts.length > fieldCount ? parts[fieldCount] : "";
        // For tags 9/A the flag field decides sequential; for 7/8 encode always writes 1 there.
        return new CustomDesign(parts[1], mult, list, name, dynamite, delay, spacing,
                sequential && "1".equals(parts[6]), shape);
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing go through encode, so every field counts, ability order included.
        return o instanceof CustomDesign && ((CustomDesign) o).encode().equals(encode());
    }

    @Override
    public int hashCode() {
        return encode().hashCode();
    }

    @Override
    public String toString() {
        return encode();
    }
}
