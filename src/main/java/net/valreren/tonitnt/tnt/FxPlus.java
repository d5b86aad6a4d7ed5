package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Combinators for the fx (behavior) layer. Each one wraps a {@link TntBehavior} and repeats,
 * shifts, delays or filters it.
 */
public final class FxPlus {

    /**
     * Each combinator multiplies its block offsets by scale(ctx) when it runs, so a shape grows or
     * shrinks with the blast's scale.
     */
    private FxPlus() {
    }

    /** Sound names accepted by {@code sound(...)}, in index order. */
    public static final String[] SOUNDS = {"scream", "boom", "splash", "teleport", "beacon", "sonic", "thunder", "lava",
            "launch"};

    /** Shifts a wrapped behavior's origin by (dx, dy, dz) in block scale. */
    public static TntBehavior at(double dx, double dy, double dz, TntBehavior inner) {
        // The offset is scaled at detonation time, not when the rule is built. For example, at(0,
        // 2, 0) with scale 1.5 shifts the origin 3 blocks up.
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                double s = scale(ctx);
                inner.detonate(shift(ctx, dx * s, dy * s, dz * s));
            }
        };
    }

    /** {@code n} ignitions evenly on a horizontal circle of the given radius around the origin. */
    public static TntBehavior ring(int n, double radius, TntBehavior inner) {
        // A count below 1 still yields one ignition. The offsets only depend on the arguments, so
        // they are computed once here and shared by every detonation.
        int total = Math.max(1, n);
        double[][] spots = new double[total][];
        for (int i = 0; i < total; i++) {
            double angle = 2.0 * Math.PI * i / total;
            // With n = 4 and radius 2, the offsets are about (2,0), (0,2), (-2,0) and (0,-2). The
            // fourth slot is a delay of 0 ticks.
            spots[i] = new double[]{Math.cos(angle) * radius, 0, Math.sin(angle) * radius, 0};
        }
        return spots(spots, inner);
    }

    /** {@code n} ignitions along the x axis, centered on the origin, spaced by {@code spacing}. */
    public static TntBehavior line(int n, double spacing, TntBehavior inner) {
        int total = Math.max(1, n);
        double[][] slots = new double[total][];
        for (int i = 0; i < total; i++) {
            // Offsets are symmetric around the origin. With n = 3 and spacing 2 they are -2, 0 and
            // 2; with n = 4 and spacing 1 they are -1.5, -0.5, 0.5 and 1.5.
            slots[i] = new double[]{(i - (total - 1) / 2.0) * spacing, 0, 0, 0};
        }
        return spots(slots, inner);
    }

    /** A plus sign: the center plus {@code arm} ignitions on each of the four axial arms. */
    public static TntBehavior cross(int arm, double spacing, TntBehavior inner) {
        // A negative arm counts as 0, which leaves only the center slot. With arm = 2 there are 1
        // + 8 = 9 slots.
        int n = Math.max(0, arm);
        double[][] slots = new double[1 + 4 * n][];
        slots[0] = new double[]{0, 0, 0, 0};
        int q = 1;
        for (int d = 1; d <= n; d++) {
            slots[q++] = new double[]{d * spacing, 0, 0, 0};
            slots[q++] = new double[]{-d * spacing, 0, 0, 0};
            slots[q++] = new double[]{0, 0, d * spacing, 0};
            slots[q++] = new double[]{0, 0, -d * spacing, 0};
        }
        return spots(slots, inner);
    }

    /** An n*n square grid of ignitions centered on the origin, spaced by {@code spacing}. */
    public static TntBehavior grid(int n, double spacing, TntBehavior inner) {
        int side = Math.max(1, n);
        double[][] slots = new double[side * side][];
        for (int i = 0; i < side; i++) {
            for (int j = 0; j < side; j++) {
                // The index is row-major, and both axes are centered the same way as line(). With
                // n = 3, both x and z take -spacing, 0 and spacing.
                slots[i * side + j] = new double[]{
                        (i - (side - 1) / 2.0) * spacing, 0, (j - (side - 1) / 2.0) * spacing, 0};
            }
        }
        return spots(slots, inner);
    }

    /**
     * A ripple from the center: ring {@code k} of {@code rings} ignites after {@code k * delayPerStep}
     * ticks. The first ring waits {@code delayPerStep} ticks, the second twice, and so on.
     */
    public static TntBehavior wave(int rings, double spacing, int delayPerStep, TntBehavior inner) {
        List<double[]> slots = new ArrayList<>();
        // The center ignites at once. Only the rings are delayed.
        slots.add(new double[]{0, 0, 0, 0});
        for (int k = 1; k <= Math.max(0, rings); k++) {
            // The number of points grows with the circumference but never drops below 6. For
            // example, k = 1 gives 6 points, k = 2 gives 13 and k = 3 gives 19.
            int points = Math.max(6, (int) Math.round(2.0 * Math.PI * k));
            for (int i = 0; i < points; i++) {
                // Adding k * 0.5 radians rotates each ring, so successive rings don't line their
                // points up on the same spokes.
                double angle = 2.0 * Math.PI * i / points + k * 0.5;
                slots.add(new double[]{Math.cos(angle) * k * spacing, 0,
                        Math.sin(angle) * k * spacing, k * delayPerStep});
            }
        }
        return spots(slots.toArray(new double[0][]), inner);
    }

    /**
     * A spiral outward from the center over {@code turns} revolutions, each step {@code delayPerStep}
     * ticks after the previous one: the center goes first and the shape is drawn outward.
     */
    public static TntBehavior spiral(int n, double maxRadius, double turns, int delayPerStep, TntBehavior inner) {
        int total = Math.max(1, n);
        double[][] path = new double[total][];
        for (int i = 0; i < total; i++) {
            // t runs from 0 (the center) to 1 (maxRadius after all the turns). The total == 1 case
            // avoids dividing by zero.
            double t = total == 1 ? 0 : (double) i / (total - 1);
            double angle = t * turns * Math.PI * 2.0;
            path[i] = new double[]{Math.cos(angle) * t * maxRadius, 0,
                    Math.sin(angle) * t * maxRadius, i * delayPerStep};
        }
        return spots(path, inner);
    }

    /** A vertical column of {@code n} ignitions, climbing by {@code spacing} blocks on each step. */
    public static TntBehavior column(int n, double spacing, int delayPerStep, TntBehavior inner) {
        int total = Math.max(1, n);
        double[][] slots = new double[total][];
        for (int i = 0; i < total; i++) {
            // With n = 3 and spacing 2, the ignitions sit at heights 0, 2 and 4, fired at 0, 1 and
            // 2 times delayPerStep.
            slots[i] = new double[]{0, i * spacing, 0, i * delayPerStep};
        }
        return spots(slots, inner);
    }

    /**
     * A silhouette drawn on the ground: each 'X' in {@code map} is one ignition, any other
     * character stays empty. Rows are separated by '/'; widths may differ between rows. The delay
     * cascades row by row (the first row first) and the map is centered on the origin.
     */
    public static TntBehavior pattern(String map, double spacing, int delayPerRow, TntBehavior inner) {
        // split drops trailing empty rows but keeps inner ones. So "X//X" is three rows tall, and
        // the empty middle row still counts toward centering. An empty map gives no ignitions.
        String[] rows = map.split("/");
        int maxLen = 0;
        for (String row : rows) {
            maxLen = Math.max(maxLen, row.length());
        }
        List<double[]> marks = new ArrayList<>();
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                if (rows[r].charAt(c) == 'X') {
                    // Rows are centered on the widest row, and shorter rows are aligned to the
                    // same left edge. For example, "XX/X" puts the first row at x = ±0.5 *
                    // spacing, z = -0.5 * spacing, and the second row at x = -0.5 * spacing, z =
                    // 0.5 * spacing.
                    marks.add(new double[]{(c - (maxLen - 1) / 2.0) * spacing, 0,
                            (r - (rows.length - 1) / 2.0) * spacing, r * delayPerRow});
                }
            }
        }
        return spots(marks.toArray(new double[0][]), inner);
    }

    /**
     * A random walk of {@code k} legs of length {@code step}, each leg {@code delayPerLeg} ticks
     * after the previous one; the heading turns by up to a sixth of a full turn either way per leg.
     */
    public static TntBehavior walk(int k, double step, int delayPerLeg, TntBehavior inner) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                // The start heading and every turn are drawn afresh on each detonation, so no two
                // walks are alike.
                ThreadLocalRandom rnd = ThreadLocalRandom.current();
                double s = scale(ctx);
                double x = 0;
                double z = 0;
                double angle = rnd.nextDouble() * 2.0 * Math.PI;
                int legs = Math.max(1, k);
                for (int i = 0; i < legs; i++) {
                    // The first leg fires at the origin without delay. The position is tracked
                    // unscaled and only multiplied by the scale when shifting.
                    run(shift(ctx, x * s, 0, z * s), i * delayPerLeg, inner);
                    // The turn per leg lies in [-pi/3, pi/3), which is a sixth of a full turn
                    // either way.
                    angle += (rnd.nextDouble() - 0.5) * 2.0 * Math.PI / 3.0;
                    x += Math.cos(angle) * step;
                    z += Math.sin(angle) * step;
                }
            }
        };
    }

    /** Runs the wrapped behavior with probability {@code p}. */
    public static TntBehavior chance(float p, TntBehavior inner) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                // nextFloat is in [0, 1), so p <= 0 never fires and p >= 1 always fires.
                if (ThreadLocalRandom.current().nextFloat() < p) {
                    inner.detonate(ctx);
                }
            }
        };
    }

    /**
     * The inner behaviors delayed cumulatively: first is immediate, second after
     * {@code delayStep} ticks, third after twice, and so on.
     */
    public static TntBehavior sequence(int delayStep, TntBehavior... parts) {
        TntBehavior[] delayed = new TntBehavior[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // When delayStep is 0 or negative, all parts run at once and no delay wrapper is
            // added.
            delayed[i] = i == 0 || delayStep <= 0 ? parts[i] : Behaviors.delay(i * delayStep, parts[i]);
        }
        return Behaviors.all(delayed);
    }

    /** Runs the wrapped behavior inside a {@link Breaker} section. */
    public static TntBehavior shatter(TntBehavior inner) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                // The finally block pairs every enter with an exit, even when the inner behavior
                // throws.
                Breaker.enter();
                try {
                    inner.detonate(ctx);
                } finally {
                    Breaker.exit();
                }
            }
        };
    }

    /**
     * A voxel model sweeps across from {@code span} blocks to one side at
     * {@code height} blocks up, over {@code ticks}. The model is looked up when the rule is built.
     */
    public static TntBehavior flyover(String model, double span, double height, int ticks) {
        // Looking the model up here makes a bad model name fail while the rule is being built, not
        // during a blast.
        Voxel.model(model);
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                try {
                    double[] spot = Voxel.at(ctx);
                    // The model starts span blocks to -x and moves 2 * span / ticks per tick, so
                    // it ends span blocks to +x. For example, span 10 over 40 ticks moves 0.5
                    // blocks per tick.
                    Voxel.fly(ctx, model, spot[0] - span, spot[1] + height, spot[2],
                            2.0 * span / ticks, 0, 0, ticks);
                } catch (Throwable e) {
                    // Any failure is only logged, so the rest of the blast still runs.
                    Log.warn("flyover: " + e);
                }
            }
        };
    }

    /**
     * A voxel model falls from {@code height} blocks above, offset to one side by
     * {@code drift} blocks, over {@code ticks}.
     */
    public static TntBehavior drop(String model, double height, double drift, int ticks) {
        // The bottom offset is read once, when the rule is built, and reused for every detonation.
        final int floor = Voxel.bottom(model);
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                try {
                    double[] spot = Voxel.at(ctx);
                    // After ticks steps of -height / ticks, y ends at spot[1] - floor + 1. The x
                    // drift of drift / ticks per tick brings the model back over the site.
                    double y = spot[1] - floor + 1 + height;
                    Voxel.fly(ctx, model, spot[0] - drift, y, spot[2],
                            drift / ticks, -height / ticks, 0, ticks);
                } catch (Throwable e) {
                    Log.warn("drop: " + e);
                }
            }
        };
    }

    /** A voxel model placed motionless on the site for {@code ticks}. */
    public static TntBehavior giant(String model, int ticks) {
        Voxel.model(model);
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                try {
                    double[] spot = Voxel.at(ctx);
                    Voxel.fly(ctx, model, spot[0], spot[1], spot[2], 0, 0, 0, ticks);
                } catch (Throwable e) {
                    Log.warn("giant: " + e);
                }
            }
        };
    }

    /** A sound at the origin: a name from {@link #SOUNDS}, or {@code ns:path|name} to play a custom
     *  sound id and fall back to the named sound when it can't be played. */
    public static TntBehavior sound(String name, float volume, float pitch) {
        int bar = name.indexOf('|');
        // A custom id needs both a ':' and a '|' past the first character. The fallback name is
        // resolved right here, so an unknown fallback throws while the rule is being built.
        if (name.indexOf(':') > 0 && bar > 0) {
            String id = name.substring(0, bar);
            TntBehavior backup = sound(name.substring(bar + 1), volume, pitch);
            return new TntBehavior() {
                @Override
                public void detonate(BlastContext ctx) {
                    if (!CustomSound.play(ctx, id, volume, pitch)) {
                        backup.detonate(ctx);
                    }
                }
            };
        }
        // The index must match the case order in Sounds.play.
        int index = -1;
        for (int i = 0; i < SOUNDS.length; i++) {
            if (SOUNDS[i].equals(name)) {
                index = i;
            }
        }
        if (index < 0) {
            // Unknown names are rejected when the rule is built, not when it detonates.
            throw new IllegalArgumentException("sonido desconocido: " + name);
        }
        final int picked = index;
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                play(ctx, picked, volume, pitch);
            }
        };
    }

    /**
     * Each slot is {dx, dy, dz, delayTicks}. The offsets are in block scale, and the delay is
     * truncated to int.
     */
    private static TntBehavior spots(double[][] slots, TntBehavior inner) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                double s = scale(ctx);
                for (double[] slot : slots) {
                    BlastContext there = ctx;
                    // A zero offset reuses ctx as is and skips the reflective shift.
                    if (slot[0] != 0 || slot[1] != 0 || slot[2] != 0) {
                        there = shift(ctx, slot[0] * s, slot[1] * s, slot[2] * s);
                    }
                    run(there, (int) slot[3], inner);
                }
            }
        };
    }

    private static void run(BlastContext ctx, int delay, TntBehavior inner) {
        // A delay of 0 or less runs the behavior immediately.
        if (delay > 0) {
            Behaviors.delay(delay, inner).detonate(ctx);
        } else {
            inner.detonate(ctx);
        }
    }

    /** Reflective offset/scale/play lookups, resolved on first use and cached. */
    private static volatile Method offset;
    private static volatile Method scaleD;
    private static volatile Method soundsPlay;
    private static volatile boolean noSounds;

    static BlastContext shift(BlastContext ctx, double x, double y, double z) {
        try {
            // The method is cached from the first context's runtime class and reused for every
            // later context. If the lookup or the call fails, the origin is left unshifted.
            Method m = offset;
            if (m == null) {
                m = ctx.getClass().getMethod("offset", double.class, double.class, double.class);
                offset = m;
            }
            return (BlastContext) m.invoke(ctx, x, y, z);
        } catch (ReflectiveOperationException e) {
            return ctx;
        }
    }

    static double scale(BlastContext ctx) {
        try {
            Method m = scaleD;
            if (m == null) {
                m = ctx.getClass().getMethod("scale", double.class);
                scaleD = m;
            }
            // offset and scale are called reflectively. The scale is read as scale(1.0), and any
            // reflective failure falls back to a factor of 1.0.
            return ((Double) m.invoke(ctx, 1.0)).doubleValue();
        } catch (ReflectiveOperationException e) {
            return 1.0;
        }
    }

    static void play(BlastContext ctx, int index, float volume, float pitch) {
        if (noSounds) {
            return;
        }
        try {
            Method m = soundsPlay;
            if (m == null) {
                // Resolved by name at runtime; any failure disables sounds for good.
                Class<?> owner = Class.forName(
                        "net.valreren.tonitnt.tnt.Sounds", true, FxPlus.class.getClassLoader());
                // The class and its play(BlastContext, int, float, float) signature are found by
                // name only, so renaming either one turns sounds off.
                m = owner.getMethod("play", BlastContext.class, int.class, float.class, float.class);
                soundsPlay = m;
            }
            m.invoke(null, ctx, index, volume, pitch);
        } catch (Throwable e) {
            // A single failure of any kind disables all later sounds for this run.
            noSounds = true;
            Log.warn("Sounds: " + e);
        }
    }
}
