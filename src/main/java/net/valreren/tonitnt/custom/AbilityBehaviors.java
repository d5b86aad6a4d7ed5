/*
 * Turns an ability id and a radius into a TntBehavior by composing Behaviors primitives, with one
 * static factory and no instance state. Each case derives its counts, spreads and sizes from the
 * radius using three helpers: s scales and rounds with a floor of 1, clamp keeps a value in
 * bounds, and after gives the staged start delay. Many cases wrap their effect in Behaviors.delay
 * and combine several primitives with Behaviors.all. The cascading cases call child to pick a TNT
 * id tiered by radius, and unknown ids get a behaviour that does nothing.
 */
package net.valreren.tonitnt.custom;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.level.block.Blocks;
import net.valreren.tonitnt.blast.BlastShape;
import net.valreren.tonitnt.blast.BlastSpec;
import net.valreren.tonitnt.blast.Palettes;
import net.valreren.tonitnt.blast.ReplaceMode;
import net.valreren.tonitnt.reg.ModEffects;
import net.valreren.tonitnt.tnt.Behaviors;
import net.valreren.tonitnt.tnt.TntBehavior;

/**
 * Maps an ability id to a behaviour composed from the {@link Behaviors} primitives,
 * grouped into themed families. Sizes, durations and counts are derived from the radius.
 */
public final class AbilityBehaviors {
    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private AbilityBehaviors() {}

    /** Scale the radius by a factor, rounded, with a floor of 1. */
    private static int s(int radius, double factor) {
        // Math.round returns a long, so the cast brings it back to int. Example: radius 10 with
        // factor 1.15 gives 11.5, which rounds to 12. Radius 0 gives 0, which the floor lifts to
        // 1, so shapes never get a zero size.
        return Math.max(1, (int) Math.round(radius * factor));
    }

    /**
     * Bounds v to the range [min, max]. For example, clamp(14, 4, 30) stays 14 and clamp(0, 1, 5)
     * becomes 1. If min exceeds max, the outer Math.max makes min win.
     */
    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    /** Delay before staged effects fire, growing with the radius. */
    private static int after(int radius) {
        // The delay grows linearly with the radius, so radius 40 gives 60, and bigger abilities
        // wait longer before their staged effect starts.
        return 20 + radius;
    }

    /** Build the composed blast behaviour for one ability, driven by its id and radius. */
    public static TntBehavior of(String id, int radius) {
        // A switch on a String compares with equals, so ids are case-sensitive, and a null id
        // throws NullPointerException before any case matches. Every case returns, so there is no
        // fall-through.
        switch (id) {
            // ====== 1 Elemental ======

            // Firestorm: scattered mega blasts.
            case "fire":
                // Integer division truncates radius / 4. With radius 40 this gives 14 scattered
                // blasts over a spread of 32.0, each passing 6 to mega.
                return Behaviors.scatter(clamp(4 + radius / 4, 4, 30), radius * 0.8,
                        Behaviors.mega(clamp(radius / 6, 2, 12), 0.9f));

            // Radius 10 gives s = 12, plus 2, for a crater of 14. Among the terraform calls, only
            // this one and nether pass an extra float argument.
            case "lava": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.15) + 2, BlastShape.CRATER, Palettes.bowl(Blocks.LAVA), 0.25f));

            // Uses the same size formula as lava, but with a sphere and a water bowl palette and
            // no extra float argument.
            case "flood": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.15) + 2, BlastShape.SPHERE, Palettes.bowl(Blocks.WATER)));

            // Frost Nova: ice bubble + slowness aura.
            case "freeze": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.terraform(s(radius, 1.2) + 2, BlastShape.SPHERE, Palettes.ICE),
                    Behaviors.effectArea(() -> MobEffects.SLOWNESS, 3, 600, radius * 1.2)));

            // Snow: snow dome + a snow storm.
            case "snow": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.terraform(s(radius, 1.3), BlastShape.DOME, Palettes.SNOW),
                    Behaviors.storm(false, 6000)));

            // Slime blocks are placed sparsely at 0.15f in the crater, while a poison area is
            // applied over radius * 1.1 at the same time.
            case "acid": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.terraform(s(radius, 1.2) + 2, BlastShape.CRATER, Palettes.sparse(Blocks.SLIME_BLOCK, 0.15f)),
                    Behaviors.effectArea(() -> MobEffects.POISON, 2, 600, radius * 1.1)));

            // Uses a slightly larger factor than acid (1.25 against 1.2), with the VOLCANO
            // palette.
            case "scorch": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.25) + 2, BlastShape.CRATER, Palettes.VOLCANO));

            // This case is not delayed, so strikes begin at once.
            case "lightning":
                // Radius 30 gives clamp(16, 6, 60) = 16. The first argument starts at 6 and gains
                // one per three radius.
                return Behaviors.lightning(clamp(6 + radius / 3, 6, 60), radius * 1.1);

            // Thunderstorm: a thunder storm + repeated lightning.
            case "thunderstorm": return Behaviors.all(
                    Behaviors.storm(true, 6000),
                    Behaviors.repeat(10, 20, Behaviors.lightning(clamp(3 + radius / 12, 3, 16), radius * 1.5)));

            // ====== 2 Nature Disasters ======

            case "tornado":
                // Small radii are lifted to 8, so radius 10 gives 5, which becomes 8. The second
                // argument grows as 300 + 4 * radius, which is 340 here.
                return Behaviors.tornado(clamp(radius / 2, 8, 40), 300 + radius * 4);

            // Blizzard: scattered comets, a snow layer and a slowness aura.
            case "blizzard": return Behaviors.all(
                    Behaviors.cometStorm(clamp(4 + radius / 6, 4, 30), radius * 1.4, clamp(radius / 4, 4, 20)),
                    Behaviors.terraform(s(radius, 1.4), BlastShape.PANCAKE, Palettes.SNOW),
                    Behaviors.effectArea(() -> MobEffects.SLOWNESS, 4, 900, radius * 1.5));

            // All three parts share the single outer delay, so the quake, the desert layer and the
            // blindness area start together.
            case "sandstorm": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.earthquake(s(radius, 1.0), 300),
                    Behaviors.terraform(s(radius, 1.3), BlastShape.PANCAKE, Palettes.DESERT),
                    Behaviors.effectArea(() -> MobEffects.BLINDNESS, 0, 400, radius * 1.5)));

            // Night: sets the time of day.
            case "night":
                // This value is fixed and ignores the radius; 18000 is midnight on the Minecraft
                // day clock.
                return Behaviors.setTime(18_000L);

            // Runs immediately with no delay. The collapse's last argument is 0.15, between
            // gravity's 0.05 and antigravity's 1.1.
            case "earthquake": return Behaviors.all(
                    Behaviors.earthquake(s(radius, 1.1), 400),
                    Behaviors.collapse(s(radius, 1.2), 400, 0.15));

            case "tsunami":
                // Radius 5 gives s = 8, which is lifted to 16. Radius 100 gives 160, which is
                // capped at 120.
                return Behaviors.tsunami(clamp(s(radius, 1.6), 16, 120), 500);

            case "volcano":
                // The radius is used directly, but clamped to the range 12 to 60.
                return Behaviors.delay(after(radius),
                        Behaviors.volcano(clamp(radius, 12, 60), 700));

            // Has the largest scale factor in this file (1.8), applied to a cone grown with the
            // mountain palette.
            case "mountain": return Behaviors.delay(after(radius),
                    Behaviors.grow(s(radius, 1.8), BlastShape.CONE, Palettes.MOUNTAIN));

            // A ground pancake at 1.2 is combined with a leaf dome at 1.0 that is filled sparsely
            // at 0.06f.
            case "forest": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.terraform(s(radius, 1.2), BlastShape.PANCAKE, Palettes.OVERWORLD),
                    Behaviors.grow(s(radius, 1.0), BlastShape.DOME, Palettes.sparse(Blocks.OAK_LEAVES, 0.06f))));

            // Same dome as the forest leaves, but with poppies at a denser 0.10f.
            case "flowers": return Behaviors.delay(after(radius),
                    Behaviors.grow(s(radius, 1.0), BlastShape.DOME, Palettes.sparse(Blocks.POPPY, 0.10f)));

            // The ground uses a three-block layered palette, and the dome is filled sparsely with
            // red mushroom blocks at 0.04f.
            case "mushrooms": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.terraform(s(radius, 1.1), BlastShape.PANCAKE, Palettes.layered(Blocks.MYCELIUM, Blocks.DIRT, Blocks.STONE)),
                    Behaviors.grow(s(radius, 1.0), BlastShape.DOME, Palettes.sparse(Blocks.RED_MUSHROOM_BLOCK, 0.04f))));

            // Passes an extra 0.15f argument, unlike end, which otherwise shares its shape and
            // size.
            case "nether": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.2), BlastShape.SPHERE, Palettes.NETHER, 0.15f));

            case "end": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.2), BlastShape.SPHERE, Palettes.END));

            // Same palette and shape as the sandstorm's ground layer, without the quake or
            // blindness.
            case "desert": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.3), BlastShape.PANCAKE, Palettes.DESERT));

            // At 0.9, this ring has the smallest size factor among the grow calls.
            case "bubble": return Behaviors.delay(after(radius),
                    Behaviors.grow(s(radius, 0.9), BlastShape.RING, Palettes.of(Blocks.GLASS)));

            // ====== 3 Mob summons ======

            case "zombies": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.ZOMBIE, clamp(6 + radius / 2, 6, 60), radius * 0.8));

            // Zombies, skeletons and creepers share one formula. Radius 20 gives clamp(16, 6, 60)
            // = 16 mobs over a spread of 16.0.
            case "skeletons": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.SKELETON, clamp(6 + radius / 2, 6, 60), radius * 0.8));

            case "creepers": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.CREEPER, clamp(6 + radius / 2, 6, 60), radius * 0.8));

            // Two mob calls and a cobweb sphere are combined. The cave spider count grows more
            // slowly (radius / 5, capped at 24).
            case "spiders": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.mobs(() -> EntityTypes.SPIDER, clamp(4 + radius / 3, 4, 40), radius * 0.8),
                    Behaviors.mobs(() -> EntityTypes.CAVE_SPIDER, clamp(2 + radius / 5, 2, 24), radius * 0.8),
                    Behaviors.terraform(s(radius, 0.7), BlastShape.SPHERE, Palettes.sparse(Blocks.COBWEB, 0.08f))));

            // Uses a tighter spread (0.6) than most summons.
            case "blazes": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.BLAZE, clamp(3 + radius / 6, 3, 30), radius * 0.6));

            // Ghasts and chickens are the only uses of flyingMobs, with last arguments of 16 and
            // 22.
            case "ghasts": return Behaviors.delay(after(radius),
                    Behaviors.flyingMobs(() -> EntityTypes.GHAST, clamp(2 + radius / 12, 2, 14), radius * 1.0, 16));

            case "witches": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.WITCH, clamp(2 + radius / 8, 2, 20), radius * 0.7));

            case "endermen": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.ENDERMAN, clamp(3 + radius / 6, 3, 30), radius * 0.8));

            case "wither_skeletons": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.WITHER_SKELETON, clamp(3 + radius / 6, 3, 30), radius * 0.7));

            // For radii under 30, radius / 30 is 0, which the clamp lifts to 1, so the ravager
            // count is never below 1. Radius 60 gives 19 pillagers, 12 vindicators, 3 evokers and
            // 2 ravagers.
            case "raid": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.mobs(() -> EntityTypes.PILLAGER, clamp(4 + radius / 4, 4, 30), radius * 0.8),
                    Behaviors.mobs(() -> EntityTypes.VINDICATOR, clamp(2 + radius / 6, 2, 20), radius * 0.8),
                    Behaviors.mobs(() -> EntityTypes.EVOKER, clamp(1 + radius / 24, 1, 6), radius * 0.6),
                    Behaviors.mobs(() -> EntityTypes.RAVAGER, clamp(radius / 30, 1, 5), radius * 0.6)));

            // Counts run from 4 to 40 over a spread of 0.6 * radius.
            case "villagers": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.VILLAGER, clamp(4 + radius / 4, 4, 40), radius * 0.6));

            // Has the lowest scaling here, so radius 48 gives 3.
            case "golems": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.IRON_GOLEM, clamp(1 + radius / 24, 1, 8), radius * 0.5));

            // Four mob calls run together; chicken uses a slightly faster formula than the other
            // three.
            case "animals": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.mobs(() -> EntityTypes.COW, clamp(2 + radius / 6, 2, 20), radius * 0.7),
                    Behaviors.mobs(() -> EntityTypes.PIG, clamp(2 + radius / 6, 2, 20), radius * 0.7),
                    Behaviors.mobs(() -> EntityTypes.SHEEP, clamp(2 + radius / 6, 2, 20), radius * 0.7),
                    Behaviors.mobs(() -> EntityTypes.CHICKEN, clamp(3 + radius / 5, 3, 24), radius * 0.7)));

            // Radius 30 gives clamp(14, 4, 40) = 14.
            case "slimes": return Behaviors.delay(after(radius),
                    Behaviors.mobs(() -> EntityTypes.SLIME, clamp(4 + radius / 3, 4, 40), radius * 0.6));

            // Adds the full radius to the count, so radius 50 gives 60, capped at 80.
            case "chickens": return Behaviors.delay(after(radius),
                    Behaviors.flyingMobs(() -> EntityTypes.CHICKEN, clamp(10 + radius, 10, 80), radius * 1.0, 22));

            // ====== 4 Space & Fantasy ======

            case "meteors":
                // Meteors and comets pass identical arguments and differ only in the primitive
                // called. Radius 24 gives a count of 10, a spread of 36.0 and 8 lifted to 6
                // minimum, here 8.
                return Behaviors.meteorStorm(clamp(4 + radius / 4, 4, 40), radius * 1.5, clamp(radius / 3, 6, 30));

            case "comets":
                return Behaviors.cometStorm(clamp(4 + radius / 4, 4, 40), radius * 1.5, clamp(radius / 3, 6, 30));

            // Gravity: a fling combined with a collapse.
            case "gravity": return Behaviors.all(
                    Behaviors.fling(radius * 1.4, 2.4, false),
                    Behaviors.collapse(s(radius, 1.4), 600, 0.05));

            // Differs from gravity in the fling's third argument (true), its strength (2.6) and
            // the collapse values (1.2 scale, 500, 1.1).
            case "antigravity": return Behaviors.all(
                    Behaviors.fling(radius * 1.4, 2.6, true),
                    Behaviors.collapse(s(radius, 1.2), 500, 1.1));

            case "space_launch":
                // At 3.4 with a spread of 1.6, this is the strongest fling in the file, with no
                // collapse.
                return Behaviors.fling(radius * 1.6, 3.4, true);

            case "teleport":
                // Radius 20 gives 24.0 and 80.0.
                return Behaviors.teleport(radius * 1.2, 40.0 + radius * 2.0);

            // The sphere fires immediately, and two portal builds are scattered only after
            // after(radius).
            case "rift": return Behaviors.all(
                    Behaviors.terraform(s(radius, 1.0), BlastShape.SPHERE, Palettes.DIMENSIONAL),
                    Behaviors.delay(after(radius), Behaviors.scatter(2, radius * 0.6,
                            Behaviors.build(Behaviors.Build.PORTAL, 0))));

            // Black hole: strength and reach scale with the radius.
            case "black_hole":
                // Radius 50 gives 50, 240 and s = 80. Radius 5 is lifted to 10 and 16.
                return Behaviors.delay(after(radius),
                        Behaviors.blackHole(clamp(radius, 10, 100), 240,
                                clamp(s(radius, 1.6), 16, 190)));

            // The fallout's second argument is 60 + radius, while the radiation effect covers 1.5
            // times the radius.
            case "radiation": return Behaviors.all(
                    Behaviors.fallout(s(radius, 1.5), 60 + radius),
                    Behaviors.effectArea(() -> net.valreren.tonitnt.reg.ModEffects.RADIATION, 1, 1200, radius * 1.5));

            // The signature strong blast.
            case "nuke": return Behaviors.nuke(clamp(s(radius, 1.5), 20, 190), 60 + radius * 2);

            // Ignores the radius entirely.
            case "mushroom_cloud": return Behaviors.mushroomCloud();

            // ====== 5 Chaos ======

            case "cluster":
                // Radius 24 gives 9 scattered blasts, each passing 8 to mega over a spread of
                // 28.8.
                return Behaviors.scatter(clamp(6 + radius / 8, 6, 24), radius * 1.2,
                        Behaviors.mega(clamp(radius / 3, 4, 48)));

            case "tnt_rain":
                // Radius 50 picks "tnt_x20", 14 drops and a spread of 75.0, wrapped in repeat(4,
                // 20, ...).
                return Behaviors.repeat(4, 20, Behaviors.rain(
                        child(radius), clamp(8 + radius / 8, 8, 30), radius * 1.5, 50, 20, 70));

            case "chain_reaction":
                // Radius 30 picks "tnt_x10", a count of 11 and a spread of 18.0.
                return Behaviors.chain(child(radius), clamp(8 + radius / 10, 8, 30), radius * 0.6, 20, 60);

            // Shockwave: three expanding air rings + an outward fling.
            case "shockwave": return Behaviors.all(
                    Behaviors.delay(8, Behaviors.terraform(s(radius, 1.2), BlastShape.RING, Palettes.AIR)),
                    Behaviors.delay(16, Behaviors.terraform(s(radius, 1.5), BlastShape.RING, Palettes.AIR)),
                    Behaviors.delay(24, Behaviors.terraform(s(radius, 1.8), BlastShape.RING, Palettes.AIR)),
                    Behaviors.fling(radius * 1.8, 1.6, false));

            case "drill":
                // Uses a quarter of the radius, clamped to the range 3 to 24. Radius 8 gives 3 and
                // radius 200 gives 24.
                return Behaviors.terraform(clamp(radius / 4, 3, 24), BlastShape.SHAFT, Palettes.AIR);

            case "wither_aura":
                // Uses the same arguments as poison except for the effect supplier.
                return Behaviors.effectArea(() -> MobEffects.WITHER, 2, 600, radius * 1.2);

            case "poison": return Behaviors.effectArea(() -> MobEffects.POISON, 2, 600, radius * 1.2);

            // Chunk eraser: the stronger the stone, the more chunks are erased.
            case "chunk_eraser":
                // The division is done in float so that Math.round can round halves up. Radius 21
                // gives 1.5, which rounds to 2; radius 6 gives 0, which is lifted to 1; large
                // radii cap at 14.
                return Behaviors.delay(after(radius), Behaviors.chunkWipe(clamp(Math.round(radius / 14f), 1, 14)));

            // The DELETE palette is used on a plain sphere at scale 1.0.
            case "annihilation": return Behaviors.delay(after(radius),
                    Behaviors.terraform(s(radius, 1.0), BlastShape.SPHERE, Palettes.DELETE));

            // ====== 6 Harmless fun ======

            case "healing": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.effectArea(() -> MobEffects.INSTANT_HEALTH, 1, 1, radius * 1.2),
                    Behaviors.effectArea(() -> MobEffects.REGENERATION, 1, 400, radius * 1.2)));

            // The first argument is fixed at 10 while the count scales, so radius 20 gives 14.
            case "xp": return Behaviors.delay(after(radius),
                    Behaviors.xpOrbs(10, clamp(4 + radius / 2, 4, 80), radius * 0.6));

            // Not delayed. Four repeats of scattered vanilla blasts run alongside a fixed
            // four-strike lightning call.
            case "fireworks": return Behaviors.all(
                    Behaviors.repeat(4, 10, Behaviors.scatter(clamp(4 + radius / 6, 4, 24), radius * 1.0,
                            Behaviors.vanilla(0.5f, false))),
                    Behaviors.lightning(4, radius * 1.0));

            // Five blasts differ only in the wool block. Each lambda builds a fresh BlastSpec from
            // its ctx, replacing SOLID blocks with no ragged edge, no knockback and silent output.
            case "confetti": return Behaviors.delay(after(radius), Behaviors.all(
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.2))).palette(Palettes.sparse(Blocks.RED_WOOL, 0.04f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent()),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.2))).palette(Palettes.sparse(Blocks.YELLOW_WOOL, 0.04f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent()),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.2))).palette(Palettes.sparse(Blocks.LIME_WOOL, 0.04f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent()),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.2))).palette(Palettes.sparse(Blocks.LIGHT_BLUE_WOOL, 0.04f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent()),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.2))).palette(Palettes.sparse(Blocks.MAGENTA_WOOL, 0.04f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent())));

            // Uses the same spec chain as confetti, but with a single glowstone palette at 0.03f
            // and scale 1.3.
            case "lights": return Behaviors.delay(after(radius),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.3))).palette(Palettes.sparse(Blocks.GLOWSTONE, 0.03f)).replace(ReplaceMode.SOLID).ragged(0).knockback(0).silent()));

            // Drain: replaces every block in the bubble with the drain palette.
            case "drain": return Behaviors.delay(after(radius),
                    Behaviors.blast(ctx -> BlastSpec.of(ctx.scale(s(radius, 1.3))).palette(Palettes.DRAIN).replace(ReplaceMode.ANY).ragged(0).knockback(0)));

            // Not delayed. Blindness and slowness cover the same 1.2 * radius area for 300.
            case "smoke": return Behaviors.all(
                    Behaviors.effectArea(() -> MobEffects.BLINDNESS, 0, 300, radius * 1.2),
                    Behaviors.effectArea(() -> MobEffects.SLOWNESS, 1, 300, radius * 1.2));

            // Creative: build structures in the world after a delay.
            case "house":
                // The four build cases ignore the radius except for the delay; house and portal
                // pass 0 as the second argument, castle passes 12 and island passes 16.
                return Behaviors.delay(after(radius), Behaviors.build(Behaviors.Build.HOUSE, 0));
            case "castle":
                return Behaviors.delay(after(radius), Behaviors.build(Behaviors.Build.CASTLE, 12));
            case "island":
                return Behaviors.delay(after(radius), Behaviors.build(Behaviors.Build.ISLAND, 16));
            case "portal":
                return Behaviors.delay(after(radius), Behaviors.build(Behaviors.Build.PORTAL, 0));

            // Unknown ids get an inert behaviour.
            default:
                // Returns a no-op lambda rather than null or throwing, so an unrecognised id
                // yields a behaviour that does nothing when run.
                return ctx -> {};
        }
    }

    /** A child TNT id, tiered by the ability's radius, used by rain and chain cascades. */
    private static String child(int radius) {
        // The tests run from the largest threshold down, so the first match wins. Radius 112 or
        // more gives x100, 68–111 gives x50, 42–67 gives x20, 24–41 gives x10, and anything below
        // 24, including 0 or negative, gives x5.
        return radius >= 112 ? "tnt_x100" : radius >= 68 ? "tnt_x50" : radius >= 42 ? "tnt_x20"
                : radius >= 24 ? "tnt_x10" : "tnt_x5";
    }
}
