/*
 * Loads TNT definitions once from every TntPack it can reach, then turns an effect tree (Fx) into
 * indented guide text and works out the crater it would leave. tnts() is the lazy entry point:
 * namespace(), packResource() and find() call it first so the cached list, namespace and pack
 * loader are set before they are read. describe() walks the Fx tree recursively, pulling text
 * through the Words hooks and formatting ticks, sizes and palettes with seconds(), trim() and
 * pal(). crater() scans the same tree and keeps the stage with the largest radius.
 */
package net.valreren.tonitnt.guide;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ServiceLoader;

import net.valreren.tonitnt.api.Fx;
import net.valreren.tonitnt.api.Pal;
import net.valreren.tonitnt.api.Ref;
import net.valreren.tonitnt.api.Shape;
import net.valreren.tonitnt.api.Spec;
import net.valreren.tonitnt.api.TntPack;
import net.valreren.tonitnt.api.Tnts;

/** Data behind the guide: TNT definitions, effect descriptions and craters. */
final class GuideData {
    /** Packs loaded by class name when the service loader did not find them. */
    private static final String[] KNOWN = {
        "net.valreren.tntexpansion.TntExpansionPack",
    };
    /**
     * Cache for tnts(); null until the first call, afterwards an unmodifiable list that is
     * returned as is.
     */
    private static List<Tnts.Def> defs;
    /**
     * Replaced by the namespace of the pack chosen in tnts(); keeps this default when no pack's
     * define() succeeds.
     */
    private static String namespace = "tntexpansion";
    /**
     * Loader of that same chosen pack, read by packResource(); stays null when no pack succeeds.
     */
    private static ClassLoader packLoader;

    private GuideData() {}

    /**
     * Synchronized so concurrent first calls build the list only once. Every load or define
     * failure is swallowed, so the result can be empty but is never null.
     */
    static synchronized List<Tnts.Def> tnts() {
        if (defs != null) return defs;
        List<Tnts.Def> out = new ArrayList<Tnts.Def>();
        List<TntPack> found = new ArrayList<TntPack>();
        ClassLoader cl = GuideData.class.getClassLoader();
        /* Pull packs from every TntPack implementation visible
         * to the shared API. */
        try {
            // A provider that fails during iteration ends the scan here, but packs already added
            // are kept.
            for (TntPack pack : ServiceLoader.load(TntPack.class, cl)) found.add(pack);
        } catch (Throwable ignored) {}
        // Each known class not already found under the same name is created through its
        // no-argument constructor; a missing class or constructor is skipped.
        for (String name : KNOWN) {
            boolean have = false;
            // Checks every found pack, so a class the service loader already supplied is never
            // created a second time.
            for (TntPack pack : found) have |= pack.getClass().getName().equals(name);
            if (have) continue;
            try {
                found.add((TntPack) Class.forName(name, true, cl)
                    .getDeclaredConstructor().newInstance());
            } catch (Throwable ignored) {}
        }
        for (TntPack pack : found) {
            try {
                // A fresh registry per pack: if define() throws, addAll is never reached and none
                // of that pack's partial definitions are kept.
                Tnts reg = new Tnts();
                pack.define(reg);
                // Taken while nothing has been collected yet, so a pack that defines no TNTs is
                // overridden by the next one; once definitions exist, namespace and loader stay
                // fixed.
                if (out.isEmpty()) {
                    namespace = pack.namespace();
                    packLoader = pack.getClass().getClassLoader();
                }
                out.addAll(reg.defs);
            } catch (Throwable ignored) {}
        }
        defs = Collections.unmodifiableList(out);
        return defs;
    }

    /**
     * Calls tnts() only so that namespace has been set.
     */
    static String namespace() { tnts(); return namespace; }

    /** An opened guide resource of the pack that actually defines TNTs. */
    static InputStream packResource(String path) {
        // Ensures packLoader has been set before it is used.
        tnts();
        try {
            // Resolves the class without initializing it, through the chosen pack's loader when
            // there is one, else this class's loader.
            Class<?> pack = Class.forName(KNOWN[0], false, packLoader != null
                ? packLoader : GuideData.class.getClassLoader());
            // The leading slash makes Class lookup start at the root; the fallback asks the loader
            // with the bare path, which takes no slash. Any failure, such as the class not being
            // found, gives null, so callers must check for it.
            InputStream in = pack.getResourceAsStream("/" + path);
            return in != null ? in : pack.getClassLoader().getResourceAsStream(path);
        } catch (Throwable ignored) {
            return null;
        }
    }

    static Tnts.Def find(String id) {
        // Linear scan by exact id; null when nothing matches.
        for (Tnts.Def d : tnts()) if (d.id.equals(id)) return d;
        return null;
    }

    /** Translation hooks used to turn effects into text. */
    interface Words {
        /**
         * tr takes only a key, while fill also supplies arguments; describe() uses fill whenever
         * the text carries numbers or names.
         */
        String tr(String key);
        String fill(String key, Object... args);
        String name(Ref.Kind kind, String id);
        String tntName(String packAndId);
    }

    /** One line of a describe()d effect, indented under the keyword above it. */
    static final class Line {
        final String text;
        /**
         * Nesting depth from describe(): 0 for top-level effects, one more for each enclosing
         * container effect.
         */
        final int indent;
        Line(String text, int indent) { this.text = text; this.indent = indent; }
    }

    /** The effect told as a script: one line per keyword, children indented
     *  under the one that contains them.
     */
    static List<Line> describe(Fx fx, Words w) {
        List<Line> out = new ArrayList<Line>();
        describe(fx, w, 0, out);
        return out;
    }

    /**
     * Every effect key shares this prefix; several cases pass fx.op itself as the suffix.
     */
    private static String fx(String k) { return "guide.tntexpansion.fx." + k; }

    /** The path between namespace and '|' of a sound id, or the id itself. */
    private static String soundKey(String id) {
        // Both separators must be past index 0 with the colon first: "ns:step.hit|2" gives
        // "step.hit"; an id lacking either is returned whole.
        int bar = id.indexOf('|'), colon = id.indexOf(':');
        return bar > 0 && colon > 0 && colon < bar ? id.substring(colon + 1, bar) : id;
    }

    static String seconds(int ticks) {
        // Ticks are 1/20 s: 100 ticks gives "5s", while 3000 ticks is 150 s, at or above 120, so
        // it gives trim(2.5) + " min" = "2.5 min".
        double s = ticks / 20.0;
        return s >= 120 ? trim(s / 60) + " min" : trim(s) + "s";
    }

    static String trim(double v) {
        // Values within 0.05 of a whole number print as an integer (2.04 gives "2"); others get
        // one decimal (2.3 gives "2.3"), and Locale.ROOT keeps the dot separator.
        return Math.abs(v - Math.round(v)) < 0.05
            ? String.valueOf(Math.round(v))
            : String.format(Locale.ROOT, "%.1f", v);
    }

    /**
     * Anything that is not a Number, null included, becomes 0 instead of throwing.
     */
    private static int toInt(Object o) { return o instanceof Number ? ((Number) o).intValue() : 0; }
    private static double toDouble(Object o) { return o instanceof Number ? ((Number) o).doubleValue() : 0; }

    /**
     * Container ops add a header line, describe their children one level deeper and return early;
     * leaf ops set t and fall through to the single add at the end. Arguments are positional per
     * op and cast unchecked, so a malformed Fx throws a ClassCastException or an index error.
     */
    private static void describe(Fx fx, Words w, int depth, List<Line> out) {
        if (fx == null) return;
        Object[] a = fx.args;
        String t;
        switch (fx.op) {
            // A plain group adds no header, so its children stay at the caller's depth.
            case "all": for (Fx c : (Fx[]) a[0]) describe(c, w, depth, out); return;
            case "oneOf":
                out.add(new Line(w.tr(fx("oneOf")), depth));
                for (Fx c : (Fx[]) a[0]) describe(c, w, depth + 1, out);
                return;
            case "delay":
                out.add(new Line(w.fill(fx("delay"), seconds(toInt(a[0]))), depth));
                describe((Fx) a[1], w, depth + 1, out); return;
            case "repeat":
                out.add(new Line(w.fill(fx("repeat"), toInt(a[0]), seconds(toInt(a[1]))), depth));
                describe((Fx) a[2], w, depth + 1, out); return;
            case "scatter":
                out.add(new Line(w.fill(fx("scatter"), toInt(a[0]), trim(toDouble(a[1]))), depth));
                describe((Fx) a[2], w, depth + 1, out); return;
            case "at":
                // Shows the length of the offset in a[0..2]: (3, 4, 0) gives sqrt(9 + 16) = "5".
                out.add(new Line(w.fill(fx("at"), trim(Math.sqrt(toDouble(a[0]) * toDouble(a[0])
                    + toDouble(a[1]) * toDouble(a[1]) + toDouble(a[2]) * toDouble(a[2])))), depth));
                describe((Fx) a[3], w, depth + 1, out); return;
            case "ring": case "line": case "cross": case "grid":
                out.add(new Line(w.fill(fx(fx.op), toInt(a[0]), trim(toDouble(a[1]))), depth));
                describe((Fx) a[2], w, depth + 1, out); return;
            case "wave": case "column": case "walk":
                // A negative step makes a column run downward.
                out.add(new Line(w.fill(fx(fx.op.equals("column") && toDouble(a[1]) < 0
                        ? "column_down" : fx.op),
                    toInt(a[0]), trim(Math.abs(toDouble(a[1]))), seconds(toInt(a[2]))), depth));
                describe((Fx) a[3], w, depth + 1, out); return;
            case "spiral":
                // Count and step come from a[0] and a[1], the duration from a[3], and the child
                // effect sits at a[4].
                out.add(new Line(w.fill(fx("spiral"), toInt(a[0]), trim(toDouble(a[1])),
                    seconds(toInt(a[3]))), depth));
                describe((Fx) a[4], w, depth + 1, out); return;
            case "pattern": {
                int hits = 0;
                // Counts the 'X' cells of the pattern string: "X.X.X" gives 3 hits.
                for (char c : String.valueOf(a[0]).toCharArray()) hits += c == 'X' ? 1 : 0;
                out.add(new Line(w.fill(fx("pattern"), hits, trim(toDouble(a[1]))), depth));
                describe((Fx) a[3], w, depth + 1, out); return;
            }
            case "chance":
                // The probability is shown as a whole percent: 0.25 gives 25.
                out.add(new Line(w.fill(fx("chance"), Math.round(toDouble(a[0]) * 100)), depth));
                describe((Fx) a[1], w, depth + 1, out); return;
            case "sequence":
                out.add(new Line(w.fill(fx("sequence"), seconds(toInt(a[0]))), depth));
                for (Fx c : (Fx[]) a[1]) describe(c, w, depth + 1, out); return;
            case "shatter":
                out.add(new Line(w.tr(fx("shatter")), depth));
                describe((Fx) a[0], w, depth + 1, out); return;
            case "drop": case "flyover": case "giant":
                // The model argument is appended raw to the model key prefix.
                t = w.fill(fx(fx.op), w.tr("guide.tntexpansion.model." + a[0])); break;
            case "sound":
                t = w.fill(fx("sound"), w.tr("guide.tntexpansion.sound." + soundKey(String.valueOf(a[0]))));
                break;
            case "vanilla":
                // Fire text only when a[1] is exactly Boolean.TRUE; null or any other value gives
                // the plain variant.
                t = w.fill(fx(Boolean.TRUE.equals(a[1]) ? "vanilla_fire" : "vanilla"), trim(toDouble(a[0]))); break;
            case "dud": t = w.tr(fx("dud")); break;
            case "mega":
                // The second argument is optional; the fire text needs it present and above zero.
                t = w.fill(fx(a.length > 1 && toDouble(a[1]) > 0 ? "mega_fire" : "mega"), toInt(a[0])); break;
            case "blast": {
                Spec s = (Spec) a[0];
                Pal pal = null;
                // The loop does not stop early, so the last palette call in the spec is the one
                // shown.
                for (Object[] c : s.calls) if ("palette".equals(c[0])) pal = (Pal) c[1];
                t = pal == null ? w.fill(fx("blast"), s.radius)
                    : w.fill(fx("blast_pal"), s.radius, pal(pal, w));
                break;
            }
            case "terraform": t = w.fill(fx("terraform"), shape((Shape) a[1], w), toInt(a[0]), pal((Pal) a[2], w)); break;
            case "coat":      t = w.fill(fx("coat"), toInt(a[0]), pal((Pal) a[1], w)); break;
            case "grow":      t = w.fill(fx("grow"), shape((Shape) a[1], w), toInt(a[0]), pal((Pal) a[2], w)); break;
            // The second argument is in seconds, so it is multiplied by 20 to get ticks for
            // seconds().
            case "nuke":      t = w.fill(fx("nuke"), toInt(a[0]), seconds(toInt(a[1]) * 20)); break;
            case "fallout":   t = w.fill(fx("fallout"), toInt(a[0]), seconds(toInt(a[1]) * 20)); break;
            case "mushroomCloud": t = w.tr(fx("mushroomCloud")); break;
            case "collapse":  t = w.fill(fx("collapse"), toInt(a[0])); break;
            // Shows the span in chunks, 2r + 1: a radius of 2 gives 5.
            case "chunkWipe": t = w.fill(fx("chunkWipe"), toInt(a[0]) * 2 + 1); break;
            case "error404":  t = w.tr(fx("error404")); break;
            case "chain": case "rain":
                // a[0] is the TNT id handed to tntName, a[1] the count.
                t = w.fill(fx(fx.op), toInt(a[1]), w.tntName((String) a[0])); break;
            case "meteorStorm": case "cometStorm":
                t = w.fill(fx(fx.op), toInt(a[0]), toInt(a[2])); break;
            case "lightning": t = w.fill(fx("lightning"), toInt(a[0])); break;
            case "storm":
                t = w.fill(fx(Boolean.TRUE.equals(a[0]) ? "thunder" : "storm"), seconds(toInt(a[1]))); break;
            case "setTime":
                t = w.fill(fx("setTime"), w.tr("guide.tntexpansion.time." + time(((Number) a[0]).longValue())));
                break;
            case "mobs":       t = w.fill(fx("mobs"), toInt(a[1]), w.name(Ref.Kind.ENTITY, ((Ref) a[0]).id)); break;
            case "flyingMobs": t = w.fill(fx("flyingMobs"), toInt(a[1]), w.name(Ref.Kind.ENTITY, ((Ref) a[0]).id)); break;
            // Shows the total orb count a[0] × a[1]: 4 × 5 gives 20.
            case "xpOrbs":     t = w.fill(fx("xpOrbs"), toInt(a[0]) * toInt(a[1])); break;
            case "effectArea":
                // The level in a[1] counts from zero, hence + 1: a level of 1 shows as "II".
                t = w.fill(fx("effectArea"), w.name(Ref.Kind.EFFECT, ((Ref) a[0]).id) + " " + roman(toInt(a[1]) + 1),
                    seconds(toInt(a[2])), trim(toDouble(a[3])));
                break;
            case "fling":     t = w.fill(fx(Boolean.TRUE.equals(a[2]) ? "fling_up" : "fling"), trim(toDouble(a[0]))); break;
            case "teleport":  t = w.fill(fx("teleport"), trim(toDouble(a[0])), trim(toDouble(a[1]))); break;
            case "tornado": case "earthquake": case "volcano":
                t = w.fill(fx(fx.op), toInt(a[0]), seconds(toInt(a[1]))); break;
            case "tsunami":   t = w.fill(fx("tsunami"), toInt(a[0]), seconds(toInt(a[1]))); break;
            case "blackHole": t = w.fill(fx("blackHole"), toInt(a[0]), toInt(a[2]), seconds(toInt(a[1]))); break;
            case "build":     t = w.fill(fx("build"), w.tr("guide.tntexpansion.build." + String.valueOf(a[0]).toLowerCase(Locale.ROOT))); break;
            // An unknown op still yields a line, naming the raw op.
            default:          t = w.fill(fx("other"), fx.op);
        }
        out.add(new Line(t, depth));
    }

    private static String time(long clock) {
        // The double modulo keeps negative clocks in 0..23999: -1000 gives 23000, which is
        // "night"; 6000 gives "noon".
        long t = ((clock % 24000) + 24000) % 24000;
        return t >= 4000 && t < 8000 ? "noon" : t >= 16000 && t < 20000 ? "midnight" : t < 12000 ? "day" : "night";
    }

    static String roman(int n) {
        String[] r = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};
        // Values outside 1..10 fall back to plain digits.
        return n >= 1 && n <= 10 ? r[n - 1] : String.valueOf(n);
    }

    static String shape(Shape s, Words w) {
        return w.tr("guide.tntexpansion.shape." + s.name().toLowerCase(Locale.ROOT));
    }

    /** Names the blocks of a palette, or its kind when it has no single block. */
    static String pal(Pal p, Words w) {
        switch (p.op) {
            // Palettes built on one block are named by the block in their first argument.
            case "of": case "sparse": case "scatter": case "bowl":
                return w.name(Ref.Kind.BLOCK, ((Ref) p.args[0]).id);
            case "layered": return w.name(Ref.Kind.BLOCK, ((Ref) p.args[0]).id);
            case "mix": {
                Ref[] blocks = (Ref[]) p.args[0];
                StringBuilder out = new StringBuilder();
                // At most the first three blocks of a mix are named.
                for (int i = 0; i < blocks.length && i < 3; i++)
                    out.append(i > 0 ? ", " : "").append(w.name(Ref.Kind.BLOCK, blocks[i].id));
                return out.toString();
            }
            // Any other palette kind is shown by its translated kind name.
            default: return w.tr("guide.tntexpansion.pal." + p.op.toLowerCase(Locale.ROOT));
        }
    }

    /** "tntexpansion:diamond_tnt|2.5" -> "Diamond TNT". */
    static String pretty(String id) {
        int bar = id.indexOf('|');
        if (bar >= 0) id = id.substring(0, bar);
        int colon = id.indexOf(':');
        String name = colon >= 0 ? id.substring(colon + 1) : id;
        StringBuilder out = new StringBuilder();
        boolean up = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Underscores and slashes become spaces and capitalize the letter after them.
            if (c == '_' || c == '/') { out.append(' '); up = true; continue; }
            out.append(up ? Character.toUpperCase(c) : c);
            up = false;
        }
        return out.toString().replace("Tnt", "TNT");
    }

    /** What a detonation leaves behind. */
    static final class Crater {
        /**
         * crater() starts this at -1 so that any stage of radius 0 or more can take over.
         */
        int radius;
        Shape shape = Shape.SPHERE;
        /**
         * consider() keeps these two opposite; a winning coat stage then clears carve.
         */
        boolean carve = true, raise;
        int top, fluid;
        /**
         * voidHole and chunks are set only for chunkWipe, world only for error404.
         */
        boolean voidHole, world;
        int chunks;
    }

    /** The effect's biggest stage wins the hole. */
    static Crater crater(Fx fx) {
        Crater c = new Crater();
        c.radius = -1;
        scan(fx, c);
        // An error404 stage returns the crater whatever its radius; otherwise a radius of 0 or
        // less means no crater.
        if (c.world) return c;
        return c.radius > 0 ? c : null;
    }

    private static void consider(Crater c, int r, Shape s, Pal p, boolean raise) {
        // Only a strictly larger radius replaces the current one, so on a tie the earlier stage is
        // kept. All derived fields are reset before Palette.apply, so nothing from the replaced
        // stage carries over.
        if (r <= c.radius) return;
        c.radius = r;
        c.shape = s;
        c.carve = !raise;
        c.raise = raise;
        c.top = c.fluid = 0;
        c.voidHole = false;
        if (p != null) Palette.apply(p, c);
    }

    private static void scan(Object node, Crater c) {
        // Child arrays are scanned element by element; other non-Fx arguments are ignored.
        if (node instanceof Fx[]) {
            for (Fx f : (Fx[]) node) scan(f, c);
            return;
        }
        if (!(node instanceof Fx)) return;
        Fx fx = (Fx) node;
        Object[] a = fx.args;
        switch (fx.op) {
            // The vanilla power is scaled by 1.2 and rounded: 4 gives 4.8, so radius 5.
            case "vanilla": consider(c, (int) Math.round(toDouble(a[0]) * 1.2), Shape.SPHERE, null, false); break;
            case "mega": case "nuke": case "collapse":
                consider(c, toInt(a[0]), Shape.SPHERE, null, false); break;
            case "blast": {
                Spec s = (Spec) a[0];
                Shape shape = Shape.SPHERE;
                Pal pal = null;
                for (Object[] call : s.calls) {
                    if ("shape".equals(call[0])) shape = (Shape) call[1];
                    else if ("palette".equals(call[0])) pal = (Pal) call[1];
                }
                consider(c, s.radius, shape, pal, false);
                break;
            }
            case "terraform": consider(c, toInt(a[0]), (Shape) a[1], (Pal) a[2], false); break;
            case "coat":
                consider(c, toInt(a[0]), Shape.PANCAKE, (Pal) a[1], false);
                if (c.radius == toInt(a[0])) c.carve = false; // sits on the surface
                break;
            case "grow": consider(c, toInt(a[0]), (Shape) a[1], (Pal) a[2], true); break;
            case "blackHole": consider(c, toInt(a[2]), Shape.SPHERE, null, false); break;
            case "chunkWipe":
                // The radius is r chunks plus half a chunk: r = 1 gives 24 blocks and 3 chunks
                // across.
                consider(c, toInt(a[0]) * 16 + 8, Shape.CUBE, null, false);
                if (c.radius == toInt(a[0]) * 16 + 8) { c.voidHole = true; c.chunks = toInt(a[0]) * 2 + 1; }
                break;
            case "error404": c.world = true; break;
            // Any other op scans every argument, so wrappers like delay or repeat reach the stages
            // nested inside them.
            default: for (Object o : a) scan(o, c);
        }
    }
}
