/*
 * Draws and drives the guide book one frame at a time: frame() recomputes the book's geometry from
 * the window size, advances the model's turntable angle, then paints the cover, the tabs, the
 * current chapter and the arrows, and finally either the link dialog or a single tooltip. The
 * input methods test clicks against positions and hit boxes that the last drawn frame left in
 * fields such as viewBox, toggleBox and the layout coordinates, so a frame must be drawn before
 * clicks on it are judged. Prose chapters are laid out once into page-high columns built from
 * tagged segments, and each spread shows two columns. The TNT and ability chapters pair a scrolled
 * list on the left page with a scrolled detail sheet on the right. Names, effect descriptions,
 * craters, recipes and decoded textures are cached in maps keyed by id. 3-D figures are rendered
 * into two View3d buffers, and a version counter per slot tells the host when an image has
 * changed.
 */
package net.valreren.tonitnt.guide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.valreren.tonitnt.api.Ref;
import net.valreren.tonitnt.api.Tnts;
import net.valreren.tonitnt.custom.Abilities;
import net.valreren.tonitnt.custom.Ability;
import net.valreren.tonitnt.tnt.RatingText;

/**
 * The in-game guide, drawn as an open book.
 *
 * The TNT and ability chapters list their entries on the left page and show
 * the selected one on the right: a 3-D model (or, for a TNT, its crater), a
 * destruction-power bar, a plain-language description of what it does and the
 * items involved. The other chapters are laid-out prose, turned a whole spread
 * at a time. A tab-bar link opens the website, another one Discord.
 *
 * All drawing goes through the GuideHost: the 3-D views are rendered into
 * pixel buffers by View3d and handed to the host as images, and all labels,
 * icons and tooltips are plain 2-D drawing on top.
 */
public final class GuideUi {

    /**
     * Opened from the Discord tab and button, and also the link the confirmation dialog holds
     * until some other link is asked for.
     */
    public static final String DISCORD = "https://discord.gg/example";
    /** The website, reached from its tab and from the website buttons. */
    public static final String WEBSITE = "https://blastbook.example";

    /** The website's address as shown on its buttons and tooltip. */
    private static final String WEBSITE_LABEL = "blastbook.example";

    // Palette.
    private static final int COVER = 0xFF6B1A12;
    /**
     * Colours are ARGB with alpha in the top byte; every palette entry from here down to VIEW_BG
     * is fully opaque.
     */
    private static final int COVER_EDGE = 0xFF2E0B08;
    private static final int PAGE = 0xFFF4E8CF;
    private static final int PAGE_EDGE = 0xFFD9C7A0;
    private static final int INK = 0xFF3B2A1A;
    private static final int RED = 0xFFA3241B;
    private static final int MUTED = 0xFF7D6A52;
    private static final int GOLD = 0xFFE0B040;
    private static final int BLURPLE = 0xFF5865F2;
    private static final int TNT_RED = 0xFFC8321E;
    private static final int TNT_RED_HOVER = 0xFFE04A2C;
    /**
     * Background that model figures are cleared to before a cube is drawn; the hovered dialog
     * button also uses it.
     */
    private static final int VIEW_BG = 0xFF39404F;
    /** Family-Friendly / Industrial / Heavy-Ordnance / World-Buster. */
    private static final int[] CAT_COLOR =
            {0xFF4C9F38, 0xFFDD8A1E, 0xFFC0392B, 0xFF8E44AD};
    /**
     * Indexed by a TNT category's ordinal, parallel to CAT_COLOR; the -1 "all" filter value is
     * checked first and never indexes either array.
     */
    private static final String[] CAT_KEY =
            {"family_friendly", "industrial", "heavy_ordnance", "world_buster"};

    /**
     * Tab order and chapter index in one list; each name also completes the tab's translation key
     * and the where() prefix of a prose chapter. TEXT, spread and the index constants below depend
     * on this order.
     */
    private static final String[] CHAPTERS = {"welcome", "tnt", "dynamite",
            "workbench", "abilities"};

    /** The prose chapters' pages: T title, H heading, P paragraph, F figure,
     *  W the website button, D the Discord button, R the recipe read from the
     *  mod's own data. */
    private static final String[][] TEXT = {
            { "T:welcome.title", "P:welcome.intro", "F:showcase",
              "W", "H:welcome.start", "P:welcome.start",
              "H:welcome.book", "P:welcome.book",
              "H:welcome.website", "P:welcome.website", "W",
              "H:welcome.discord", "P:welcome.discord", "D" },
            null, // the TNT browser has its own pages
            { "T:dynamite.title", "P:dynamite.intro", "F:dynamite",
              "H:dynamite.throw", "P:dynamite.throw",
              "H:dynamite.dispense", "P:dynamite.dispense",
              "H:dynamite.custom", "P:dynamite.custom" },
            { "T:workbench.title", "P:workbench.intro", "F:workbench",
              "R:tnt_workbench",
              "H:workbench.type", "P:workbench.type",
              "H:workbench.power", "P:workbench.power",
              "H:workbench.look", "P:workbench.look",
              "H:workbench.skills", "P:workbench.skills",
              "H:workbench.copies", "P:workbench.copies",
              "H:workbench.order", "P:workbench.order",
              "H:workbench.saved", "P:workbench.saved",
              "H:workbench.share", "P:workbench.share",
              "F:custom" },
            null // the ability browser
    };

    /**
     * Indices into CHAPTERS, TEXT and spread; turning past a chapter's end moves by one in this
     * order.
     */
    private static final int WELCOME = 0, TNT = 1, DYNAMITE = 2,
            WORKBENCH = 3, ABILITIES = 4;

    /**
     * Does all drawing, text measuring, translation, sounds, link opening and resource loading for
     * this class.
     */
    private final GuideHost host;

    /**
     * Window size in gui units, the gui-to-pixel factor used by px(), and the mouse position last
     * seen by a frame or a press.
     */
    private int w, h;
    private double scale = 2.0;
    private int mx, my;

    /** The whole-book box (coordinates relative to the gui origin). */
    private int bx, by, bw, bh;
    /** Content x positions and width of the two pages, and the content's top
     *  and bottom. */
    private int lx, rx, pw, top, bottom;

    /**
     * Starts on the welcome chapter; open() and edge() are the only places that change it.
     */
    private int chapter = WELCOME;
    /** Visible spread (two pages each) per chapter; column counts can change
     *  with the window size, so each frame clamps. */
    private final int[] spread = new int[5];

    /**
     * Either -1 for all TNT or a category ordinal from 0 to 3; tntClick cycles it through these
     * five values.
     */
    private int cat = -1;        // -1 = all categories

    /** Sort the TNT list by power, weakest first. */
    private boolean byPower;

    /** Show the crater instead of the model in the TNT detail. */
    private boolean crater;

    /**
     * An index into filtered(), not into the full TNT list, so whenever cat or byPower changes,
     * tntClick remaps or resets it.
     */
    private int tnt;             // selected filtered index
    /**
     * Both clamped by tntList each frame, so the scroll handler may push listTop past the end
     * without harm.
     */
    private int listTop;         // first visible row of the filtered list
    /**
     * While asking is true, mouseDown only answers the dialog, and scroll and key do nothing.
     */
    private boolean asking;      // the "open this link?" confirmation dialog
    /**
     * tip is cleared at the start of each frame and drawn at its end, so whichever hovered element
     * sets it last wins.
     */
    private String asked = DISCORD, tip;

    // Two offscreen 3-D views, one per image slot of the host.
    private final View3d[] views = { new View3d(), new View3d() };

    // Model angle, zoom and drag state; the model turns by itself when left alone.
    private double yaw = 0.7, pitch = 0.5;
    /**
     * Multiplier on the figure's fitted size, kept between 0.5 and 2.2 by scroll().
     */
    private float zoom = 1f;
    /**
     * dragX/dragY and dragYaw/dragPitch are the press position and angles; each frame recomputes
     * the angles from them rather than adding up deltas.
     */
    private boolean dragging;
    private int dragX, dragY;
    private double dragYaw, dragPitch;
    /**
     * lastFrame feeds the turntable's time step; lastDrag is when the last drag ended, which
     * delays the turntable.
     */
    private long lastFrame, lastDrag;
    /** Where a 3-D view was drawn this frame, or null. */
    private int[] viewBox;

    // Textures and caches.
    private final Map<String, int[]> textures = new HashMap<String,int[]>();
    /**
     * Frame width in pixels per "folder/name" key. load() records it whenever it keeps an image,
     * so a non-null texture always has a width here.
     */
    private final Map<String,Integer> sizes = new HashMap<String,Integer>();
    /**
     * Shared by TNT, ref and item names; the "tnt:", "item:" and kind prefixes keep their keys
     * apart.
     */
    private final Map<String,String> names = new HashMap<String,String>();
    /**
     * Effect lines per TNT id; a failed description is stored as an empty list so it is not tried
     * again.
     */
    private final Map<String,List<GuideData.Line>> effects =
            new HashMap<String,List<GuideData.Line>>();
    /**
     * May hold null values for recipes that could not be read; recipe() tests containsKey so that
     * a null is remembered too.
     */
    private final Map<String,String> recipes = new HashMap<String,String>();
    /** Cached crater terrain per TNT, and the TNTs known to have none. */
    private final Map<String,GuideData.Crater> craters =
            new HashMap<String,GuideData.Crater>();
    /**
     * TNT ids whose crater came back null or failed, so crater() stops retrying them.
     */
    private final Map<String,Boolean> noCrater = new HashMap<String,Boolean>();

    /**
     * Column layout of the chapter named by columnsFor; layout() drops it when the book's size
     * changes.
     */
    private List<Column> columns;
    private int columnsFor = -1;

    /**
     * Adapter handed to GuideData.describe so effect text is translated and named the same way as
     * the rest of the book.
     */
    private final GuideData.Words words = new GuideData.Words() {
        public String tr(String key) { return GuideUi.this.tr(key); }
        public String fill(String tmpl, Object... args) {
            return GuideUi.fill(GuideUi.this.tr(tmpl), args);
        }
        public String name(Ref.Kind kind, String raw) { return refName(kind, raw); }
        public String tntName(String id) { return GuideUi.this.tntName(id); }
    };

    /** Opt-in self-test: log what was built once, so a driven client can be
     *  judged without eyes. */
    private boolean logged;

    /**
     * The host must be set before the first frame; every draw call goes through it.
     */
    public GuideUi(GuideHost host) {
        this.host = host;
        // Seeds the showcase picker with a clock-derived value from 0 to 65535, so the first
        // showcase TNT varies.
        this.showcase = (int)(System.nanoTime() >>> 8 & 0xFFFF);
    }

    // ---- frame -------------------------------------------------------

    public void frame(int w, int h, double scale, int mx, int my) {
        // Per-frame state is reset before anything is drawn: tip, viewBox and the overflow flag
        // are set again by whatever draws them this frame.
        this.w = w; this.h = h;
        this.scale = scale > 0 ? scale : 1.0;
        this.mx = mx; this.my = my;
        this.tip = null;
        this.viewBox = null;
        this.overflowed = false;

        // Runs first because every later step reads the book box and page coordinates it computes.
        layout();

        long now = System.currentTimeMillis();
        // The time step is capped at 0.1 s so the model does not jump after a pause; the first
        // frame uses 0.
        float dt = lastFrame == 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;
        if (dragging) {
            // At 0.025 radians per unit, a 40-unit drag turns the model one radian; pitch stays
            // between 0.05 and 1.35 radians.
            yaw = dragYaw + (mx - dragX) * 0.025;
            pitch = Math.max(0.05, Math.min(1.35, dragPitch + (my - dragY) * 0.015));
        } else if (now - lastDrag > 2500) {
            // Once 2.5 s have passed since the last drag, the model turns at 0.55 radians per
            // second.
            yaw += dt * 0.55; // ambient turntable
        }

        // Drawn back to front: the book first, then tabs, page content and arrows, with the dialog
        // or tooltip on top.
        book();
        tabs();
        switch (chapter) {
            case TNT: tntList(); tntDetail(); break;
            case ABILITIES: abilityList(); abilityDetail(); break;
            default: textChapter(); break;
        }
        arrows();

        // An open dialog hides any tooltip, since it covers the whole window.
        if (asking) dialog();
        else if (tip != null) tooltip(tip);

        // Logs only when the system property asks for it, and only once per GuideUi, counting
        // textures that loaded against all that were tried.
        if (!logged && "log".equals(System.getProperty("tntexpansion.guide"))) {
            logged = true;
            int loaded = 0;
            for (int[] t : textures.values()) if (t != null) loaded++;
            GuideBoot.say("[TNT Expansion Guide] ready: " + where()
                    + ", " + GuideData.tnts().size() + " TNT, textures "
                    + loaded + "/" + textures.size());
        }
    }

    // ---- input -------------------------------------------------------

    public boolean mouseDown(double x, double y, int button) {
        // Fractional mouse coordinates are floored so hit tests agree with the integer boxes drawn
        // each frame.
        int mxi = (int)Math.floor(x), myi = (int)Math.floor(y);
        mx = mxi; my = myi;
        // The dialog is modal: every click is consumed, and a click inside the box that misses
        // both buttons does nothing.
        if (asking) {
            int[] b = dialogBox();
            // Same box that dialog() gives the open button: 12 in from the left, 22 up from the
            // bottom, 70 by 14.
            if (hit(mxi, myi, b[0] + 12, b[1] + b[3] - 22, 70, 14)) {
                asking = false; click();
                host.openLink(asked);
            } else if (hit(mxi, myi, b[0] + b[2] - 82, b[1] + b[3] - 22, 70, 14)
                    || !hit(mxi, myi, b[0], b[1], b[2], b[3])) {
                // Reached by the cancel button or any click outside the dialog box.
                asking = false; click();
            }
            return true;
        }
        // Only the left button reaches the book; other buttons are reported as not handled.
        if (button != 0) return false;

        // Chapter tabs, then the website and Discord tabs.
        int tw = tabWidth();
        // Seven tabs are tested: the five chapters, then the website tab at index 5 and the
        // Discord tab at index 6. Each tab's hit box spans the full 14 units above the book, even
        // when it is drawn 2 units lower.
        for (int i = 0; i <= CHAPTERS.length + 1; i++) {
            // Clicking the chapter already open still counts as handled but plays no sound.
            if (hit(mxi, myi, tabX(i), by - 14, tw, 14)) {
                if (i == CHAPTERS.length) link(WEBSITE);
                else if (i == CHAPTERS.length + 1) link(DISCORD);
                else if (i != chapter) open(i);
                return true;
            }
        }

        // Pager arrows.
        if (hit(mxi, myi, bx + 9, by + bh - 15, 14, 11)) { turn(-1); return true; }
        // Same boxes that arrows() draws; a disabled arrow still turns here, and turn() or edge()
        // decide whether anything moves.
        if (hit(mxi, myi, bx + bw - 23, by + bh - 15, 14, 11)) { turn(1); return true; }

        // Dragging in the model view turns the model.
        if (viewBox != null && hit(mxi, myi, viewBox[0], viewBox[1], viewBox[2], viewBox[3])) {
            // Drag starts from the figure drawn last frame; yaw and pitch are saved so frame() can
            // add the mouse offset to them.
            dragging = true; dragX = mxi; dragY = myi;
            dragYaw = yaw; dragPitch = pitch;
            return true;
        }

        // Anything else goes to the chapter's own click handler, after tabs, arrows and the figure
        // have had their turn.
        if (chapter == TNT) return tntClick(mxi, myi);
        if (chapter == ABILITIES) return abilityClick(mxi, myi);
        return textClick(mxi, myi);
    }

    /**
     * Stores the release time so the turntable waits 2.5 s before starting again.
     */
    public void mouseUp(int button) {
        if (dragging) {
            dragging = false;
            lastDrag = System.currentTimeMillis();
        }
    }

    /**
     * A positive dir scrolls up, mapped to step -1 so lists and pages move back.
     */
    public boolean scroll(double dir) {
        if (dir == 0 || asking) return false;
        int step = dir > 0 ? -1 : 1;
        if (viewBox != null && hit(mx, my, viewBox[0], viewBox[1], viewBox[2], viewBox[3])) {
            // Over a figure, each notch scales the zoom by 10%: 1.0 becomes 1.1, then 1.21, up to
            // 2.2 or down to 0.5.
            zoom = Math.max(0.5f, Math.min(2.2f, zoom * (dir > 0 ? 1.1f : 1 / 1.1f)));
            return true;
        }
        if (chapter == TNT || chapter == ABILITIES) {
            // The left half of the book scrolls the list three rows per notch; the right half
            // scrolls the detail sheet 20 units, clamped by the detailMax computed last frame.
            if (mx < bx + bw / 2)
                if (chapter == TNT) listTop = Math.max(0, listTop + step * 3);
                else abilityTop = Math.max(0, abilityTop + step * 3);
            else detailScroll = Math.max(0, Math.min(detailMax, detailScroll + step * 20));
            return true;
        }
        // Prose chapters turn a whole spread per notch, crossing into the next chapter at either
        // end.
        turn(step);
        return true;
    }

    /**
     * Keys are ignored while the dialog is open, so it can only be answered with the mouse.
     */
    public boolean key(int keyCode) {
        if (asking) return false;
        switch (keyCode) {
            case GuideHost.KEY_LEFT: turn(-1); return true;
            case GuideHost.KEY_RIGHT: turn(1); return true;
            // Up and down jump whole chapters and stop at the first and last; a key that would go
            // past them is still consumed.
            case GuideHost.KEY_UP: if (chapter > 0) open(chapter - 1); return true;
            case GuideHost.KEY_DOWN: if (chapter < CHAPTERS.length - 1) open(chapter + 1); return true;
            default: return false;
        }
    }

    /**
     * Ends any drag when the screen closes, so the turntable is not held still on reopening.
     */
    public void closed() { dragging = false; }
    /**
     * The guide needs no loading step, so it is always ready.
     */
    public boolean ready() { return true; }

    // ---- navigation --------------------------------------------------

    /** Picks whether the TNT detail shows the model or the crater. */
    public void craterView(boolean on) { crater = on; }

    /**
     * Describes the current position as "tnt.<id>", "abilities.<id>" or "<chapter>.<spread>", with
     * "none" for an empty list; the self-test log uses it.
     */
    public String where() {
        if (chapter == TNT) {
            List<Tnts.Def> f = filtered();
            // The selection is clamped here because it can be stale between a filter change and
            // the next frame.
            return "tnt." + (f.isEmpty() ? "none" : f.get(Math.min(tnt, f.size() - 1)).id);
        }
        if (chapter == ABILITIES) {
            List<Ability> all = Abilities.all();
            return "abilities." + (all.isEmpty() ? "none"
                    : all.get(Math.min(ability, all.size() - 1)).id());
        }
        // Prose chapters report their stored spread, which textChapter clamps to the current
        // layout.
        return CHAPTERS[chapter] + "." + spread[chapter];
    }

    /**
     * Keeps the chapter's remembered spread, so returning to a prose chapter shows the page left
     * there.
     */
    private void open(int c) {
        chapter = c;
        detailScroll = 0;
        page();
    }

    /**
     * The TNT list turns one entry at a time; stepping off either end carries on into the
     * neighbouring chapter through edge().
     */
    private void turn(int dir) {
        if (chapter == TNT) {
            int n = filtered().size();
            if (tnt + dir >= 0 && tnt + dir < n) selectTnt(tnt + dir);
            else edge(dir);
            return;
        }
        if (chapter == ABILITIES) {
            // Abilities follow their grouped list order, not listing order, so header rows are
            // skipped.
            int next = abilityOrder(ability, dir);
            if (next < 0) edge(dir);
            else selectAbility(next);
            return;
        }
        // spreads() reads the current chapter's columns, which columns() rebuilds when needed.
        int total = spreads();
        if (spread[chapter] + dir >= 0 && spread[chapter] + dir < total) {
            spread[chapter] += dir;
            page();
        }
        else edge(dir);
    }

    /** Turning past the last spread carries on into the neighbouring chapter. */
    private void edge(int dir) {
        // The chapter must change before spreads() is called, because spreads() measures the
        // current chapter's columns.
        int c = chapter + dir;
        // Turning back from the first chapter or forward from the last does nothing.
        if (c < 0 || c >= CHAPTERS.length) return;
        chapter = c;
        // Entering a prose chapter backwards lands on its last spread and forwards on its first;
        // the list chapters keep their selection.
        if (dir < 0 && TEXT[c] != null) spread[c] = Math.max(0, spreads() - 1);
        else if (dir > 0 && TEXT[c] != null) spread[c] = 0;
        detailScroll = 0;
        page();
    }

    /**
     * Scrolls the list just enough to show the new selection: with 12 visible rows and listTop 0,
     * selecting 15 sets listTop to 4.
     */
    private void selectTnt(int i) {
        tnt = i;
        detailScroll = 0;
        click();
        int vis = listRows();
        if (tnt < listTop) listTop = tnt;
        else if (tnt >= listTop + vis) listTop = tnt - vis + 1;
    }

    /**
     * Works in list rows, headers included; scrolling up leaves one row above, so the category
     * header just above stays in view.
     */
    private void selectAbility(int i) {
        ability = i;
        detailScroll = 0;
        click();
        int row = abilityRow(i);
        int vis = listRows();
        if (row < abilityTop) abilityTop = Math.max(0, row - 1);
        else if (row >= abilityTop + vis) abilityTop = row - vis + 1;
    }

    /**
     * A host that confirms links itself opens them at once; otherwise the guide's own dialog asks
     * first.
     */
    private void link(String url) {
        click();
        if (host.confirmsLinks()) host.openLink(url);
        else { asked = url; asking = true; }
    }

    /**
     * The page-turn sound marks chapter and spread changes; click() marks buttons and selections.
     */
    private void page() { host.playSound(GuideHost.SOUND_PAGE); }
    private void click() { host.playSound(GuideHost.SOUND_CLICK); }

    // ---- layout ------------------------------------------------------

    private void layout() {
        // The book is 440 by 236 units at most and 260 by 170 at least; a 300-unit-wide window
        // gives 284 (300 minus 16).
        int nw = Math.max(260, Math.min(w - 16, 440));
        int nh = Math.max(170, Math.min(h - 34, 236));
        // Only a size change invalidates the prose layout, since column height and page width come
        // from bh and bw alone.
        if (nw != bw || nh != bh) columns = null;
        bw = nw; bh = nh;
        bx = (w - bw) / 2;
        // A little below centre, leaving room for the tabs above the book.
        by = (h - bh) / 2 + 8;
        // For bw 440: lx is bx+14, rx is bx+229 and pw is 197, so the left text ends at bx+211,
        // short of the binding at bx+220.
        lx = bx + 14;
        rx = bx + bw / 2 + 9;
        pw = bw / 2 - 23;
        // Content runs from 11 below the book's top to 18 above its bottom, which leaves room for
        // the arrows and page numbers.
        top = by + 11;
        bottom = by + bh - 18;
    }

    /**
     * fill() takes two corners, so each rectangle here ends just before x1 and y1.
     */
    private void book() {
        int x0 = bx, y0 = by, x1 = bx + bw, y1 = by + bh, xm = bx + bw / 2;

        // Cover with a worn edge, then two pages meeting at the binding, with
        // the spine's shadow falling onto each.
        fill(x0 + 3, y0 + 4, x1 + 4, y1 + 4, 0x70000000);
        // The offset shadow is drawn first and the cover laid over it, so only a 3 to 4 unit rim
        // of shadow shows.
        fill(x0, y0, x1, y1, COVER_EDGE);
        fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, COVER);
        fill(x0 + 2, y0 + 2, x1 - 2, y0 + 3, 0x30FFFFFF);
        // The page-edge colour is drawn 1 unit lower than the page itself and shows as a thin rim
        // along the bottom.
        fill(x0 + 5, y0 + 5, xm - 1, y1 - 3, PAGE_EDGE);
        fill(xm + 1, y0 + 5, x1 - 5, y1 - 3, PAGE_EDGE);
        fill(x0 + 5, y0 + 4, xm - 1, y1 - 5, PAGE);
        fill(xm + 1, y0 + 4, x1 - 5, y1 - 5, PAGE);
        // Six 1-unit strips on each side of the binding, darker nearer the middle.
        for (int i = 0; i < 6; i++) {
            // The multiply binds before the shift: alpha runs from 54 for i=0 down to 9 for i=5,
            // on black.
            int a = (6 - i) * 9 << 24;
            fill(xm - 1 - i - 1, y0 + 4, xm - 1 - i, y1 - 5, a);
            fill(xm + 1 + i, y0 + 4, xm + 2 + i, y1 - 5, a);
        }
        fill(xm - 1, y0 + 3, xm + 1, y1 - 3, COVER_EDGE); // the binding

        // Little brass corners.
        fill(x0 + 1, y0 + 1, x0 + 4, y0 + 4, GOLD);
        // The four brass corner squares are 3 by 3 units, set 1 in from the cover edge.
        fill(x1 - 4, y0 + 1, x1 - 1, y0 + 4, GOLD);
        fill(x0 + 1, y1 - 4, x0 + 4, y1 - 1, GOLD);
        fill(x1 - 4, y1 - 4, x1 - 1, y1 - 1, GOLD);
    }

    // ---- tabs --------------------------------------------------------

    private int tabWidth() { return Math.min(70, (bw - 12) / (CHAPTERS.length + 2) - 2); }
    /**
     * Seven tabs share the book's width, at most 70 units each; for bw 440 each tab is (428 / 7) -
     * 2 = 59 wide, placed 61 apart.
     */
    private int tabX(int i) { return bx + 6 + i * (tabWidth() + 2); }

    /**
     * Draws the five chapter tabs and then the website and Discord tabs, whose indices follow the
     * chapters.
     */
    private void tabs() {
        int tw = tabWidth();
        for (int i = 0; i <= CHAPTERS.length + 1; i++) {
            boolean web = i == CHAPTERS.length, disc = i == CHAPTERS.length + 1;
            boolean on = i == chapter;
            // The open tab and a hovered website tab rise to 14 units tall; the others are 12.
            int x = tabX(i), y = by - (on || web && hit(mx, my, x, by - 14, tw, 14) ? 14 : 12);
            // The Discord and website tabs use their own colours, each with a lighter hover shade;
            // chapter tabs are page-coloured when open.
            boolean hover = hit(mx, my, x, by - 14, tw, 14);
            int face = disc ? (hover ? 0xFF6D78F5 : BLURPLE)
                    : web ? (hover ? TNT_RED_HOVER : TNT_RED)
                    : on ? PAGE : hover ? 0xFFE7D6B2 : 0xFFCDB991;
            // The outline runs down to by+1 so the tab joins the book's top edge.
            fill(x - 1, y - 1, x + tw + 1, by + 1, disc ? 0xFF2F3699 : COVER_EDGE);
            fill(x, y, x + tw, by + 1, face);
            if (web) fill(x, y, x + tw, y + 1, GOLD); // gilt ribbon on the web tab
            String label = disc ? "Discord"
                    : web ? trOr("guide.tntexpansion.chapter.website", "Website")
                    : tr("guide.tntexpansion.chapter." + CHAPTERS[i]);
            // A long tab name shrinks to fit, with an ellipsis as a last resort.
            float s = host.textWidth(label) > tw - 6 ? 0.75f : 1f;
            // The width limit is divided by the scale because the text is measured unscaled: a
            // 59-wide tab at 0.75 allows 73 units.
            label = ellipsize(label, (int)((tw - 4) / s));
            // The scaled width centres the label inside the tab.
            int lw = (int)(host.textWidth(label) * s);
            host.drawText(label, x + (tw - lw) / 2f,
                    y + (14 - 8 * s) / 2f + 1, s,
                    disc || web ? 0xFFFFFFFF : on ? RED : INK, disc || web);
            if (web && hit(mx, my, x, by - 14, tw, 14))
                tip = trOr("guide.tntexpansion.visit_website", "Visit the official website")
                        + ": " + WEBSITE_LABEL;
        }
    }

    // ---- arrows ------------------------------------------------------

    private void arrows() {
        // The list chapters have no page numbers, since they turn by entry, not by spread.
        boolean dual = chapter == TNT || chapter == ABILITIES;
        // Back is disabled only on the first welcome spread; everywhere else turning back leads
        // somewhere, even into an earlier chapter.
        boolean prevOff = chapter == WELCOME && spread[WELCOME] == 0;
        // Forward is disabled only on the last ability; at a prose chapter's end, turn() moves on
        // to the next chapter.
        boolean nextOff = chapter == ABILITIES && abilityOrder(ability, 1) < 0;
        arrow(bx + 9, by + bh - 15, "<", !prevOff);
        arrow(bx + bw - 23, by + bh - 15, ">", !nextOff);
        if (!dual) {
            // Page numbers below each page.
            int s = spread[chapter];
            // Spread 2 shows pages 5 and 6, centred under the quarter points of the book.
            String l = String.valueOf(s * 2 + 1), r = String.valueOf(s * 2 + 2);
            host.drawText(l, bx + bw / 4f - host.textWidth(l) / 2f, by + bh - 14, 1, MUTED, false);
            host.drawText(r, bx + bw * 3 / 4f - host.textWidth(r) / 2f, by + bh - 14, 1, MUTED, false);
        }
    }

    /**
     * A disabled arrow is drawn faded and never shows hover.
     */
    private void arrow(int x, int y, String s, boolean on) {
        boolean hot = on && hit(mx, my, x, y, 14, 11);
        fill(x, y, x + 14, y + 11, on ? (hot ? RED : 0xFFC9A877) : 0x40C9A877);
        host.drawText(s, x + 7 - host.textWidth(s) / 2f, y + 2, 1, on ? 0xFFFFFFFF : 0x80FFFFFF, false);
    }

    // ---- text chapters -----------------------------------------------

    /** One laid-out row of a prose page. y is the row's top, from the content
     *  top; height its slot size. */
    private static final class Item {
        /**
         * y is from the content top and height is the slot the layout reserved. type is one of T,
         * H, p, r, F, D, W, or a space for a blank line, which textChapter draws nothing for.
         */
        final char type; final String text; final int y, height;
        Item(char type, String text, int y, int height) {
            this.type = type; this.text = text; this.y = y; this.height = height;
        }
    }
    /**
     * One page's worth of items, filled top down by columns().
     */
    private static final class Column {
        final List<Item> items = new ArrayList<Item>();
    }

    /** Prose pages turn in pairs, whatever the column count. */
    private int spreads() {
        // Rounds up to whole spreads: 3 columns make 2 spreads, and a chapter with nothing still
        // has 1.
        return Math.max(1, (columns().size() + 1) / 2);
    }

    /** Lays the chapter's segments out into page-high columns, starting a new
     *  column whenever the next row would not fit. */
    private List<Column> columns() {
        // Reused only if it was built for this chapter and the size has not changed since.
        if (columns != null && columnsFor == chapter) return columns;
        List<Column> cols = new ArrayList<Column>();
        Column cur = new Column();
        cols.add(cur);
        // avail is the page's content height: with bh 236 that is 207 units, with bh 170 only 141.
        int avail = bottom - top, y = 0;
        // The list chapters have no TEXT and lay out as one empty column.
        String[] segs = TEXT[chapter] == null ? new String[0] : TEXT[chapter];
        for (int s = 0; s < segs.length; s++) {
            String seg = segs[s];
            // The tag is the first character; a key follows after two characters ("X:"), and bare
            // tags like "W" have none.
            char tag = seg.charAt(0);
            String key = seg.length() > 2 ? seg.substring(2) : "";
            if (tag == 'T' || tag == 'H') {
                // A heading moves to a new column unless 20 units (two text lines) fit below it,
                // so it never ends a page; y > 0 stops a column from staying empty.
                int need = tag == 'T' ? 18 : 13;
                if (y > 0 && y + need + 20 > avail) { cur = new Column(); cols.add(cur); y = 0; }
                cur.items.add(new Item(tag, tr("guide.tntexpansion." + key), y, need));
                y += need;
            } else if (tag == 'P' || tag == 'R') {
                // Paragraph keys get a ".text" suffix; a recipe that cannot be read is null and
                // the segment is skipped entirely.
                String para = tag == 'P' ? tr("guide.tntexpansion." + key + ".text") : recipe(key);
                if (para == null) continue;
                List<String> lines = new ArrayList<String>();
                if (tag == 'R') {
                    // The recipe text is placed into the translated recipe template before
                    // wrapping, like the recipe line in the TNT detail.
                    lines.addAll(wrap(fill(tr("guide.tntexpansion.recipe"), para), pw));
                } else {
                    lines.addAll(wrap(para, pw));
                }
                for (String line : lines) {
                    // Unlike headings, single lines may break anywhere, so a paragraph can
                    // continue across columns.
                    if (y + 10 > avail) { cur = new Column(); cols.add(cur); y = 0; }
                    // Recipe lines get their own type so they are drawn in a softer colour than
                    // paragraph text.
                    cur.items.add(new Item(line.isEmpty() ? ' ' : (tag == 'R' ? 'r' : 'p'),
                            line, y, 10));
                    y += 10;
                }
                // Every paragraph is followed by a 5-unit gap.
                y += 5;
            } else if (tag == 'F') {
                // A figure takes half the page, at most 86: a 207-unit page gives 86 and a
                // 141-unit page gives 70.
                int want = Math.min(86, avail / 2);
                if (y > 0 && y + want > avail) { cur = new Column(); cols.add(cur); y = 0; }
                cur.items.add(new Item('F', key, y, want));
                y += want + 6;
            } else if (tag == 'D') {
                // The Discord button needs 22 units of space, draws in a 20-unit slot and advances
                // 24.
                if (y + 22 > avail) { cur = new Column(); cols.add(cur); y = 0; }
                cur.items.add(new Item('D', "", y, 20));
                y += 24;
            } else if (tag == 'W') {
                // The website button gets a taller slot than the Discord one.
                if (y + 28 > avail) { cur = new Column(); cols.add(cur); y = 0; }
                // The button draws 22 tall inside this 26-unit slot, with y advanced by 30.
                cur.items.add(new Item('W', "", y, 26));
                y += 30;
            }
        }
        // Stored together, so the cache check at the top can tell which chapter the columns belong
        // to.
        columns = cols;
        columnsFor = chapter;
        return cols;
    }

    /**
     * Stores the clamped spread back, because a window resize can leave fewer columns than before.
     */
    private void textChapter() {
        List<Column> cols = columns();
        int first = Math.min(spread[chapter], spreads() - 1);
        spread[chapter] = first;
        // The first figure on the spread uses view slot 1, any further ones slot 0.
        int slot = 1;
        // side 0 is the left page, side 1 the right; a spread's last column can be missing when
        // the count is odd.
        for (int side = 0; side < 2; side++) {
            int c = first * 2 + side;
            if (c >= cols.size()) break;
            int x = side == 0 ? lx : rx;
            for (Item it : cols.get(c).items) {
                // Item positions are relative, so the same layout serves both pages.
                int y = top + it.y;
                switch (it.type) {
                    case 'T':
                        host.drawText(it.text, x, y, 1.5f, RED, false);
                        // The title is drawn at 1.5 scale, so its underline sits 14 units below
                        // the top.
                        fill(x, y + 14, x + pw, y + 15, 0x60A3241B);
                        break;
                    case 'H':
                        host.drawText(it.text, x, y + 2, 1, RED, false);
                        break;
                    case 'p':
                        host.drawText(it.text, x, y, 1, INK, false);
                        break;
                    case 'r':
                        host.drawText(it.text, x, y, 1, 0xFF5C4A2E, false);
                        break;
                    case 'F':
                        // Resetting the slot to 0 after the first figure keeps two figures on one
                        // spread from sharing a buffer.
                        figure(it.text, x, y, pw, it.height, slot);
                        slot = 0;
                        break;
                    case 'D':
                        // The Discord button is a fixed 130 wide, centred on the page; textClick
                        // tests the same box.
                        discordButton(x + (pw - 130) / 2, y + 2, 130, 18);
                        break;
                    case 'W':
                        // Centred with the same width textClick uses for its hit test.
                        websiteButton(x + (pw - websiteWidth()) / 2, y + 2,
                                websiteWidth(), 22);
                        break;
                }
            }
        }
    }

    /**
     * Must mirror textChapter's geometry exactly; it reads the spread that textChapter clamped on
     * the last frame.
     */
    private boolean textClick(int mxi, int myi) {
        List<Column> cols = columns();
        int first = spread[chapter];
        for (int side = 0; side < 2; side++) {
            int c = first * 2 + side;
            if (c >= cols.size()) break;
            int x = side == 0 ? lx : rx;
            for (Item it : cols.get(c).items) {
                // The y offsets of 2 match where textChapter drew each button.
                if (it.type == 'D' && hit(mxi, myi, x + (pw - 130) / 2, top + it.y + 2, 130, 18)) {
                    link(DISCORD);
                    return true;
                }
                if (it.type == 'W' && hit(mxi, myi,
                        x + (pw - websiteWidth()) / 2, top + it.y + 2, websiteWidth(), 22)) {
                    link(WEBSITE);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Flat blurple button with the logo on the left and the label centred in the rest.
     */
    private void discordButton(int x, int y, int width, int height) {
        boolean hot = hit(mx, my, x, y, width, height);
        fill(x - 1, y - 1, x + width + 1, y + height + 1, 0xFF2F3699);
        fill(x, y, x + width, y + height, hot ? 0xFF6D78F5 : BLURPLE);
        // The Discord mark, drawn small.
        int logoX = x + 6, logoY = y + 5;
        // The logo is two overlapping white bars shaped into a rounded blob, with two eye holes in
        // the button colour.
        fill(logoX + 1, logoY, logoX + 10, logoY + 8, 0xFFFFFFFF);
        fill(logoX, logoY + 2, logoX + 11, logoY + 7, 0xFFFFFFFF);
        fill(logoX + 3, logoY + 3, logoX + 5, logoY + 5, hot ? 0xFF6D78F5 : BLURPLE);
        fill(logoX + 6, logoY + 3, logoX + 8, logoY + 5, hot ? 0xFF6D78F5 : BLURPLE);
        // 24 units are kept back for the logo and the margins.
        String lab = ellipsize(tr("guide.tntexpansion.join_discord"), width - 24);
        host.drawText(lab, x + 20 + (width - 22 - host.textWidth(lab)) / 2f,
                y + 5, 1, 0xFFFFFFFF, true);
    }

    /** Width of the website button: 156px, or the page width if narrower. */
    private int websiteWidth() { return Math.min(pw, 156); }

    /** The website's button: a gilded frame around a red field with a light
     *  title strip, a blinking spark on the left and an arrow on the right.
     *  Hit-tested by the caller with the same extents. */
    private void websiteButton(int x, int y, int width, int height) {
        // Hover is tested before the one-unit lift, so the hit box stays where textClick tests it.
        boolean hot = hit(mx, my, x, y, width, height);
        if (hot) y--; // lifts when hovered
        long now = System.currentTimeMillis();
        // Drop shadow.
        fill(x + 2, y + 2, x + width + 2, y + height + 2, 0x50000000);
        fill(x - 1, y - 1, x + width + 1, y + height + 1, COVER_EDGE);
        fill(x, y, x + width, y + height, GOLD); // the frame
        fill(x + 1, y + 1, x + width - 1, y + height - 1, hot ? TNT_RED_HOVER : TNT_RED);
        // Dark stripes above and below the title strip.
        int band = y + (height - 10) / 2;
        // Dark ticks 2 wide and 7 apart, above and below the 10-unit title strip.
        for (int stripe = x + 4; stripe < x + width - 2; stripe += 7) {
            fill(stripe, y + 1, stripe + 2, band, 0x40000000);
            fill(stripe, band + 10, stripe + 2, y + height - 1, 0x40000000);
        }
        // The title strip.
        String title = ellipsize(WEBSITE_LABEL, width - 34);
        // The strip brightens to white on hover, with a dark line just above and below it.
        fill(x + 1, band, x + width - 1, band + 10, hot ? 0xFFFFFFFF : 0xFFF2ECE0);
        fill(x + 1, band - 1, x + width - 1, band, 0x60000000);
        fill(x + 1, band + 10, x + width - 1, band + 11, 0x60000000);
        // A fuse with a spark blinking at its end.
        int gx = x + 7, gy = band + 5;
        // The fuse runs right from the spark, centred on the strip's middle row.
        fill(gx + 3, gy, gx + 7, gy + 1, 0xFF5A4A3A);
        // The spark alternates between gold and orange every 180 ms.
        int phase = (int)(now / 180 % 2);
        int glow = phase == 0 ? GOLD : 0xFFFF7A1A;
        fill(gx - 1, gy, gx + 2, gy + 1, glow);
        fill(gx, gy - 1, gx + 1, gy + 2, glow);
        // The two small specks flash with the spark, and stay lit while the button is hovered.
        if (phase == 0 || hot) {
            fill(gx - 2, gy - 2, gx - 1, gy - 1, 0xFFFFE680);
            fill(gx + 2, gy + 2, gx + 3, gy + 3, 0xFFFFE680);
        }
        // An arrow points the way out.
        int ax = x + width - 13, ay = band + 2;
        // Five one-unit steps rise to the upper right, and two bars form the arrowhead at the top.
        for (int i = 0; i < 5; i++) fill(ax + i, ay + 5 - i, ax + i + 1, ay + 6 - i, RED);
        fill(ax + 2, ay, ax + 6, ay + 1, RED);
        fill(ax + 5, ay, ax + 6, ay + 4, RED);
        // The title is centred between the spark on the left and the arrow on the right, 16 units
        // in from each side.
        host.drawText(title, x + 16 + (width - 32 - host.textWidth(title)) / 2f,
                band + 1, 1f, hot ? COVER : RED, false);
    }

    /** Reset every frame. */
    public boolean overflowed;

    /** A framed 3-D figure with an optional caption, drawn through the given
     *  view slot. */
    private void figure(String kind, int x, int y, int w2, int h2, int slot) {
        // Figures that carry a caption give up 10 units of height so the caption fits below the
        // frame.
        if (kind.equals("dynamite") || kind.equals("showcase")) h2 -= 10;
        fill(x - 1, y - 1, x + w2 + 1, y + h2 + 1, 0xFF2A2F3A); // a dark frame

        // Each slot has its own buffer, so two figures on one spread do not overwrite each other.
        View3d v = views[slot];
        // The buffer is sized in real pixels, so the figure stays sharp at any gui scale.
        int pxw = px(w2), pxh = px(h2);
        aim(v, pxw, pxh);

        String cap = null;
        if (kind.equals("workbench")) {
            v.begin(pxw, pxh, VIEW_BG);
            cube(v, "tnt_workbench", "tnt_workbench_front");
        } else if (kind.equals("dynamite") || kind.equals("showcase")) {
            List<Tnts.Def> all = GuideData.tnts();
            long now = System.currentTimeMillis();
            // Every 3.5 s the picker takes one linear congruential step; masking to 31 bits keeps
            // it non-negative, so the modulo below is a valid index.
            if (now - showcaseAt > 3500) { // a new showcase TNT every 3.5 seconds
                showcaseAt = now;
                showcase = showcase * 1103515245 + 12345 & 0x7FFFFFFF;
            }
            if (!all.isEmpty()) {
                // Both the dynamite and showcase figures read the same value, so they show the
                // same TNT.
                Tnts.Def t = all.get(showcase % all.size());
                if (kind.equals("dynamite")) {
                    v.begin(pxw, pxh, VIEW_BG);
                    // The sprite fills three quarters of the smaller side; when the texture
                    // loaded, its width is already in sizes.
                    int[] tex = texture("item", t.id + "_dynamite");
                    if (tex != null) v.sprite(tex, sizes.get("item/" + t.id + "_dynamite"),
                            Math.min(pxw, pxh) * 3 / 4);
                    cap = dynamiteName(t.id);
                } else {
                    v.begin(pxw, pxh, VIEW_BG);
                    cube(v, t.id, null);
                    cap = tntName(t.id);
                }
            }
        } else {
            // The custom TNT.
            v.begin(pxw, pxh, VIEW_BG);
            cube(v, "custom_tnt", null);
        }
        // The version changes on every draw, so the host knows the slot's pixels are new.
        versions[slot]++;

        host.drawImage(slot, v.px, pxw, pxh, versions[slot],
                x, y, w2, h2);
        // The last figure drawn this frame owns viewBox, and drags and zoom act on it.
        viewBox = new int[]{ x, y, w2, h2 };
        if (cap != null) {
            cap = ellipsize(cap, w2);
            host.drawText(cap, x + (w2 - host.textWidth(cap)) / 2f,
                    y + h2 + 2, 1, MUTED, false);
        }
    }

    /** Bumped for a slot each time its image is redrawn. */
    private final int[] versions = new int[2];
    /** Picks the TNT shown by the showcase and dynamite figures. */
    private int showcase;
    private long showcaseAt;

    /**
     * Converts gui units to pixels, kept between 8 and 640: a 197-unit page at scale 2 gives 394
     * pixels.
     */
    private int px(int units) { return Math.max(8, Math.min(640, (int)Math.round(units * scale))); }

    /**
     * Copies the shared angles into the view and centres the origin in the buffer, so every figure
     * turns together.
     */
    private void aim(View3d v, int pxw, int pxh) {
        v.yaw = yaw; v.pitch = pitch;
        v.ox = pxw / 2f; v.oy = pxh / 2f;
    }

    /** Draw base+top, base+bottom, base+side, optionally with a distinct
     *  front face, into v's buffer (already begun). */
    private void cube(View3d v, String base, String front) {
        // Faces go in the order top, bottom, side, front; a missing texture or an absent front
        // face is null.
        int[][] faces = { texture("block", base + "_top"),
                      texture("block", base + "_bottom"),
                      texture("block", base + "_side"),
                      front != null ? texture("block", front) : null };
        int[] faceSizes = new int[4];
        String[] faceNames = { base + "_top", base + "_bottom", base + "_side", front };
        // A face without a known width gets 0 alongside its null texture.
        for (int i = 0; i < 4; i++) faceSizes[i] = faceNames[i] != null && sizes.get("block/" + faceNames[i]) != null
                ? sizes.get("block/" + faceNames[i]) : 0;
        // Fits the cube to the buffer's smaller side, scaled by the user's zoom.
        v.zoom = Math.min(v.w, v.h) / 1.95f * zoom;
        v.cube(faces, faceSizes);
    }

    // ---- lists -------------------------------------------------------

    private List<Tnts.Def> filtered() {
        // With no filter and the default order, this returns the shared list itself, so callers
        // must not change it.
        List<Tnts.Def> all = GuideData.tnts();
        if (cat < 0 && !byPower) return all;
        List<Tnts.Def> out = new ArrayList<Tnts.Def>();
        // Keeps only the selected category; with cat at -1 this copies everything so that it can
        // be sorted.
        for (Tnts.Def t : all) if (cat < 0 || t.category.ordinal() == cat) out.add(t);
        if (byPower) {
            // Collections.sort is stable, so TNT of equal rating keep their default order.
            Collections.sort(out, (a, b) -> Integer.compare(a.rating, b.rating));
        }
        return out;
    }

    /** Sets the TNT list's order. */
    public void sortByPower(boolean on) { byPower = on; }

    /**
     * The label names the current order, not the order the next click will switch to.
     */
    private String sortLabel() {
        return byPower ? trOr("guide.tntexpansion.tnt.sort.power", "Power")
                : trOr("guide.tntexpansion.tnt.sort.pack", "Default");
    }

    /**
     * Right-aligned on the left page, 8 units wider than its label, sitting just above the content
     * top.
     */
    private int[] sortBox() {
        int w2 = host.textWidth(sortLabel()) + 8;
        return new int[] { lx + pw - w2, top - 2, w2, 11 };
    }

    /**
     * The list starts 30 below the top, under the title and filter rows; a 207-unit page holds
     * (207 - 30) / 10 = 17 rows.
     */
    private int listY() { return top + 30; }
    private int listRows() { return Math.max(1, (bottom - listY()) / 10); }

    private void tntList() {
        List<Tnts.Def> f = filtered();
        // The title counts every TNT; the filter line below shows the filtered count.
        String head = fill(tr("guide.tntexpansion.tnt.title"), GuideData.tnts().size());
        int[] sb = sortBox();
        // The title is cut short where the sort button starts.
        host.drawText(ellipsize(head, sb[0] - lx - 4), lx, top, 1, RED, false);

        // The sort button at the chapter's top: names the current order and
        // toggles it.
        boolean hot = hit(mx, my, sb[0], sb[1], sb[2], sb[3]);
        // Filled red while hovered or while sorting by power.
        fill(sb[0], sb[1], sb[0] + sb[2], sb[1] + sb[3], hot ? RED
                : byPower ? RED : 0xFFC9A877);
        host.drawText(sortLabel(), sb[0] + 4, sb[1] + 2, 1,
                0xFFFFFFFF, false);
        if (hot) tip = trOr("guide.tntexpansion.tnt.sort.tip",
                "Sort the list: default order / by destruction power (weakest first)");

        // The category filter names itself, with the count, right above the
        // list.
        int fy = top + 13;
        // Label and count name the filter currently active.
        String name = cat < 0 ? tr("guide.tntexpansion.cat.all")
                : tr("guide.tntexpansion.cat." + CAT_KEY[cat]);
        // 34 units are kept back for the two arrow buttons.
        String filterLabel = ellipsize(name + " (" + f.size() + ")", pw - 34);
        // The arrows cycle it, in both directions.
        smallButton(lx, fy, "<");
        smallButton(lx + pw - 12, fy, ">");
        // An active category colours its label with that category's colour.
        int tColor = cat < 0 ? INK : CAT_COLOR[cat];
        host.drawText(filterLabel, lx + (pw - host.textWidth(filterLabel)) / 2f, fy + 2, 1, tColor, false);

        int vis = listRows();
        // Clamps the selection after a filter leaves fewer entries, and to 0 for an empty list.
        if (tnt >= f.size()) tnt = Math.max(0, f.size() - 1);
        // Keeps the last page of the list full instead of scrolling past the final entry.
        listTop = Math.max(0, Math.min(listTop, Math.max(0, f.size() - vis)));
        for (int i = 0; i < vis && listTop + i < f.size(); i++) {
            int idx = listTop + i;
            Tnts.Def t = f.get(idx);
            int yy = listY() + i * 10;
            boolean sel = idx == tnt;
            // The hover box matches tntClick's row boxes: 10 tall, starting 1 above the text.
            boolean hover = hit(mx, my, lx - 2, yy - 1, pw - 4, 10);
            if (sel) fill(lx - 2, yy - 1, lx + pw - 6, yy + 9, 0x40A3241B);
            else if (hover) fill(lx - 2, yy - 1, lx + pw - 6, yy + 9, 0x20A3241B);
            icon(t.id, lx, yy);
            // Long names are cut short; hovering shows the full name.
            String shown = ellipsize(tntName(t.id), pw - 22);
            // The full name becomes the tooltip only when it had to be cut short.
            if (hover && !shown.equals(tntName(t.id))) tip = tntName(t.id);
            host.drawText(shown, lx + 11, yy, 1, sel ? RED : INK, false);
        }
        // Drawn only when the list is longer than the visible rows.
        scrollbar(lx + pw - 4, listY(), vis * 10, listTop, vis, f.size());
    }

    /** A 12x11 button with a one-character label. */
    private void smallButton(int x, int y, String s) {
        // Same 12 by 11 boxes that tntClick tests for the filter arrows.
        boolean hot = hit(mx, my, x, y, 12, 11);
        fill(x, y, x + 12, y + 11, hot ? RED : 0xFFC9A877);
        host.drawText(s, x + 6 - host.textWidth(s) / 2f, y + 2, 1, 0xFFFFFFFF, false);
    }

    /**
     * Thumb size follows the visible share: a 170-high track with 17 of 40 rows visible gives a
     * 72-high thumb, and from 10 puts its top 98*10/23 = 42 down.
     */
    private void scrollbar(int x, int y, int h2, int from, int vis, int total) {
        if (total <= vis) return;
        fill(x, y, x + 2, y + h2, 0x30000000);
        // The thumb is at least 8 units tall so it stays visible in long lists.
        int hh = Math.max(8, h2 * vis / total);
        int yy = y + (h2 - hh) * from / Math.max(1, total - vis);
        fill(x, yy, x + 2, yy + hh, 0xA0A3241B);
    }

    /** A TNT's list icon: colours averaged from the top and middle bands of
     *  its side texture. */
    private void icon(String id, int x, int y) {
        // Draws an 8-by-8 swatch: the top band colour fills it and a 2-unit stripe of the middle
        // colour crosses it.
        int[] p = texture("block", id + "_side");
        Integer size = sizes.get("block/" + id + "_side");
        // Fallback colours for a TNT whose side texture did not load.
        int top = 0xFFC03A28, side = 0xFFF0F0F0;
        if (p != null && size != null) {
            // For a 16-pixel texture, the top colour averages rows 0 to 3 and the stripe colour
            // rows 6 to 9.
            top = average(p, size, 0, size / 4);
            side = average(p, size, size * 3 / 8, size * 5 / 8);
        }
        // Alpha is forced to opaque, so the average's colour channels alone decide the swatch.
        fill(x, y, x + 8, y + 8, 0xFF000000 | top & 0xFFFFFF);
        fill(x, y + 3, x + 8, y + 5, 0xFF000000 | side & 0xFFFFFF);
        fill(x, y, x + 8, y + 1, 0x30FFFFFF);
    }

    /**
     * Averages rows y0 up to y1 (always at least one row) of a square texture size pixels wide.
     */
    private static int average(int[] p, int size, int y0, int y1) {
        // Sums are kept in longs so large textures cannot overflow them.
        long r = 0, g = 0, b = 0, n = 0;
        // The upper bound is at least y0+1, so equal start and end rows (as on tiny textures)
        // still read one row, and rows past the texture are never read.
        for (int y = Math.max(0, y0); y < Math.min(size, Math.max(y0 + 1, y1)); y++)
            for (int x = 0; x < size; x++) {
                int c = p[y * size + x];
                // Pixels under half opacity are skipped, so see-through parts do not dim the
                // colour.
                if (c >>> 24 < 0x80) continue;
                r += c >> 16 & 0xFF; g += c >> 8 & 0xFF; b += c & 0xFF; n++;
            }
        // Grey when no opaque pixel was found.
        if (n == 0) return 0xFF808080;
        return 0xFF000000 | (int)(r / n) << 16 | (int)(g / n) << 8 | (int)(b / n);
    }

    /**
     * Tests the sort button, filter arrows, list rows and then the crater toggle, in the same
     * places this frame drew them.
     */
    private boolean tntClick(int mxi, int myi) {
        int[] sb = sortBox();
        if (hit(mxi, myi, sb[0], sb[1], sb[2], sb[3])) {
            // Keep the selection wherever the new order puts it.
            List<Tnts.Def> before = filtered();
            // Remembers the selected id before the order changes.
            String id = before.isEmpty() ? null : before.get(Math.min(tnt, before.size() - 1)).id;
            byPower = !byPower;
            List<Tnts.Def> after = filtered();
            tnt = 0;
            // Finds the same TNT in the new order; when the list was empty, the selection stays at
            // 0.
            for (int i = 0; i < after.size(); i++) if (after.get(i).id.equals(id)) { tnt = i; break; }
            // Scrolls so the kept selection sits about mid-list; tntList clamps it next frame.
            listTop = Math.max(0, tnt - listRows() / 2);
            click(); return true;
        }
        int fy = top + 13;
        if (hit(mxi, myi, lx, fy, 12, 11) || hit(mxi, myi, lx + pw - 12, fy, 12, 11)) {
            // The half of the page clicked decides the direction, and the -1..3 range wraps: left
            // from -1 gives 3, and right from 3 gives -1.
            cat = (cat + 1 + (mxi < lx + pw / 2 ? -1 : 1) + 5) % 5 - 1;
            // A new filter always restarts at the top of the list with no detail scroll.
            tnt = 0; listTop = 0; detailScroll = 0; click(); return true;
        }
        List<Tnts.Def> f = filtered();
        int vis = listRows();
        // Only the visible rows can be hit, at the same positions tntList drew them.
        for (int i = 0; i < vis && listTop + i < f.size(); i++) {
            if (hit(mxi, myi, lx - 2, listY() + i * 10 - 1, pw - 4, 10)) {
                selectTnt(listTop + i);
                return true;
            }
        }
        // The model/crater toggle below the detail panel's figure.
        if (toggleBox != null) {
            // toggleBox holds only the left tab; the right tab is the same size, placed 2 units
            // further right.
            int[] t = toggleBox;
            if (hit(mxi, myi, t[0], t[1], t[2], t[3])) {
                // Either tab simply sets the view, so clicking the tab already shown changes
                // nothing but the sound.
                crater = false; click(); return true;
            }
            if (hit(mxi, myi, t[0] + t[2] + 2, t[1], t[2], t[3])) {
                crater = true; click(); return true;
            }
        }
        return false;
    }

    /** Where the detail panel's model/crater toggle was drawn this frame. */
    private int[] toggleBox;

    // ---- TNT detail --------------------------------------------------

    private void tntDetail() {
        // Draws the name, category, figure and then a scrolling sheet of stats, effects and
        // recipe.
        List<Tnts.Def> f = filtered();
        // Cleared first so an empty list leaves no toggle for tntClick to hit.
        toggleBox = null;
        if (f.isEmpty()) return;
        // tntList has already clamped the selection this frame, so the index is in range.
        Tnts.Def t = f.get(tnt);
        int y = top, x = rx;

        // At most two lines of the name are shown.
        List<String> nameLines = wrap(tntName(t.id), pw);
        for (int i = 0; i < Math.min(2, nameLines.size()); i++) {
            host.drawText(nameLines.get(i), x, y, 1, RED, false);
            y += 10;
        }
        // Category swatch and name appear under the TNT's name.
        int ci = t.category.ordinal();
        fill(x, y + 1, x + 6, y + 7, CAT_COLOR[ci]);
        host.drawText(tr("guide.tntexpansion.cat." + CAT_KEY[ci]), x + 9, y, 1, MUTED, false);
        y += 12;

        // The 3-D figure takes about half of what is left.
        int figH = Math.max(44, Math.min(72, (bottom - y) / 2 - 12));
        // The figure is 44 to 72 units high: with 150 units left, (150 / 2) - 12 = 63.
        y = drawDetailFigure(t, x, y, figH) + 3;

        // The stats.
        GuideData.Crater c = crater(t);
        // Each row is tagged by its first element: "bar", "text", "muted", "head", "effect" or
        // "gap"; detailRows reads the remaining elements by tag.
        List<Object[]> rows = new ArrayList<Object[]>();
        rows.add(new Object[]{ "bar", fill(tr("guide.tntexpansion.stat.power"),
                RatingText.box(t.rating)),
                Double.valueOf(Math.min(1, Math.log10(t.rating + 1) / 4.0)) });
        // The radius line reports no crater, a world-wide blast, a size in chunks when chunks is
        // positive, or else the plain radius.
        rows.add(new Object[]{ "text", c == null ? tr("guide.tntexpansion.stat.radius_none")
                : c.world ? tr("guide.tntexpansion.stat.radius_world")
                : c.chunks > 0
                ? fill(tr("guide.tntexpansion.stat.radius_chunks"), c.chunks)
                : fill(tr("guide.tntexpansion.stat.radius"), c.radius) });
        rows.add(new Object[]{ "text", fill(tr("guide.tntexpansion.stat.fuse"),
                GuideData.seconds(t.fuse)) });
        rows.add(new Object[]{ "gap" });
        rows.add(new Object[]{ "head", tr("guide.tntexpansion.effects") });
        for (GuideData.Line l : effects(t)) {
            int ind = l.indent * 8;
            List<String> wl = wrap(l.text, pw - ind - 6);
            for (int i = 0; i < wl.size(); i++)
                rows.add(new Object[]{ "effect", wl.get(i), Integer.valueOf(ind), Boolean.valueOf(i == 0) });
        }
        // The recipe is added only when the TNT's recipe file could be read.
        String recipe = recipe(t.id);
        if (recipe != null) {
            rows.add(new Object[]{ "gap" });
            for (String l : wrap(fill(tr("guide.tntexpansion.recipe"), recipe), pw))
                rows.add(new Object[]{ "muted", l });
        }
        detailRows(rows, x, y);
    }

    /** The detail panel's figure: the model, or the TNT's crater when the
     *  crater view is on, with the view toggle below. Returns the toggle's
     *  bottom. */
    private int drawDetailFigure(Tnts.Def t, int x, int y, int figH) {
        // Renders into view slot 1 and records viewBox and toggleBox for the next click.
        fill(x - 1, y - 1, x + pw + 1, y + figH + 1, 0xFF2A2F3A);
        View3d v = views[1];
        int vpx = px(pw), vpy = px(figH);
        aim(v, vpx, vpy);
        GuideData.Crater c = crater(t);
        // The view is read once, so the figure and the toggle agree for the whole frame.
        boolean wantCrater = crater;
        String note = null;
        if (wantCrater) {
            // The crater view is cleared to a sky colour first, which stays when there is no
            // crater.
            v.begin(vpx, vpy, 0xFF8FB3DE);
            if (c == null) note = tr("guide.tntexpansion.no_crater");
            else if (c.world) {
                // A world-wide blast has no crater to draw: say so instead.
                v.begin(vpx, vpy, 0xFF07070A);
                // A world-wide blast clears to near black and shows a note instead of terrain.
                note = tr("guide.tntexpansion.crater.world");
            } else { v.terrain(c); v.zoom = Math.min(vpx / (View3d.N * 1.7f), vpy / (View3d.N * 1.05f)) * zoom;
                v.oy = vpy * 0.40f; v.drawTerrain(); }
        } else {
            v.begin(vpx, vpy, VIEW_BG);
            cube(v, t.id, null);
        }
        // Bumped on every draw, as in figure().
        versions[1]++;
        host.drawImage(1, v.px, vpx, vpy, versions[1], x, y, pw, figH);
        // Dragging and zoom apply to whichever view is showing, model or crater.
        viewBox = new int[]{ x, y, pw, figH };
        if (note != null) {
            List<String> wrapped = wrap(note, pw - 10);
            // The note's lines are centred vertically within the figure.
            int nytop = y + (figH - wrapped.size() * 10) / 2;
            for (String line : wrapped) {
                host.drawText(line, x + (pw - host.textWidth(line)) / 2f,
                        nytop, 1, 0xFFFFFFFF, true);
                nytop += 10;
            }
        } else if (wantCrater && c != null && !c.world && v.cellBlocks > 1.05f) {
            // How many blocks one terrain cell stands for, when cells are merged.
            String dim = fill(tr("guide.tntexpansion.crater.scale"),
                    GuideData.trim(v.cellBlocks));
            // The scale label appears only when a terrain cell stands for more than about one
            // block.
            host.drawText(dim, x + 3, y + figH - 10, 1, 0xFFFFFFFF, true);
        }

        // Two tabs: the model, or the crater terrain.
        int tw = (pw - 2) / 2, yy = y + figH + 3;
        // Records where the left tab was drawn; tntClick offsets it to find the right one.
        toggleBox = new int[]{ x, yy, tw, 12 };
        toggle(x, yy, tw, tr("guide.tntexpansion.view.tnt"), !wantCrater);
        toggle(x + tw + 2, yy, tw, tr("guide.tntexpansion.view.crater"), wantCrater);
        // The caller continues below the tabs, which are 12 high.
        return yy + 12;
    }

    /**
     * The tab that is on stays red and shows no hover.
     */
    private void toggle(int x, int y, int w2, String s, boolean on) {
        boolean hot = hit(mx, my, x, y, w2, 12);
        fill(x, y, x + w2, y + 12, on ? RED : hot ? 0xFFE0C9A0 : 0xFFD5BF94);
        s = ellipsize(s, w2 - 4);
        host.drawText(s, x + (w2 - host.textWidth(s)) / 2f, y + 2, 1,
                on ? 0xFFFFFFFF : INK, false);
    }

    /** Rows on the right side scroll as one sheet; a thin bar shows there is
     *  more. */
    private void detailRows(List<Object[]> rows, int x, int y) {
        // Stacks all rows, finds how far the sheet overflows the space left, and draws only the
        // rows that fit at the current scroll.
        int total = 0, room = bottom - y;
        for (Object[] r : rows) total += rowHeight(r);
        // detailMax is kept for scroll(), which clamps to it before the next frame.
        detailMax = Math.max(0, total - room);
        // Clamps a scroll left over from a longer sheet.
        detailScroll = Math.min(detailScroll, detailMax);
        int yy = y - detailScroll;
        for (Object[] r : rows) {
            int hh = rowHeight(r);
            int ry = yy;
            yy += hh;
            // Rows are skipped whole rather than cut: a row shows only when it fits fully, with
            // one unit of slack at the bottom.
            if (ry < y || ry + hh > bottom + 1) continue; // clipped off either end
            String type = (String)r[0];
            if (type.equals("bar")) {
                host.drawText((String)r[1], x, ry, 1, INK, false);
                // The bar runs from 10 to 13 units under its label and turns orange past 0.4 and
                // dark red past 0.75.
                double frac = ((Double)r[2]).doubleValue();
                fill(x, ry + 10, x + pw, ry + 13, 0x30000000);
                fill(x, ry + 10, x + (int)Math.round(pw * frac), ry + 13,
                        frac > 0.75 ? 0xFF8E1B12 : frac > 0.4 ? 0xFFD0661E : GOLD);
            } else if (type.equals("text")) {
                host.drawText((String)r[1], x, ry, 1, INK, false);
            } else if (type.equals("muted")) {
                host.drawText((String)r[1], x, ry, 1, 0xFF5C4A2E, false);
            } else if (type.equals("head")) {
                host.drawText((String)r[1], x, ry, 1, RED, false);
            } else if (type.equals("effect")) {
                int ind = ((Integer)r[2]).intValue();
                // The bullet is drawn only on the first line of each wrapped effect.
                if (((Boolean)r[3]).booleanValue()) fill(x + ind + 1, ry + 3, x + ind + 4, ry + 6, RED);
                host.drawText((String)r[1], x + ind + 7, ry, 1, INK, false);
            }
        }
        // The scrollbar treats the room as the visible part of a sheet room+detailMax tall; the
        // "..." shows while more is hidden below.
        if (detailMax > 0) {
            scrollbar(x + pw + 3, y, room, detailScroll, room, room + detailMax);
            if (detailScroll < detailMax)
                host.drawText("...", x + pw - host.textWidth("..."), bottom + 1, 1, MUTED, false);
        }
    }

    /**
     * Heights must match how detailRows draws each row: a bar's label plus its strip takes 16, a
     * gap 4 and each text row 10.
     */
    private static int rowHeight(Object[] r) {
        String type = (String)r[0];
        return type.equals("bar") ? 16 : type.equals("gap") ? 4 : 10;
    }
    /**
     * Shared by both list chapters; selections, chapter changes and filters reset detailScroll to
     * 0.
     */
    private int detailScroll, detailMax;

    /**
     * Builds the effect description on first use; any failure caches an empty list, so the effects
     * heading then stands alone.
     */
    private List<GuideData.Line> effects(Tnts.Def t) {
        List<GuideData.Line> lines = effects.get(t.id);
        if (lines == null) {
            try { lines = GuideData.describe(t.fx, words); }
            catch (Throwable thrown) { lines = new ArrayList<GuideData.Line>(); }
            effects.put(t.id, lines);
        }
        return lines;
    }

    /** The TNT's crater, built once and cached; null when it has none. */
    private GuideData.Crater crater(Tnts.Def t) {
        // A TNT marked as having no crater returns null without being built again.
        if (Boolean.TRUE.equals(noCrater.get(t.id))) return null;
        GuideData.Crater c = craters.get(t.id);
        if (c == null) {
            // Any failure counts the same as having no crater.
            try { c = GuideData.crater(t.fx); }
            catch (Throwable thrown) { c = null; }
            if (c == null) {
                // Remembered so later frames skip the failing build.
                noCrater.put(t.id, true);
                return null;
            }
            craters.put(t.id, c);
        }
        return c;
    }

    // ---- Abilities ----------------------------------------------------

    private int ability, abilityTop;

    /** The list interleaves category headers (index -1) with abilities
     *  (their index in the listing), each with its category's ordinal. */
    private List<int[]> abilityRows() {
        // Walks the categories in enum order and, within each, the listing order; a header row
        // appears only before a category's first ability. With listing [a(X), b(Y), c(X)], this
        // gives header X, 0, 2, header Y, 1.
        List<int[]> rows = new ArrayList<int[]>();
        List<Ability> all = Abilities.all();
        for (Ability.Category c : Ability.Category.values()) {
            boolean header = false;
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).category() != c) continue;
                if (!header) { rows.add(new int[]{ -1, c.ordinal() }); header = true; }
                rows.add(new int[]{ i, c.ordinal() });
            }
        }
        return rows;
    }

    /** The row an ability sits on, or 0 when it is not listed. */
    private int abilityRow(int ability) {
        // Returns 0 when the ability is not listed, which is the first header row.
        List<int[]> rows = abilityRows();
        for (int i = 0; i < rows.size(); i++) if (rows.get(i)[0] == ability) return i;
        return 0;
    }

    /** The next ability in that direction, skipping headers; -1 when there is
     *  none. */
    private int abilityOrder(int current, int dir) {
        List<int[]> rows = abilityRows();
        // Steps from the current row and skips header rows in the same direction.
        int r = abilityRow(current) + dir;
        while (r >= 0 && r < rows.size() && rows.get(r)[0] < 0) r += dir;
        // -1 when the step leaves the list, and the arrows and turn() treat that as the end.
        return r < 0 || r >= rows.size() ? -1 : rows.get(r)[0];
    }

    /**
     * Draws the title with the total count, a one-line hint, then the grouped rows with their
     * scrollbar.
     */
    private void abilityList() {
        List<Ability> all = Abilities.all();
        host.drawText(fill(tr("guide.tntexpansion.abilities.title"), all.size()),
                lx, top, 1, RED, false);
        wrap(tr("guide.tntexpansion.abilities.hint"), pw);
        host.drawText(ellipsize(tr("guide.tntexpansion.abilities.hint"), pw),
                lx, top + 13, 1, MUTED, false);

        List<int[]> rows = abilityRows();
        int vis = listRows();
        // Clamped each frame against the row count, headers included.
        abilityTop = Math.max(0, Math.min(abilityTop, Math.max(0, rows.size() - vis)));
        for (int i = 0; i < vis && abilityTop + i < rows.size(); i++) {
            int[] row = rows.get(abilityTop + i);
            int y = listY() + i * 10;
            Ability.Category cat = Ability.Category.values()[row[1]];
            // Header rows are a shaded band in the category colour with white text, and cannot be
            // selected.
            if (row[0] < 0) {
                fill(lx - 2, y - 1, lx + pw - 6, y + 9, View3d.shade(cat.color, 0.70f));
                host.drawText(ellipsize(tr(abilityCategoryKey(cat)), pw - 10),
                        lx, y, 1, 0xFFFFFFFF, true);
                continue;
            }
            // row[0] is the ability's index in the full listing, the same index that ability
            // holds.
            Ability a = all.get(row[0]);
            boolean sel = row[0] == ability;
            boolean hover = hit(mx, my, lx - 2, y - 1, pw - 4, 10);
            if (sel) fill(lx - 2, y - 1, lx + pw - 6, y + 9, 0x40A3241B);
            else if (hover) fill(lx - 2, y - 1, lx + pw - 6, y + 9, 0x20A3241B);
            // Category swatch, with alpha forced opaque.
            fill(lx + 1, y + 1, lx + 6, y + 6, 0xFF000000 | cat.color & 0xFFFFFF);
            String name = tr(a.nameKey());
            host.drawText(ellipsize(name, pw - 20), lx + 10, y, 1,
                    sel ? RED : INK, false);
        }
        scrollbar(lx + pw - 4, listY(), vis * 10, abilityTop, vis, rows.size());
    }

    /**
     * The category's key field completes this translation key.
     */
    private String abilityCategoryKey(Ability.Category c) {
        return "ability.tntexpansion.category." + c.key;
    }

    /**
     * Header rows are skipped, so clicking one does nothing.
     */
    private boolean abilityClick(int mxi, int myi) {
        List<int[]> rows = abilityRows();
        int vis = listRows();
        for (int i = 0; i < vis && abilityTop + i < rows.size(); i++) {
            int[] row = rows.get(abilityTop + i);
            if (row[0] < 0) continue;
            if (hit(mxi, myi, lx - 2, listY() + i * 10 - 1, pw - 4, 10)) {
                selectAbility(row[0]);
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the name, category and optional source model, then the description, danger bar,
     * extreme flag and materials as scrolling rows.
     */
    private void abilityDetail() {
        List<Ability> all = Abilities.all();
        if (all.isEmpty()) return;
        // Keeps the selection inside the listing in case it shrank.
        ability = Math.max(0, Math.min(ability, all.size() - 1));
        Ability a = all.get(ability);
        int y = top, x = rx;
        // The ability's name wraps over as many lines as it needs.
        for (String l : wrap(tr(a.nameKey()), pw)) {
            host.drawText(l, x, y, 1, RED, false);
            y += 10;
        }
        Ability.Category cat = a.category();
        fill(x, y + 1, x + 6, y + 7, 0xFF000000 | cat.color & 0xFFFFFF);
        host.drawText(tr(abilityCategoryKey(cat)), x + 9, y, 1, MUTED, false);
        y += 12;

        // An ability that comes from a known TNT shows that TNT's model.
        String src = a.source();
        // The figure is 44 to 70 high, a little taller than half the space left.
        int figH = Math.max(44, Math.min(70, (bottom - y) / 2 - 10));
        // A model is shown only when the source names a TNT that GuideData knows.
        if (src != null && GuideData.find(src) != null) {
            fill(x - 1, y - 1, x + pw + 1, y + figH + 1, 0xFF2A2F3A);
            View3d v = views[1];
            int vpx = px(pw), vpy = px(figH);
            aim(v, vpx, vpy);
            v.begin(vpx, vpy, VIEW_BG);
            cube(v, src, null);
            versions[1]++;
            host.drawImage(1, v.px, vpx, vpy, versions[1], x, y, pw, figH);
            viewBox = new int[]{ x, y, pw, figH };
            y += figH + 3;
        }

        List<Object[]> rows = new ArrayList<>();
        if (src != null && GuideData.find(src) != null) {
            // The wording depends on whether Abilities links this ability to a pack TNT.
            String note = fill(tr(Abilities.packTnt(a.id()) != null
                            ? "guide.tntexpansion.ability.same_as"
                            : "guide.tntexpansion.ability.from"),
                    tntName(src));
            for (String l : wrap(note, pw)) rows.add(new Object[]{ "muted", l });
            rows.add(new Object[]{ "gap" });
        }
        for (String l : wrap(tr(a.descKey()), pw)) rows.add(new Object[]{ "text", l });
        rows.add(new Object[]{ "gap" });
        // Danger is shown relative to the most dangerous ability, with at least 1 as the divisor:
        // danger 3 against a maximum of 6 fills half the bar.
        int maxDanger = 1;
        for (Ability o : all) maxDanger = Math.max(maxDanger, o.danger());
        rows.add(new Object[]{ "bar", fill(tr("guide.tntexpansion.ability.danger"),
                a.danger()), Double.valueOf(Math.min(1, (double)a.danger() / maxDanger)) });
        // The extreme marker reuses the workbench's translation.
        if (a.extreme()) rows.add(new Object[]{ "head", tr("gui.tntexpansion.workbench.extreme") });
        if (a.catalysts().length > 0) {
            StringBuilder mats = new StringBuilder();
            // Catalyst ids without a namespace are read as vanilla ids; the names are joined with
            // commas.
            for (Ability.Catalyst c : a.catalysts())
                mats.append(mats.length() > 0 ? ", " : "").append(itemName(c.item.indexOf(':') < 0
                        ? "minecraft:" + c.item : c.item));
            rows.add(new Object[]{ "gap" });
            for (String l : wrap(fill(tr("guide.tntexpansion.ability.materials"), mats.toString()), pw))
                rows.add(new Object[]{ "muted", l });
        }
        // Right-side rows scroll the same way as in the TNT detail.
        detailRows(rows, x, y);
    }

    // ---- the link-opening dialog --------------------------------------

    private int[] dialogBox() {
        // At most 220 wide and 74 tall, centred in the window; mouseDown tests its buttons at the
        // same offsets.
        int w2 = Math.min(220, w - 20), h2 = 74;
        return new int[]{ (w - w2) / 2, (h - h2) / 2, w2, h2 };
    }

    private void dialog() {
        // Darkens the whole window behind the dialog.
        fill(0, 0, w, h, 0x90000000);
        int[] b = dialogBox();
        fill(b[0] - 1, b[1] - 1, b[0] + b[2] + 1, b[1] + b[3] + 1, COVER_EDGE);
        fill(b[0], b[1], b[0] + b[2], b[1] + b[3], PAGE);
        String t = tr("guide.tntexpansion.link.title");
        host.drawText(t, b[0] + (b[2] - host.textWidth(t)) / 2f, b[1] + 8, 1, RED, false);
        // The website's address in TNT red, anything else in Discord's blurple.
        int urlColor = asked.equals(WEBSITE) ? TNT_RED : BLURPLE;
        // The link is cut short to fit inside the dialog.
        String shown = ellipsize(asked, b[2] - 12);
        host.drawText(shown, b[0] + (b[2] - host.textWidth(shown)) / 2f,
                b[1] + 24, 1, urlColor, false);
        // The open button takes the link's colour; cancel is always a muted brown.
        button(b[0] + 12, b[1] + b[3] - 22, 70, tr("guide.tntexpansion.link.open"), urlColor);
        button(b[0] + b[2] - 82, b[1] + b[3] - 22, 70, tr("guide.tntexpansion.link.cancel"), 0xFF8A7A62);
    }

    /**
     * Hovered buttons turn the slate grey of the model backgrounds.
     */
    private void button(int x, int y, int w2, String s, int color) {
        boolean hot = hit(mx, my, x, y, w2, 14);
        fill(x, y, x + w2, y + 14, hot ? VIEW_BG : color);
        s = ellipsize(s, w2 - 4);
        host.drawText(s, x + (w2 - host.textWidth(s)) / 2f, y + 3, 1, 0xFFFFFFFF, false);
    }

    /**
     * Placed to the right of the cursor but kept inside the window's right edge, and never above y
     * 2.
     */
    private void tooltip(String s) {
        int w2 = host.textWidth(s) + 6;
        int x = Math.min(mx + 10, this.w - w2 - 2), y = Math.max(2, my - 12);
        fill(x, y, x + w2, y + 12, 0xF0100010);
        fill(x, y, x + w2, y + 1, 0xFF5000A0);
        host.drawText(s, x + 3, y + 2, 1, 0xFFFFFFFF, true);
    }

    // ---- text resolution ---------------------------------------------

    private String trOr(String key, String fallback) {
        // A host that returns the key itself is treated as having no translation.
        String s = host.translated(key);
        return s == null || s.equals(key) ? fallback : s;
    }

    /**
     * Returns the translation, then the two built-in website texts, and otherwise the key itself,
     * so missing text shows its key.
     */
    private String tr(String key) {
        String s = host.translated(key);
        // English fallbacks for the website phrases when the lang file lacks them.
        if (s == null || s.equals(key)) {
            if (key.equals("guide.tntexpansion.welcome.website"))
                return "Official website";
            if (key.equals("guide.tntexpansion.welcome.website.text"))
                return "All 300 TNT, the trailer, downloads for every "
                        + "loader and the latest news on blastbook.example.";
        }
        // A key the host echoes back passes through as the key.
        return s == null ? key : s;
    }

    /**
     * Like the lookup in trOr, but an empty translation also counts as missing.
     */
    private boolean has(String key) {
        String s = host.translated(key);
        return s != null && !s.equals(key) && !s.isEmpty();
    }

    /**
     * Replaces positional placeholders in order: fill("{0} of {1}", 3, 5) gives "3 of 5"; a
     * placeholder without an argument is left as written.
     */
    static String fill(String tmpl, Object... args) {
        for (int i = 0; i < args.length; i++)
            tmpl = tmpl.replace("{" + i + "}", String.valueOf(args[i]));
        return tmpl;
    }

    /**
     * Tries the newer item key and then the older ".name" form, and falls back to the TNT's own
     * name.
     */
    private String dynamiteName(String id) {
        String ns = GuideData.namespace();
        for (String key : new String[]{ "item." + ns + "." + id + "_dynamite",
                "item." + ns + "." + id + "_dynamite.name" })
            if (has(key)) return tr(key);
        return tntName(id);
    }

    /** A TNT's in-game display name: lang, else the pack's English name, else
     *  the id prettified (unknown ids never show raw). */
    private String tntName(String id) {
        // Checks the block key first, then the older tile key, then the pack's English name, and
        // finally a prettified id.
        String key = "tnt:" + id;
        String cached = names.get(key);
        if (cached != null) return cached;
        String ns = GuideData.namespace();
        String out;
        if (has("block." + ns + "." + id)) out = tr("block." + ns + "." + id);
        else if (has("tile." + ns + "." + id + ".name")) out = tr("tile." + ns + "." + id + ".name");
        else {
            Tnts.Def d = GuideData.find(id);
            out = d != null ? d.englishName : GuideData.pretty(id);
        }
        names.put(key, out);
        return out;
    }

    /** A namespaced block, entity or effect id's display name from the lang
     *  keys of both old and new versions, else the id prettified. */
    private String refName(Ref.Kind kind, String raw) {
        // The cache key holds both kind and raw id, so an entity and a block with the same id stay
        // apart.
        String cacheKey = kind + ":" + raw;
        String cached = names.get(cacheKey);
        if (cached != null) return cached;
        String id = raw;
        // Anything from the first '|' on is dropped before the id is read.
        int bar = id.indexOf('|');
        if (bar >= 0) id = id.substring(0, bar);
        int colon = id.indexOf(':');
        // An id without a namespace is read as a vanilla one.
        String ns = colon >= 0 ? id.substring(0, colon) : "minecraft";
        String path = colon >= 0 ? id.substring(colon + 1) : id;
        String[] keys;
        switch (kind) {
            case ENTITY: keys = new String[]{ "entity." + ns + "." + path,
                    "entity." + GuideData.pretty(path).replace(" ", "") + ".name" }; break;
            case EFFECT: keys = new String[]{ "effect." + ns + "." + path,
                    "potion." + path }; break;
            default:
                // Blocks in the mod's own namespace are named as TNT.
                if (ns.equals(GuideData.namespace())) return tntName(path);
                keys = new String[]{ "block." + ns + "." + path, "tile." + path + ".name" };
        }
        String out = null;
        for (String k : keys) if (has(k)) { out = tr(k); break; }
        // The result is cached even when it is only the prettified path.
        if (out == null) out = GuideData.pretty(path);
        names.put(cacheKey, out);
        return out;
    }

    /**
     * Tags (leading "#") are prettified without any lang lookup.
     */
    private String itemName(String raw) {
        String key = "item:" + raw;
        String cached = names.get(key);
        if (cached != null) return cached;
        String out;
        if (raw.startsWith("#")) {
            out = GuideData.pretty(raw.substring(1));
        } else {
            int colon = raw.indexOf(':');
            String ns = colon >= 0 ? raw.substring(0, colon) : "minecraft";
            String path = colon >= 0 ? raw.substring(colon + 1) : raw;
            // Tries modern item and block keys first, then the older ".name" forms with and
            // without the namespace.
            String[] keys = {
                "item." + ns + "." + path, "block." + ns + "." + path,
                "item." + ns + "." + path + ".name", "tile." + ns + "." + path + ".name",
                "item." + path + ".name", "tile." + path + ".name"
            };
            out = null;
            for (String k : keys) if (has(k)) { out = tr(k); break; }
            // For the mod's own items, the TNT pack's English name is tried before prettifying.
            if (out == null && ns.equals(GuideData.namespace())) {
                Tnts.Def d = GuideData.find(path);
                out = d != null ? d.englishName : null;
            }
            if (out == null) out = GuideData.pretty(path);
        }
        names.put(key, out);
        return out;
    }

    /** The mod's own recipe JSON, summarised as a readable ingredient list;
     *  a recipe that cannot be read is simply not shown. */
    private String recipe(String id) {
        // containsKey lets a remembered null stop the file from being read again.
        if (recipes.containsKey(id)) return recipes.get(id);
        String ns = GuideData.namespace();
        String text = null;
        // Tries the singular recipe folder, then the plural one, then the assets folder, and stops
        // at the first file that yields text.
        for (String path : new String[]{
                "data/" + ns + "/recipe/" + id + ".json",
                "data/" + ns + "/recipes/" + id + ".json",
                "assets/" + ns + "/recipes/" + id + ".json" }) {
            Object o = Json.parse(resource(path));
            // Only a parsed JSON object is described; anything else moves on to the next path.
            if (o instanceof Map) { text = describeRecipe((Map<?, ?>)o); if (text != null) break; }
        }
        recipes.put(id, text);
        return text;
    }

    private String describeRecipe(Map<?, ?> r) {
        // Keeps ingredients in first-seen order and counts repeats.
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        Object ings = r.get("ingredients");
        // Shapeless recipes: every entry of "ingredients" counts once.
        if (ings instanceof List) for (Object i : (List<?>)ings) {
            String item = ingredient(i);
            if (item != null) counts.merge(item, 1, Integer::sum);
        }
        Object pat = r.get("pattern"), key = r.get("key");
        // Shaped recipes: each pattern character is looked up in "key" and counted; characters
        // missing from the key give null and are skipped.
        if (pat instanceof List && key instanceof Map)
            for (Object row : (List<?>)pat) for (int i = 0; i < String.valueOf(row).length(); i++) {
                String item = ingredient(((Map<?, ?>)key).get(String.valueOf(
                        String.valueOf(row).charAt(i))));
                if (item != null) counts.merge(item, 1, Integer::sum);
            }
        if (counts.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Integer> e : counts.entrySet())
            sb.append(sb.length() > 0 ? ", " : "").append(e.getValue()).append(" x ")
                    .append(itemName(e.getKey()));
        Object result = r.get("result");
        if (result instanceof Map) {
            Object count = ((Map<?, ?>)result).get("count");
            // An output count above one is added as " -> n".
            if (count instanceof Number && ((Number)count).intValue() > 1)
                sb.append(" -> ").append(((Number)count).intValue());
        }
        return sb.toString();
    }

    /**
     * An ingredient is a plain id, a list (whose first entry is used), or an object with "item" or
     * "tag"; tags get a "#" prefix.
     */
    private static String ingredient(Object o) {
        if (o instanceof String) return (String)o;
        if (o instanceof List && !((List<?>)o).isEmpty()) return ingredient(((List<?>)o).get(0));
        if (o instanceof Map) {
            Object item = ((Map<?, ?>)o).get("item");
            if (item != null) return String.valueOf(item);
            Object tag = ((Map<?, ?>)o).get("tag");
            if (tag != null) return "#" + tag;
        }
        return null;
    }

    // ---- text measuring and drawing -----------------------------------

    /** Wrap to width, breaking words and splitting lines at "\n", also where
     *  written as a literal backslash-n. CJK splits anywhere. */
    List<String> wrap(String text, int maxWidth) {
        // Breaks text into pieces, fills each line until the next piece would overflow, and cuts
        // any piece wider than a whole line.
        List<String> out = new ArrayList<String>();
        // The -1 limit keeps trailing empty paragraphs, which become blank lines.
        for (String para : text.replace("\\n", "\n").split("\n", -1)) {
            if (para.isEmpty()) { out.add(""); continue; }
            StringBuilder line = new StringBuilder();
            int pos = 0;
            while (pos < para.length()) {
                int next = pos;
                // Characters from U+2E80 up each form a piece of their own, so such text can break
                // between any two characters.
                if (para.charAt(pos) >= '\u2E80') next = pos + 1;
                else {
                    // Otherwise a piece is one word plus at most one following space.
                    while (next < para.length() && para.charAt(next) != ' '
                            && para.charAt(next) < '\u2E80') next++;
                    if (next < para.length() && para.charAt(next) == ' ') next++;
                }
                String piece = para.substring(pos, next);
                // The line is emitted before the piece that would overflow it, and the piece loses
                // its leading space on the new line.
                if (host.textWidth((line + piece).trim()) > maxWidth && line.length() > 0) {
                    out.add(line.toString().trim());
                    line.setLength(0);
                    piece = piece.startsWith(" ") ? piece.substring(1) : piece;
                }
                // A piece wider than a whole line is cut into the longest chunks that fit, at
                // least one character each.
                while (host.textWidth(piece.trim()) > maxWidth && piece.length() > 1) {
                    int cut = piece.length() - 1;
                    while (cut > 1 && host.textWidth(piece.substring(0, cut)) > maxWidth) cut--;
                    out.add(piece.substring(0, cut));
                    piece = piece.substring(cut);
                }
                line.append(piece);
                pos = next;
            }
            // Whatever remains becomes the paragraph's last line.
            if (line.length() > 0) out.add(line.toString().trim());
        }
        return out;
    }

    /**
     * Returns the text unchanged when it fits; otherwise it shortens it until the text plus "..."
     * fits, keeping at least one character.
     */
    private String ellipsize(String s, int maxWidth) {
        if (host.textWidth(s) <= maxWidth) return s;
        int cut = s.length();
        while (cut > 1 && host.textWidth(s.substring(0, cut) + "...") > maxWidth) cut--;
        // Trailing spaces are dropped before the ellipsis is added.
        return s.substring(0, cut).trim() + "...";
    }

    // ---- resources: the host's jar plus the mod's pack -----------------

    /** A resource from the host, else from the mod's own pack. */
    private InputStream resource(String path) {
        // Any failure from the host counts as not found, and the mod's pack is then tried.
        InputStream in = null;
        try { in = host.openResource(path); } catch (Throwable ignored) {}
        return in != null ? in : GuideData.packResource(path);
    }

    /**
     * Loads a texture once, and for animated ones returns the current frame.
     */
    private int[] texture(String folder, String name) {
        String key = folder + "/" + name;
        int[] img = load(folder, name, key);
        Integer fw = sizes.get(key);
        // Animated textures stack their frames; show a new one every 100ms.
        if (img != null && fw != null && img.length > fw * fw) {
            // A texture taller than it is wide holds stacked frames: a 16x64 image has 4, and the
            // frame shown changes every 100 ms.
            int frames = img.length / (fw * fw);
            int frame = (int)(System.currentTimeMillis() / 100 % frames);
            String frameKey = key + "#" + frame;
            // Each frame's pixels are copied once and cached under the key plus "#" and the frame
            // number.
            int[] framePixels = textures.get(frameKey);
            if (framePixels == null) {
                framePixels = new int[fw * fw];
                System.arraycopy(img, frame * fw * fw, framePixels, 0, framePixels.length);
                textures.put(frameKey, framePixels);
            }
            return framePixels;
        }
        return img;
    }

    private int[] load(String folder, String name, String key) {
        // Missing textures are cached as null, so lookups are not repeated.
        if (textures.containsKey(key)) return textures.get(key);
        int[] img = null;
        String ns = GuideData.namespace();
        // Tries both the folder name and its plural form, e.g. "block" and "blocks".
        for (String dir : new String[]{ folder, folder + "s" }) {
            InputStream in = resource("assets/" + ns + "/textures/" + dir + "/" + name + ".png");
            if (in == null) continue;
            try {
                Png png = Png.read(in);
                if (png != null && png.pixels != null && png.width > 0) {
                    // The image is cut to whole square frames, at most 64: a 16x40 PNG keeps 2
                    // frames (512 pixels), and a short PNG still keeps one frame.
                    int fw = png.width;
                    // Animation: square frames stacked vertically, at most 64.
                    img = new int[fw * fw * Math.max(1, Math.min(64, png.height / fw))];
                    System.arraycopy(png.pixels, 0, img, 0, Math.min(img.length, png.pixels.length));
                    // The frame width is recorded only for a usable image.
                    sizes.put(key, fw);
                }
            } catch (Throwable ignored) { img = null; }
            finally { try { in.close(); } catch (Throwable ignored) {} }
            // Stops at the first folder that produced an image.
            if (img != null) break;
        }
        // Cached whether it loaded or not.
        textures.put(key, img);
        return img;
    }

    // ---- drawing primitives --------------------------------------------

    private void fill(int x0, int y0, int x1, int y1, int color) {
        // Takes two corners rather than a width and height; hit() takes width and height, so
        // callers convert between the two.
        host.fillRect(x0, y0, x1, y1, color);
    }

    private boolean hit(int px, int py, int x, int y, int w2, int h2) {
        // Half-open box: the right and bottom edges are outside.
        return px >= x && py >= y && px < x + w2 && py < y + h2;
    }

    /** Opens a URL through LWJGL 2's Sys.openURL, where that class exists. */
    public static void openExternally(String url) {
        // Looks the class up by name, so no compile-time LWJGL 2 dependency is needed.
        try {
            Class<?> sys = Class.forName("org.lwjgl.Sys");
            // The static method is invoked with a null target; any failure, including a missing
            // class, is silently ignored.
            sys.getMethod("openURL", String.class).invoke(null, url);
        } catch (Throwable ignored) {}
    }
}
