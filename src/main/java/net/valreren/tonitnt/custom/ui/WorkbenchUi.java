/*
 * Drives a multi-step workbench screen that builds a CustomDesign draft across five steps (type,
 * look, power, abilities, name), shows its live price against the host's input slots, and crafts
 * it by sending button packets. Each frame, render() first calls sync() to refresh the cached
 * price, danger and pristine flag, then draws three column panels and the inventory, collecting
 * tooltip lines into a list that renderTooltips() draws afterwards, so the two must run in that
 * order within a frame. The mouse and key handlers replace the draft through its with* methods and
 * report whether they consumed the event. The draft, step and category live in static fields so
 * reopening the screen restores them. A static library of saved designs is loaded lazily from a
 * text file under the config folder and is rewritten on every change.
 */
package net.valreren.tonitnt.custom.ui;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.valreren.tonitnt.custom.Abilities;
import net.valreren.tonitnt.custom.Ability;
import net.valreren.tonitnt.custom.CustomCost;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.CustomDynamite;
import net.valreren.tonitnt.custom.DesignProtocol;

/** Drawing and input handling of the workbench screen; all game access goes through the UiHost interface. */
public final class WorkbenchUi {

    /**
     * ARGB colors with alpha in the top byte; every fill, text and blend call below takes colors
     * in this form.
     */
    private static final int WINDOW = 0xF2141118;

    private static final int PANEL = 0xFF201C27;

    private static final int PANEL_LIGHT = 0xFF2A2533;

    private static final int EDGE_DARK = 0xFF0B090E;

    private static final int EDGE_LIGHT = 0xFF453E52;

    private static final int SLOT = 0xFF120F16;

    private static final int ACCENT = 0xFFFF8A1F;

    private static final int GOLD = 0xFFFFC94A;

    private static final int RED = 0xFFE5483B;

    private static final int GREEN = 0xFF5CD65C;

    private static final int TEXT = 0xFFF2ECF7;

    private static final int MUTED = 0xFFA79EB4;

    private static final int DIM = 0xFF6C6478;

    /**
     * Round multipliers that nice() steps through for the +/- buttons and the wheel. It must stay
     * sorted ascending, because nice() takes the first entry above the current value going up and
     * the last entry below it going down. From 13 that gives 15 up and 12 down.
     */
    private static final int[] NICE = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 20, 25, 30, 40, 50, 60, 75, 80, 100, 125,
        150, 200, 250, 300, 400, 500, 600, 750, 800, 1000, 1250, 1500, 2000, 2500, 3000, 4000, 5000, 6000, 7500,
        8000, 10000
    };

    // > Quick-pick multiplier chips.
    private static final int[] CHIPS = {5, 20, 100, 1000, 10000};

    // ── Layout (window-local coordinates) ────────────────────────────────────

    private static final int W = 330;

    /**
     * Window size in window-local pixels; render() draws everything relative to origin (0, 0),
     * with the dark border reaching one pixel outside on each side.
     */
    private static final int H = 236;


    // > Three columns.

    private static final int LEFT_X0 = 6;

    /**
     * The left column spans 6 to 100, the middle 104 to 236 and the right 240 to 324, leaving
     * 4-pixel gaps between the cards.
     */
    private static final int LEFT_X1 = 100;

    private static final int MID_X0 = 104;

    private static final int MID_X1 = 236;

    private static final int RIGHT_X0 = 240;

    private static final int RIGHT_X1 = 324;

    /**
     * Vertical band of the three column cards. The step pills sit in the 18 pixels above TOP, and
     * the right card is drawn down to 232 instead of BOTTOM.
     */
    private static final int TOP = 20;

    private static final int BOTTOM = 137;


    // > Look grid.

    private static final int GRID_X = 107;

    /**
     * Top-left corner of the look grid; with 7 columns and 5 rows of 18-pixel cells, 35 looks are
     * visible at a time.
     */
    private static final int GRID_Y = 40;

    private static final int GRID_COLS = 7;

    private static final int GRID_ROWS = 5;


    // > Abilities.

    private static final int LIST_Y = 42;

    private static final int LIST_ROWS = 5;

    /**
     * Height of one ability row; the list shows ABILITY_ROWS of them starting at LIST_Y.
     */
    private static final int ROW_H = 18;


    // > Multiplier slider.

    private static final int SLIDER_X0 = 112;

    /**
     * The slider track is 116 pixels wide. The heat arrays are built with exactly this length, so
     * x - SLIDER_X0 indexes them for every pixel of the track.
     */
    private static final int SLIDER_X1 = 228;

    private static final int SLIDER_Y = 74;


    // > Craft button.

    private static final int CRAFT_X0 = 243;

    /**
     * Craft button rectangle; the output slot sits just to its right, near RIGHT_X1.
     */
    private static final int CRAFT_Y0 = 212;

    private static final int CRAFT_X1 = 297;

    private static final int CRAFT_Y1 = 230;


    // > Cost list.

    private static final int COST_Y = 100;

    /**
     * The cost list shows six 18-pixel rows starting at COST_Y, which is 100; extra rows scroll.
     */
    private static final int COST_ROWS = 6;

    private static final int COST_ROW_H = 18;

    /**
     * Every game-side query (translations, looks, inputs, sounds, packets) goes through this host.
     */
    private final UiHost host;

    /**
     * Current draft. sync() detects edits by object identity, so every change is made by assigning
     * a new design to this field.
     */
    private CustomDesign design = CustomDesign.defaults();

    /**
     * Index into STEP_KEYS that selects the middle-column view; sync() moves it off STEP_LOOK
     * while the draft is dynamite.
     */
    private int step;

    /**
     * Look search query; setText caps its length at CustomDesign.MAX_NAME.
     */
    private String search = "";

    /**
     * Whether the look search field receives typed characters. mouseClicked recomputes it on every
     * click that reaches the focus check.
     */
    private boolean searchFocus;

    /**
     * Whether the name field receives typed characters. At most one of the two focus flags is set,
     * because each depends on a different step.
     */
    private boolean nameFocus;

    /**
     * Name text as typed; setText copies it into the draft on every keystroke.
     */
    private String nameText = "";

    /**
     * Look grid scroll offset in whole rows, clamped by renderLooks against the filtered pool.
     */
    private int lookScroll;

    /**
     * Index into Ability.Category.values() for the selected ability tab.
     */
    private int category;

    /**
     * Ability list offset in rows. The wheel only raises it; renderAbilities clamps it back into
     * range.
     */
    private int listScroll;

    /**
     * Cost list offset in rows, clamped in renderMaterials in the same way.
     */
    private int costScroll;

    /**
     * Set when the slider band is pressed and cleared on release; while set, mouseDragged keeps
     * moving the knob.
     */
    private boolean dragging;

    /**
     * Displayed TNT progress fraction, eased toward the paid fraction a little each frame.
     */
    private float epFill;

    /**
     * Time of the last craft. It starts far in the past so the 1.2-second "crafted" state is off
     * when the screen opens.
     */
    private long craftedAt = -100_000;

    /**
     * Time base for the bob, spin and pulse animations, so they start from phase zero on each
     * open.
     */
    private final long opened = System.currentTimeMillis();

    /**
     * Tooltip lines gathered during render(), cleared at its start and drawn by renderTooltips().
     */
    private final List<Tip> tips = new ArrayList<>();

    /**
     * Translation key suffixes for the step pills. The array length sets the pill count, and its
     * order must match the STEP_ constants below.
     */
    private static final String[] STEP_KEYS = {"type", "look", "power", "abilities", "name"};

    private static final int STEP_TYPE = 0;

    private static final int STEP_LOOK = 1;

    private static final int STEP_POWER = 2;

    private static final int STEP_ABILITIES = 3;

    private static final int STEP_NAME = 4;


    // > Step bar pills.

    private static final int STEP_W = 44;

    /**
     * Pill width and gap; stepX right-aligns five 44-pixel pills with 2-pixel gaps so the last one
     * ends at RIGHT_X1.
     */
    private static final int STEP_GAP = 2;

    /**
     * Item id drawn as the icon of dynamite rows in the saved library.
     */
    private static final String DYNAMITE_ITEM = "tntexpansion:custom_dynamite";

    // > Type-step cards.

    private static final int CARD_Y0 = 37;

    /**
     * Vertical extent of the two type-step cards; mouseClicked uses the same bounds for hit
     * testing.
     */
    private static final int CARD_Y1 = 131;

    /** {x0, x1} of the two choices: TNT card, dynamite card. */
    private static final int[][] CARDS = {{108, 168}, {172, 232}};


    // > 16x16 dynamite pixel art; '.' is transparent, letters index DYNAMITE_PALETTE.

    private static final String[] DYNAMITE_ART = {
        ".a..............",
        "bcd.............",
        "..ef............",
        "...ghii.........",
        "...hijjh........",
        "....kihhi.......",
        ".....hhjli......",
        "......kijim.....",
        ".......kknni....",
        "........oojli...",
        "........pkijlh..",
        ".........hkikqk.",
        "..........hhrkli",
        "...........skiih",
        "............hkh.",
        "................"
    };

    /**
     * Colors for the dynamite art, indexed by letter minus 'a'; its 19 entries cover the letters
     * 'a' through 's' used in DYNAMITE_ART.
     */
    private static final int[] DYNAMITE_PALETTE = {
        0xFF0E0C0C, 0xFF161212, 0xFF2F2A2D, 0xFF151111, 0xFF272426, 0xFF1C1919,
        0xFF242124, 0xFF2A0E44, 0xFF7C32B0, 0xFFBA5AEC, 0xFF4C1A74, 0xFFEC96FF,
        0xFFFFFFFF, 0xFFDDD9D9, 0xFFBEB2B3, 0xFF8E8586, 0xFF2B2728, 0xFF231F1F,
        0xFF200A0A
    };

    /**
     * Reference default design: reset() restores it, pristine compares against it, and its look
     * replaces looks that are not offered.
     */
    private static final CustomDesign BLANK = CustomDesign.defaults();

    // > Reset button in the preview header.

    private static final int RESET_X0 = 87;

    /**
     * The reset button is an 11-pixel square. The library, import and export buttons reuse
     * RESET_Y0 and RESET_Y1 so all header buttons share one row.
     */
    private static final int RESET_Y0 = 22;

    private static final int RESET_X1 = 98;

    private static final int RESET_Y1 = 33;

    /**
     * Pixel art where each '#' is one lit pixel; renderReset draws horizontal runs of '#' as
     * single fills.
     */
    private static final String[] RESET_ICON = {
        "..###.#",
        ".#...##",
        "#...###",
        "#......",
        "#.....#",
        ".#...#.",
        "..###.."
    };

    // > Green to gold to red gradients for the slider and the danger bar.

    private static final int[] HEAT_SLIDER = heat(SLIDER_X1 - SLIDER_X0, 0f);

    /**
     * The same gradient as HEAT_SLIDER, darkened 35% toward black, for the part of the track
     * beyond the knob.
     */
    private static final int[] HEAT_SLIDER_OFF = heat(SLIDER_X1 - SLIDER_X0, 0.35f);

    /**
     * Danger bar gradient, sized to the 86-pixel bar in renderPreview.
     */
    private static final int[] HEAT_DANGER = heat(86, 0f);

    /** The unsent draft survives reopening the screen. */
    private static CustomDesign savedDesign;

    /**
     * Step and category restored together with savedDesign; sync() rewrites all three on every
     * frame.
     */
    private static int savedStep;

    private static int savedCategory;

    // > Saved designs library.

    private static final int SAVED_X0 = 75;

    /**
     * The library toggle button spans 75 to 86 in the preview header, just left of the reset
     * button.
     */
    private static final int SAVED_X1 = 86;

    /**
     * Icon for the library toggle, drawn one pixel per '#'.
     */
    private static final String[] SAVED_ICON = {
        "#######",
        "#.....#",
        "#.###.#",
        "#.....#",
        "#.###.#",
        "#.....#",
        "#######"
    };

    /**
     * remember() trims the library to its 40 newest entries.
     */
    private static final int SAVED_MAX = 40;

    /**
     * The library view shows five 20-pixel rows.
     */
    private static final int SAVED_ROWS = 5;

    /**
     * Saved designs shared by every screen instance. It is null until library() first loads it
     * from disk and is never reloaded after that.
     */
    private static List<CustomDesign> library;

    /**
     * While true, the middle column shows the library instead of the current step's view.
     */
    private boolean showSaved;

    /**
     * First visible library row. The wheel only raises it; renderSaved clamps it.
     */
    private int savedScroll;

    /** Clipboard share code: "TNTX:" + design.encode(). */
    private static final String SHARE_PREFIX = "TNTX:";

    // > Import/export buttons.

    private static final int IMPORT_X0 = 210;

    /**
     * Import and export buttons, each 11 pixels wide, in the middle column header on the same row
     * as the reset button.
     */
    private static final int EXPORT_X0 = 223;

    /**
     * Rename icon shown on each library row.
     */
    private static final String[] PENCIL_ICON = {
        ".....##",
        "....#.#",
        "...#.#.",
        "..#.#..",
        ".#.#...",
        "##.....",
        "###...."
    };

    private static final String[] EXPORT_ICON = {
        "...#...",
        "..###..",
        ".#.#.#.",
        "...#...",
        "#..#..#",
        "#.....#",
        "#######"
    };

    private static final String[] IMPORT_ICON = {
        "...#...",
        "...#...",
        ".#.#.#.",
        "..###..",
        "#..#..#",
        "#.....#",
        "#######"
    };

    /** Save slot being renamed, -1 for none. */
    private int renaming = -1;

    /**
     * Text being typed into the library rename field, limited to CustomDesign.MAX_NAME allowed
     * characters.
     */
    private String renameText = "";

    /**
     * Translated status message shown in place of the library title for 2.5 seconds after flashAt.
     */
    private String flash;

    /**
     * Color of the status message, for example GREEN for success and RED for failure.
     */
    private int flashColor;

    /**
     * Time the current status message was set; renderSaved compares it with the clock.
     */
    private long flashAt;

    /**
     * Design reference that price, danger and pristine were last computed for; null before the
     * first sync().
     */
    private CustomDesign synced;

    /**
     * Cached result of CustomCost.price for the synced design.
     */
    private CustomCost.Price price;

    /**
     * Cached CustomDynamite.danger value; 50 and 100 are the thresholds where colors change.
     */
    private int danger;

    /**
     * Whether the draft equals BLANK; the reset button is dimmed while this holds.
     */
    private boolean pristine = true;

    /**
     * Cached filtered look ids, valid for the query stored in looksQuery.
     */
    private List<String> looks;

    /**
     * Lowercased, trimmed query that the looks cache was built for.
     */
    private String looksQuery;

    /**
     * Visible ability rows; the timing row sits directly below them.
     */
    private static final int ABILITY_ROWS = 4;

    /**
     * Width of each category tab, which is also its spacing in tabX.
     */
    private static final int TAB_W = 16;

    /**
     * x positions of the timing row controls: mode button at 107, delay stepper at 123, shape
     * button at 181, spacing minus at 196 and spacing plus at 224. Drawing, clicks and the wheel
     * all depend on these.
     */
    private static final int MODE_X = 107;

    private static final int DELAY_X = 123;

    private static final int DELAY_W = 20;

    private static final int SPACING_X = 181;

    private static final int SPACING_W = 18;

    private static final int SPACING_MINUS = 196;

    private static final int SPACING_PLUS = 224;


    /**
     * Restores the draft, step and category left by an earlier instance; scroll offsets and focus
     * start fresh.
     */
    public WorkbenchUi(UiHost host) {
        this.host = host;
        if (savedDesign != null) {
            this.design = savedDesign;
            this.nameText = savedDesign.name();
            this.step = savedStep;
            this.category = savedCategory;
        }
    }

    /**
     * Builds an n-color gradient running green to gold over the first half and gold to red over
     * the second. Because t = i / n never reaches 1, the last entry stops just short of pure red.
     * With n = 116, entry 58 gives t = 0.5 and is pure gold. A positive shade darkens each color
     * that far toward black.
     */
    private static int[] heat(int n, float shade) {
        int[] colors = new int[n];
        for (int i = 0; i < n; i++) {
            float t = (float) i / n;
            int c = t < 0.5f
                ? blend(GREEN, GOLD, t * 2)
                : blend(GOLD, RED, (t - 0.5f) * 2);
            colors[i] = shade > 0 ? blend(c, 0xFF000000, shade) : c;
        }
        return colors;
    }

    // > Price, danger and pristine state are recomputed only when the design changed.

    private void sync() {
        // Identity comparison: the cached values are recomputed only when the design field holds a
        // different object, which every edit produces by assignment.
        if (synced != design) {
            // > On the first sync a restored draft may name a look that is no longer offered.

            if (synced == null && !host.lookIds().contains(design.look())) {
                // A draft restored from the static field may name a look the host no longer lists,
                // so on the first sync it falls back to the default look.
                design = design.withLook(BLANK.look());
            }
            // Records the design the caches now match, so later frames skip the recomputation
            // until the draft is replaced.
            synced = design;
            price = CustomCost.price(design);
            danger = CustomDynamite.danger(design);
            pristine = design.equals(BLANK);
        }
        // > Dynamite has no look step.

        if (design.dynamite() && step == STEP_LOOK) {
            // A dynamite draft cannot rest on the look step, whichever way it arrived there (a
            // type switch, a library load or a restored draft).
            step = STEP_POWER;
        }
        // Written on every sync, so whatever the draft is when the screen closes is what the next
        // instance restores.
        savedDesign = design;
        savedStep = step;
        savedCategory = category;
    }

    /** Fully reverts the draft, including step and category. */
    private void reset() {
        // Leaves the library view, rename state and caches alone; the next sync sees a new
        // reference and recomputes price, danger and pristine.
        design     = BLANK;
        nameText   = "";
        search     = "";
        searchFocus = false;
        nameFocus   = false;
        step       = STEP_TYPE;
        category   = 0;
        lookScroll  = 0;
        listScroll  = 0;
        costScroll  = 0;
    }


    public CustomDesign design() {
        return design;
    }

    /** True while a text field owns the keyboard. */
    public boolean isTyping() {
        // While this holds, keyPressed and charTyped consume input so that keys meant for a text
        // field do not reach the game.
        return searchFocus || nameFocus || renaming >= 0;
    }

    // ── Drawing ──────────────────────────────────────────────────────────────

    public void render(Canvas g, int mouseX, int mouseY) {
        // Tips are cleared first, and sync() then makes price, danger and pristine match the
        // current draft before anything is drawn.
        tips.clear();
        long now = System.currentTimeMillis();
        sync();

        CustomCost.Price price = this.price;
        // The payment plan is recomputed each frame because the input slots can change without the
        // draft changing.
        CustomCost.Payment pay = CustomCost.plan(price, host.inputs());

        // The origin is zero because the host draws in window-local coordinates.
        int x0 = 0;
        int y0 = 0;

        // > Outer edge, window and header glow.
        g.fill(x0 - 1, y0 - 1, x0 + W + 1, y0 + H + 1, EDGE_DARK);
        g.fill(x0, y0, x0 + W, y0 + H, WINDOW);
        // Header glow of 18 one-pixel strips whose alpha drops by 4 per row: 96 on row 0, 28 on
        // row 17.
        for (int i = 0; i < 18; i++) {
            g.fill(x0, y0 + i, x0 + W, y0 + i + 1, (Math.max(0, 96 - i * 4) << 24) | 0xFF5A1A);
        }
        // Thin accent line two pixels above TOP, under the step pills.
        g.fill(x0, y0 + TOP - 2, x0 + W, y0 + TOP - 1, 0x80FF8A1F);

        String title = host.tr("gui.tntexpansion.workbench.title");
        // Space left of the first pill: stepX(0) is 324 - 5 * 46 + 2 = 96, so the title gets 85
        // pixels starting at x = 7.
        int titleSpace = stepX(STEP_TYPE) - 11;
        if (g.textWidth(title) <= titleSpace) {
            g.text(title, x0 + 7, y0 + 5, GOLD, true);
        } else {
            // > The title scales down instead of sliding under the step pills.

            float s = Math.max(0.6f, (float) titleSpace / g.textWidth(title));
            // The text is trimmed to titleSpace / s unscaled pixels so that, once scaled, it fills
            // at most titleSpace, and it is nudged down by up to 2 pixels to stay vertically
            // centred. A 100-pixel title gives s = 0.85 and fits exactly without trimming.
            g.textScaled(trim(g, title, (int) (titleSpace / s)),
                x0 + 7, y0 + 5 + Math.round((1f - s) * 4), GOLD, s);
        }

        // > Step pills number every step, grey the gated ones, and tip why.
        renderSteps(g, mouseX, mouseY);

        // > Three columns, each a bordered card.
        panel(g, x0 + LEFT_X0, y0 + TOP, x0 + LEFT_X1, y0 + BOTTOM);
        panel(g, x0 + MID_X0, y0 + TOP, x0 + MID_X1, y0 + BOTTOM);
        // The right card runs to y = 232 so it also frames the cost list, the craft button and the
        // output slot.
        panel(g, x0 + RIGHT_X0, y0 + TOP, x0 + RIGHT_X1, y0 + 232);

        // > Preview, top left.
        renderPreview(g, mouseX, mouseY, now);

        // > Middle: main view for the current step.
        switch (showSaved ? -1 : step) {
            // showSaved maps to -1, so the library overrides any step; the default branch draws
            // the name step.
            case -1 -> renderSaved(g, mouseX, mouseY);
            case STEP_TYPE -> renderType(g, mouseX, mouseY, now);
            case STEP_LOOK -> renderLooks(g, mouseX, mouseY);
            case STEP_POWER -> renderPower(g, mouseX, mouseY);
            case STEP_ABILITIES -> renderAbilities(g, mouseX, mouseY);
            default -> renderName(g, mouseX, mouseY, now);
        }

        // > Right: materials, cost and output, the same in every view.
        renderMaterials(g, mouseX, mouseY, price, pay, now);

        // > Player inventory.
        g.text(host.tr("gui.tntexpansion.workbench.inventory"), x0 + 40, y0 + 142, MUTED, false);
        // Three rows of nine slots plus the hotbar, drawn at the positions given by
        // WorkbenchLayout.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                slot(g, x0 + WorkbenchLayout.INVENTORY_X + col * 18, y0 + WorkbenchLayout.INVENTORY_Y + row * 18);
            }
        }
        for (int col = 0; col < 9; col++) {
            slot(g, x0 + WorkbenchLayout.INVENTORY_X + col * 18, y0 + WorkbenchLayout.HOTBAR_Y);
        }
    }


    /** Tooltips drawn last, over everything, from data gathered during render(). */
    public void renderTooltips(Canvas g, int mouseX, int mouseY) {
        // Must be called after render() in the same frame, because render() is what fills the tips
        // list.
        if (tips.isEmpty()) {
            return;
        }
        int w = 0;
        for (Tip t : tips) {
            w = Math.max(w, g.textWidth(t.text));
        }
        // Each line is 10 pixels tall; the last line needs no trailing gap, hence the minus one.
        int h = tips.size() * 10 - 1;
        int x = mouseX + 12;
        int y = mouseY - 12;
        // > Flip to the cursor's left and clamp vertically to stay inside the viewport.
        int[] vp = host.viewport();
        // The viewport array is treated as left, top, right, bottom. When the box would pass the
        // right edge it flips to the cursor's left, but never past the left edge plus 4.
        if (x + w + 6 > vp[2]) {
            x = Math.max(vp[0] + 4, mouseX - 16 - w);
        }
        // Clamped between the top edge plus 4 and the bottom edge minus the box height and its
        // border.
        y = Math.max(vp[1] + 4, Math.min(y, vp[3] - h - 6));
        // Drawing is bracketed by overlay() and endOverlay() so the box lands above items and
        // panels.
        g.overlay();
        g.fill(x - 4, y - 4, x + w + 4, y + h + 4, 0xF0100010);
        g.fill(x - 3, y - 3, x + w + 3, y - 2, 0xFF7A3AFF);
        g.fill(x - 3, y + h + 2, x + w + 3, y + h + 3, 0xFF3A1A80);
        g.fill(x - 3, y - 2, x - 2, y + h + 2, 0xFF5A2AC0);
        g.fill(x + w + 2, y - 2, x + w + 3, y + h + 2, 0xFF5A2AC0);
        for (int i = 0; i < tips.size(); i++) {
            Tip t = tips.get(i);
            g.text(t.text, x, y + i * 10, t.color, true);
        }
        g.endOverlay();
    }

    /**
     * Appends one tooltip line; the order of calls sets the order of the lines.
     */
    private void tip(String text, int color) {
        tips.add(new Tip(text, color));
    }

    // > Wraps a long explanation into tooltip-width lines.

    private void wrapTip(Canvas g, String text, int color, int width) {
        // Greedy word wrap into tooltip lines. A single word wider than width still gets its own
        // unbroken line, and an empty text adds an empty line.
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // The length check keeps the first word from flushing an empty line.
            if (line.length() > 0 && g.textWidth(line + " " + word) > width) {
                tip(line.toString(), color);
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        if (line.length() > 0) {
            tip(line.toString(), color);
        }
    }

    // ── Chrome (window-local) ────────────────────────────────────────────────

    private static void panel(Canvas g, int x0, int y0, int x1, int y1) {
        // A card is a dark 1-pixel border around the fill, with a light top edge and a slightly
        // lighter left edge for a bevel.
        g.fill(x0, y0, x1, y1, EDGE_DARK);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, PANEL);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, EDGE_LIGHT);
        g.fill(x0 + 1, y0 + 2, x0 + 2, y1 - 1, 0xFF332D3D);
    }

    /** x,y is the inner item corner, where the item lands, so icons line up flush. */
    private static void slot(Canvas g, int x, int y) {
        // The light square reaches one pixel further right and down than the dark square drawn
        // over it, leaving a light rim only on the bottom-right.
        g.fill(x - 1, y - 1, x + 17, y + 17, EDGE_LIGHT);
        g.fill(x - 1, y - 1, x + 16, y + 16, EDGE_DARK);
        g.fill(x, y, x + 16, y + 16, SLOT);
    }

    private static boolean inside(int x, int y, int x0, int y0, int x1, int y1) {
        // Half-open test: x0 and y0 are inside, x1 and y1 are not, so rectangles sharing an edge
        // never both claim a pixel.
        return x >= x0 && x < x1 && y >= y0 && y < y1;
    }

    /**
     * Linear blend of two ARGB colors channel by channel, alpha included, with t clamped to 0..1.
     * blend(0xFF000000, 0xFFFFFFFF, 0.5f) gives 0xFF808080, since 127.5 rounds to 128.
     */
    private static int blend(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t));
        int r = 0;
        for (int s = 0; s <= 24; s += 8) {
            // The unsigned shift keeps the alpha byte from sign-extending when s is 24.
            int ca = (a >>> s) & 0xFF;
            int cb = (b >>> s) & 0xFF;
            // Each blended channel stays within 0..255, so shifting it back never spills into a
            // neighbouring byte.
            r |= (Math.round(ca + (cb - ca) * t) << s);
        }
        return r;
    }

    private void button(Canvas g, int x0, int y0, int x1, int y1, String label, boolean hover,
                        boolean on, int fill) {
        // A disabled button ignores the given fill and is drawn grey; the hover highlight and the
        // text shadow appear only when it is enabled.
        int f = on ? fill : 0xFF3A3542;
        g.fill(x0, y0, x1, y1, EDGE_DARK);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, hover && on ? blend(f, 0xFFFFFFFF, 0.18f) : f);
        g.fill(x0 + 1, y0 + 1, x1 - 1, y0 + 2, on ? blend(f, 0xFFFFFFFF, 0.35f) : 0xFF4A4552);
        g.fill(x0 + 1, y1 - 2, x1 - 1, y1 - 1, blend(f, 0xFF000000, 0.35f));
        // The label is centred horizontally, and vertically for 8-pixel-tall text.
        g.text(label, (x0 + x1 - g.textWidth(label)) / 2, (y0 + y1 - 8) / 2 + 1,
            on ? 0xFFFFFFFF : DIM, on);
    }

    /**
     * Shortens text with a ".." suffix until it fits width. The loop keeps at least one character,
     * so for a very narrow width the result can still be wider than width.
     */
    private String trim(Canvas g, String text, int width) {
        if (g.textWidth(text) <= width) {
            return text;
        }
        // Characters are removed one at a time from the end, measuring each candidate with its
        // suffix.
        while (text.length() > 1 && g.textWidth(text + "..") > width) {
            text = text.substring(0, text.length() - 1);
        }
        return text + "..";
    }

    // ── Step bar ─────────────────────────────────────────────────────────────

    private int stepX(int i) {
        // > The pills are right-aligned to the right column's edge.

        return RIGHT_X1 - STEP_KEYS.length * (STEP_W + STEP_GAP) + STEP_GAP + i * (STEP_W + STEP_GAP);
    }

    /**
     * Only the look step is ever gated: a dynamite draft uses fixed art.
     */
    private boolean stepEnabled(int i) {
        // > look selection is meaningless with dynamite (the art is fixed)

        return i != STEP_LOOK || !design.dynamite();
    }

    /**
     * Pills sit in the band from TOP - 18 to TOP - 4; mouseClicked hit-tests the same rectangles.
     */
    private void renderSteps(Canvas g, int mouseX, int mouseY) {
        for (int i = 0; i < STEP_KEYS.length; i++) {
            int tx = stepX(i);
            int tx1 = tx + STEP_W;
            boolean enabled = stepEnabled(i);
            boolean hover = inside(mouseX, mouseY, tx, TOP - 18, tx1, TOP - 4);
            boolean on = step == i && !showSaved;
            // Active pill gets the accent; hovered pills darken only when enabled, so a gated pill
            // shows no hover feedback.
            int bg = on ? ACCENT : (hover && enabled ? 0xFF3C2A2A : 0x80201820);
            g.fill(tx, TOP - 18, tx1, TOP - 4, bg);
            if (on) {
                g.fill(tx, TOP - 5, tx1, TOP - 4, GOLD);
            }
            // > Number badge.

            String num = Integer.toString(i + 1);
            // Number badge, so the steps read in order 1 to 5.
            g.fill(tx + 2, TOP - 16, tx + 12, TOP - 6, on ? 0xFF7A2E08 : 0xFF2C2632);
            g.text(num, tx + 7 - g.textWidth(num) / 2, TOP - 15,
                on ? GOLD : (enabled ? MUTED : EDGE_LIGHT), false);
            // > Label trimmed to what is left of the pill.
            String label = trim(g, host.tr("gui.tntexpansion.workbench.step." + STEP_KEYS[i]), 30);
            // Labels are trimmed to 30 pixels, the room left of the badge in a 44-pixel pill.
            g.text(label, tx + 13, TOP - 15,
                on ? 0xFFFFFFFF : (!enabled ? EDGE_LIGHT : (hover ? TEXT : MUTED)), on);
            // > Separator between neighbours, so the bar reads as one strip.
            if (i < STEP_KEYS.length - 1) {
                g.fill(tx1, TOP - 12, tx1 + 2, TOP - 10, 0x60FF8A1F);
            }
            // Hovering the greyed look pill explains why it is unavailable.
            if (hover && !enabled) {
                tip(host.tr("gui.tntexpansion.workbench.look_dynamite"), MUTED);
            }
        }
    }

    // ── 1. Type: choose the path ─────────────────────────────────────────────

    private void renderType(Canvas g, int mouseX, int mouseY, long now) {
        // The heading is trimmed to the middle column width minus 8 and centred.
        String hint = trim(g, host.tr("gui.tntexpansion.workbench.type_title"), MID_X1 - MID_X0 - 8);
        g.text(hint, (MID_X0 + MID_X1 - g.textWidth(hint)) / 2, TOP + 5, MUTED, false);

        // Card 0 is TNT and card 1 is dynamite; a card is highlighted when the draft's dynamite
        // flag matches it.
        for (int i = 0; i < 2; i++) {
            boolean dyn = i == 1;
            int cx0 = CARDS[i][0];
            int cx1 = CARDS[i][1];
            int cxm = (cx0 + cx1) / 2;
            boolean on = design.dynamite() == dyn;
            boolean hover = inside(mouseX, mouseY, cx0, CARD_Y0, cx1, CARD_Y1);

            // > Border + fill; the selected card gets the accent treatment.

            g.fill(cx0, CARD_Y0, cx1, CARD_Y1, on ? ACCENT : (hover ? 0xFF4A3F58 : EDGE_LIGHT));
            // Inner fill, inset one pixel so the outer fill shows as the border.
            g.fill(cx0 + 1, CARD_Y0 + 1, cx1 - 1, CARD_Y1 - 1,
                on ? 0xFF5A2A10 : (hover ? PANEL_LIGHT : SLOT));

            // > Preview above the caption; the selected one bobs.
            float bob = on ? (float) Math.sin((now - opened) / 600.0) * 1.5f : 0;
            // The dynamite card shows DYNAMITE_COUNT sticks at scale 2 (32 pixels each) spaced 6
            // pixels apart, so they overlap into a fan.
            if (dyn) {
                for (int k = 0; k < CustomDesign.DYNAMITE_COUNT; k++) {
                    drawDynamite(g, cxm - 25 + k * 6, (CARD_Y0 + 7) + (int) bob, 2);
                }
            } else {
                // While dynamite is selected, the TNT card previews the default look instead of
                // the draft's look.
                g.block(design.dynamite() ? BLANK.look() : design.look(), cxm, CARD_Y0 + 24 + (int) bob, 28f, 30f);
            }

            // The card caption is trimmed to the card width minus 4.
            String name = trim(g,
                host.tr(dyn ? "gui.tntexpansion.workbench.type_dynamite" : "gui.tntexpansion.workbench.type_tnt"),
                cx1 - cx0 - 4);
            g.text(name, cxm - g.textWidth(name) / 2, CARD_Y0 + 50, on ? 0xFFFFFFFF : TEXT, on);

            // > Wrapped description, up to three lines.

            centeredWrap(g,
                host.tr(dyn ? "gui.tntexpansion.workbench.type_dynamite_desc" : "gui.tntexpansion.workbench.type_tnt_desc"),
                cxm, CARD_Y0 + 62, cx1 - cx0 - 6, 3, on ? GOLD : MUTED);
            // Hovering either card shows its name and the same hint text.
            if (hover) {
                tip(name, GOLD);
                wrapTip(g, host.tr("gui.tntexpansion.workbench.type_hint"), MUTED, 160);
            }
        }
    }

    /**
     * Word-wraps text into at most `lines` centred lines; anything beyond them is folded into the
     * last line and trimmed.
     */
    private void centeredWrap(Canvas g, String text, int cx, int y, int width, int lines, int color) {
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        // Same greedy wrap as wrapTip, collected into a list so the line count is known before
        // drawing.
        for (String word : text.split(" ")) {
            if (line.length() > 0 && g.textWidth(line + " " + word) > width) {
                out.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        // The final partial line is always added, so a one-word text produces one line.
        out.add(line.toString());
        // > The last kept line absorbs the overflow and is trimmed.

        for (int i = 0; i < out.size() && i < lines; i++) {
            // Only the first `lines` entries are drawn.
            String s = out.get(i);
            // When the text needs more lines than allowed, the last allowed line takes all the
            // remaining words and trim() shortens it with "..".
            if (i == lines - 1 && out.size() > lines) {
                StringBuilder tail = new StringBuilder(s);
                for (int k = i + 1; k < out.size(); k++) {
                    tail.append(' ').append(out.get(k));
                }
                s = trim(g, tail.toString(), width);
            }
            g.text(s, cx - g.textWidth(s) / 2, y + i * 10, color, false);
        }
    }

    /** Draws the 16x16 dynamite pixel art at the given pixel scale. */
    private static void drawDynamite(Canvas g, int x0, int y0, int scale) {
        // Draws the 16x16 art with each pixel scaled to a square; at scale 3 it covers 48 pixels.
        for (int y = 0; y < DYNAMITE_ART.length; y++) {
            String row = DYNAMITE_ART[y];
            for (int x = 0; x < row.length(); x++) {
                char code = row.charAt(x);
                if (code == '.') {
                    continue;
                }
                // > Coalesce horizontal runs of the same color into one fill.

                int end = x;
                // Finds the end of a run of equal letters, so one fill covers the whole run.
                while (end < row.length() && row.charAt(end) == code) {
                    end++;
                }
                // The letter's offset from 'a' picks the color.
                g.fill(x0 + x * scale, y0 + y * scale, x0 + end * scale, y0 + (y + 1) * scale,
                    DYNAMITE_PALETTE[code - 'a']);
                // Lands on the last pixel of the run, so the loop's increment moves to the first
                // pixel after it.
                x = end - 1;
            }
        }
    }

    // ── Preview: the creation with its live numbers ──────────────────────────

    private void renderPreview(Canvas g, int mouseX, int mouseY, long now) {
        // The preview centres on x = 53, the midpoint of the left column (6 to 100), and on y =
        // TOP + 30.
        int cx = 53;
        int cy = TOP + 30;
        // Pulse runs 0..1 with a period of about 2.5 seconds (2π × 400 ms).
        float pulse = (float) (0.5 + 0.5 * Math.sin((now - opened) / 400.0));

        // > Pulsing glow behind the subject, colored by danger.

        int core = danger >= 100 ? RED : (danger >= 50 ? ACCENT : GREEN);
        // Seven nested rectangles shrinking by 4 pixels each, radius 34 down to 10. Alpha rises
        // from 14 to 50 plus up to 10 from the pulse, so the centre glows strongest. The 6-pixel
        // vertical inset makes the glow wider than it is tall.
        for (int ring = 0; ring < 7; ring++) {
            int r = 34 - ring * 4;
            int a = (int) (14 + ring * 6 + pulse * 10);
            g.fill(cx - r, cy - r + 6, cx + r, cy + r - 6, (a << 24) | (core & 0xFFFFFF));
        }

        // > A dark plinth under the subject.
        g.fill(cx - 26, cy + 28, cx + 26, cy + 30, 0x90000000);

        // Spin of 50 degrees per second, wrapped to 0..360.
        float spin = ((now - opened) / 1000.0f) * 50 % 360f;
        // Bob of ±2 pixels with a period of about 3.8 seconds (2π × 600 ms).
        float bob = (float) Math.sin((now - opened) / 600.0) * 2f;
        boolean dyn = design.dynamite();
        if (dyn) {
            // Scale 3 makes the art 48 pixels; offsetting by 24 centres it on cx.
            drawDynamite(g, cx - 24, (int) (cy - 24 + bob), 3);
            String stack = "x4";
            g.text(stack, cx + 26 - g.textWidth(stack), cy + 20, GOLD, true);
        } else {
            g.block(design.look(), cx, (int) (cy + bob), 44f, spin);
        }

        // Uses the custom name when present, otherwise the dynamite label or the look's display
        // name, trimmed to the column width minus 8.
        String name = trim(g, design.hasName() ? design.name()
            : (dyn ? host.tr("gui.tntexpansion.workbench.dynamite") : host.lookName(design.look())),
            LEFT_X1 - LEFT_X0 - 8);
        g.text(name, cx - g.textWidth(name) / 2, TOP + 64, GOLD, true);

        // Multiplier and blast radius on one line, such as "x100  r" followed by the radius.
        String numbers = "x" + CustomCost.group(design.multiplier()) + "  r" + radius();
        g.text(numbers, cx - g.textWidth(numbers) / 2, TOP + 74, MUTED, false);

        // > Danger gauge on a 0-100 scale; values above 100 read "100+".

        int dangerFill = danger >= 100 ? RED : (danger >= 50 ? ACCENT : GREEN);
        int labelX = LEFT_X0 + 4;
        g.text(host.tr("gui.tntexpansion.workbench.danger"), labelX, TOP + 84, DIM, false);
        // Exactly 100 prints "100"; only values above it print "100+".
        String dangerText = danger > 100 ? "100+" : Integer.toString(danger);
        g.text(dangerText, LEFT_X1 - 4 - g.textWidth(dangerText), TOP + 84, dangerFill, false);
        int bar0 = LEFT_X0 + 4;
        int bar1 = LEFT_X1 - 4;
        g.fill(bar0, TOP + 93, bar1, TOP + 97, EDGE_DARK);
        // HEAT_DANGER holds 86 entries, the bar width (100 - 4) - (6 + 4). Capping the fraction at
        // 1 keeps the index below 86 even when danger exceeds 100.
        int dangerEnd = bar0 + (int) ((bar1 - bar0) * Math.min(1f, danger / 100f));
        for (int x = bar0; x < dangerEnd; x++) {
            g.fill(x, TOP + 93, x + 1, TOP + 97, HEAT_DANGER[x - bar0]);
        }
        // The hover zone covers the label row and the bar.
        if (inside(mouseX, mouseY, LEFT_X0, TOP + 82, LEFT_X1, TOP + 98)) {
            tip(host.tr("gui.tntexpansion.workbench.danger_hint"), MUTED);
        }

        // Header buttons are drawn after the preview, so they sit on top of the glow rings.
        renderReset(g, mouseX, mouseY);
        renderSavedButton(g, mouseX, mouseY);

        // > Granted abilities: a compact summary, hover for detail.

        List<String> abilities = design.abilities();
        // Up to four ability icons, 17 pixels apart, each with a category-colored line above it;
        // the rest is summarised as "+N".
        int bx = LEFT_X0 + 4;
        if (abilities.isEmpty()) {
            g.text(host.tr("gui.tntexpansion.workbench.no_abilities"), bx, TOP + 104, DIM, false);
        } else {
            int shown = Math.min(abilities.size(), 4);
            for (int i = 0; i < shown; i++) {
                Ability a = Abilities.byId(abilities.get(i));
                int ax = bx + i * 17;
                // Abilities.byId is used unchecked here, so every id in the draft is expected to
                // resolve.
                g.fill(ax - 1, TOP + 99, ax + 17, TOP + 100, a.category().color);
                g.item("tntexpansion:" + a.source(), ax, TOP + 100);
                if (inside(mouseX, mouseY, ax, TOP + 99, ax + 17, TOP + 116)) {
                    tip(host.tr(a.nameKey()), a.category().color);
                }
            }
            if (abilities.size() > shown) {
                g.text("+" + (abilities.size() - shown), bx + shown * 17 + 1, TOP + 105, MUTED, false);
            }
        }
    }

    /**
     * Dynamite and TNT use separate radius formulas for the same multiplier.
     */
    private int radius() {
        int m = design.multiplier();
        return design.dynamite() ? CustomDynamite.radius(m) : CustomCost.radius(m);
    }

    private void renderReset(Canvas g, int mouseX, int mouseY) {
        // The button stays clickable while dimmed; mouseClicked ignores the click on a pristine
        // draft.
        boolean hover = inside(mouseX, mouseY, RESET_X0, RESET_Y0, RESET_X1, RESET_Y1);
        // > Dimmed on a pristine draft.

        boolean enabled = !pristine;
        // Frame, then a fill that lightens on hover only when a reset would do something.
        g.fill(RESET_X0, RESET_Y0, RESET_X1, RESET_Y1, EDGE_DARK);
        g.fill(RESET_X0 + 1, RESET_Y0 + 1, RESET_X1 - 1, RESET_Y1 - 1,
            enabled && hover ? 0xFF4A3F58 : PANEL_LIGHT);

        // White on hover, muted otherwise; greyed out when the draft is pristine.
        int color = enabled ? (hover ? 0xFFFFFFFF : MUTED) : EDGE_LIGHT;
        for (int y = 0; y < RESET_ICON.length; y++) {
            String row = RESET_ICON[y];
            for (int x = 0; x < row.length(); x++) {
                if (row.charAt(x) == '#') {
                    int end = x;
                    while (end < row.length() && row.charAt(end) == '#') {
                        end++;
                    }
                    g.fill(RESET_X0 + 2 + x, RESET_Y0 + 2 + y,
                        RESET_X0 + 2 + end, RESET_Y0 + 3 + y, color);
                    // end points at a '.' or at the end of the row, so letting the loop's
                    // increment skip it loses no '#' pixel.
                    x = end;
                }
            }
        }
        if (hover) {
            tip(host.tr("gui.tntexpansion.workbench.reset"), enabled ? GOLD : DIM);
            wrapTip(g, host.tr("gui.tntexpansion.workbench.reset_hint"), MUTED, 150);
        }
    }

    // ── Saved: the library button and its list ──────────────────────────────

    private void renderSavedButton(Canvas g, int mouseX, int mouseY) {
        // The border turns gold while the library is open, so the button also shows the toggle
        // state.
        boolean hover = inside(mouseX, mouseY, SAVED_X0, RESET_Y0, SAVED_X1, RESET_Y1);
        // Frame; its color is the only sign of the toggle state besides the middle column content.
        g.fill(SAVED_X0, RESET_Y0, SAVED_X1, RESET_Y1, showSaved ? GOLD : EDGE_DARK);
        g.fill(SAVED_X0 + 1, RESET_Y0 + 1, SAVED_X1 - 1, RESET_Y1 - 1,
            hover ? 0xFF4A3F58 : PANEL_LIGHT);
        int color = showSaved || hover ? 0xFFFFFFFF : MUTED;
        for (int y = 0; y < SAVED_ICON.length; y++) {
            for (int x = 0; x < SAVED_ICON[y].length(); x++) {
                if (SAVED_ICON[y].charAt(x) == '#') {
                    g.fill(SAVED_X0 + 2 + x, RESET_Y0 + 2 + y,
                        SAVED_X0 + 3 + x, RESET_Y0 + 3 + y, color);
                }
            }
        }
        if (hover) {
            tip(host.tr("gui.tntexpansion.workbench.saved"), GOLD);
            wrapTip(g, host.tr("gui.tntexpansion.workbench.saved_hint"), MUTED, 150);
        }
    }

    /** One 11x11 header button: frame plus icon. */
    private void iconButton(Canvas g, int x0, String[] art, boolean hover) {
        // Frame and fill use RESET_Y0/RESET_Y1, so every icon button lines up with the reset
        // button.
        g.fill(x0, RESET_Y0, x0 + 11, RESET_Y1, EDGE_DARK);
        g.fill(x0 + 1, RESET_Y0 + 1, x0 + 10, RESET_Y1 - 1,
            hover ? 0xFF4A3F58 : PANEL_LIGHT);
        drawIcon(g, art, x0 + 2, RESET_Y0 + 2, hover ? 0xFFFFFFFF : MUTED);
    }

    /** Draws any '#' pixel art, one pixel per '#'. */
    private static void drawIcon(Canvas g, String[] art, int ix, int iy, int color) {
        // One fill per '#' pixel; fine for 7x7 icons and uses no run merging.
        for (int y = 0; y < art.length; y++) {
            for (int x = 0; x < art[y].length(); x++) {
                if (art[y].charAt(x) == '#') {
                    g.fill(ix + x, iy + y, ix + x + 1, iy + y + 1, color);
                }
            }
        }
    }

    /** Short-lived status line in the library header. */
    private void flash(String key, int color) {
        // The key is translated immediately, so the stored text is what renderSaved shows.
        this.flash = host.tr(key);
        this.flashColor = color;
        this.flashAt = System.currentTimeMillis();
    }


    private void renderSaved(Canvas g, int mouseX, int mouseY) {
        // Calling library() loads the file on first open of the view.
        List<CustomDesign> all = library();
        long now = System.currentTimeMillis();
        // A fresh status message replaces the title for 2.5 seconds.
        if (flash != null && now - flashAt < 2500) {
            // The width leaves about 34 pixels for the import and export buttons on the right.
            g.text(trim(g, flash, MID_X1 - MID_X0 - 34), MID_X0 + 6, TOP + 5, flashColor, false);
        } else {
            g.text(trim(g, host.tr("gui.tntexpansion.workbench.saved") + " (" + all.size() + ")",
                MID_X1 - MID_X0 - 34), MID_X0 + 6, TOP + 5, GOLD, false);
        }
        // > Clipboard import/export buttons.
        boolean importHover = inside(mouseX, mouseY, IMPORT_X0, RESET_Y0, IMPORT_X0 + 11, RESET_Y1);
        // Both buttons are hit-tested here for hover; clickSaved repeats the same rectangles for
        // clicks.
        boolean exportHover = inside(mouseX, mouseY, EXPORT_X0, RESET_Y0, EXPORT_X0 + 11, RESET_Y1);
        iconButton(g, IMPORT_X0, IMPORT_ICON, importHover);
        iconButton(g, EXPORT_X0, EXPORT_ICON, exportHover);
        if (importHover || exportHover) {
            String key = importHover ? "import" : "export";
            tip(host.tr("gui.tntexpansion.workbench." + key), GOLD);
            wrapTip(g, host.tr("gui.tntexpansion.workbench." + key + "_hint"), MUTED, 150);
        }
        // An empty library shows the wrapped hint text and skips the list and its scrollbar.
        if (all.isEmpty()) {
            wrapText(g, host.tr("gui.tntexpansion.workbench.saved_empty"), MID_X0 + 6, TOP + 20, MID_X1 - MID_X0 - 12);
            return;
        }
        // > Deleting can strand the scroll offset past the list; clamp it.
        savedScroll = Math.max(0, Math.min(savedScroll, all.size() - SAVED_ROWS));
        // A rename index past the end, for example after deletions, is cancelled.
        if (renaming >= all.size()) {
            renaming = -1;
        }
        // Rows start at TOP + 16 and are 20 pixels apart; the loop also stops at the end of the
        // list.
        for (int i = 0; i < SAVED_ROWS && i + savedScroll < all.size(); i++) {
            int index = i + savedScroll;
            CustomDesign d = all.get(index);
            // Row top; clickSaved and the rename check in mouseClicked use the same formula.
            int ry = TOP + 16 + i * 20;
            boolean hover = inside(mouseX, mouseY, GRID_X, ry, MID_X1 - 3, ry + 19);
            // Delete and rename hit boxes; their x ranges must match those in clickSaved.
            boolean trash = inside(mouseX, mouseY, MID_X1 - 14, ry + 5, MID_X1 - 5, ry + 14);
            boolean pencil = inside(mouseX, mouseY, MID_X1 - 25, ry + 5, MID_X1 - 16, ry + 14);
            g.fill(GRID_X, ry, MID_X1 - 3, ry + 19, hover ? 0xFF3C2A2A : SLOT);
            String item = d.dynamite() ? DYNAMITE_ITEM : "tntexpansion:" + d.look();
            g.item(item, GRID_X + 2, ry + 1);
            if (index == renaming) {
                // > Inline rename field: cursor blinks, text clipped to the field.
                g.fill(GRID_X + 20, ry + 1, MID_X1 - 26, ry + 10, GOLD);
                g.fill(GRID_X + 21, ry + 2, MID_X1 - 27, ry + 9, 0xFF000000);
                // The blinking cursor is appended before clipping, so its width counts against the
                // 78-pixel field.
                String shown = renameText + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "");
                // Leading characters are dropped until the text fits, keeping the end of long
                // names visible.
                while (shown.length() > 1 && g.textWidth(shown) > 78) {
                    shown = shown.substring(1);
                }
                g.text(shown, GRID_X + 22, ry + 2, 0xFFFFFFFF, false);
            } else {
                String name = trim(g, d.hasName() ? d.name()
                    : (d.dynamite() ? host.tr("gui.tntexpansion.workbench.dynamite") : host.lookName(d.look())), MID_X1 - MID_X0 - 52);
                // A saved design equal to the current draft is named in gold.
                g.text(name, GRID_X + 21, ry + 2, d.equals(design) ? GOLD : TEXT, false);
            }
            // Second line: "4×" for dynamite, then the multiplier, the ability count out of the
            // cap, and "▶" when the design is sequential.
            String line = (d.dynamite() ? "4×  " : "") + "x" + CustomCost.group(d.multiplier()) + "  "
                + d.abilities().size() + "/" + CustomDesign.MAX_ABILITIES + (d.sequential() ? "  ▶" : "");
            g.text(line, GRID_X + 21, ry + 11, DIM, false);
            drawIcon(g, PENCIL_ICON, MID_X1 - 24, ry + 6, pencil ? GOLD : (hover ? MUTED : DIM));
            g.text("x", MID_X1 - 12, ry + 6, trash ? RED : (hover ? MUTED : DIM), false);
            if (pencil) {
                tip(host.tr("gui.tntexpansion.workbench.rename"), GOLD);
                wrapTip(g, host.tr("gui.tntexpansion.workbench.rename_hint"), MUTED, 150);
            }
        }
        if (all.size() > SAVED_ROWS) {
            // The track is 100 pixels (5 rows of 20), so 500 / size is the visible share of it.
            // With 10 designs the thumb is 50 pixels and moves 50 pixels over 5 scroll steps.
            int thumb = 500 / all.size();
            int thumbY = TOP + 16 + (100 - thumb) * savedScroll / (all.size() - SAVED_ROWS);
            g.fill(MID_X1 - 2, thumbY, MID_X1 - 1, thumbY + thumb, EDGE_LIGHT);
        }
    }

    /**
     * Greedy word wrap drawn directly, in MUTED, 10 pixels per line, with no line limit.
     */
    private void wrapText(Canvas g, String text, int tx, int ty, int width) {
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && g.textWidth(line + " " + word) > width) {
                g.text(line.toString(), tx, ty, MUTED, false);
                ty += 10;
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        g.text(line.toString(), tx, ty, MUTED, false);
    }

    /** Library input: import/export buttons, row buttons (rename/delete/load). True = consumed. */
    private boolean clickSaved(int mouseX, int mouseY) {
        // Only called while the library is shown and the click falls in the middle column; it
        // returns true even for clicks that hit nothing, so the step views underneath never
        // receive them.
        List<CustomDesign> all = library();
        // Import runs before the row checks, so the header buttons win over anything else.
        if (inside(mouseX, mouseY, IMPORT_X0, RESET_Y0, IMPORT_X0 + 11, RESET_Y1)) {
            importDesign();
            host.clickSound();
            return true;
        }
        if (inside(mouseX, mouseY, EXPORT_X0, RESET_Y0, EXPORT_X0 + 11, RESET_Y1)) {
            // Exports the current draft, not a library entry. The flash reports whether the
            // clipboard accepted the text.
            boolean delivered = Clipboard.set(SHARE_PREFIX + design.encode());
            flash(delivered ? "gui.tntexpansion.workbench.exported"
                : "gui.tntexpansion.workbench.clipboard_failed",
                delivered ? GREEN : RED);
            host.clickSound();
            return true;
        }
        // Same row geometry as renderSaved, so clicks hit what was drawn.
        for (int i = 0; i < SAVED_ROWS && i + savedScroll < all.size(); i++) {
            int ry = TOP + 16 + i * 20;
            if (!inside(mouseX, mouseY, GRID_X, ry, MID_X1 - 3, ry + 19)) {
                continue;
            }
            int index = i + savedScroll;
            CustomDesign d = all.get(index);
            // Clicks inside the row being renamed do nothing, so clicking into the field does not
            // load the design or restart the rename.
            if (index == renaming) {
                // > Clicks on the row being renamed are swallowed.
                return true;
            }
            // Pencil: starts renaming this slot, seeded with its current name.
            if (inside(mouseX, mouseY, MID_X1 - 25, ry + 5, MID_X1 - 16, ry + 14)) {
                renaming = index;
                renameText = d.name();
            } else if (inside(mouseX, mouseY, MID_X1 - 14, ry + 5, MID_X1 - 5, ry + 14)) {
                // Removes the first entry equal to d, which is this one because library() and
                // remember() keep the list free of duplicates; store() writes the change at once.
                all.remove(d);
                store();
            } else {
                // > A saved design may name a look that is no longer offered; it falls back to the default look.
                design = host.lookIds().contains(d.look()) ? d : d.withLook(BLANK.look());
                // Loading a design closes the library and jumps to the name step.
                nameText = d.name();
                showSaved = false;
                step = STEP_NAME;
            }
            host.clickSound();
            return true;
        }
        return true;
    }

    /** Applies the in-progress rename to its library slot. */
    private void commitRename() {
        // Clears the rename state before any early return, so rename mode always ends here.
        List<CustomDesign> all = library();
        int index = renaming;
        // Set before any checks, so every return path below leaves rename mode.
        renaming = -1;
        if (index < 0 || index >= all.size()) {
            return;
        }
        CustomDesign d = all.get(index);
        // The name passes through CustomDesign.cleanName, the same sanitizing that import uses.
        CustomDesign named = d.withName(CustomDesign.cleanName(renameText));
        if (named.equals(d)) {
            return;
        }
        // If the renamed design equals another entry, that other entry is removed first so the
        // list stays free of duplicates; the slot is then found again by value.
        all.remove(named);
        all.set(all.indexOf(d), named);
        // When the renamed entry is the current draft, the draft and the name field take the new
        // name too.
        if (d.equals(design)) {
            design = named;
            nameText = named.name();
        }
        store();
    }

    /** Loads a TNTX: clipboard code; look, multiplier, abilities and name are sanitized. */
    private void importDesign() {
        // A missing clipboard, text that fails to decode, or a decode that throws all end in the
        // failure flash.
        String raw = Clipboard.get();
        CustomDesign incoming = null;
        if (raw != null) {
            String code = raw.trim();
            // The share prefix is optional and matched case-insensitively, so "tntx:..." and a
            // bare code both work.
            if (code.regionMatches(true, 0, SHARE_PREFIX, 0, SHARE_PREFIX.length())) {
                code = code.substring(SHARE_PREFIX.length()).trim();
            }
            try {
                incoming = CustomDesign.decode(code);
            } catch (RuntimeException ignored) {
                // > reported below; a clipboard may hold anything

            }
        }
        // Nothing changes on failure; the draft and the library stay as they were.
        if (incoming == null) {
            flash("gui.tntexpansion.workbench.import_failed", RED);
            return;
        }
        // > Keep only known abilities, up to the cap.
        List<String> abilities = new ArrayList<>();
        // The set of valid ids is gathered from every category, since the abilities carry no other
        // check here.
        for (Ability.Category c : Ability.Category.values()) {
            for (Ability a : Abilities.in(c)) {
                abilities.add(a.id());
            }
        }
        List<String> safe = new ArrayList<>();
        for (String id : incoming.abilities()) {
            // Unknown ids are dropped and order is kept. Repeated known ids stay as separate
            // copies until the MAX_ABILITIES cap is reached.
            if (abilities.contains(id) && safe.size() < CustomDesign.MAX_ABILITIES) {
                safe.add(id);
            }
        }
        // Dynamite drafts and looks the host does not offer get the default look, and the
        // multiplier is clamped to the allowed range. Delay, spacing, sequential and shape are
        // passed on as decoded.
        design = new CustomDesign(
            !incoming.dynamite() && host.lookIds().contains(incoming.look()) ? incoming.look() : BLANK.look(),
            Math.max(CustomDesign.MIN_MULTIPLIER, Math.min(CustomDesign.MAX_MULTIPLIER, incoming.multiplier())),
            safe,
            CustomDesign.cleanName(incoming.name()),
            incoming.dynamite(),
            incoming.delay(), incoming.spacing(), incoming.sequential(), incoming.shape());
        nameText = design.name();
        // The import becomes the draft and goes to the front of the library; scrolling to the top
        // makes it visible.
        remember(design);
        savedScroll = 0;
        flash("gui.tntexpansion.workbench.imported", GREEN);
    }

    // ── Library persistence ──────────────────────────────────────────────────

    private static File savedFile() {
        // Relative to the working directory, under a "config" folder.
        return new File("config", "tntexpansion_saved_tnt.txt");
    }

    /**
     * Loads once per game session: one encoded design per line, with blank and undecodable lines
     * skipped, duplicates dropped and the first occurrence kept. Any read failure leaves whatever
     * was loaded so far, possibly an empty list.
     */
    private static List<CustomDesign> library() {
        if (library == null) {
            library = new ArrayList<>();
            try {
                File file = savedFile();
                if (file.isFile()) {
                    // Files are read as UTF-8 to match store().
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        try {
                            // Lines are trimmed, so trailing spaces or stray carriage returns do
                            // not break decoding.
                            CustomDesign d = line.trim().isEmpty() ? null : CustomDesign.decode(line.trim());
                            // Keeps the first occurrence of each design in file order.
                            if (d != null && !library.contains(d)) {
                                library.add(d);
                            }
                        } catch (RuntimeException ignored) {
                            // > skip one broken line, keep the rest
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // > an unreadable library starts empty
            }
        }
        return library;
    }

    /** Newest first, deduplicated, capped; written through immediately. */
    private static void remember(CustomDesign design) {
        // Moves the design to the front, or inserts it there, then drops the oldest entries beyond
        // 40. The whole file is rewritten immediately.
        List<CustomDesign> all = library();
        // Removing any equal entry first keeps the list free of duplicates.
        all.remove(design);
        all.add(0, design);
        while (all.size() > SAVED_MAX) {
            all.remove(all.size() - 1);
        }
        store();
    }

    /**
     * Rewrites the whole file from the in-memory list. On failure the list remains usable and the
     * error is silently dropped.
     */
    private static void store() {
        try {
            File file = savedFile();
            // Creates the config folder when it is missing.
            file.getAbsoluteFile().getParentFile().mkdirs();
            List<String> lines = new ArrayList<>();
            for (CustomDesign d : library()) {
                // Line breaks inside an encoded design are replaced by spaces so each design stays
                // on one line for library() to read.
                lines.add(d.encode().replace('\n', ' ').replace('\r', ' '));
            }
            Files.write(file.toPath(), lines, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException ignored) {
            // > write failed; the in-memory library still works
        }
    }

    // ── 2. Look ──────────────────────────────────────────────────────────────

    /** Look ids matching the current search query, cached per query. */
    private List<String> filteredLooks() {
        // The cache key is the lowercased, trimmed query only; a look matches when its display
        // name or its id contains the query.
        String query = search.trim().toLowerCase(Locale.ROOT);
        // The list is rebuilt on first use or when the query text changes.
        if (looks == null || !query.equals(looksQuery)) {
            List<String> out = new ArrayList<>();
            for (String id : host.lookIds()) {
                // An empty query matches every look.
                if (query.isEmpty() || host.lookName(id).toLowerCase(Locale.ROOT).contains(query)
                    || id.contains(query)) {
                    out.add(id);
                }
            }
            looks = out;
            looksQuery = query;
        }
        return looks;
    }

    /**
     * Search field on top, then a 7x5 grid of the filtered looks with a scrollbar on the right.
     */
    private void renderLooks(Canvas g, int mouseX, int mouseY) {
        // > Search field; the cursor blinks and long queries scroll to keep the end visible.
        int sx0 = MID_X0 + 4;
        int sx1 = MID_X1 - 4;
        int sy0 = TOP + 4;
        int sy1 = TOP + 16;
        g.fill(sx0, sy0, sx1, sy1, searchFocus ? ACCENT : EDGE_LIGHT);
        g.fill(sx0 + 1, sy0 + 1, sx1 - 1, sy1 - 1, SLOT);
        // The cursor blinks every 500 ms.
        boolean cursor = System.currentTimeMillis() / 500 % 2 == 0;
        if (search.isEmpty() && !searchFocus) {
            g.text(host.tr("gui.tntexpansion.workbench.search"), sx0 + 4, sy0 + 2, DIM, false);
        } else {
            String visible = search;
            // Leading characters are dropped until the query plus cursor fits, so the end of a
            // long query stays visible.
            while (g.textWidth(visible + "_") > sx1 - sx0 - 8 && visible.length() > 0) {
                visible = visible.substring(1);
            }
            g.text(visible + (searchFocus && cursor ? "_" : ""), sx0 + 4, sy0 + 2, TEXT, false);
        }

        // The pool is read through the cache, so typing rebuilds it only when the query actually
        // changes.
        List<String> pool = filteredLooks();
        int gy = GRID_Y;
        // Rows needed, rounded up: 23 looks need 4 rows (no scrolling), 40 looks need 6 rows,
        // giving a maxScroll of 1.
        int total = (pool.size() + GRID_COLS - 1) / GRID_COLS;
        int maxScroll = Math.max(0, total - GRID_ROWS);
        // Clamped here because the wheel and a narrowing search can leave the offset out of range.
        lookScroll = Math.max(0, Math.min(lookScroll, maxScroll));

        // > Look grid; empty cells are drawn dim.
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {
                // Flat pool index of the cell, offset by whole scrolled rows; mouseClicked uses
                // the same formula.
                int index = (row + lookScroll) * GRID_COLS + col;
                int tx = GRID_X + col * 18;
                int ty = gy + row * 18;
                // Cells past the end of the pool are drawn as dim placeholders.
                if (index >= pool.size()) {
                    g.fill(tx, ty, tx + 17, ty + 17, 0x40000000);
                    continue;
                }
                String id = pool.get(index);
                boolean on = id.equals(design.look());
                boolean hover = inside(mouseX, mouseY, tx, ty, tx + 17, ty + 17);
                g.fill(tx, ty, tx + 17, ty + 17, on ? ACCENT : (hover ? 0xFF4A3F58 : PANEL_LIGHT));
                g.fill(tx + 1, ty + 1, tx + 16, ty + 16, on ? 0xFF5A2A10 : SLOT);
                g.item("tntexpansion:" + id, tx, ty);
                if (hover) {
                    // > Hover shows the look's name, rating and a hint.
                    tip(host.lookName(id), GOLD);
                    tip(host.tr("gui.tntexpansion.workbench.rating", lookRating(id)), MUTED);
                    tip(host.tr("gui.tntexpansion.workbench.look_hint"), DIM);
                }
            }
        }

        // An empty pool also shows a centred no-match message over the placeholders.
        if (pool.isEmpty()) {
            String empty = host.tr("gui.tntexpansion.workbench.no_match");
            g.text(empty, (MID_X0 + MID_X1 - g.textWidth(empty)) / 2, TOP + 60, DIM, false);
        }

        // > Slim scrollbar with a thumb sized to the visible share.
        int bar = MID_X1 - 2;
        // The 89-pixel track is drawn even when there is nothing to scroll.
        g.fill(bar, gy, bar + 3, gy + GRID_ROWS * 18 - 1, EDGE_DARK);
        if (maxScroll > 0) {
            int track = GRID_ROWS * 18 - 1;
            // Thumb height is the visible share of the track, at least 8 pixels. With 10 rows it
            // is 89 × 5 / 10 = 44 pixels, moving over 45 pixels across 5 steps.
            int thumb = Math.max(8, track * GRID_ROWS / total);
            // Thumb position is proportional to lookScroll over maxScroll.
            int y = gy + (track - thumb) * lookScroll / maxScroll;
            g.fill(bar, y, bar + 3, y + thumb, ACCENT);
        }
    }

    /** The "error_404_tnt" look rates as infinite. */
    private String lookRating(String id) {
        // That one look id shows an infinity sign instead of the host's numeric rating.
        return "error_404_tnt".equals(id) ? "\u221e" : Integer.toString(host.lookRating(id));
    }

    // ── 3. Power: any multiplier 1-10000 on a log slider ─────────────────────

    private static float sliderPos(int multiplier) {
        // Log-scale position in 0..1: 1 maps to 0, 100 to 0.5 and 10000 to 1.
        return (float) (Math.log(multiplier) / Math.log(10000.0));
    }

    private static int fromSlider(float pos) {
        // Inverse of sliderPos, clamped to 0..1 so dragging past either end gives 1 or 10000.
        double value = Math.exp(Math.max(0, Math.min(1, pos)) * Math.log(10000.0));
        // > Below 20 exact, above that rounded to two significant digits.
        if (value < 20) {
            // Below 20 the value is simply rounded, so small multipliers can be hit exactly.
            return (int) Math.round(value);
        }
        // Power of ten just below the second significant digit. Position 0.6 gives about 251.2;
        // magnitude 10 rounds it to 250.
        double magnitude = Math.pow(10, Math.floor(Math.log10(value)) - 1);
        // Rounding can land on 10000 exactly, and the min keeps it from going above.
        return (int) Math.min(10000.0, Math.round(value / magnitude) * magnitude);
    }

    /**
     * Big multiplier readout, -/+ buttons, log slider with decade ticks, radius and base cost
     * rows, then quick-pick chips.
     */
    private void renderPower(Canvas g, int mouseX, int mouseY) {
        String caption = host.tr("gui.tntexpansion.workbench.power_title");
        g.text(caption, (MID_X0 + MID_X1 - g.textWidth(caption)) / 2, TOP + 5, MUTED, false);

        int multiplier = design.multiplier();
        String big = "x" + CustomCost.group(multiplier);
        // Scale 3 when the text stays within 88 pixels at that size, otherwise 2; the smaller text
        // is drawn 4 pixels lower.
        float bigScale = g.textWidth(big) * 3 > 88 ? 2f : 3f;
        int bigWidth = (int) (g.textWidth(big) * bigScale);
        int danger = this.danger;
        // Like the danger gauge, but the safe range reads gold instead of green.
        int dangerColor = danger >= 100 ? RED : (danger >= 50 ? ACCENT : GOLD);
        g.textScaled(big, (MID_X0 + MID_X1 - bigWidth) / 2, TOP + (bigScale > 2.5f ? 19 : 23),
            dangerColor, bigScale);

        // Minus spans x 109 to 125 and plus 215 to 231; mouseClicked repeats these rectangles.
        boolean hoverMinus = inside(mouseX, mouseY, LEFT_X1 + 9, TOP + 21, LEFT_X1 + 25, TOP + 39);
        boolean hoverPlus = inside(mouseX, mouseY, LEFT_X1 + 115, TOP + 21, LEFT_X1 + 131, TOP + 39);

        // Each button is disabled at its bound of the allowed multiplier range.
        button(g, LEFT_X1 + 9, TOP + 21, LEFT_X1 + 25, TOP + 39, "-", hoverMinus, multiplier > CustomDesign.MIN_MULTIPLIER, 0xFF6A3A90);
        button(g, LEFT_X1 + 115, TOP + 21, LEFT_X1 + 131, TOP + 39, "+", hoverPlus, multiplier < CustomDesign.MAX_MULTIPLIER, 0xFF6A3A90);
        if (hoverMinus || hoverPlus) {
            tip(host.tr("gui.tntexpansion.workbench.step_hint"), MUTED);
        }
        // The rail is one pixel wider than the track on each side so it frames it.
        int railX0 = SLIDER_X0 - 1;
        int railX1 = SLIDER_X1 + 1;
        g.fill(railX0, SLIDER_Y - 1, railX1, SLIDER_Y + 7, EDGE_DARK);
        // Knob x on the log scale; multiplier 100 sits at the middle, x = 170.
        int knob = SLIDER_X0 + Math.round(sliderPos(multiplier) * (SLIDER_X1 - SLIDER_X0));
        // > Heat gradient up to the knob, dimmed beyond it.
        for (int x = SLIDER_X0; x < SLIDER_X1; x++) {
            // Pixels left of the knob show the full gradient, the rest its darkened copy.
            g.fill(x, SLIDER_Y, x + 1, SLIDER_Y + 6, x < knob ? HEAT_SLIDER[x - SLIDER_X0] : HEAT_SLIDER_OFF[x - SLIDER_X0]);
        }
        // > Knob; the hover band also covers the ticks and labels.
        boolean sliderHover = inside(mouseX, mouseY, SLIDER_X0 - 4, SLIDER_Y - 5, SLIDER_X1 + 4, SLIDER_Y + 11);
        // The knob outline extends above and below the rail.
        g.fill(knob - 3, SLIDER_Y - 4, knob + 4, SLIDER_Y + 10, EDGE_DARK);
        g.fill(knob - 2, SLIDER_Y - 3, knob + 3, SLIDER_Y + 9, dragging || sliderHover ? 0xFFFFFFFF : 0xFFDDD6E6);
        // Decade labels for the log scale.
        String[] steps = {"1", "10", "100", "1K", "10K"};
        for (int i = 0; i < steps.length; i++) {
            // Evenly spaced ticks at 112, 141, 170, 199 and 228, which on a log scale are exactly
            // 1, 10, 100, 1000 and 10000.
            int tx = SLIDER_X0 + (SLIDER_X1 - SLIDER_X0) * i / (steps.length - 1);
            g.fill(tx, SLIDER_Y + 7, tx + 1, SLIDER_Y + 10, DIM);
            g.text(steps[i], tx - g.textWidth(steps[i]) / 2, SLIDER_Y + 11, DIM, false);
        }

        // > Radius and base cost.

        int ly = TOP + 78;
        int radius = radius();
        row(g, ly, host.tr("gui.tntexpansion.workbench.radius"),
            host.tr("gui.tntexpansion.workbench.blocks", radius), TEXT);
        // For dynamite, hovering the radius row repeats the type hint.
        if (design.dynamite() && inside(mouseX, mouseY, MID_X0 + 4, TOP + 76, MID_X1 - 4, TOP + 87)) {
            wrapTip(g, host.tr("gui.tntexpansion.workbench.type_hint"), MUTED, 160);
        }
        // Base cost in TNT, formatted with CustomCost.shortNumber.
        row(g, ly + 10, host.tr("gui.tntexpansion.workbench.base_cost"),
            CustomCost.shortNumber(CustomCost.baseEp(multiplier)) + " TNT", GOLD);

        int ax = MID_X0 + 6;
        for (int chip : CHIPS) {
            // Labels read x5, x20, x100, x1K and x10K. Widths come from the text, so chipAt must
            // build them the same way to hit the same rectangles.
            String text = chip >= 1000 ? "x" + (chip / 1000) + "K" : "x" + chip;
            int width = g.textWidth(text) + 6;
            boolean hover = inside(mouseX, mouseY, ax, TOP + 100, ax + width, TOP + 112);
            boolean on = chip == multiplier;
            g.fill(ax, TOP + 100, ax + width, TOP + 112, on ? ACCENT : (hover ? 0xFF4A3F58 : PANEL_LIGHT));
            g.text(text, ax + 3, TOP + 102, on ? 0xFFFFFFFF : TEXT, false);
            // Chips are laid out left to right with 3-pixel gaps.
            ax += width + 3;
        }
    }

    /**
     * Label left-aligned and value right-aligned within the middle column.
     */
    private static void row(Canvas g, int y, String label, String value, int valueColor) {
        g.text(label, MID_X0 + 6, y, MUTED, false);
        g.text(value, MID_X1 - 6 - g.textWidth(value), y, valueColor, false);
    }

    /**
     * Recomputes the chip layout to find the chip under the cursor; returns -1 when there is none,
     * which mouseClicked treats as no hit.
     */
    private int chipAt(Canvas g, int mouseX, int mouseY) {
        int ax = MID_X0 + 6;
        for (int chip : CHIPS) {
            String text = chip >= 1000 ? "x" + (chip / 1000) + "K" : "x" + chip;
            int width = g.textWidth(text) + 6;
            if (inside(mouseX, mouseY, ax, TOP + 100, ax + width, TOP + 112)) {
                return chip;
            }
            ax += width + 3;
        }
        return -1;
    }

    // ── 4. Abilities: category tabs and a scrolling list ─────────────────────

    private void renderAbilities(Canvas g, int mouseX, int mouseY) {
        // Category tabs along the top, the scrolling ability list, then the timing row and the
        // list scrollbar.
        Ability.Category[] categories = Ability.Category.values();
        for (int i = 0; i < categories.length; i++) {
            // Tabs start at x = 106 and sit 16 pixels apart.
            int tx = tabX(i);
            boolean on = i == category;
            boolean hover = inside(mouseX, mouseY, tx, 22, tx + TAB_W, 40);
            // The selected tab is tinted with its category color at partial alpha and underlined
            // with the solid color.
            g.fill(tx, 22, tx + TAB_W, 40, on ? (categories[i].color & 0xFFFFFF) | 0x70000000 : (hover ? 0xFF3A3346 : PANEL_LIGHT));
            if (on) {
                g.fill(tx, 38, tx + TAB_W, 40, categories[i].color);
            }
            g.item("tntexpansion:" + categories[i].icon, tx, 23);

            // > Badge with the current picks per category.
            int picks = 0;
            // Counts every entry of design.abilities() that belongs to this tab's category.
            for (String id : design.abilities()) {
                if (Abilities.byId(id).category() == categories[i]) {
                    picks++;
                }
            }
            // A green badge in the tab's top-right corner shows the count when it is above zero.
            if (picks > 0) {
                String text = Integer.toString(picks);
                g.fill(tx + TAB_W - 1 - g.textWidth(text), 22, tx + TAB_W, 30, GREEN);
                g.text(text, tx + TAB_W - g.textWidth(text), 22, 0xFF0A300A, false);
            }
            if (hover) {
                tip(host.tr("ability.tntexpansion.category." + categories[i].key), categories[i].color);
            }
        }
        // The list is fetched fresh each frame for the selected category.
        List<Ability> inCategory = Abilities.in(categories[category]);
        // Clamped here since the wheel only adds and switching tabs resets to zero.
        int maxScroll = Math.max(0, inCategory.size() - ABILITY_ROWS);
        listScroll = Math.max(0, Math.min(listScroll, maxScroll));
        // Rows beyond the list's end are not drawn.
        for (int row = 0; row < ABILITY_ROWS; row++) {
            int index = row + listScroll;
            if (index >= inCategory.size()) {
                break;
            }
            Ability ability = inCategory.get(index);
            int y = LIST_Y + row * ROW_H;
            // A count above zero marks the ability as chosen and shows the copy stepper.
            int count = design.count(ability.id());
            boolean on = count > 0;

            boolean hover = inside(mouseX, mouseY, GRID_X, y, MID_X1 - 7, y + ROW_H - 1);
            g.fill(GRID_X, y, MID_X1 - 7, y + ROW_H - 1,
                on ? (ability.category().color & 0xFFFFFF) | 0x55000000
                    : (hover ? 0xFF3A3346 : (row % 2 == 0 ? PANEL_LIGHT : 0xFF25212E)));
            g.item("tntexpansion:" + ability.source(), GRID_X + 1, y);
            // Names get 60 pixels when the stepper occupies the row's right side, otherwise 86.
            g.text(trim(g, host.tr(ability.nameKey()), on ? 60 : 86), GRID_X + 20, y + 5,
                ability.extreme() ? 0xFFFF6A5A : TEXT, false);

            if (on) {
                // > Copy-count stepper: [-] xN [+].

                smallButton(g, mouseX, mouseY, COPY_MINUS_X, y + 4, "-", true);
                // Copy count shown as "×N", gold when above 1.
                String text = "\u00d7" + count;
                // Centred in the gap between the minus button (190 to 200) and the plus button at
                // 216.
                g.text(text, COPY_MINUS_X + 10 + (COPY_PLUS_X - COPY_MINUS_X - 10 - g.textWidth(text)) / 2 + 1,
                    y + 5, count > 1 ? GOLD : TEXT, false);
                // Plus is disabled once the draft holds MAX_ABILITIES entries in total.
                smallButton(g, mouseX, mouseY, COPY_PLUS_X, y + 4, "+", design.abilities().size() < CustomDesign.MAX_ABILITIES);
            } else {
                // An unchosen row shows an empty box where the plus button would be.
                g.fill(COPY_PLUS_X, y + 4, COPY_PLUS_X + 10, y + 14, EDGE_LIGHT);
                g.fill(COPY_PLUS_X + 1, y + 5, COPY_PLUS_X + 9, y + 13, SLOT);
            }
            if (hover) {
                // Hovering the stepper explains copies; anywhere else on the row shows the
                // ability's card.
                if (on && inside(mouseX, mouseY, COPY_MINUS_X, y + 4, COPY_PLUS_X + 10, y + 14)) {
                    tip(host.tr("gui.tntexpansion.workbench.copies", count), GOLD);
                    wrapTip(g, host.tr("gui.tntexpansion.workbench.copies_hint"), MUTED, 170);
                } else {
                    abilityTip(g, ability);
                }
            }
        }

        // > Timing row: mode, delay and shape/spacing; delay and spacing need timing.

        boolean timed = design.timed();

        // The timing row starts just below the visible list: 42 + 4 × 18 + 1 = 115.
        int ty = LIST_Y + ABILITY_ROWS * ROW_H + 1;
        // Background strip for the timing row.
        g.fill(GRID_X, ty - 1, MID_X1 - 2, ty + 17, 0xFF25212E);

        // The mode button stays active whether or not the draft is timed.
        renderMode(g, mouseX, mouseY, ty);
        // Delay stepper at DELAY_X with a clock icon; it is greyed out unless the draft is timed.
        repeatControl(g, mouseX, mouseY, DELAY_X, ty, "minecraft:clock",
            seconds(design.delay()), timed, "delay", DELAY_W);
        renderSpacing(g, mouseX, mouseY, ty, timed);

        // Scrollbar just inside the right edge of the list area.
        int sx = MID_X1 - 6;
        g.fill(sx, LIST_Y, sx + 3, LIST_Y + ABILITY_ROWS * ROW_H - 1, EDGE_DARK);
        if (maxScroll > 0) {
            int track = ABILITY_ROWS * ROW_H - 1;
            // Thumb sized to the visible share, at least 8 pixels, and colored by the selected
            // category.
            int thumb = Math.max(8, track * ABILITY_ROWS / inCategory.size());
            int y = LIST_Y + (track - thumb) * listScroll / maxScroll;
            g.fill(sx, y, sx + 3, y + thumb, categories[category].color);
        }
    }

    // ── Timing controls ──────────────────────────────────────────────────────

    private static final String[][] SHAPE_ICONS = {
        {
            "..###..",
            ".#...#.",
            "#.....#",
            "#.....#",
            "#.....#",
            ".#...#.",
            "..###.."
        },
        {
            "#######",
            "#.....#",
            "#.....#",
            "#.....#",
            "#.....#",
            "#.....#",
            "#######"
        },
        {
            "...#...",
            "..#.#..",
            "..#.#..",
            ".#...#.",
            ".#...#.",
            "#.....#",
            "#######"
        },
        {
            "...#...",
            ".##.##.",
            "#.....#",
            "#.....#",
            "#.....#",
            ".##.##.",
            "...#..."
        },
        {
            ".......",
            ".......",
            ".......",
            "#.#.#.#",
            ".......",
            ".......",
            "......."
        },
        {
            "..#....",
            ".....#.",
            "#......",
            "...#..#",
            ".#.....",
            "......#",
            "...#..."
        },
    };

    /**
     * Shown by renderMode when the abilities fire together, as opposed to in sequence.
     */
    private static final String[] TOGETHER_ICON = {
        "#..#..#",
        ".#.#.#.",
        "..###..",
        "#######",
        "..###..",
        ".#.#.#.",
        "#..#..#"
    };

    /**
     * Shown by renderMode when the draft is sequential.
     */
    private static final String[] SEQUENCE_ICON = {
        "......#",
        "......#",
        "....#.#",
        "....#.#",
        "..#.#.#",
        "..#.#.#",
        "#.#.#.#"
    };

    /** Copy-count buttons on an ability row. */
    private static final int COPY_MINUS_X = 190;

    /**
     * Plus button x; the count sits in the 16-pixel gap after the 10-pixel minus button at 190.
     */
    private static final int COPY_PLUS_X = 216;

    /** Left edge of category tab i. */
    private static int tabX(int i) {
        // Tab i starts at x = 106 + 16 × i.
        return LEFT_X0 + 100 + i * TAB_W;
    }

    private static String seconds(int ticks) {
        // Ticks at 20 per second, with the fraction in tenths: 40 gives "2s", 30 gives "1.5s" and
        // 25 gives "1.2s", since 5 ticks is 2.5 tenths and is truncated.
        return ticks % 20 == 0 ? (ticks / 20) + "s" : (ticks / 20) + "." + ((ticks % 20) / 2) + "s";
    }

    /** Shape picker button followed by the spacing stepper. */
    private void renderSpacing(Canvas g, int mouseX, int mouseY, int y, boolean timed) {
        // Shape button at SPACING_X, then the spacing stepper; both grey out when the draft is not
        // timed.
        int shape = design.shape();
        int szx0 = SPACING_X;
        // Hovering the icon is tracked whether or not the draft is timed, so the shape tip still
        // shows on a greyed button.
        boolean icon = inside(mouseX, mouseY, szx0, y + 1, szx0 + 14, y + 15);
        // The accent highlight appears only when the button would actually respond.
        boolean zone = timed && icon;
        g.fill(szx0, y + 1, szx0 + 14, y + 15, zone ? ACCENT : EDGE_LIGHT);
        g.fill(szx0 + 1, y + 2, szx0 + 13, y + 14, zone ? 0xFF3A3346 : SLOT);
        drawIcon(g, SHAPE_ICONS[shape], szx0 + 4, y + 4, timed ? GOLD : DIM);

        // > [-] [spacing] [+]; each press steps to the next multiple of 5.
        int stx0 = SPACING_MINUS;
        // Minus is enabled only above zero and plus only below CustomDesign.MAX_SPACING.
        smallButton(g, mouseX, mouseY, stx0, y + 3, "-", timed && design.spacing() > 0);
        String value = Integer.toString(design.spacing());
        // Value centred in the 18-pixel field between the buttons.
        g.text(value, stx0 + 10 + (SPACING_W - g.textWidth(value)) / 2 + 1, y + 4, timed ? GOLD : DIM, false);
        smallButton(g, mouseX, mouseY, SPACING_PLUS, y + 3, "+", timed && design.spacing() < CustomDesign.MAX_SPACING);

        // > The shape button tips the current shape; the stepper tips the spacing.
        if (inside(mouseX, mouseY, SPACING_X, y, SPACING_PLUS + 10, y + 16)) {
            // Tip choice: the icon names the current shape; the rest of the band explains spacing.
            if (icon) {
                tip(host.tr("gui.tntexpansion.workbench.shape." + CustomDesign.SHAPES[shape]), GOLD);
                wrapTip(g, host.tr("gui.tntexpansion.workbench.shape_hint"), MUTED, 170);
            } else {
                tip(host.tr("gui.tntexpansion.workbench.spacing"), GOLD);
                wrapTip(g, host.tr("gui.tntexpansion.workbench.spacing_hint"), MUTED, 170);
            }
            if (!timed) {
                // > Explains why the control is greyed out.

                wrapTip(g, host.tr("gui.tntexpansion.workbench.copies_needed"), DIM, 170);
            }
        }
    }

    /** Steps the spacing one nice number: up to the next multiple of 5, down to the one below. */
    private CustomDesign stepSpacing(int dir) {
        // Rounds to the step grid instead of adding the step. With a step of 5, 7 goes up to 10
        // and down to 5, and 10 goes up to 15 and down to 5.
        int spacing = design.spacing();
        // Integer division truncates, so stepping up from a value already on the grid still moves
        // a full step.
        int next = dir > 0
            ? ((spacing / CustomDesign.SPACING_STEP) + 1) * CustomDesign.SPACING_STEP
            : ((spacing - 1) / CustomDesign.SPACING_STEP) * CustomDesign.SPACING_STEP;
        // Stepping down from zero stays at zero; the upper bound is left to withSpacing.
        return design.withSpacing(spacing == 0 && dir < 0 ? 0 : next);
    }

    /** Walks the shape list cyclically. */
    private CustomDesign stepShape(int dir) {
        int count = CustomDesign.SHAPES.length;
        // Adding count before the modulo keeps the index non-negative when stepping back from
        // shape 0 to the last shape.
        return design.withShape((design.shape() + dir + count) % count);
    }

    /** Explicit mode button: icon and color tell the state, the tooltip names it. */
    private void renderMode(Canvas g, int mouseX, int mouseY, int y) {
        // Gold frame and icon while sequential; the tooltip names the mode and gives its hint.
        boolean seq = design.sequential();
        // Hit box matches the one mouseClicked uses at MODE_X, which equals GRID_X.
        boolean hover = inside(mouseX, mouseY, GRID_X, y + 1, GRID_X + 14, y + 15);
        g.fill(GRID_X, y + 1, GRID_X + 14, y + 15, seq ? GOLD : (hover ? ACCENT : EDGE_LIGHT));
        g.fill(GRID_X + 1, y + 2, GRID_X + 13, y + 14, hover ? 0xFF3A3346 : SLOT);
        drawIcon(g, seq ? SEQUENCE_ICON : TOGETHER_ICON, GRID_X + 4, y + 4,
            seq ? GOLD : (hover ? 0xFFFFFFFF : MUTED));
        if (hover) {
            String key = seq ? "mode_sequence" : "mode_together";
            tip(host.tr("gui.tntexpansion.workbench." + key), GOLD);
            wrapTip(g, host.tr("gui.tntexpansion.workbench." + key + "_hint"), MUTED, 170);
        }
    }

    /** Generic 10x10 text button; highlights on hover only when enabled. */
    private void smallButton(Canvas g, int mouseX, int mouseY, int bx, int by, String text, boolean enabled) {
        // A disabled button shows no hover state and dims its text.
        boolean hover = enabled && inside(mouseX, mouseY, bx, by, bx + 10, by + 10);
        g.fill(bx, by, bx + 10, by + 10, hover ? ACCENT : EDGE_LIGHT);
        g.fill(bx + 1, by + 1, bx + 9, by + 9, hover ? 0xFF3A3346 : SLOT);
        g.text(text, bx + 5 - g.textWidth(text) / 2, by + 1, enabled ? TEXT : DIM, false);
    }

    /** [item] [-] [value] [+] stepper with its tooltip. */
    private void repeatControl(Canvas g, int mouseX, int mouseY, int bx, int by, String item,
                               String value, boolean enabled, String tipKey, int fieldWidth) {
        // Layout is item icon at bx, minus at bx + 17, the value field, then plus at bx + 27 +
        // fieldWidth. For the delay control these land at 140 and 170, matching mouseClicked's
        // DELAY_X + 17 and DELAY_X + 27 + DELAY_W.
        g.item(item, bx, by);
        smallButton(g, mouseX, mouseY, bx + 17, by + 3, "-", enabled);
        g.text(value, bx + 27 + (fieldWidth - g.textWidth(value)) / 2 + 1, by + 4,
            enabled ? GOLD : DIM, false);
        smallButton(g, mouseX, mouseY, bx + 27 + fieldWidth, by + 3, "+", enabled);
        // The tooltip zone spans the whole control, including the item icon.
        if (inside(mouseX, mouseY, bx, by, bx + 37 + fieldWidth, by + 16)) {
            tip(host.tr("gui.tntexpansion.workbench." + tipKey), GOLD);
            wrapTip(g, host.tr("gui.tntexpansion.workbench." + tipKey + "_hint"), MUTED, 170);
            if (!enabled) {
                wrapTip(g, host.tr("gui.tntexpansion.workbench.copies_needed"), DIM, 170);
            }
        }
    }

    /** Hover card for an ability: description, source and cost at the current multiplier. */
    private void abilityTip(Canvas g, Ability ability) {
        // Name in red for extreme abilities, otherwise in the category color.
        tip(host.tr(ability.nameKey()), ability.extreme() ? 0xFFFF6A5A : ability.category().color);
        wrapTip(g, host.tr(ability.descKey()), MUTED, 170);
        // Source line uses the host's look name for the ability's source id.
        tip(host.tr("gui.tntexpansion.workbench.from", host.lookName(ability.source())), DIM);
        // The cost line is computed at the draft's current multiplier, so the card changes as
        // power changes.
        CustomCost.Line line = CustomCost.abilityLine(ability, design.multiplier());
        tip(host.tr("gui.tntexpansion.workbench.costs_at", "x" + CustomCost.group(design.multiplier())), GOLD);
        // One tip line per item and amount in the ability's cost.
        for (Map.Entry<String, Integer> cost : line.items.entrySet()) {
            tip(" " + cost.getValue() + " × " + host.itemName(cost.getKey()), TEXT);
        }
        if (line.ep > 0) {
            tip(" +" + CustomCost.group(line.ep) + " TNT", TEXT);
        }
        if (ability.extreme()) {
            tip(host.tr("gui.tntexpansion.workbench.extreme"), 0xFFFF6A5A);
        }
        // A red warning once the draft is at the ability cap.
        if (design.abilities().size() >= CustomDesign.MAX_ABILITIES) {
            tip(host.tr("gui.tntexpansion.workbench.max_abilities", CustomDesign.MAX_ABILITIES), RED);
        }
    }

    // ── 5. Name and summary ──────────────────────────────────────────────────

    private void renderName(Canvas g, int mouseX, int mouseY, long now) {
        // Name field with character counter, then a summary of type or look, power, ability count
        // and ability icons.
        g.text(host.tr("gui.tntexpansion.workbench.name_title"), MID_X0 + 6, TOP + 5, MUTED, false);
        int fx0 = MID_X0 + 4;
        int fx1 = MID_X1 - 4;
        int fy0 = TOP + 16;
        int fy1 = TOP + 30;
        g.fill(fx0, fy0, fx1, fy1, nameFocus ? ACCENT : EDGE_LIGHT);
        g.fill(fx0 + 1, fy0 + 1, fx1 - 1, fy1 - 1, SLOT);
        String show = nameText;
        // Cursor blinks on the frame timestamp passed in.
        boolean cursor = (now / 500) % 2 == 0;
        if (show.isEmpty() && !nameFocus) {
            g.text(host.tr("gui.tntexpansion.workbench.name_hint"), fx0 + 4, fy0 + 3, DIM, false);
        } else {
            g.text(show + (nameFocus && cursor ? "_" : ""), fx0 + 4, fy0 + 3, GOLD, false);
        }
        // Counter under the right end of the field.
        String count = show.length() + "/24";
        g.text(count, fx1 - g.textWidth(count), fy1 + 2, DIM, false);

        int sy = TOP + 40;
        g.text(host.tr("gui.tntexpansion.workbench.summary"), MID_X0 + 6, sy, GOLD, false);
        sy += 11;
        // Dynamite drafts list their type in place of a look.
        if (design.dynamite()) {
            row(g, sy, host.tr("gui.tntexpansion.workbench.step.type"),
                trim(g, host.tr("gui.tntexpansion.workbench.type_dynamite"), 70), TEXT);
        } else {
            row(g, sy, host.tr("gui.tntexpansion.workbench.step.look"),
                trim(g, host.lookName(design.look()), 70), TEXT);
        }
        sy += 10;
        row(g, sy, host.tr("gui.tntexpansion.workbench.step.power"),
            "x" + CustomCost.group(design.multiplier()) + " (r" + radius() + ")", TEXT);
        sy += 10;
        row(g, sy, host.tr("gui.tntexpansion.workbench.step.abilities"),
            design.abilities().size() + "/" + CustomDesign.MAX_ABILITIES, TEXT);
        sy += 10;
        int ax = MID_X0 + 6;
        List<String> abilities = design.abilities();
        // Icons flow left to right, 19 pixels apart, and wrap to a new row 18 pixels lower when
        // the next one would pass the column's right edge.
        for (int i = 0; i < abilities.size(); i++) {
            Ability ability = Abilities.byId(abilities.get(i));
            if (ax + 17 > MID_X1 - 4) {
                ax = MID_X0 + 6;
                sy += 18;
            }
            g.fill(ax - 1, sy - 1, ax + 17, sy + 17, ability.category().color);
            g.fill(ax, sy, ax + 16, sy + 16, SLOT);
            g.item("tntexpansion:" + ability.source(), ax, sy);
            if (inside(mouseX, mouseY, ax - 1, sy - 1, ax + 17, sy + 17)) {
                // For timed drafts, hovering an icon also shows when that ability starts, from
                // design.startTick(i).
                if (design.timed()) {
                    tip(host.tr("gui.tntexpansion.workbench.starts_at", seconds(design.startTick(i))), GOLD);
                }
                abilityTip(g, ability);
            }
            ax += 19;
        }
    }

    // ── Materials, cost and output ───────────────────────────────────────────

    private void renderMaterials(Canvas g, int mouseX, int mouseY, CustomCost.Price price,
                                 CustomCost.Payment pay, long now) {
        // Input slots, the scrolling cost list with the TNT row first, then the craft button and
        // output slot.
        g.text(host.tr("gui.tntexpansion.workbench.materials"), RIGHT_X0 + 5, TOP + 3, MUTED, false);
        // Slot frames are drawn where WorkbenchLayout places the inputs.
        for (int k = 0; k < WorkbenchLayout.INPUTS; k++) {
            slot(g, WorkbenchLayout.inputX(k), WorkbenchLayout.inputY(k));
        }

        // In creative mode every row reads as satisfied and the craft button only needs a free
        // output.
        boolean creative = host.creative();
        int bx = RIGHT_X0;

        g.text(host.tr("gui.tntexpansion.workbench.cost"), bx + 5, COST_Y - 10, MUTED, false);
        // "Free" label appears beside the cost heading in creative mode.
        if (creative) {
            String free = host.tr("gui.tntexpansion.workbench.free");
            g.text(free, bx + 79 - g.textWidth(free), COST_Y - 10, GREEN, false);
        }

        // > Cost rows: TNT first, then each item with what the inputs hold.

        List<Object[]> entries = new ArrayList<>();
        // Each entry is {item, need, have}. The TNT row carries nulls, and that is how the drawing
        // loop tells it apart.
        entries.add(new Object[]{"minecraft:tnt", null, null});
        // Item entries follow in the order of price.items.
        for (Map.Entry<String, Integer> item : price.items.entrySet()) {

            entries.add(new Object[]{item.getKey(), item.getValue(), pay.have(item.getKey())});

        }
        // Clamped because the wheel only adds.
        int maxScroll = Math.max(0, entries.size() - COST_ROWS);
        costScroll = Math.max(0, Math.min(costScroll, maxScroll));
        // > The TNT bar eases toward the paid fraction.

        float target = price.ep == 0 ? 1f : Math.min(1f, pay.epHave / (float) price.ep);
        // Eases 20% of the remaining gap each frame, so the speed depends on frame rate. From 0
        // toward 1 the bar reads 0.2, 0.36, 0.488 and so on.
        epFill += (target - epFill) * 0.2f;

        // Draws up to six visible rows starting at costScroll.
        for (int row = 0; row < COST_ROWS; row++) {
            int index = row + costScroll;
            if (index >= entries.size()) {
                break;
            }
            Object[] entry = entries.get(index);
            int y = COST_Y + row * COST_ROW_H;
            String item = (String) entry[0];
            boolean hover = inside(mouseX, mouseY, bx + 3, y, RIGHT_X1 - 3, y + COST_ROW_H - 1);
            g.fill(bx + 3, y, RIGHT_X1 - 3, y + COST_ROW_H - 1, hover ? 0xFF3A3346 : PANEL_LIGHT);
            g.item(item, bx + 4, y);

            // A null need marks the TNT row.
            if (entry[1] == null) {
                // > The TNT row shows a progress bar instead of a count.

                boolean ok = creative || pay.epHave >= price.ep;
                // Shows what is held, capped at the price, over the price.
                String text = CustomCost.shortNumber(Math.min(pay.epHave, price.ep))
                    + "/" + CustomCost.shortNumber(price.ep);
                g.text(text, bx + 22, y + 2, ok ? GREEN : TEXT, false);
                int barX0 = bx + 22;
                int barX1 = bx + 78;
                g.fill(barX0, y + 12, barX1, y + 15, EDGE_DARK);
                // Creative shows a full bar regardless of the inputs.
                g.fill(barX0, y + 12, barX0 + (int) ((barX1 - barX0) * (creative ? 1f : epFill)), y + 15,
                    ok ? GREEN : ACCENT);
                if (hover) {
                    tip(host.tr("gui.tntexpansion.workbench.ep_title"), GOLD);
                    for (CustomCost.Line line : price.lines) {
                        if (line.ep > 0) {
                            // The "base" line is labelled with the multiplier; any other label is
                            // an ability id, shown by its translated name.
                            String label = "base".equals(line.label) ? "x" + CustomCost.group(design.multiplier())
                                : host.tr(Abilities.byId(line.label).nameKey());
                            tip(" " + label + ": " + CustomCost.group(line.ep) + " TNT", TEXT);
                        }
                    }
                    tip(host.tr("gui.tntexpansion.workbench.ep_have", CustomCost.group(pay.epHave)), MUTED);
                    wrapTip(g, host.tr("gui.tntexpansion.workbench.ep_help"), DIM, 160);
                    // Warns how much TNT the payment plan would consume beyond the price.
                    if (pay.enough && pay.epPaid > price.ep) {
                        tip(host.tr("gui.tntexpansion.workbench.overpay",
                            CustomCost.group(pay.epPaid - price.ep)), ACCENT);
                    }
                }
            } else {
                // Need and have come boxed from the entry array.
                int need = (Integer) entry[1];
                int have = (Integer) entry[2];
                boolean ok = creative || have >= need;
                // Held count capped at the need, so surplus never shows.
                String text = Math.min(have, need) + "/" + need;
                g.text(text, bx + 22, y + 5, ok ? GREEN : RED, false);
                // Check or cross mark at the row's right end.
                g.text(ok ? "\u2714" : "\u2718", bx + 72, y + 5, ok ? GREEN : RED, false);
                if (hover) {
                    tip(host.itemName(item), TEXT);
                    tip(host.tr("gui.tntexpansion.workbench.need_have", need, have),
                        ok ? GREEN : RED);
                }
            }
        }
        // Scrollbar only when the entries exceed six rows.
        if (maxScroll > 0) {
            int sx = RIGHT_X1 - 3;
            int track = COST_ROWS * COST_ROW_H - 1;
            // Thumb sized to the visible share, at least 8 pixels.
            int thumb = Math.max(8, track * COST_ROWS / entries.size());
            int y = COST_Y + (track - thumb) * costScroll / maxScroll;
            g.fill(sx, y, sx + 2, y + thumb, ACCENT);
        }

        // Crafting needs a free output slot and either creative mode or a payment plan that covers
        // the price.
        boolean outputFree = host.outputEmpty();
        boolean ready = outputFree && (creative || pay.enough);
        boolean hover = inside(mouseX, mouseY, CRAFT_X0, CRAFT_Y0, CRAFT_X1, CRAFT_Y1);
        // Time since the last craft drives the 1.2-second "crafted" state.
        long since = now - craftedAt;
        // While this holds the button shows the crafted label in green and stays lit even when not
        // ready.
        boolean flash = since < 1_200;

        String action = flash ? host.tr("gui.tntexpansion.workbench.crafted")
            : host.tr("gui.tntexpansion.workbench.craft");
        // > A ready button pulses; the arrow points at the output slot.
        float readyGlow = ready ? 0.25f * (float) (0.5 + 0.5 * Math.sin(now / 250.0)) : 0f;
        // When ready, the fill oscillates with glow between 0 and 0.25, a period of about 1.6
        // seconds.
        button(g, CRAFT_X0, CRAFT_Y0, CRAFT_X1, CRAFT_Y1, action, hover, ready || flash,
            flash ? 0xFF2E9A3E : blend(0xFFE0601A, 0xFFFFA040, readyGlow));
        // Arrow just right of the button, pointing at the output slot.
        g.text("▶", CRAFT_X1, CRAFT_Y0 + 6, ready ? GOLD : DIM, false);

        // Output slot frame, with a strip above it that turns gold when ready.
        slot(g, RIGHT_X1 - 21, CRAFT_Y0 + 1);
        g.fill(RIGHT_X1 - 23, CRAFT_Y0 - 1, RIGHT_X1 - 3, CRAFT_Y0, ready ? GOLD : EDGE_LIGHT);

        // The tooltip gives the first reason that blocks crafting: a full output, then missing
        // materials.
        if (hover) {
            if (!outputFree) {
                tip(host.tr("gui.tntexpansion.workbench.output_full"), RED);
            } else if (!creative && !pay.enough) {
                tip(host.tr("gui.tntexpansion.workbench.missing"), RED);
            } else {
                tip(host.tr("gui.tntexpansion.workbench.craft_hint"), GREEN);
            }
            if (design.dynamite()) {
                tip(host.tr("gui.tntexpansion.workbench.craft_dynamite", CustomDesign.DYNAMITE_COUNT), GOLD);
            }
        }
    }


    // ── Input ────────────────────────────────────────────────────────────────

    public boolean mouseClicked(Canvas g, int mouseX, int mouseY, int button) {
        // Only the left button is handled. The checks run in a fixed order, with rename commit,
        // step pills, craft, library toggle, library, reset and text focus coming before the
        // current step's controls.
        if (button != 0) {
            return false;
        }

        // > A click outside the rename row commits it and still acts.
        if (renaming >= 0) {
            // Screen row of the slot being renamed, using the same formula as renderSaved.
            int ry = TOP + 16 + (renaming - savedScroll) * 20;
            // Clicking anywhere but that row commits the rename, then the click goes on to be
            // handled as usual.
            if (!showSaved || !inside(mouseX, mouseY, GRID_X, ry, MID_X1 - 3, ry + 19)) {
                commitRename();
            }
        }

        // > Step bar.

        for (int i = 0; i < STEP_KEYS.length; i++) {
            // Clicking a gated pill is consumed without changing anything.
            if (inside(mouseX, mouseY, stepX(i), TOP - 18, stepX(i) + STEP_W, TOP - 4)) {
                // Disabled pill: the click is swallowed with no sound.
                if (!stepEnabled(i)) {
                    return true;
                }
                step = i;
                showSaved = false;
                searchFocus = false;
                nameFocus = false;
                host.clickSound();
                return true;
            }
        }

        // The craft button is checked before any view, so it works from every step and from the
        // library.
        if (inside(mouseX, mouseY, CRAFT_X0, CRAFT_Y0, CRAFT_X1, CRAFT_Y1)) {
            craft();
            return true;
        }

        // > Library toggle; while open it owns the middle column.
        if (inside(mouseX, mouseY, SAVED_X0, RESET_Y0, SAVED_X1, RESET_Y1)) {
            // Toggling also resets the library scroll and drops text focus.
            showSaved = !showSaved;
            savedScroll = 0;
            searchFocus = false;
            nameFocus = false;
            host.clickSound();
            return true;
        }
        // While the library is open, every click in the middle column goes to clickSaved.
        if (showSaved && inside(mouseX, mouseY, MID_X0, TOP, MID_X1, BOTTOM)) {
            return clickSaved(mouseX, mouseY);
        }

        // The reset button is consumed even on a pristine draft, so the click does not reach
        // anything beneath it.
        if (inside(mouseX, mouseY, RESET_X0, RESET_Y0, RESET_X1, RESET_Y1)) {
            // > Nothing to reset on a pristine draft: no change, no sound.
            if (!design.equals(BLANK)) {
                // Full revert; reset() also returns to the type step.
                reset();
                host.clickSound();
            }
            return true;
        }

        // Focus is reassigned on every click that reaches here, so clicking anywhere else drops
        // it.
        searchFocus = step == STEP_LOOK && inside(mouseX, mouseY, MID_X0 + 4, TOP + 4, MID_X1 - 4, TOP + 16);
        // The name field's rectangle matches the one renderName draws.
        nameFocus = step == STEP_NAME && inside(mouseX, mouseY, MID_X0 + 4, TOP + 16, MID_X1 - 4, TOP + 30);
        // A click that focuses a field does nothing else.
        if (searchFocus || nameFocus) {
            return true;
        }

        // Step-specific controls. A case without a hit falls to the final return, since arrow
        // cases do not fall through.
        switch (step) {
            case STEP_TYPE -> {
                // Same card rectangles as renderType.
                for (int i = 0; i < 2; i++) {
                    if (inside(mouseX, mouseY, CARDS[i][0], CARD_Y0, CARDS[i][1], CARD_Y1)) {
                        boolean dyn = i == 1;
                        // > Switching to dynamite resets the look.

                        if (dyn && !design.dynamite()) {
                            // Switching from TNT to dynamite clears the look to the default;
                            // switching back keeps whatever look the draft has.
                            design = design.withLook(BLANK.look());
                        }
                        // Sets the type flag after any look change above.
                        design = design.withDynamite(dyn);
                        // After choosing, the view jumps to the next relevant step: power for
                        // dynamite, look for TNT.
                        step = dyn ? STEP_POWER : STEP_LOOK;
                        host.clickSound();
                        return true;
                    }
                }
            }
            case STEP_LOOK -> {
                // Uses the same cached pool and scroll as the drawn grid.
                List<String> pool = filteredLooks();
                for (int row = 0; row < GRID_ROWS; row++) {
                    for (int col = 0; col < GRID_COLS; col++) {
                        // Same index formula as renderLooks, so the clicked cell is the drawn one.
                        int index = (row + lookScroll) * GRID_COLS + col;
                        int tx = GRID_X + col * 18;
                        int ty = GRID_Y + row * 18;
                        // Only cells holding a look respond.
                        if (index < pool.size() && inside(mouseX, mouseY, tx, ty, tx + 17, ty + 17)) {
                            design = design.withLook(pool.get(index));
                            host.clickSound();
                            return true;
                        }
                    }
                }
            }
            case STEP_POWER -> {
                // Multiplier before the click, used for the bound checks.
                int m = design.multiplier();
                // Minus only responds above the minimum, matching the button's enabled state.
                if (inside(mouseX, mouseY, LEFT_X1 + 9, TOP + 21, LEFT_X1 + 25, TOP + 39) && m > CustomDesign.MIN_MULTIPLIER) {
                    // Shift moves by exactly 1; otherwise the value jumps to the next nice number
                    // below.
                    setMultiplier(host.shiftDown() ? m - 1 : nice(m, -1));
                    host.clickSound();
                    return true;
                }
                // Plus only responds below the maximum.
                if (inside(mouseX, mouseY, LEFT_X1 + 115, TOP + 21, LEFT_X1 + 131, TOP + 39)
                    && m < CustomDesign.MAX_MULTIPLIER) {
                    setMultiplier(host.shiftDown() ? m + 1 : nice(m, 1));
                    host.clickSound();
                    return true;
                }
                // > Grabbing the slider band jumps the knob under the cursor and
                // > starts a drag that lasts until release.
                if (inside(mouseX, mouseY, SLIDER_X0 - 4, SLIDER_Y - 5, SLIDER_X1 + 4, SLIDER_Y + 11)) {
                    // Pressing the band jumps the knob to the cursor and starts a drag that
                    // mouseReleased ends.
                    dragging = true;
                    // Cursor x mapped to 0..1 across the track, with fromSlider clamping outside
                    // values.
                    setMultiplier(fromSlider((mouseX - SLIDER_X0) / (float) (SLIDER_X1 - SLIDER_X0)));
                    return true;
                }
                // chipAt needs the canvas to measure label widths.
                int chip = chipAt(g, mouseX, mouseY);
                if (chip > 0) {
                    setMultiplier(chip);
                    host.clickSound();
                    return true;
                }
            }
            case STEP_ABILITIES -> {
                // Tabs first, then list rows, then the timing row.
                Ability.Category[] categories = Ability.Category.values();
                for (int i = 0; i < categories.length; i++) {
                    int tx = tabX(i);
                    if (inside(mouseX, mouseY, tx, 22, tx + TAB_W, 40)) {
                        category = i;
                        listScroll = 0;
                        host.clickSound();
                        return true;
                    }
                }
                // Rows are resolved against the selected category with the current scroll.
                List<Ability> inCategory = Abilities.in(categories[category]);
                for (int row = 0; row < ABILITY_ROWS; row++) {
                    int index = row + listScroll;
                    if (index >= inCategory.size()) {
                        break;
                    }
                    int ry = LIST_Y + row * ROW_H;
                    // Row hit box matches renderAbilities.
                    if (inside(mouseX, mouseY, GRID_X, ry, MID_X1 - 7, ry + ROW_H - 1)) {
                        String id = inCategory.get(index).id();
                        // > Copy stepper buttons first; the count between them does nothing.

                        if (design.count(id) > 0 && inside(mouseX, mouseY, COPY_MINUS_X, ry + 4, COPY_MINUS_X + 10, ry + 14)) {
                            // Removes one copy; removing the last presumably clears the ability,
                            // as the stepper disappears at count zero.
                            design = design.removeOne(id);
                        } else if (design.count(id) > 0 && inside(mouseX, mouseY, COPY_PLUS_X, ry + 4, COPY_PLUS_X + 10, ry + 14)) {
                            design = design.add(id);
                        } else if (design.count(id) > 0
                            && inside(mouseX, mouseY, COPY_MINUS_X + 10, ry + 4, COPY_PLUS_X, ry + 14)) {
                            // The count display between the buttons swallows the click.
                            return true;
                        } else {
                            // > Anywhere else on the row toggles the ability.
                            design = design.toggle(id);
                        }
                        // Every row action plays the click sound.
                        host.clickSound();
                        return true;
                    }
                }

                // > Timing row: mode always, the rest only when timed.

                int ty = LIST_Y + ABILITY_ROWS * ROW_H + 1;
                // The mode button is checked at MODE_X, which equals GRID_X where renderMode draws
                // it.
                if (inside(mouseX, mouseY, MODE_X, ty + 1, MODE_X + 14, ty + 15)) {
                    design = design.withSequential(!design.sequential());
                    host.clickSound();
                    return true;
                }
                // The delay, shape and spacing controls respond only while the draft is timed.
                if (design.timed()) {
                    CustomDesign changed = null;
                    if (inside(mouseX, mouseY, DELAY_X + 17, ty + 3, DELAY_X + 27, ty + 13)) {
                        // Hit boxes mirror repeatControl's layout for the delay control.
                        changed = design.withDelay(design.delay() - CustomDesign.DELAY_STEP);
                    } else if (inside(mouseX, mouseY, DELAY_X + 27 + DELAY_W, ty + 3, DELAY_X + 37 + DELAY_W, ty + 13)) {
                        changed = design.withDelay(design.delay() + CustomDesign.DELAY_STEP);
                    } else if (inside(mouseX, mouseY, SPACING_X, ty + 1, SPACING_X + 14, ty + 15)) {
                        // Shift-click cycles the shape backward.
                        changed = stepShape(host.shiftDown() ? -1 : 1);
                    } else if (inside(mouseX, mouseY, SPACING_MINUS, ty + 3, SPACING_MINUS + 10, ty + 13)) {
                        changed = stepSpacing(-1);
                    } else if (inside(mouseX, mouseY, SPACING_PLUS, ty + 3, SPACING_PLUS + 10, ty + 13)) {
                        changed = stepSpacing(1);
                    }
                    // A click in the timing row that hits no control falls through.
                    if (changed != null) {
                        design = changed;
                        host.clickSound();
                        return true;
                    }
                }
            }
            // The name step has no extra click targets beyond its field.
            default -> {
            }
        }
        // An unhandled click in the left or middle columns is still consumed; elsewhere it is
        // passed on.
        return inside(mouseX, mouseY, LEFT_X0, TOP, MID_X1, BOTTOM);
    }


    /**
     * Only drags started on the slider and still on the power step move the knob.
     */
    public boolean mouseDragged(int mouseX, int mouseY, int button) {
        if (dragging && step == STEP_POWER) {
            setMultiplier(fromSlider((mouseX - SLIDER_X0) / (float) (SLIDER_X1 - SLIDER_X0)));
            return true;
        }
        return false;
    }


    /**
     * Reports whether a slider drag ended, so the host can treat that release as consumed.
     */
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        boolean wasDragging = dragging;
        dragging = false;
        return wasDragging;
    }


    /**
     * Wheel up (positive delta) gives dir = -1, which scrolls lists up and, where -dir is used,
     * raises values.
     */
    public boolean mouseScrolled(int mouseX, int mouseY, double delta) {
        int dir = delta > 0 ? -1 : 1;
        // Scrolling the library commits any rename in progress; the upper bound is applied at
        // render.
        if (showSaved && inside(mouseX, mouseY, MID_X0, TOP, MID_X1, BOTTOM)) {
            commitRename();
            savedScroll = Math.max(0, savedScroll + dir);
            return true;
        }
        // The cost list scroll zone runs from COST_Y down to 4 pixels above the craft button.
        if (inside(mouseX, mouseY, RIGHT_X0, COST_Y, RIGHT_X1, CRAFT_Y0 - 4)) {
            costScroll = Math.max(0, costScroll + dir);
            return true;
        }
        // Beyond these, only the middle column reacts to the wheel.
        if (!inside(mouseX, mouseY, MID_X0, TOP, MID_X1, BOTTOM)) {
            return false;
        }
        switch (step) {
            // Only the lower bound is applied here; renderLooks clamps the upper one.
            case STEP_LOOK -> lookScroll = Math.max(0, lookScroll + dir);
            // Wheel up moves to the next nice multiplier above, wheel down to the one below.
            case STEP_POWER -> setMultiplier(nice(design.multiplier(), -dir));
            case STEP_ABILITIES -> {
                // > Wheeling over the timing row changes the value under the cursor, not the list.
                int ty = LIST_Y + ABILITY_ROWS * ROW_H + 1;
                // The timing row zone starts at DELAY_X, so the mode button's area still scrolls
                // the list.
                if (inside(mouseX, mouseY, DELAY_X, ty, MID_X1 - 2, ty + 16)) {

                    // Wheel over the timing row does nothing unless the draft is timed.
                    if (design.timed()) {
                        // The cursor's x range picks the control: the delay stepper before
                        // SPACING_X, the shape button up to SPACING_MINUS, spacing beyond.
                        if (mouseX < SPACING_X) {
                            design = design.withDelay(design.delay() - dir * CustomDesign.DELAY_STEP);
                        } else if (mouseX < SPACING_MINUS) {
                            design = stepShape(-dir);
                        } else {
                            design = stepSpacing(-dir);
                        }
                    }

                } else {
                    // Upper bound applied in renderAbilities.
                    listScroll = Math.max(0, listScroll + dir);
                }
            }
            // On the type and name steps the wheel is consumed without effect.
            default -> {
                return true;
            }
        }
        return true;
    }


    /**
     * Next NICE entry strictly above (dir > 0) or strictly below the current value. From 13 this
     * is 15 up and 12 down; past either end it returns the multiplier bound.
     */
    private int nice(int current, int dir) {

        if (dir > 0) {

            // Ascending scan; the first larger entry is the nearest one above.
            for (int n : NICE) {
                if (n > current) {
                    return n;
                }
            }

            // No larger entry: current is already at or beyond 10000.
            return CustomDesign.MAX_MULTIPLIER;

        }

        // Descending scan; the first smaller entry is the nearest one below.
        for (int i = NICE.length - 1; i >= 0; i--) {
            if (NICE[i] < current) {
                return NICE[i];
            }
        }

        // No smaller entry: current is 1 or less.
        return CustomDesign.MIN_MULTIPLIER;

    }


    /** Returns true when a text field consumed the key; false when no field is focused. */
    public boolean keyPressed(Key key) {
        // Keys go to the game only when no text field is active.
        if (!isTyping()) {
            return false;
        }
        // The rename field takes precedence over the search and name fields.
        if (renaming >= 0) {
            // Backspace trims one character; Enter and Tab commit; Escape cancels without saving.
            if (key == Key.BACKSPACE && !renameText.isEmpty()) {
                renameText = renameText.substring(0, renameText.length() - 1);
            } else if (key == Key.ENTER || key == Key.TAB) {
                commitRename();
            } else if (key == Key.ESCAPE) {
                // Cancelling only clears the index; the library entry is untouched.
                renaming = -1;
            }
            return true;
        }
        // Whichever of search or name has focus is edited.
        String text = searchFocus ? search : nameText;
        switch (key) {
            case BACKSPACE -> {
                if (!text.isEmpty()) {
                    text = text.substring(0, text.length() - 1);
                }
                setText(text);
            }
            // These keys drop focus. The typed name is already in the draft, because setText
            // applies it on every change.
            case ENTER, TAB, ESCAPE -> {
                searchFocus = false;
                nameFocus = false;
            }
            default -> {
            }
        }
        return true;
    }

    /**
     * Characters not allowed in names, or typed past the length limit, are ignored but still
     * consumed while a field is active.
     */
    public boolean charTyped(char character) {
        // The rename field takes precedence, as in keyPressed.
        if (renaming >= 0) {
            if (CustomDesign.allowedNameChar(character) && renameText.length() < CustomDesign.MAX_NAME) {
                renameText = renameText + character;
            }
            return true;
        }
        // Search uses the same character filter as names.
        if (isTyping() && CustomDesign.allowedNameChar(character)) {
            setText((searchFocus ? search : nameText) + character);
            return true;
        }
        // Rejected characters are still consumed while a field has focus.
        return isTyping();
    }

    /**
     * Applies the edited text to the focused field, cut to CustomDesign.MAX_NAME characters.
     */
    private void setText(String text) {
        if (searchFocus) {
            // Any search change resets the look grid to the top.
            search = text.length() > CustomDesign.MAX_NAME ? text.substring(0, CustomDesign.MAX_NAME) : text;
            lookScroll = 0;
        } else {
            nameText = text.length() > CustomDesign.MAX_NAME ? text.substring(0, CustomDesign.MAX_NAME) : text;
            // The name goes straight into the draft, so every keystroke makes a new design and a
            // new sync.
            design = design.withName(nameText);
        }
    }

    /**
     * Every multiplier change from buttons, slider, chips and wheel goes through here.
     */
    private void setMultiplier(int multiplier) {
        design = design.withMultiplier(multiplier);
    }

    private void craft() {
        // > Refresh the cached price before checking whether the craft can go through.
        sync();
        // Readiness is checked again with a fresh payment plan, independently of the last frame's
        // drawing.
        boolean ready = host.outputEmpty() && (host.creative() || CustomCost.plan(price, host.inputs()).enough);
        if (!ready) {
            return;
        }
        // The design is encoded as a series of button ids, interpreted against the host's look id
        // list, and each is sent to the host in order.
        for (int packet : DesignProtocol.encodeCraft(design, host.lookIds())) {
            host.sendButton(packet);
        }
        // Starts the 1.2-second "crafted" state on the button.
        craftedAt = System.currentTimeMillis();
        // > A crafted design goes to the front of the library.
        remember(design);
        // The crafted design also moves to the front of the saved library.
        host.clickSound();
    }

    /**
     * Keys the host forwards to keyPressed; only BACKSPACE, ENTER, ESCAPE and TAB change anything,
     * and the rest are consumed while a field is active.
     */
    public enum Key {
        BACKSPACE, DELETE, LEFT, RIGHT, HOME, END, ENTER, ESCAPE, TAB, OTHER
    }

    /**
     * One tooltip line with its color, collected during render() and drawn in order by
     * renderTooltips().
     */
    private static final class Tip {

        final String text;

        final int color;

        Tip(String text, int color) {
            this.text = text;
            this.color = color;
        }
    }
}
