package net.valreren.tonitnt.api;

/**
 * Implemented by mods that add their own tnts: {@link #define(Tnts)} fills the
 * given collection with the pack's definitions.
 */
public interface TntPack {
    /** Namespace of the tnts this pack defines. */
    String namespace();

    /**
     * Receives the collection to fill with defs, icons and a fallback.
     */
    void define(Tnts tnts);
}
