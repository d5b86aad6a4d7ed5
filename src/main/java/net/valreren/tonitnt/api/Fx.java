/*
 * Builds a tree of effect descriptions without running any of them: each static factory wraps an
 * operation name and its arguments in a new Fx. Arguments are kept in a fixed order and boxed, so
 * the op name together with each value's position is the only thing that says what a value means.
 * Nested effects sit among the arguments as single Fx values or as Fx arrays, which is how
 * placement, timing and grouping wrap other effects. toString renders the whole tree recursively.
 */
package net.valreren.tonitnt.api;

import java.util.Arrays;

/**
 * Represents an effect formula: an operation name plus its arguments.
 *
 * <p>A unit of blast effect - the vocabulary of what a TNT can DO. Effects compose -
 * {@link #all(Fx...)} groups several effects, {@link #oneOf(Fx...)} groups alternative outcomes.
 * <pre>
 * Fx.all(Fx.nuke(96, 72), Fx.mushroomCloud(), Fx.fallout(40, 600))
 * Fx.oneOf(Fx.flyingMobs("bat", 5, 6, 24), Fx.build(Build.HOUSE, 4))
 * </pre>
 */
public final class Fx {

    /**
     * Operation name that identifies which factory produced this Fx and fixes the layout of args.
     */
    public final String op;
    /**
     * Arguments in exactly the order the factory passed them, with primitives boxed (int becomes
     * Integer, long becomes Long), so readers must index by position.
     */
    public final Object[] args;

    /**
     * Private, so every Fx comes from a factory below; a factory that passes no arguments, such as
     * dud, gets an empty array from varargs.
     */
    private Fx(String op, Object... args) {
        this.op = op;
        this.args = args;
    }

    // ========== BASIC ==========

    public static Fx call(String op, Object... args) {
        // Escape hatch for ops without a dedicated factory: the caller's argument array becomes
        // args as given.
        return new Fx(op, args);
    }

    // ========== SEQUENCING ==========

    public static Fx all(Fx... fx) {
        // The (Object) cast makes the Fx[] a single argument, giving args of length one that holds
        // the array; without it the Fx[] would be taken as the whole varargs array and each child
        // would become its own argument.
        return new Fx("all", (Object) fx);
    }

    /**
     * Same cast as all, so args[0] is the Fx[] of alternatives.
     */
    public static Fx oneOf(Fx... fx) {
        return new Fx("oneOf", (Object) fx);
    }

    public static Fx delay(int ticks, Fx nested) {
        // Nested effect comes last here and in the other wrappers, after the numeric parameters.
        return new Fx("delay", ticks, nested);
    }

    public static Fx repeat(int count, int everyTicks, Fx nested) {
        return new Fx("repeat", count, everyTicks, nested);
    }

    public static Fx scatter(int count, double radius, Fx nested) {
        return new Fx("scatter", count, radius, nested);
    }

    // ========== EXPLOSIONS ==========

    /**
     * Vanilla explosion
     */
    public static Fx vanilla(float power, boolean fire) {
        return new Fx("vanilla", power, fire);
    }

    /**
     * Dud explosion
     */
    public static Fx dud() {
        return new Fx("dud");
    }

    /**
     * MEGA explosion
     */
    public static Fx mega(int size) {
        // Stores one argument; the two-argument overload below shares the op name, so only
        // args.length separates a plain mega from one with a fire chance.
        return new Fx("mega", size);
    }

    /**
     * MEGA explosion that burns fireChance of soft surfaces
     */
    public static Fx mega(int size, float fireChance) {
        return new Fx("mega", size, fireChance);
    }

    public static Fx blast(Spec spec) {
        return new Fx("blast", spec);
    }

    // ========== TERRAFORM / RADIUS ==========

    public static Fx terraform(int radius, Shape shape, Pal pal) {
        return new Fx("terraform", radius, shape, pal);
    }

    public static Fx terraform(int radius, Shape shape, Pal pal, float fire) {
        // Same op as the three-argument terraform, told apart by a fourth Float argument.
        return new Fx("terraform", radius, shape, pal, fire);
    }

    public static Fx coat(int radius, Pal pal) {
        return new Fx("coat", radius, pal);
    }

    public static Fx grow(int radius, Shape shape, Pal pal) {
        return new Fx("grow", radius, shape, pal);
    }

    // ========== SPECIALIZED ==========

    public static Fx nuke(int radius, int falloutSeconds) { return new Fx("nuke", radius, falloutSeconds); }

    public static Fx fallout(int radius, int seconds) { return new Fx("fallout", radius, seconds); }

    public static Fx mushroomCloud() {
        return new Fx("mushroomCloud");
    }

    public static Fx collapse(int radius, int maxBlocks, double power) {
        return new Fx("collapse", radius, maxBlocks, power);
    }

    public static Fx chunkWipe(int chunks) {
        return new Fx("chunkWipe", chunks);
    }

    public static Fx error404() {
        return new Fx("error404");
    }

    // ========== CHAIN / RAIN ==========

    public static Fx chain(String id, int count, double spread, int minFuse, int maxFuse) { return new Fx("chain", id, count, spread, minFuse, maxFuse); }

    public static Fx rain(String id, int count, double spread, double height, int minFuse, int maxFuse) {
        return new Fx("rain", id, count, spread, height, minFuse, maxFuse);
    }

    public static Fx meteorStorm(int count, double spread, int radius) {
        return new Fx("meteorStorm", count, spread, radius);
    }

    public static Fx cometStorm(int count, double spread, int radius) {
        return new Fx("cometStorm", count, spread, radius);
    }

    public static Fx lightning(int count, double radius) { return new Fx("lightning", count, radius); }

    public static Fx storm(boolean thundering, int duration) { return new Fx("storm", thundering, duration); }

    /**
     * The long is boxed as Long, not Integer, unlike the int-based factories.
     */
    public static Fx setTime(long ticks) {
        return new Fx("setTime", ticks);
    }

    // ========== ENTITIES ==========

    public static Fx mobs(String entityType, int count, double radius) {
        // The entity name is passed through Ref.entity first, so args[0] holds that result rather
        // than the raw string.
        return new Fx("mobs", Ref.entity(entityType), count, radius);
    }

    public static Fx flyingMobs(String entityType, int count, double spread, double height) {
        return new Fx("flyingMobs", Ref.entity(entityType), count, spread, height);
    }

    public static Fx xpOrbs(int value, int count, double spread) {
        return new Fx("xpOrbs", value, count, spread);
    }

    /**
     * Effect name goes through Ref.effect before storage, like the entity name in mobs.
     */
    public static Fx effectArea(String effect, int amplifier, int ticks, double radius) { return new Fx("effectArea", Ref.effect(effect), amplifier, ticks, radius); }

    public static Fx fling(double radius, double power, boolean upward) {
        return new Fx("fling", radius, power, upward);
    }

    public static Fx teleport(double radius, double distance) {
        return new Fx("teleport", radius, distance);
    }

    public static Fx tornado(int radius, int duration) { return new Fx("tornado", radius, duration); }

    public static Fx earthquake(int radius, int duration) { return new Fx("earthquake", radius, duration); }

    public static Fx volcano(int radius, int duration) { return new Fx("volcano", radius, duration); }

    public static Fx blackHole(int radius, int duration, int coreRadius) { return new Fx("blackHole", radius, duration, coreRadius); }

    public static Fx tsunami(int radius, int drainAfterTicks) { return new Fx("tsunami", radius, drainAfterTicks); }

    public static Fx build(Build type, int size) {
        return new Fx("build", type, size);
    }

    // ========== PLACEMENT ==========
    // Wrap a nested Fx in a spatial layout

    public static Fx at(double x, double y, double z, Fx fx) {
        return new Fx("at", x, y, z, fx);
    }

    public static Fx ring(int count, double radius, Fx fx) {
        return new Fx("ring", count, radius, fx);
    }

    public static Fx line(int count, double spacing, Fx fx) {
        return new Fx("line", count, spacing, fx);
    }

    public static Fx cross(int count, double spacing, Fx fx) {
        return new Fx("cross", count, spacing, fx);
    }

    public static Fx grid(int count, double spacing, Fx fx) {
        return new Fx("grid", count, spacing, fx);
    }

    public static Fx wave(int count, double spacing, int delay, Fx fx) {
        return new Fx("wave", count, spacing, delay, fx);
    }

    public static Fx spiral(int count, double maxRadius, double turns, int delay, Fx fx) {
        return new Fx("spiral", count, maxRadius, turns, delay, fx);
    }

    public static Fx column(int count, double spacing, int delay, Fx fx) {
        return new Fx("column", count, spacing, delay, fx);
    }

    public static Fx walk(int steps, double spacing, int delay, Fx fx) {
        return new Fx("walk", steps, spacing, delay, fx);
    }

    public static Fx pattern(String shape, double spacing, int delay, Fx fx) {
        return new Fx("pattern", shape, spacing, delay, fx);
    }

    // ========== SEQUENCE BUILDER ==========

    public static Fx chance(float probability, Fx fx) {
        return new Fx("chance", probability, fx);
    }

    public static Fx sequence(int timing, Fx... steps) {
        // No cast is needed because steps is the second of two arguments, so args is [timing,
        // Fx[]]; for example sequence(10, a, b) gives args of length two with the array at index
        // 1.
        return new Fx("sequence", timing, steps);
    }

    // ========== TOPPINGS ==========

    public static Fx shatter(Fx fx) {
        return new Fx("shatter", fx);
    }

    // ========== UTILITY ==========

    public static Fx sound(String sound, float volume, float pitch) {
        return new Fx("sound", sound, volume, pitch);
    }

    // ========== ENUMS ==========

    /**
     * Build types for structure generation
     */
    public enum Build {
        /**
         * Stored as the enum constant itself in build's args, not as its name.
         */
        HOUSE,
        VILLAGE,
        CITY,
        CASTLE,
        ISLAND,
        PORTAL
    }

    @Override
    public String toString() {
        // deepToString descends into the nested Fx[] of all, oneOf and sequence and calls toString
        // on each child, so Fx.all(Fx.dud(), Fx.mega(5)) prints all[[dud[], mega[5]]].
        return op + Arrays.deepToString(args);
    }
}
