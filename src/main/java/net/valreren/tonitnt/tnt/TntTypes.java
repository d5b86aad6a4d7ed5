package net.valreren.tonitnt.tnt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import net.valreren.tonitnt.api.Category;
import net.valreren.tonitnt.api.TntPack;
import net.valreren.tonitnt.api.Tnts;
import net.valreren.tonitnt.custom.CustomDynamite;
import net.valreren.tonitnt.guide.GuideBoot;

/**
 * Registry of the TNT types defined by installed {@link TntPack}s, found through ServiceLoader and,
 * as a fallback, by class name.
 */
public final class TntTypes {

    static {
        // Static initializers run in textual order, so this runs before the packs are loaded.
        GuideBoot.start();
    }

    // Packs tried by class name when the ServiceLoader doesn't list them.
    private static final String[] KNOWN = {"net.valreren.tntexpansion.TntExpansionPack"};

    private static final List<TntType> REGISTRY = new ArrayList<>();
    private static final Map<String, TntType> BY_ID = new LinkedHashMap<>();
    private static final Map<Category, String> ICONS = new EnumMap<>(Category.class);
    private static String fallbackId;
    /** The namespace of the first loaded pack. */
    private static String namespace = "tntexpansion";

    static {
        // This block must stay below the collection fields and the namespace default. Otherwise
        // load() would see null collections, or its namespace would be reset afterwards.
        load();
    }

    /**
     * Each category's icon: the one the first pack names, else the first type of that category,
     * else the first registered type.
     */
    public static final TntType MINI_TNT = icon(Category.FAMILY_FRIENDLY);
    public static final TntType TNT_X20 = icon(Category.INDUSTRIAL);
    public static final TntType TSAR_BOMB_TNT = icon(Category.HEAVY_ORDNANCE);
    public static final TntType THE_LAST_TNT = icon(Category.WORLD_BUSTER);

    /** The fallback type named by the first pack, else the first registered type. */
    public static final TntType TNT_X5 = fallback();

    private TntTypes() {
    }

    private static void load() {
        List<TntPack> providers = new ArrayList<>();
        ClassLoader cl = TntTypes.class.getClassLoader();

        // 1. packs listed for the ServiceLoader
        try {
            for (TntPack pack : ServiceLoader.load(TntPack.class, cl)) {
                providers.add(pack);
            }
        } catch (Throwable e) {
            warn("META-INF/services: " + e);
        }

        // 2. known packs by class name
        for (String name : KNOWN) {
            boolean present = false;
            for (TntPack p : providers) {
                // Skips a pack already found by ServiceLoader, so it isn't instantiated twice.
                present |= p.getClass().getName().equals(name);
            }
            if (present) {
                continue;
            }
            try {
                Class<?> type = Class.forName(name, true, cl);
                providers.add((TntPack) type.getDeclaredConstructor().newInstance());
            } catch (ClassNotFoundException absentMod) {
                // expected when the mod isn't installed
            } catch (Throwable e) {
                warn(name + ": " + e);
            }
        }

        // 3. no pack installed: nothing to register
        if (providers.isEmpty()) {
            warn("no hay ningun mod de TNT instalado (TNT Expansion): la lib no anade nada");
            return;
        }

        // 4. register every pack's definitions
        for (TntPack provider : providers) {
            Tnts tnts = new Tnts();
            provider.define(tnts);

            // The first pack supplies the namespace, the icons and the fallback.
            if (REGISTRY.isEmpty()) {
                namespace = provider.namespace();
                ICONS.putAll(tnts.icons);
                fallbackId = tnts.fallback;
            }
            for (Tnts.Def def : tnts.defs) {
                // When two packs define the same id, the first definition wins and the later one
                // is skipped.
                if (BY_ID.containsKey(def.id)) {
                    warn("TNT repetida: " + def.id);
                    continue;
                }
                TntBehavior behavior = FxCompiler.compile(def.fx, def.id);
                // The api Category and TntCategory must share constant names, or valueOf throws.
                TntCategory category = TntCategory.valueOf(def.category.name());
                // The index is the type's position in REGISTRY.
                TntType type = new TntType(def.id, def.englishName, def.fuse,
                        behavior, REGISTRY.size(), category, def.rating);
                REGISTRY.add(type);
                BY_ID.put(def.id, type);
            }
            info(provider.namespace() + ": " + tnts.defs.size() + " TNT");
        }
    }

    /** The TNT wearing this category's icon, or the first of that category, or the first registered one. */
    private static TntType icon(Category category) {
        TntType chosen = find(ICONS.get(category));
        if (chosen != null) {
            return chosen;
        }
        for (TntType type : REGISTRY) {
            // Categories are compared by name because they come from two different enums.
            if (type.category().name().equals(category.name())) {
                return type;
            }
        }
        return REGISTRY.isEmpty() ? null : REGISTRY.get(0);
    }

    /** All registered types, in registration order. */
    public static List<TntType> values() {
        // This is a read-only view, not a copy.
        return Collections.unmodifiableList(REGISTRY);
    }

    /** The namespace of the first loaded pack. */
    public static String namespace() {
        return namespace;
    }

    static void info(String s) {
        Log.info(s);
    }

    static void warn(String s) {
        Log.warn(s);
    }

    public static TntType find(String id) {
        return id == null ? null : BY_ID.get(id);
    }

    /**
     * The type named as fallback by the first pack, else the first registered type, or null if
     * nothing is registered.
     */
    public static TntType fallback() {
        TntType named = find(fallbackId);
        return named != null ? named : REGISTRY.isEmpty() ? null : REGISTRY.get(0);
    }

    /** Every registered type plus the custom dynamite last. */
    public static List<TntType> dynamiteTypes() {
        // A new list is built on each call. The custom type always comes last.
        List<TntType> all = new ArrayList<>(REGISTRY);
        all.add(customDynamite());
        return Collections.unmodifiableList(all);
    }

    /**
     * The custom dynamite, built once from {@link CustomDynamite#lazyDefault()} with its rating taken
     * from the bundled defaults.
     */
    private static TntType customDynamite;

    public static TntType customDynamite() {
        if (customDynamite == null) {
            customDynamite = customDynamite(CustomDynamite.lazyDefault(),
                    CustomDynamite.danger(CustomDynamite.defaults()));
        }
        return customDynamite;
    }

    /** A custom dynamite type with the given behavior and rating. */
    public static TntType customDynamite(TntBehavior behavior, int rating) {
        // The index REGISTRY.size() is one past the registered types, which matches its place in
        // dynamiteTypes().
        return new TntType("custom", "Custom Dynamite", 80, behavior, REGISTRY.size(),
                TntCategory.FAMILY_FRIENDLY, rating);
    }

    public static TntType byId(String id) {
        TntType type = BY_ID.get(id);
        if (type == null) {
            // Unlike find, an unknown id throws here instead of returning null.
            throw new IllegalArgumentException("Unknown TNT type: " + id);
        }
        return type;
    }
}
