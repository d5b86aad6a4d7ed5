/*
 * Palettes are plain records of an op name plus arguments, which Spec.palette stores; nothing here
 * interprets them. The factories wrap each block id in a BLOCK Ref, and the named constants carry
 * only their name as op, with an empty args array.
 */
package net.valreren.tonitnt.api;

/** A palette - where to get blocks for a destructive or constructive op. */
public final class Pal {
    public final String op;
    public final Object[] args;

    private Pal(String op, Object... args) {
        this.op = op;
        this.args = args;
    }

    /** Built-in palette by name: AIR, RUBBLE, DESERT, VOLCANO, OCEAN... */
    public static Pal named(String name) { return new Pal(name); }

    public static Pal of(String block) { return new Pal("of", Ref.block(block)); }

    public static Pal mix(String... blocks) {
        Ref[] refs = new Ref[blocks.length];
        for (int i = 0; i < blocks.length; i++) refs[i] = Ref.block(blocks[i]);
        // The cast passes the Ref array as a single argument, so args has length 1 and holds the
        // array; without it, varargs would spread the refs across args.
        return new Pal("mix", (Object) refs);
    }

    public static Pal bowl(String block) { return new Pal("bowl", Ref.block(block)); }

    public static Pal layered(String top, String middle, String bottom) {
        return new Pal("layered", Ref.block(top), Ref.block(middle), Ref.block(bottom));
    }

    /**
     * density is boxed to a Float in args, after the block Ref.
     */
    public static Pal sparse(String block, float density) { return new Pal("sparse", Ref.block(block), density); }

    public static Pal scatter(String block, float density) { return new Pal("scatter", Ref.block(block), density); }

    // named palettes
    public static final Pal AIR = named("AIR");
    /**
     * Pal does not override equals, so a named("RUBBLE") built elsewhere is a different object
     * from this constant.
     */
    public static final Pal RUBBLE = named("RUBBLE");
    public static final Pal NETHER = named("NETHER");
    public static final Pal END = named("END");
    public static final Pal DESERT = named("DESERT");
    public static final Pal OVERWORLD = named("OVERWORLD");
    public static final Pal JUNGLE = named("JUNGLE");
    public static final Pal OCEAN = named("OCEAN");
    public static final Pal VOLCANO = named("VOLCANO");
    public static final Pal GLASSED = named("GLASSED");
    public static final Pal SNOW = named("SNOW");
    public static final Pal ICE = named("ICE");
    public static final Pal MOUNTAIN = named("MOUNTAIN");
    public static final Pal SLIME = named("SLIME");
    public static final Pal SCORCHED = named("SCORCHED");
    public static final Pal DELETE = named("DELETE");
    public static final Pal DRAIN = named("DRAIN");
    public static final Pal FLOOD = named("FLOOD");
    public static final Pal DIMENSIONAL = named("DIMENSIONAL");
}
