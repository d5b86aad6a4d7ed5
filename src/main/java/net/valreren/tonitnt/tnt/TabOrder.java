package net.valreren.tonitnt.tnt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orden del tab: por categoria, en el orden de declaracion de {@link TntCategory};
 * dentro de cada categoria se conserva el orden de {@link TntTypes#values()}.
 */
public final class TabOrder {

    private static List<TntType> sorted;

    private TabOrder() {
    }

    /** Todos los tipos del tab, ya ordenados. */
    public static List<TntType> sorted() {
        // Computed once. Later changes to TntTypes.values() are not reflected.
        if (sorted == null) {
            List<TntType> all = new ArrayList<>(TntTypes.values());
            // Collections.sort is stable, so types of the same category keep their order from
            // values().
            Collections.sort(all, Comparator.comparingInt(t -> t.category().ordinal()));
            sorted = Collections.unmodifiableList(all);
        }
        return sorted;
    }

    /** Categoria fija: siempre {@code FAMILY_FRIENDLY}. */
    public static TntCategory one(TntType type) {
        // The argument is ignored.
        return TntCategory.FAMILY_FRIENDLY;
    }
}
