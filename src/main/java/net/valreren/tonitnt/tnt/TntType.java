package net.valreren.tonitnt.tnt;

import net.valreren.tonitnt.Config;

/**
 * Un tipo de TNT del catalogo: mecha, comportamiento y presentacion.
 */
public final class TntType {

    private final String id;
    private final String englishName;
    private final int fuse;
    private final TntBehavior behavior;
    private final int order;
    private final TntCategory category;
    private final int rating;

    /**
     * Package-private constructor: types are created only inside this package.
     */
    TntType(String id, String englishName, int fuse, TntBehavior behavior,
            int order, TntCategory category, int rating) {
        this.id = id;
        this.englishName = englishName;
        this.fuse = fuse;
        this.behavior = behavior;
        this.order = order;
        this.category = category;
        this.rating = rating;
    }

    /** Id del tipo. */
    public String id() {
        return id;
    }

    /** Nombre en ingles. */
    public String englishName() {
        return englishName;
    }

    /** Ticks de mecha, escalados por la configuracion. */
    public int fuse() {
        // The stored value is unscaled and scaled again on every read, so configuration changes
        // apply to existing types.
        return Config.scaleFuse(fuse);
    }

    /**
     * Comportamiento al detonar; {@link Behaviors#dud()} si el tipo esta
     * desactivado en la configuracion.
     */
    public TntBehavior behavior() {
        // Checked on every call. Disabling a type swaps in dud() without losing the stored
        // behavior.
        return Config.isTntDisabled(id) ? Behaviors.dud() : behavior;
    }

    public int order() {
        return order;
    }

    public TntCategory category() {
        return category;
    }

    public int rating() {
        return rating;
    }

    @Override
    public String toString() {
        return "TntType[" + id + "]";
    }
}
