package net.valreren.tonitnt.custom;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.valreren.tonitnt.Config;
import net.valreren.tonitnt.tnt.Behaviors;
import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.TntBehavior;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/**
 * The behaviour of an assembled blueprint: the mega-blast, then each selected ability
 * shifted to its placed spot and delayed by its start tick.
 */
public final class Repeats {

    private Repeats() {}

    /** The whole blueprint's behaviour. A disabled custom TNT detonates as a dud. */
    public static TntBehavior tnt(CustomDesign design) {
        // This is checked before any part is built, so a disabled custom TNT runs none of its
        // abilities.
        if (Config.isTntDisabled("custom_tnt")) return Behaviors.dud();
        int radius = CustomCost.radius(design.multiplier());
        TntBehavior[] parts = abilities(design, radius);
        TntBehavior[] all = new TntBehavior[parts.length + 1];
        // The mega-blast takes slot 0, ahead of the ability parts in design order.
        all[0] = Behaviors.mega(radius);
        System.arraycopy(parts, 0, all, 1, parts.length);
        return Behaviors.all(all);
    }

    /** The ability behaviours alone, without the mega-blast. */
    public static TntBehavior[] abilities(CustomDesign design, int radius) {
        List<String> abilities = design.abilities();
        TntBehavior[] parts = new TntBehavior[abilities.size()];
        for (int i = 0; i < parts.length; i++) {
            String id = abilities.get(i);
            int blastPower = Abilities.blastPower(id);
            String pack = Abilities.packTnt(id);
            // Area-bomb ids take precedence over packs, and packs over plain abilities. An area
            // bomb is sized from its own power, not from the design's radius.
            TntBehavior part = blastPower > 0 ? Behaviors.mega(CustomCost.radius(blastPower))
                    : pack != null ? packBehavior(pack)
                    : AbilityBehaviors.of(id, radius);
            double[] spot = design.spot(i);
            // A random spot overrides any fixed spot. A zero spot adds no wrapper.
            if (design.randomSpot(i)) {
                part = scatter(part, design.spacing());
            } else if (spot[0] != 0 || spot[1] != 0) {
                part = offset(part, spot[0], spot[1]);
            }
            int delay = design.startTick(i);
            // The delay wraps the shifted part, so the shift also applies to the delayed blast. A
            // start tick of 0 or less runs the part at once.
            if (delay > 0) part = Behaviors.delay(delay, part);
            parts[i] = part;
        }
        return parts;
    }

    /** A pack's TNT behaviour, or a dud if that TNT is unknown, disabled or has no behaviour. */
    private static TntBehavior packBehavior(String pack) {
        TntType type = TntTypes.find(pack);
        // The check is keyed by the pack's TNT name, so disabling that TNT silences every
        // blueprint that uses the pack.
        return type == null || Config.isTntDisabled(pack) || type.behavior() == null
                ? Behaviors.dud() : type.behavior();
    }

    /** Shifts a behaviour's blast by a horizontal vector. */
    private static TntBehavior offset(TntBehavior inner, double dx, double dz) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) { inner.detonate(shift(ctx, dx, dz)); }
        };
    }

    /** Drops the blast at a uniformly random point inside a circle, rolled on each detonation. */
    private static TntBehavior scatter(TntBehavior inner, int spacing) {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                ThreadLocalRandom r = ThreadLocalRandom.current();
                // The square root spreads points evenly over the disc's area instead of crowding
                // the centre. A roll of 0.25 lands at half the spacing. The distance always stays
                // below spacing, and a spacing of 0 leaves the blast in place.
                double dist = spacing * Math.sqrt(r.nextDouble());
                double angle = r.nextDouble() * Math.PI * 2;
                inner.detonate(shift(ctx, Math.cos(angle) * dist, Math.sin(angle) * dist));
            }
        };
    }

    /** BlastContext.offset(double,double,double), looked up reflectively and cached; without it
     *  the context is used unshifted. */
    private static volatile Method offsetMethod;

    static BlastContext shift(BlastContext ctx, double dx, double dz) {
        try {
            Method m = offsetMethod;
            if (m == null) {
                // The method is resolved on the first context's class and then reused. A failed
                // lookup is not cached and is tried again on every call.
                m = ctx.getClass().getMethod("offset", double.class, double.class, double.class);
                offsetMethod = m;
            }
            // The shift is horizontal only, with y fixed at 0. A missing method or a throwing call
            // returns ctx unshifted.
            return (BlastContext) m.invoke(ctx, dx, 0D, dz);
        } catch (ReflectiveOperationException e) {
            return ctx;
        }
    }
}
