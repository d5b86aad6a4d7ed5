/*
 * Typed id reference. toString prefixes the id with the kind in lower case, so
 * Ref.block("minecraft:stone") prints "block:minecraft:stone".
 */
package net.valreren.tonitnt.api;

/** A reference by id to a block, effect or entity type. */
public final class Ref {
    public enum Kind { BLOCK, EFFECT, ENTITY }

    public final Kind kind;
    public final String id;

    private Ref(Kind kind, String id) {
        this.kind = kind;
        this.id = id;
    }

    /**
     * The id is stored as given, without any format check.
     */
    public static Ref block(String id) { return new Ref(Kind.BLOCK, id); }

    public static Ref effect(String id) { return new Ref(Kind.EFFECT, id); }

    public static Ref entity(String id) { return new Ref(Kind.ENTITY, id); }

    @Override
    public String toString() {
        return kind.name().toLowerCase() + ":" + id;
    }
}
