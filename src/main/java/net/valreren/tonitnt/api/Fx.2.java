package net.valreren.tonitnt.api;

import java.util.Arrays;

/**
 * A unit of blast effect - the vocabulary of what a TNT can DO.
 *
 * <p>Pure data: an op name and its arguments. Effects compose - {@link #all(Fx...)}
 * groups several effects, {@link #oneOf(Fx...)} groups alternative outcomes.
 * <pre>
 * Fx.all(Fx.nuke(96, 72), Fx.mushroomCloud(), Fx.fallout(40, 600))
 * Fx.oneOf(Fx.flyingMobs("bat", 5, 6, 24), Fx.build(Build.HOUSE, 4))
 * </pre>
 */
public final class Fx {
    /**
     * op names the effect and args holds its arguments by position. The order in each factory
     * below is the layout a reader must index into.
     */
    public final String op;
    public final Object[] args;

    private Fx(String op, Object... args) {
        this.op = op;
        this.args = args;
    }

    // --- composition ---
    public static Fx call(String op, Object... args) { return new Fx(op, args); }
    /**
     * The (Object) cast passes the Fx[] as a single argument. Without it, varargs would spread the
     * children into args. all and oneOf both hold exactly one element, the array.
     */
    public static Fx all(Fx... fxs) { return new Fx("all", (Object) fxs); }
    public static Fx oneOf(Fx... fxs) { return new Fx("oneOf", (Object) fxs); }
    /**
     * args is (ticks, fx). A nested Fx is stored as an object, not flattened.
     */
    public static Fx delay(int ticks, Fx fx) { return new Fx("delay", ticks, fx); }
    public static Fx repeat(int times, int interval, Fx fx) { return new Fx("repeat", times, interval, fx); }

    public static Fx scatter(int count, double spread, Fx fx) { return new Fx("scatter", count, spread, fx); }

    // --- explosions ---
    public static Fx vanilla(float power, boolean fire) { return new Fx("vanilla", power, fire); }
    public static Fx dud() { return new Fx("dud"); }
    public static Fx mega(int radius) { return new Fx("mega", radius); }
    /**
     * mega comes with one argument or two, so anything reading it has to accept both lengths.
     */
    public static Fx mega(int radius, float power) { return new Fx("mega", radius, power); }

    public static Fx blast(Spec spec) { return new Fx("blast", spec); }

    public static Fx terraform(int radius, Shape shape, Pal pal) { return new Fx("terraform", radius, shape, pal); }

    /**
     * terraform likewise has an optional fourth argument, strength.
     */
    public static Fx terraform(int radius, Shape shape, Pal pal, float strength) { return new Fx("terraform", radius, shape, pal, strength); }

    public static Fx coat(int radius, Pal pal) { return new Fx("coat", radius, pal); }

    public static Fx grow(int radius, Shape shape, Pal pal) { return new Fx("grow", radius, shape, pal); }

    // --- bombs ---
    public static Fx nuke(int radius, int height) { return new Fx("nuke", radius, height); }

    public static Fx fallout(int radius, int duration) { return new Fx("fallout", radius, duration); }

    public static Fx mushroomCloud() { return new Fx("mushroomCloud"); }

    public static Fx collapse(int radius, int depth, double intensity) { return new Fx("collapse", radius, depth, intensity); }

    public static Fx chunkWipe(int radius) { return new Fx("chunkWipe", radius); }

    public static Fx error404() { return new Fx("error404"); }

    // --- spawners ---
    public static Fx chain(String id, int count, double spacing, int fuse, int radius) { return new Fx("chain", id, count, spacing, fuse, radius); }

    public static Fx rain(String id, int count, double minY, double maxY, int fuse, int radius) { return new Fx("rain", id, count, minY, maxY, fuse, radius); }

    public static Fx meteorStorm(int count, double radius, int fuse) { return new Fx("meteorStorm", count, radius, fuse); }

    public static Fx cometStorm(int count, double radius, int fuse) { return new Fx("cometStorm", count, radius, fuse); }

    public static Fx lightning(int count, double radius) { return new Fx("lightning", count, radius); }

    public static Fx storm(boolean thundering, int duration) { return new Fx("storm", thundering, duration); }

    public static Fx setTime(long dayTime) { return new Fx("setTime", dayTime); }

    /**
     * Entity and effect ids are wrapped in Ref and stored unchecked; nothing here verifies that
     * the id exists.
     */
    public static Fx mobs(String entity, int count, double radius) { return new Fx("mobs", Ref.entity(entity), count, radius); }

    public static Fx flyingMobs(String entity, int count, double height, double radius) { return new Fx("flyingMobs", Ref.entity(entity), count, height, radius); }

    public static Fx xpOrbs(int count, int totalXp, double radius) { return new Fx("xpOrbs", count, totalXp, radius); }

    public static Fx effectArea(String effect, int duration, int amplifier, double radius) { return new Fx("effectArea", Ref.effect(effect), duration, amplifier, radius); }

    // --- entropy engine ---
    public static Fx fling(double horizontal, double vertical, boolean riders) { return new Fx("fling", horizontal, vertical, riders); }

    public static Fx teleport(double minDist, double maxDist) { return new Fx("teleport", minDist, maxDist); }

    public static Fx tornado(int radius, int duration) { return new Fx("tornado", radius, duration); }

    public static Fx earthquake(int radius, int duration) { return new Fx("earthquake", radius, duration); }

    public static Fx volcano(int radius, int eruption) { return new Fx("volcano", radius, eruption); }

    public static Fx blackHole(int radius, int duration, int collapseAt) { return new Fx("blackHole", radius, duration, collapseAt); }

    public static Fx tsunami(int radius, int waterHeight) { return new Fx("tsunami", radius, waterHeight); }

    // --- constructive ops ---
    public enum Build { HOUSE, VILLAGE, CITY, CASTLE, ISLAND, PORTAL }

    public static Fx build(Build kind, int radius) { return new Fx("build", kind, radius); }

    @Override
    public String toString() {
        // deepToString also prints nested arrays and Fx values. For example, delay(20, dud())
        // prints delay[20, dud[]].
        return op + Arrays.deepToString(args);
    }
}
