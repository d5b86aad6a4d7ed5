/*
 * Builds a fixed, ordered catalogue of blueprint abilities once, in the static initializer, and
 * answers lookups by id, index, category, blast radius and pack body. Entries come from three
 * registration paths that all append to ALL and BY_ID. add parses catalyst strings for
 * hand-written entries, blast makes one catalyst-free area bomb per BLASTS radius, and pack calls
 * add and also records the backing TNT body in PACK. Static fields and the static block run in
 * textual order, so ALL, BY_ID and PACK exist before the block registers anything. Catalogue
 * indexes follow registration order: hand-written entries, then the ten area bombs, then packs.
 */
package net.valreren.tonitnt.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ability catalogue. Each entry is one component of a custom blueprint: an id, its
 * category, its TNT body, and the catalysts it requires.
 * <p>
 * Catalysts are written as {@code [namespace:]item:amount:weight}; items without a namespace
 * are taken from {@code minecraft}. Area bombs follow {@link #BLASTS}, one entry per radius.
 */
public final class Abilities {

    /** The radii of the area bomb entries. */
    public static final int[] BLASTS = { 5, 10, 20, 50, 100, 250, 500, 1000, 5000, 10000 };
    /**
     * Area bomb ids are this prefix plus the decimal radius, such as blast_x50. blastPower strips
     * the prefix to read the radius back, so the two must stay in step.
     */
    public static final String BLAST_PREFIX = "blast_x";

    /**
     * The namespace inside this id makes each catalyst string built from it four colon fields
     * long, so add keeps tntexpansion instead of prefixing minecraft.
     */
    private static final String URANIUM = "tntexpansion:enriched_uranium";

    /**
     * Registration order is the index order used by indexOf and byIndex, so moving or inserting an
     * entry shifts the index of every entry after it.
     */
    private static final List<Ability> ALL = new ArrayList<>();
    /**
     * Holds the same objects as ALL, for constant-time id lookup. Registering an id twice would
     * replace the map entry while ALL keeps both objects.
     */
    private static final Map<String, Ability> BY_ID = new LinkedHashMap<>();

    private Abilities() {}

    /**
     * Splits each catalyst on colons and turns it into a Catalyst. A string with fewer than three
     * fields, or a non-numeric amount or weight, throws here, which aborts class initialisation
     * and leaves the whole catalogue unusable.
     */
    private static void add(String id, Ability.Category category, String tntName, int tier,
            boolean dragonSafe, double cost, long ep, String... catalysts) {
        Ability.Catalyst[] parsed = new Ability.Catalyst[catalysts.length];
        for (int i = 0; i < catalysts.length; i++) {
            // Example: blaze_powder:2:1.3 splits into three fields, giving offset 0, item
            // minecraft:blaze_powder, amount 2 and weight 1.3. URANIUM plus :8:1.5 splits into
            // four fields, giving offset 1, item tntexpansion:enriched_uranium, amount 8 and
            // weight 1.5.
            String[] fields = catalysts[i].split(":"); // [ns,] item, amount, weight
            // offset moves the amount and weight fields one place right when a namespace field leads.
            int offset = fields.length == 4 ? 1 : 0;
            String item = offset == 1 ? fields[0] + ":" + fields[1] : "minecraft:" + fields[0];
            parsed[i] = new Ability.Catalyst(item,
                    Integer.parseInt(fields[1 + offset]), Double.parseDouble(fields[2 + offset]));
        }
        // Ability takes cost and ep before tier and dragonSafe, the reverse of add's parameter
        // order, so arguments must be matched by meaning, not position.
        Ability a = new Ability(id, category, tntName, parsed, cost, ep, tier, dragonSafe);
        ALL.add(a);
        BY_ID.put(id, a);
    }

    /**
     * Returns a read-only view backed by ALL, so callers see catalogue order but cannot append or
     * reorder.
     */
    public static List<Ability> all() { return Collections.unmodifiableList(ALL); }

    /**
     * Builds a fresh list on each call by scanning every entry in catalogue order. A category with
     * no entries yields an empty list.
     */
    public static List<Ability> in(Ability.Category category) {
        List<Ability> out = new ArrayList<>();
        for (Ability a : ALL) if (a.category() == category) out.add(a);
        return out;
    }

    /**
     * Yields null for an id that was never registered.
     */
    public static Ability byId(String id) { return BY_ID.get(id); }

    /** The index of an ability in the catalogue, or {@code -1} if unknown. */
    public static int indexOf(String id) {
        // The map lookup rejects unknown ids before the linear scan of ALL. The scan returns the
        // first list element equal to the stored entry.
        Ability a = BY_ID.get(id);
        return a == null ? -1 : ALL.indexOf(a);
    }

    /** The ability at the given catalogue index, or null. */
    public static Ability byIndex(int index) {
        // Any index outside zero to size minus one, negatives included, yields null instead of
        // throwing.
        return index >= 0 && index < ALL.size() ? ALL.get(index) : null;
    }

    /** A parameterized area bomb's radius, or 0 for any other id. */
    public static int blastPower(String id) {
        // An id must carry the prefix and be registered. blast_x7 therefore yields 0 even though
        // its suffix parses, while blast_x50 passes both checks and yields 50.
        if (id == null || !id.startsWith(BLAST_PREFIX) || !BY_ID.containsKey(id)) return 0;
        // The catch turns a non-numeric suffix into 0, keeping the rule that any non-bomb id
        // yields 0.
        try { return Integer.parseInt(id.substring(BLAST_PREFIX.length())); }
        catch (NumberFormatException e) { return 0; }
    }

    /** Adds one area bomb entry for the given radius. */
    private static void blast(int power) {
        // The EP value comes from CustomCost.baseEp applied to the radius itself.
        long ep = CustomCost.baseEp(power);
        // Tier is 70 times the base-10000 logarithm of the radius, rounded half up. Radius 5 gives
        // 12.2, so 12; radius 100 gives 35; radius 1000 gives 52.5, so 53; radius 10000 gives 70.
        int tier = (int) Math.round(100.0 * Math.log(power) / Math.log(10000) * 0.7);
        // Bombs have no catalysts and zero cost, and use the body name tnt_x plus the radius. They
        // are marked dragon-safe for radii 1000, 5000 and 10000.
        Ability a = new Ability(BLAST_PREFIX + power, Ability.Category.EXPLOSIVES, "tnt_x" + power,
                new Ability.Catalyst[0], 0.0, ep, tier, power >= 1000);
        ALL.add(a);
        BY_ID.put(a.id(), a);
    }

    /** Pack id -> the TNT body whose behaviour it uses. */
    private static final Map<String, String> PACK = new LinkedHashMap<>();

    /** A pack ability: an entry backed by an existing TNT body. */
    private static void pack(String id, Ability.Category category, String tntName, int tier,
            double cost, long ep, String... catalysts) {
        // Packs always register with dragonSafe false and go through add, so their catalysts parse
        // the same way and they also land in ALL and BY_ID.
        add(id, category, tntName, tier, false, cost, ep, catalysts);
        // The PACK entry is what lets packTnt tell a pack from an ordinary entry.
        PACK.put(id, tntName);
    }

    /** The TNT body behind this pack, or null if it is no pack. */
    public static String packTnt(String id) { return id == null ? null : PACK.get(id); }

    static {
        // ELEMENTS
        add("fire", Ability.Category.ELEMENTS, "fire_tnt", 8, false, 0, 0, "blaze_powder:2:1.3");
        add("lava", Ability.Category.ELEMENTS, "lava_tnt", 10, false, 0, 0, "magma_cream:2:1.5");
        add("flood", Ability.Category.ELEMENTS, "water_tnt", 4, false, 0, 0, "ice:2:1.5");
        add("freeze", Ability.Category.ELEMENTS, "ice_tnt", 5, false, 0, 0, "packed_ice:2:1.5");
        add("snow", Ability.Category.ELEMENTS, "snow_tnt", 2, false, 0, 0, "snowball:8:1.3");
        add("acid", Ability.Category.ELEMENTS, "acid_tnt", 6, false, 0, 0,
                "slime_ball:2:1.5", "spider_eye:1:1.5");
        add("scorch", Ability.Category.ELEMENTS, "magma_tnt", 8, false, 0, 0,
                "netherrack:16:1.5", "magma_cream:1:1.5");

        // WEATHER
        add("lightning", Ability.Category.WEATHER, "lightning_tnt", 6, false, 0, 0, "gold_ingot:2:1.3");
        add("thunderstorm", Ability.Category.WEATHER, "thunder_tnt", 8, false, 0, 0,
                "gold_ingot:2:1.3", "diamond:1:1.3");
        add("tornado", Ability.Category.WEATHER, "tornado_tnt", 10, false, 0, 0, "feather:8:1.3", "diamond:4:1.3");
        add("blizzard", Ability.Category.WEATHER, "blizzard_tnt", 7, false, 0, 0, "snowball:16:1.5", "packed_ice:2:1.5");
        add("sandstorm", Ability.Category.WEATHER, "sandstorm_tnt", 7, false, 0, 0, "sand:24:1.5");
        // A weight of 0 parses like any other weight. Zero weights also appear on the house,
        // castle, island, portal, jungle and spring entries.
        add("night", Ability.Category.WEATHER, "time_tnt", 1, false, 0, 0, "clock:1:0");

        // NATURE
        add("earthquake", Ability.Category.NATURE, "earthquake_tnt", 12, false, 0.2, 0, "cobblestone:32:1.5", "iron_ingot:2:1.5");
        add("tsunami", Ability.Category.NATURE, "tsunami_tnt", 12, false, 0, 0, "lapis_block:1:1.5", "ice:4:1.5");
        add("volcano", Ability.Category.NATURE, "volcano_tnt", 12, false, 0, 0, "magma_cream:4:1.5", "obsidian:4:1.5");
        add("mountain", Ability.Category.NATURE, "mountain_tnt", 3, false, 0, 0, "stone:32:1.5");
        add("forest", Ability.Category.NATURE, "forest_tnt", 1, false, 0, 0, "apple:4:1.3", "wheat_seeds:8:1.3");
        add("flowers", Ability.Category.NATURE, "flower_tnt", 0, false, 0, 0, "wheat_seeds:16:1");
        add("mushrooms", Ability.Category.NATURE, "mushroom_tnt", 1, false, 0, 0, "red_mushroom:4:1.3");
        add("nether", Ability.Category.NATURE, "nether_tnt", 6, false, 0, 0, "netherrack:32:1.5", "quartz:4:1.5");
        add("end", Ability.Category.NATURE, "end_tnt", 4, false, 0, 0, "end_stone:16:1.5", "ender_pearl:1:1.5");
        add("desert", Ability.Category.NATURE, "desert_tnt", 2, false, 0, 0, "sand:32:1.3");
        add("bubble", Ability.Category.NATURE, "bubble_tnt", 0, false, 0, 0, "glass:16:1.5");

        // CREATURES
        add("zombies", Ability.Category.CREATURES, "zombie_tnt", 5, false, 0, 0, "rotten_flesh:8:1");
        add("skeletons", Ability.Category.CREATURES, "skeleton_tnt", 5, false, 0, 0, "bone:8:1");
        add("creepers", Ability.Category.CREATURES, "creeper_tnt", 8, false, 0, 0, "gunpowder:8:1");
        add("spiders", Ability.Category.CREATURES, "spider_tnt", 5, false, 0, 0, "string:8:1", "spider_eye:2:1");
        add("blazes", Ability.Category.CREATURES, "blaze_tnt", 7, false, 0, 0, "blaze_rod:3:1");
        add("ghasts", Ability.Category.CREATURES, "ghast_tnt", 7, false, 0, 0, "ghast_tear:2:1");
        add("witches", Ability.Category.CREATURES, "witch_tnt", 5, false, 0, 0, "glass_bottle:4:1", "spider_eye:2:1");
        add("endermen", Ability.Category.CREATURES, "ender_tnt", 6, false, 0, 0, "ender_pearl:3:1");
        add("wither_skeletons", Ability.Category.CREATURES, "wither_tnt", 9, false, 0, 0, "coal_block:2:1", "bone:8:1");
        add("raid", Ability.Category.CREATURES, "raid_tnt", 9, false, 0, 0, "iron_sword:1:1", "emerald:4:1");
        add("villagers", Ability.Category.CREATURES, "villager_tnt", 0, false, 0, 0, "emerald:2:1");
        add("golems", Ability.Category.CREATURES, "golem_tnt", 0, false, 0, 0, "iron_block:1:1", "pumpkin:1:1");
        add("animals", Ability.Category.CREATURES, "farm_tnt", 0, false, 0, 0, "wheat:16:1");
        add("slimes", Ability.Category.CREATURES, "slime_tnt", 3, false, 0, 0, "slime_ball:6:1");
        add("chickens", Ability.Category.CREATURES, "chicken_rain_tnt", 0, false, 0, 0, "egg:4:1");

        // COSMIC
        add("meteors", Ability.Category.COSMIC, "meteor_tnt", 14, false, 0.25, 32, "magma_cream:2:1.3", "netherrack:16:1.3");
        add("comets", Ability.Category.COSMIC, "comet_tnt", 12, false, 0.25, 32, "packed_ice:4:1.3");
        add("gravity", Ability.Category.COSMIC, "gravity_tnt", 6, false, 0, 0, "anvil:1:1");
        add("antigravity", Ability.Category.COSMIC, "anti_gravity_tnt", 6, false, 0, 0, "slime_ball:8:1.3", "feather:4:1.3");
        add("space_launch", Ability.Category.COSMIC, "space_tnt", 7, false, 0, 0, "feather:8:1.3", "slime_ball:4:1.3");
        add("teleport", Ability.Category.COSMIC, "teleport_tnt", 3, false, 0, 0, "ender_pearl:2:1");
        add("rift", Ability.Category.COSMIC, "dimension_tnt", 12, false, 0, 0, "ender_eye:2:1.5", "obsidian:8:1.5");
        // Among the hand-written entries, dragonSafe is true only for black_hole, radiation, nuke,
        // chunk_eraser and annihilation.
        add("black_hole", Ability.Category.COSMIC, "black_hole_tnt", 30, true, 0.5, 512, "obsidian:16:1.5", "ender_eye:4:1.5");

        // DOOM
        add("radiation", Ability.Category.DOOM, "nuclear_tnt", 18, true, 0, 0, "glowstone_dust:8:1.5", "diamond:2:1.5", URANIUM + ":8:1.5");
        // The uranium catalyst is referenced by radiation, nuke, tsar_bomb and biohazard, each
        // through the namespaced constant.
        add("nuke", Ability.Category.DOOM, "atomic_tnt", 40, true, 1.0, 4096, "diamond_block:1:1.5", "glowstone_dust:16:1.5", URANIUM + ":24:1.5");
        add("mushroom_cloud", Ability.Category.DOOM, "supernova_tnt", 2, false, 0, 0, "coal_block:2:0.5");
        add("cluster", Ability.Category.DOOM, "cluster_tnt", 18, false, 0.6, 64, "fire_charge:2:1.3");
        add("tnt_rain", Ability.Category.DOOM, "tnt_rain", 22, false, 0.8, 128, "diamond:1:1.3");
        add("chain_reaction", Ability.Category.DOOM, "giant_tnt", 20, false, 0.5, 64, "redstone:8:1.3");
        add("shockwave", Ability.Category.DOOM, "wave_tnt", 12, false, 0.3, 32, "iron_ingot:4:1.3");
        add("drill", Ability.Category.DOOM, "quarry_tnt", 4, false, 0, 0, "iron_ingot:4:1");
        add("wither_aura", Ability.Category.DOOM, "soul_tnt", 10, false, 0, 0, "soul_sand:4:1.3", "coal_block:1:1.3");
        add("poison", Ability.Category.DOOM, "plague_tnt", 8, false, 0, 0, "spider_eye:4:1.3");
        // The iron_block catalyst carries weight 2, the highest weight in the catalogue.
        add("chunk_eraser", Ability.Category.DOOM, "chunk_tnt", 60, true, 2.0, 1024, "iron_block:2:2", "ender_eye:1:1.5");
        add("annihilation", Ability.Category.DOOM, "annihilation_tnt", 45, true, 0.5, 256, "nether_star:1:1");

        // FUN
        add("healing", Ability.Category.FUN, "healing_tnt", 0, false, 0, 0, "golden_carrot:2:1.3");
        add("xp", Ability.Category.FUN, "xp_tnt", 0, false, 0, 0, "gold_ingot:4:1.5");
        add("fireworks", Ability.Category.FUN, "firework_tnt", 2, false, 0, 0, "paper:4:1", "gunpowder:4:1");
        add("confetti", Ability.Category.FUN, "party_tnt", 0, false, 0, 0, "paper:8:1");
        add("lights", Ability.Category.FUN, "glowstone_tnt", 0, false, 0, 0, "glowstone_dust:8:1.3");
        add("drain", Ability.Category.FUN, "sponge_tnt", 0, false, 0, 0, "sponge:2:1.3");
        add("smoke", Ability.Category.FUN, "smoke_tnt", 1, false, 0, 0, "coal:8:1");
        add("house", Ability.Category.FUN, "house_tnt", 0, false, 0, 0, "cobblestone:16:0", "glass:4:0");
        add("castle", Ability.Category.FUN, "castle_tnt", 0, false, 0, 0, "stone:64:0", "iron_ingot:4:0");
        add("island", Ability.Category.FUN, "island_tnt", 0, false, 0, 0, "dirt:32:0", "wheat_seeds:4:0");
        add("portal", Ability.Category.FUN, "portal_tnt", 0, false, 0, 0, "obsidian:10:0");

        // Area bombs, one per radius.
        for (int power : BLASTS) blast(power);

        // PACKS
        pack("napalm", Ability.Category.ELEMENTS, "napalm_tnt", 9, 0, 64,
                "fire_charge:2:1.3", "blaze_powder:2:1.3");
        // Packs register after the loop that adds the ten area bombs, so napalm sits directly
        // after blast_x10000 in catalogue order.
        pack("hellfire", Ability.Category.ELEMENTS, "hellfire_tnt", 14, 0, 32,
                "netherrack:16:1.5", "blaze_rod:2:1.3", "ghast_tear:1:1");
        pack("lava_rain", Ability.Category.ELEMENTS, "lava_rain_tnt", 12, 0, 32,
                "magma_cream:4:1.3", "fire_charge:2:1.3");
        pack("hurricane", Ability.Category.WEATHER, "hurricane_tnt", 12, 0, 0,
                "feather:16:1.3", "gold_ingot:2:1.3", "diamond:1:1.3");
        pack("firenado", Ability.Category.WEATHER, "firenado_tnt", 11, 0, 16,
                "feather:8:1.3", "blaze_powder:4:1.3");
        pack("ice_age", Ability.Category.WEATHER, "ice_age_tnt", 9, 0, 0,
                "packed_ice:8:1.5", "snowball:32:1.3");
        pack("crystals", Ability.Category.NATURE, "crystal_tnt", 2, 0, 0,
                "quartz:8:1.3", "glass:8:1.3");
        pack("bees", Ability.Category.CREATURES, "bee_tnt", 3, 0, 0,
                "wheat:8:1", "slime_ball:2:1");
        pack("phantoms", Ability.Category.CREATURES, "phantom_tnt", 6, 0, 0,
                "feather:6:1", "rotten_flesh:4:1");
        pack("wardens", Ability.Category.CREATURES, "warden_tnt", 16, 0, 64,
                "soul_sand:8:1.3", "ender_eye:1:1");
        pack("orbital_strike", Ability.Category.COSMIC, "orbital_strike_tnt", 16, 0, 64,
                "gold_ingot:4:1.3", "redstone:8:1.3", "diamond:1:1.3");
        pack("starfall", Ability.Category.COSMIC, "starfall_tnt", 10, 0, 16,
                "glowstone_dust:8:1.3", "ender_pearl:1:1.3");
        // Carpet_bomb, tsar_bomb, biohazard and asteroid are the only packs with a nonzero cost.
        pack("carpet_bomb", Ability.Category.DOOM, "carpet_bomb_tnt", 18, 0.6, 64,
                "gunpowder:8:1.3", "fire_charge:2:1.3");
        // Tsar_bomb matches nuke's cost of 1.0 and ep of 4096, with two diamond blocks and 48
        // uranium.
        pack("tsar_bomb", Ability.Category.DOOM, "tsar_bomb_tnt", 50, 1.0, 4096,
                "diamond_block:2:1.5", "glowstone_dust:16:1.5", URANIUM + ":48:1.5");
        pack("biohazard", Ability.Category.DOOM, "biohazard_tnt", 16, 0.3, 64,
                "spider_eye:4:1.3", "glowstone_dust:4:1.3", URANIUM + ":4:1.3");
        pack("asteroid", Ability.Category.COSMIC, "asteroid_tnt", 20, 0.4, 128,
                "obsidian:8:1.3", "fire_charge:2:1.3");
        pack("glacier", Ability.Category.WEATHER, "glacier_tnt", 8, 0, 0,
                "packed_ice:8:1.5", "snowball:16:1.3");
        pack("guardians", Ability.Category.CREATURES, "guardian_tnt", 5, 0, 0,
                "ice:4:1.3", "slime_ball:2:1");
        pack("shulkers", Ability.Category.CREATURES, "shulker_tnt", 5, 0, 0,
                "ender_pearl:2:1", "feather:4:1");
        pack("jungle", Ability.Category.NATURE, "jungle_tnt", 1, 0, 0,
                "wheat_seeds:8:1", "dirt:16:0");
        pack("atlantis", Ability.Category.NATURE, "atlantis_tnt", 6, 0, 0,
                "ice:8:1.3", "glass:8:1.3");
        pack("spring", Ability.Category.NATURE, "spring_tnt", 1, 0, 0,
                "wheat:4:1", "dirt:16:0");
        pack("rainbow", Ability.Category.FUN, "rainbow_tnt", 0, 0, 0,
                "glowstone_dust:4:1", "paper:4:1");
        // Bouncy is registered last, so it holds the highest catalogue index.
        pack("bouncy", Ability.Category.FUN, "bouncy_tnt", 1, 0, 0,
                "slime_ball:8:1.3");
    }
}
