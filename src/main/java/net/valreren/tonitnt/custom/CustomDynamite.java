package net.valreren.tonitnt.custom;

import java.lang.reflect.Method;
import java.util.Collections;

import net.valreren.tonitnt.Config;
import net.valreren.tonitnt.tnt.Behaviors;
import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.TntBehavior;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/** Custom designs in dynamite form. */
public final class CustomDynamite {
    private CustomDynamite() {}

    /** Type id of custom dynamite. */
    public static final String ID = "custom";

    /** Design held for the next {@link #byId} call on this thread. */
    private static final ThreadLocal<CustomDesign> HELD = new ThreadLocal<>();
    /**
     * Looked up once on the runtime class of the first context passed in, then reused for every
     * later context.
     */
    private static volatile Method scaledMethod;

    /** The default design in dynamite form. */
    public static CustomDesign defaults() {
        return CustomDesign.defaults().withDynamite(true);
    }

    /** Holds a design for the next {@link #byId} call. */
    public static void hold(CustomDesign design) {
        HELD.set(design);
    }

    /** Resolves the id; for custom dynamite, uses the held design when it is in dynamite form. */
    public static TntType byId(String id) {
        // The held design is removed before the id check, so it applies to one call at most, even
        // when that call resolves a different id.
        CustomDesign held = HELD.get();
        HELD.remove();
        if (!ID.equals(id)) return TntTypes.byId(id);
        // A held design not in dynamite form is ignored, and the default custom dynamite is used.
        return held != null && held.dynamite()
                ? TntTypes.customDynamite(behavior(held), danger(held)) : TntTypes.customDynamite();
    }

    /** Dynamite blast radius: a quarter of the TNT radius for the same multiplier, at least 1. */
    public static int radius(int multiplier) {
        // A TNT radius of 10 gives round(2.5) = 3; a TNT radius of 1 rounds to 0, which is raised
        // to 1.
        return Math.max(1, Math.round(CustomCost.radius(multiplier) * 0.25f));
    }

    /** A quarter of the bare design's danger, plus what the abilities add. */
    public static int danger(CustomDesign design) {
        // A design not in dynamite form keeps its full TNT danger.
        if (!design.dynamite()) return CustomCost.danger(design);
        // The bare cost drops abilities and name, so only this share is quartered. For example,
        // bare 10 and 16 with abilities gives round(2.5) + 6 = 9.
        int bare = CustomCost.danger(new CustomDesign(design.look(), design.multiplier(), Collections.emptyList(), ""));
        int extra = CustomCost.danger(new CustomDesign(design.look(), design.multiplier(), design.abilities(), "")) - bare;
        return Math.max(1, Math.round(bare / 4f) + extra);
    }

    /** Mega blast, then every ability on an unscaled context. */
    public static TntBehavior behavior(CustomDesign design) {
        // Checked under the custom TNT id, so disabling custom TNT also turns custom dynamite into
        // a dud.
        if (Config.isTntDisabled("custom_tnt")) return Behaviors.dud();
        int radius = CustomCost.radius(design.multiplier());
        TntBehavior boom = Behaviors.mega(radius);
        TntBehavior[] repeats = Repeats.abilities(design, radius);
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                boom.detonate(ctx);
                // Only the abilities get the scale-1 context; the mega blast gets the context as
                // passed in.
                BlastContext flat = unscaled(ctx);
                for (TntBehavior repeat : repeats) repeat.detonate(flat);
            }
        };
    }

    /** The context at scale 1, through BlastContext's scaled(), looked up reflectively. */
    static BlastContext unscaled(BlastContext ctx) {
        try {
            Method m = scaledMethod;
            if (m == null) scaledMethod = m = ctx.getClass().getMethod("scaled", float.class);
            return (BlastContext) m.invoke(ctx, 1.0f);
        } catch (ReflectiveOperationException e) {
            // Unlike the offset lookup in Repeats, a missing scaled() fails the detonation instead
            // of falling back.
            throw new IllegalStateException("BlastContext.scaled", e);
        }
    }

    /** Builds the default design's behavior when it detonates. */
    public static TntBehavior lazyDefault() {
        return new TntBehavior() {
            @Override
            public void detonate(BlastContext ctx) {
                // Rebuilt on every detonation, so the disabled check and the default design are
                // read at blast time.
                behavior(defaults()).detonate(ctx);
            }
        };
    }
}
