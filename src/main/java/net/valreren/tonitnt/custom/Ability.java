package net.valreren.tonitnt.custom;

/**
 * A TNT ability: its category, the source it is built from, its catalysts and its balance numbers.
 */
public final class Ability {
    private final String id;
    private final Category category;
    private final String source;
    private final Catalyst[] catalysts;
    private final double epBonus;
    private final long epFloor;
    private final int danger;
    private final boolean extreme;

    /**
     * Package-private, so only this package creates abilities. Values are stored as given, with no
     * range checks on danger or the EP numbers.
     */
    Ability(String id, Category category, String source, Catalyst[] catalysts, double epBonus,
            long epFloor, int danger, boolean extreme) {
        this.id = id;
        this.category = category;
        this.source = source;
        this.catalysts = catalysts;
        this.epBonus = epBonus;
        this.epFloor = epFloor;
        this.danger = danger;
        this.extreme = extreme;
    }

    public String id() {
        return id;
    }

    public Category category() {
        return category;
    }

    public String source() {
        return source;
    }

    /**
     * Returns the stored array itself, not a copy, so callers must treat it as read-only. Blast
     * abilities return an empty array.
     */
    public Catalyst[] catalysts() {
        return catalysts;
    }

    public double epBonus() {
        return epBonus;
    }

    public long epFloor() {
        return epFloor;
    }

    /** 0-100 danger rating. */
    public int danger() {
        return danger;
    }

    public boolean extreme() {
        return extreme;
    }

    /**
     * Lang keys derive from the id: "fire" uses "ability.tntexpansion.fire" and
     * "ability.tntexpansion.fire.desc". Renaming an id means renaming both lang entries.
     */
    public String nameKey() {
        return "ability.tntexpansion." + id;
    }

    public String descKey() {
        return "ability.tntexpansion." + id + ".desc";
    }

    /** One required material: an item id, a count and a per-catalyst exponent. */
    public static final class Catalyst {
        public final String item;
        public final int count;
        public final double exponent;

        Catalyst(String item, int count, double exponent) {
            this.item = item;
            this.count = count;
            this.exponent = exponent;
        }
    }

    /** The categories abilities are grouped by, each with a key, an icon and an ARGB color. */
    public enum Category {
        /**
         * Every color has alpha 0xFF, so all are fully opaque. Declaration order fixes ordinal(),
         * which differs from registration order, since EXPLOSIVES abilities are registered last.
         */
        EXPLOSIVES("explosives", "tnt_x100", 0xFFFFA62B),
        ELEMENTS("elements", "fire_tnt", 0xFFFF7A1A),
        WEATHER("weather", "storm_tnt", 0xFF7FB2FF),
        NATURE("nature", "forest_tnt", 0xFF6BD36B),
        CREATURES("creatures", "creeper_tnt", 0xFFB6E35A),
        COSMIC("cosmic", "black_hole_tnt", 0xFFB07CFF),
        DOOM("doom", "nuclear_tnt", 0xFFFF4040),
        FUN("fun", "party_tnt", 0xFFFFD84A);

        public final String key;
        /** item id stem for the category icon */
        public final String icon;
        public final int color;

        Category(String key, String icon, int color) {
            this.key = key;
            this.icon = icon;
            this.color = color;
        }
    }
}
