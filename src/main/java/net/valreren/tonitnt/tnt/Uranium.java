package net.valreren.tonitnt.tnt;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The uranium chain: uranium ore (smelts into an enriched uranium-235 item
 * through the furnace recipe system) and the enriched item.
 *
 * <p>Ore generation scatters small veins of uranium through the host rocks
 * (stone, deepslate, granite, diorite, andesite) in chunks around players,
 * a bounded number of chunks per tick. Only existing host rock is replaced.
 * Disabled with {@code -Dtntexpansion.uranium=false}.
 *
 * <p>Both types are in {@link TntCategory#FAMILY_FRIENDLY}.
 */
public final class Uranium {

    private Uranium() {}

    /** Registry names. */
    public static final String ORE = "uranium_ore";
    public static final String ITEM = "enriched_uranium";

    private static TntType oreType;
    private static TntType itemType;

    /** Registered items by name. */
    public static final Map<String, Object> ITEMS = new LinkedHashMap<String, Object>();

    /** Worldgen switch: off with {@code -Dtntexpansion.uranium=false}. */
    static final boolean WORLDGEN = !"false".equals(System.getProperty("tntexpansion.uranium"));

    /** Test mode (property or marker file): a one-shot generation count report. */
    static final boolean TEST = System.getProperty("tntexpansion.uranium.test") != null
            || new java.io.File("tntexpansion-uranium-test.txt").isFile();

    /** Generation logging: on in test, opt-in in production. */
    static final boolean LOG = System.getProperty("tntexpansion.uranium.log") != null || TEST;

    // Blocks class names, tried in order across mappings.
    static final String[] BLOCKS = {"net.minecraft.world.level.block.Blocks",
            "net.minecraft.class_2246", "net.minecraft.block.Blocks", "net.minecraft.init.Blocks"};

    static final String[] STONE = {"STONE", "field_10340", "f_50069_", "field_150348_b"};
    static final String[] DEEPSLATE = {"DEEPSLATE", "field_28888", "f_152550_"};
    static final String[] GRANITE = {"GRANITE", "field_10474", "f_50122_", "field_196650_c"};
    static final String[] DIORITE = {"DIORITE", "field_10508", "f_50228_", "field_196654_e"};
    static final String[] ANDESITE = {"ANDESITE", "field_10115", "f_50334_", "field_196656_g"};

    static final String[] STRENGTH = {"strength", "method_9629", "m_60913_", "func_200948_a"};
    static final String[] NEEDS_TOOL = {"requiresCorrectToolForDrops", "method_29292", "m_60999_", "func_235861_h_"};
    static final String[] SOUND = {"sound", "method_9626", "m_60918_", "func_200947_a"};
    static final String[] SOUND_STONE = {"STONE", "field_11544", "f_56742_", "field_185851_d", "field_149769_e"};
    // Legacy property setters on the constructed block.
    static final String[] OLD_HARDNESS = {"func_149711_c"};
    static final String[] OLD_RESISTANCE = {"func_149752_b"};
    static final String[] OLD_SOUND = {"func_149672_a"};

    static final String[] PLAYERS = {"players", "method_18456", "m_6907_", "func_217369_A"};
    static final String[] OLD_PLAYERS = {"field_73010_i", "playerEntities"};
    static final String[] SET_BLOCK = {"setBlock", "method_8652", "m_7731_", "func_180501_a"};
    static final String[] OLD_SET_BLOCK = {"func_147465_d"};
    static final String[] HAS_CHUNK = {"hasChunk", "method_8393", "m_7232_", "func_217354_b"};
    static final String[] MIN_Y = {"getMinY", "getMinBuildHeight", "method_31607", "m_141937_"};

    // Smelting: uranium ore -> enriched item through the furnace recipe API.
    static final String[] FURNACE = {"net.minecraft.item.crafting.FurnaceRecipes"};
    static final String[] FURNACE_GET = {"func_77602_a", "instance", "smelting"};
    static final String[] FURNACE_ADD_BLOCK = {"func_151393_a", "addSmeltingRecipeForBlock", "func_151393_a"};

    /**
     * All three maps are keyed weakly by level, so state for an unloaded level can be collected.
     * They live in memory only and start empty each session.
     */
    private static final Map<Object, Set<Long>> DONE = new WeakHashMap<Object, Set<Long>>();
    private static final Map<Object, ArrayDeque<long[]>> QUEUE = new WeakHashMap<Object, ArrayDeque<long[]>>();
    private static final Map<Object, Integer> AGE = new WeakHashMap<Object, Integer>();
    /**
     * Stays cached even when empty, so a missing Blocks class is looked up only once.
     */
    private static List<Object> hosts;
    private static boolean smelting;
    private static boolean reported;

    private static synchronized void types() {
        // Synchronized and lazy, so both types are created once together. oreType doubles as the
        // created flag.
        if (oreType != null) return;
        oreType = new TntType(ORE, "Uranium Ore", 80, null, 100000, TntCategory.FAMILY_FRIENDLY, 1);
        itemType = new TntType(ITEM, "Enriched Uranium-235", 80, null, 100001, TntCategory.FAMILY_FRIENDLY, 1);
    }

    /** The block types (ore). */
    public static List<TntType> ores() {
        types();
        return Collections.singletonList(oreType);
    }

    /** The item types (enriched uranium). */
    public static List<TntType> items() {
        types();
        return Collections.singletonList(itemType);
    }

    /** The ore type. */
    public static TntType oreType() {
        types();
        return oreType;
    }

    /**
     * True when the block IS uranium ore: the exact type, or a block whose type
     * is the ore.
     */
    public static boolean isOre(Object block) {
        if (block == null) {
            return false;
        }
        types();
        if (block == oreType) {
            return true;
        }
        // Any other TntType is not the ore. Only non-type objects go on to the hook lookup.
        if (block instanceof TntType) {
            return false;
        }
        try {
            return CartsHooks.type(block) == oreType;
        } catch (Throwable ignored) {
            return false;
        }
    }

    static final String[] ITEM_BLOCK = {"getBlock", "method_7711", "m_40614_", "func_179223_d"};

    /** True when the block item places the ore. */
    public static boolean isOreItem(Object blockItem) {
        try {
            java.lang.reflect.Method getBlock = Carts.method(
                    blockItem.getClass(), "u.itemBlock", ITEM_BLOCK, 0, null);
            return getBlock != null && isOre(getBlock.invoke(blockItem));
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** The resolved enriched-uranium item, or null. */
    public static Object item() {
        return Carts.resolve(ITEMS.get(ITEM));
    }

    /** True when the object IS the resolved enriched-uranium item. */
    public static boolean isItem(Object stack) {
        if (stack == null) {
            return false;
        }
        // An empty ITEMS means the item was never registered, so nothing can match.
        if (ITEMS.isEmpty()) {
            return false;
        }
        try {
            return stack == item();
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Uranium ore props: hardness and resistance 3.0, correct tool required,
     * stone sound.
     */
    public static Object props(final Object type, final Object props) {
        // Other types and null props pass through unchanged. Only a missing strength setter is
        // reported, since the tool and sound setters are optional.
        if (type != oreType() || props == null) {
            return props;
        }
        try {
            java.lang.reflect.Method strength = Carts.method(
                    props.getClass(), "u.strength", STRENGTH, 2, null);
            if (strength != null) {
                strength.invoke(props, 3.0F, 3.0F);
            } else {
                Carts.warnOnce("uranium strength", new NoSuchMethodException("strength"));
            }
            java.lang.reflect.Method tool = Carts.method(
                    props.getClass(), "u.tool", NEEDS_TOOL, 0, null);
            if (tool != null) {
                tool.invoke(props);
            }
            java.lang.reflect.Method sound = Carts.method(
                    props.getClass(), "u.sound", SOUND, 1, null);
            if (sound != null) {
                Class<?> soundType = sound.getParameterTypes()[0];
                // The type filter picks the sound constant from the setter's own parameter type.
                Object value = staticField(soundType, SOUND_STONE, soundType);
                if (value != null) {
                    sound.invoke(props, value);
                }
            }
        } catch (Throwable t) {
            Carts.warnOnce("uranium props", t);
        }
        return props;
    }

    /** Legacy: property setters on the constructed ore block. */
    public static void tune(Object block) {
        if (!isOre(block)) {
            return;
        }
        try {
            java.lang.reflect.Method hardness = Carts.method(
                    block.getClass(), "u.hardness", OLD_HARDNESS, 1, null);
            if (hardness != null) {
                hardness.invoke(block, 3.0F);
            }
            java.lang.reflect.Method resistance = Carts.method(
                    block.getClass(), "u.resistance", OLD_RESISTANCE, 1, null);
            if (resistance != null) {
                resistance.invoke(block, 5.0F);
            }
            java.lang.reflect.Method sound = Carts.method(
                    block.getClass(), "u.sound", OLD_SOUND, 1, null);
            if (sound != null) {
                Class<?> soundType = sound.getParameterTypes()[0];
                Object value = staticField(soundType, SOUND_STONE, soundType);
                if (value == null) {
                    // Fall back to the block's vanilla class.
                    value = staticField(Carts.vanilla(block.getClass()),
                            SOUND_STONE, soundType);
                }
                if (value != null) {
                    sound.invoke(block, value);
                }
            }
            // Pickaxe harvest level 2, where the setter exists.
            for (java.lang.reflect.Method m : Carts.vanilla(block.getClass()).getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.getName().equals("setHarvestLevel") && p.length == 2
                        && p[0] == String.class && p[1] == int.class) {
                    m.invoke(block, "pickaxe", 2);
                    break;
                }
            }
        } catch (Throwable t) {
            Carts.warnOnce("uranium tune", t);
        }
    }

    /**
     * Find a static field by any-mapping name, searching the full superclass chain,
     * with an optional type filter so names shared with instance fields cannot mis-bind.
     */
    static Object staticField(Class<?> owner, String[] names, Class<?> type) {
        // Names are the outer loop, so an earlier name is searched through the whole superclass
        // chain before a later name is tried.
        for (String name : names) {
            for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
                try {
                    java.lang.reflect.Field f = c.getDeclaredField(name);
                    // A static field of the wrong type or an instance field is skipped without
                    // ending the search. Any other failure ends it with null.
                    if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())
                            || (type != null && !type.isAssignableFrom(f.getType()))) {
                        continue;
                    }
                    f.setAccessible(true);
                    return f.get(null);
                } catch (NoSuchFieldException ignored) {
                } catch (Throwable t) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Creative fill: the ore and the enriched item, skipped when already listed,
     * only for the family-friendly category.
     */
    static void fill(final Object output, Object category) {
        if (category != TntCategory.FAMILY_FRIENDLY) {
            return;
        }
        try {
            for (Object item : new Object[] {CartsHooks.block(oreType()), item()}) {
                // A block or item that is not registered resolves to null and is skipped.
                if (item == null) {
                    continue;
                }
                Object stack = Carts.stack(item, 1);
                // The duplicate check runs only when the output is a List. Other outputs always
                // receive the stack.
                if (!(output instanceof List) || !contains((List<?>) output, stack)) {
                    Carts.put(output, stack);
                }
            }
        } catch (Throwable t) {
            Carts.warnOnce("uranium fill", t);
        }
    }

    /** Identity scan over the items of stacks. */
    private static boolean contains(List<?> list, Object stack) {
        Object item = stackItem(stack);
        for (Object s : list) {
            // Compares the items inside the stacks by identity, not the stacks themselves.
            if (s != null && stackItem(s) == item) {
                return true;
            }
        }
        return false;
    }

    private static Object stackItem(Object stack) {
        try {
            java.lang.reflect.Method m = Carts.method(
                    stack.getClass(), "stackItem", Carts.STACK_ITEM, 0, null);
            return m == null ? null : m.invoke(stack);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Use of the enriched item: the result type's PASS constant when the argument
     * is not of the result type, otherwise a result built from it.
     * Returns null if {@code stack} is not the resolved item.
     */
    static Object use(Object stack, Object hand, Class<?> result) {
        if (!isItem(stack)) {
            return null;
        }
        try {
            // A hand not of the result class yields PASS when it has one. Otherwise a result is
            // built from the hand.
            if (result != null && !result.isInstance(hand)) {
                Object pass = staticField(result, new String[] {"PASS"}, result);
                if (pass != null) {
                    return pass;
                }
            }
            return Carts.result(result, hand, false);
        } catch (Throwable t) {
            Carts.warnOnce("uranium use", t);
            return null;
        }
    }

    // --- smelting -------------------------------------------------------------

    /**
     * Register uranium ore -> enriched item into the furnace recipe system
     * through FurnaceRecipes.instance().addSmeltingRecipeForBlock, where present.
     */
    private static void smelting() {
        // Set before the attempt, so registration is tried once per session even when it returns
        // early or fails.
        smelting = true;
        Class<?> recipes = Carts.cls(FURNACE[0]);
        if (recipes == null) {
            return;
        }
        try {
            Object ore = CartsHooks.block(oreType());
            Object ingot = item();
            if (ore == null || ingot == null) {
                return;
            }
            Object instance = Carts.staticMethod(recipes, "u.furnace", FURNACE_GET, 0)
                    .invoke(null);
            for (java.lang.reflect.Method m : recipes.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                // Needs a method whose first parameter accepts the ore block and whose third is a
                // float experience value.
                if (!(m.getName().equals(FURNACE_ADD_BLOCK[0]) || m.getName().equals(FURNACE_ADD_BLOCK[1]))
                        || p.length != 3 || !p[0].isInstance(ore) || p[2] != float.class) {
                    continue;
                }
                // addSmeltingRecipeForBlock(Block, ItemStack, float): the ore block
                // is the Block instance itself; the result is a stack of the item.
                m.invoke(instance, ore, Carts.stack(ingot, 1), 1.0F);
                if (LOG) Log.info("uranium: furnace recipe added");
                return;
            }
            Carts.warnOnce("uranium furnace", new NoSuchMethodException("addSmeltingRecipeForBlock"));
        } catch (Throwable t) {
            Carts.warnOnce("uranium furnace", t);
        }
    }

    // --- ore generation -------------------------------------------------------

    /** Dimension tick: discover, generate a bounded number of chunks, test report. */
    static void tick(final Object level) {
        // The furnace recipe is attempted even when worldgen is disabled.
        if (!smelting) {
            smelting();
        }
        if (!WORLDGEN) {
            return;
        }
        try {
            Integer age = AGE.get(level);
            // The stored value runs one ahead of the local age. The local is the previous count,
            // and null on a level's first tick.
            AGE.put(level, age == null ? 1 : age + 1);
            ArrayDeque<long[]> queue = QUEUE.get(level);
            if (queue == null) {
                queue = new ArrayDeque<long[]>();
                QUEUE.put(level, queue);
            }
            // This fires on the tick when the previous count is exactly 300, which happens once
            // per level. Its chunks may also be generated through the queue.
            if (TEST && age != null && age == 300) {
                // One 5x5 chunk area around the origin, reported once.
                int total = 0;
                for (int dx = -2; dx <= 2; dx++) {
                    for (int dz = -2; dz <= 2; dz++) {
                        total += generate(level, dx, dz);
                    }
                }
                Log.info("uranium test: " + total + " ore in 25 chunks, " + hosts().size()
                        + " host rocks, minY " + minY(level) + " (" + level.getClass().getSimpleName() + ")");
            }
            // Discovery runs on a level's first tick and then every 20 ticks. Queued chunks drain
            // in between.
            if (age == null || age % 20 == 0) {
                discover(level, queue);
            }
            // Generate at most six queued chunks per tick.
            for (int i = 0; i < 6 && !queue.isEmpty(); i++) {
                long[] pos = queue.poll();
                generate(level, (int) pos[0], (int) pos[1]);
            }
        } catch (Throwable t) {
            Carts.warnOnce("uranium tick", t);
        }
    }

    /** Mark chunks around every player as done and queue the fresh ones. */
    private static void discover(final Object level, final ArrayDeque<long[]> queue) throws Exception {
        Set<Long> done = DONE.get(level);
        if (done == null) {
            done = new java.util.HashSet<Long>();
            DONE.put(level, done);
        }
        java.lang.reflect.Method hasChunk = null;
        for (String name : HAS_CHUNK) {
            for (java.lang.reflect.Method m : level.getClass().getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (m.getName().equals(name) && p.length == 2 && p[0] == int.class
                        && p[1] == int.class && m.getReturnType() == boolean.class) {
                    hasChunk = m;
                }
            }
            if (hasChunk != null) break;
        }
        // With a presence check the scan covers 13x13 = 169 chunks per player. Without one it
        // keeps to 5x5 = 25 chunks, all queued blindly.
        int radius = hasChunk != null ? 6 : 2;
        for (Object player : players(level)) {
            // The arithmetic shift floors block to chunk, so block -1 maps to chunk -1, where
            // division by 16 would give 0.
            int cx = floor(Carts.num(player, Carts.GET_X, Carts.FX)) >> 4;
            int cz = floor(Carts.num(player, Carts.GET_Z, Carts.FZ)) >> 4;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    int x = cx + dx;
                    int z = cz + dz;
                    // Packs x into the high 32 bits and z into the low 32. The mask stops a
                    // negative z from sign-extending over x: x=1, z=-1 gives 0x00000001FFFFFFFF.
                    long key = ((long) x << 32) ^ (z & 0xffffffffL);
                    if (done.contains(key)) {
                        continue;
                    }
                    // Only chunks the level reports as present, when it can tell.
                    if (hasChunk == null || (Boolean) hasChunk.invoke(level, x, z)) {
                        done.add(key);
                        queue.add(new long[] {x, z});
                    }
                }
            }
        }
    }

    private static List<?> players(final Object level) throws Exception {
        java.lang.reflect.Method players = Carts.method(
                level.getClass(), "u.players", PLAYERS, 0, null);
        if (players != null && List.class.isAssignableFrom(players.getReturnType())) {
            return (List<?>) players.invoke(level);
        }
        java.lang.reflect.Field field = Carts.field(level.getClass(), "u.players", OLD_PLAYERS, null);
        // Surfaces as the warning in tick. Discovery stops until a later pass succeeds.
        if (field == null) {
            throw new IllegalStateException("level.players");
        }
        return (List<?>) field.get(level);
    }

    private static int floor(double d) {
        // A cast truncates toward zero, so negatives need one subtracted: -0.5 becomes 0, then -1.
        // An exact -2.0 stays -2.
        int i = (int) d;
        return d < i ? i - 1 : i;
    }

    /** Resolve the five host blocks once per session. */
    private static synchronized List<Object> hosts() {
        if (hosts != null) {
            return hosts;
        }
        List<Object> found = new ArrayList<Object>();
        Class<?> blocks = null;
        for (String name : BLOCKS) {
            // The first Blocks class that loads decides which mapping's field names are searched.
            if ((blocks = Carts.cls(name)) != null) break;
        }
        if (blocks != null) {
            for (String[] names : new String[][] {STONE, DEEPSLATE, GRANITE, DIORITE, ANDESITE}) {
                Object block = staticField(blocks, names, null);
                if (block != null) {
                    found.add(block);
                }
            }
        }
        hosts = found;
        if (!reported) {
            reported = true;
            Log.info("uranium ore: " + found.size() + " host rocks"
                    + (found.isEmpty() ? " (no Blocks class: no ore generation)" : ""));
        }
        return hosts;
    }

    /**
     * Scatter small ore veins through one chunk's host rock. Returns the number of
     * ore blocks placed. Bounded: up to three veins of 3 to 6 steps per chunk, and
     * only existing host-rock blocks are ever replaced.
     */
    static int generate(final Object level, final int cx, final int cz) throws Exception {
        List<Object> hosts = hosts();
        if (hosts.isEmpty()) {
            return 0;
        }
        Object ore = CartsHooks.block(oreType());
        if (ore == null) {
            return 0;
        }
        // Seeded from the chunk coordinates alone, so a given chunk always gets the same veins.
        // The XOR applies to the whole sum because + binds tighter than ^. For chunk 0,0 the seed
        // is just 0x235235235.
        Random random = new Random(cx * 341873128712L + cz * 132897987541L ^ 0x235235235L);
        int minY = minY(level);
        // Worlds that build below zero get a 70-block band, others 14. The vein start then lies in
        // minY+6 to minY+5+depth: for minY -64 that is -58 to 11, and for minY 0 it is 6 to 19.
        int depth = minY < 0 ? 70 : 14;
        // Up to three veins, each with chance 0.45.
        int veins = 0;
        // Three independent 0.45 rolls give zero to three veins, 1.35 on average.
        for (int i = 0; i < 3; i++) {
            if (random.nextFloat() < 0.45F) {
                veins++;
            }
        }
        int placed = 0;
        for (int v = 0; v < veins; v++) {
            int x = (cx << 4) + random.nextInt(16);
            int y = minY + 6 + random.nextInt(depth);
            int z = (cz << 4) + random.nextInt(16);
            // Each vein takes 3 to 6 steps and each step places at most one block, so a chunk gets
            // at most 18 ore.
            int length = 3 + random.nextInt(4);
            for (int step = 0; step < length; step++) {
                Object state = Carts.blockAt(level, x, y, z);
                // Only host rock is replaced, so a step that revisits an ore cell places and
                // counts nothing.
                if (state != null && hosts.contains(state)) {
                    setBlock(level, x, y, z, ore);
                    placed++;
                }
                // The walk picks one of six directions with equal chance. It can leave the chunk,
                // so a vein may reach into a neighbouring chunk.
                switch (random.nextInt(6)) {
                    case 0: x++; break;
                    case 1: x--; break;
                    case 2: y++; break;
                    case 3: y--; break;
                    case 4: z++; break;
                    default: z--; break;
                }
            }
        }
        // Per-chunk lines are suppressed in test mode so the single summary stands alone.
        if (LOG && placed > 0 && !TEST) {
            Log.info("uranium: " + placed + " ore in chunk " + cx + " " + cz);
        }
        return placed;
    }

    /** The level's lowest buildable Y, or 0 when unknown. */
    private static int minY(Object level) {
        try {
            java.lang.reflect.Method minY = Carts.method(
                    level.getClass(), "u.minY", MIN_Y, 0, int.class);
            // The int.class filter ensures the unboxing cast matches the return type.
            return minY == null ? 0 : (Integer) minY.invoke(level);
        } catch (Throwable t) {
            return 0;
        }
    }

    /** setBlock by name with the flagged modern signature, the Legacy 6-arg form otherwise. */
    static void setBlock(final Object level, final int x, final int y, final int z, final Object block)
            throws Exception {
        java.lang.reflect.Method m = Carts.method(level.getClass(), "u.setBlock", SET_BLOCK, 3, boolean.class);
        if (m != null) {
            Class<?>[] p = m.getParameterTypes();
            Object pos = null;
            // Takes a position built from an (int, int, int) constructor of the first parameter
            // type. If several match, the last one found is used.
            for (java.lang.reflect.Constructor<?> c : p[0].getConstructors()) {
                Class<?>[] cp = c.getParameterTypes();
                if (cp.length == 3 && cp[0] == int.class && cp[1] == int.class && cp[2] == int.class) {
                    pos = c.newInstance(x, y, z);
                }
            }
            java.lang.reflect.Method state = Carts.method(
                    block.getClass(), "defaultState", Carts.DEFAULT_STATE, 0, null);
            // Flag 2 sends the change to clients without notifying neighbouring blocks.
            m.invoke(level, pos, state.invoke(block), 2);
            return;
        }
        java.lang.reflect.Method old = Carts.method(
                level.getClass(), "u.oldSetBlock", OLD_SET_BLOCK, 6, boolean.class);
        if (old == null) {
            throw new IllegalStateException("setBlock");
        }
        // Legacy form: x, y, z, block, metadata 0, flag 2.
        old.invoke(level, x, y, z, block, 0, 2);
    }
}
