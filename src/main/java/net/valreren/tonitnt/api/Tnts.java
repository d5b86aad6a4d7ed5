/*
 * Collects a pack's tnt definitions through chained add, icon and fallback calls. defs keeps
 * insertion order and allows duplicate ids; icons holds at most one id per Category, with a later
 * icon call replacing the earlier one; fallback stays null until set. Def's constructor is
 * package-private, so outside code gets Defs only through add.
 */
package net.valreren.tonitnt.api;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** Root collection of a pack's tnts. */
public final class Tnts {
    public static final class Def {
        public final String id;
        public final String englishName;
        public final int fuse;
        public final Fx fx;
        public final Category category;
        public final int rating;

        Def(String id, String englishName, int fuse, Fx fx, Category category, int rating) {
            this.id = id;
            this.englishName = englishName;
            this.fuse = fuse;
            this.fx = fx;
            this.category = category;
            this.rating = rating;
        }
    }

    public final List<Def> defs = new ArrayList<>();
    public final Map<Category, String> icons = new EnumMap<>(Category.class);
    public String fallback;

    public Tnts add(String id, String englishName, int fuse, Fx fx, Category category, int rating) {
        defs.add(new Def(id, englishName, fuse, fx, category, rating));
        return this;
    }

    public Tnts icon(Category category, String iconId) {
        icons.put(category, iconId);
        return this;
    }

    public Tnts fallback(String id) {
        this.fallback = id;
        return this;
    }
}
