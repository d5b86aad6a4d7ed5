/*
 * Places, follows and sets off TNT minecarts that display one of the addon's blocks, reaching all
 * game classes and members by reflection against lists of alternative names. The use hook looks
 * along the player's view for a rail, builds a cart there, sets its display block and registers it
 * in per-level state. The level tick then finds further such carts every 20 ticks and, for each
 * tracked one, detonates it, swaps the drops it leaves when it vanishes, or keeps watching. Class
 * and member lookups share one cache keyed by class and purpose, with a sentinel for misses, and
 * failures are logged once per key and root cause. An optional test spec spawns sample carts once
 * a level reaches a given age.
 */
package net.valreren.tonitnt.tnt;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * Minecarts loaded with the addon's TNT types: placing them on rails, tracking
 * them in the world, detonating them on a hard landing or a spent fuse, and
 * swapping their drops when they break without detonating.
 * <p>
 * The cart is a {@code MinecartTNT} showing our block as its display state;
 * everything is reached by reflection across the supported mappings.
 */
public final class Carts {

    /**
     * Type id to the registered minecart item; values are always read through resolve, so entries
     * may still be supplier or holder wrappers.
     */
    public static final Map<String, Object> ITEMS = new LinkedHashMap<>();
    public static final String SUFFIX = "_minecart";

    /**
     * Candidate cart class names, tried in this order by cartClass and selfCheck; the first that
     * loads is used.
     */
    static final String[] CART = {
            "net.minecraft.world.entity.vehicle.MinecartTNT",
            "net.minecraft.world.entity.vehicle.minecart.MinecartTNT",
            "net.minecraft.class_1701",
            "net.minecraft.entity.item.minecart.TNTMinecartEntity",
            "net.minecraft.entity.item.EntityMinecartTNT"};
    /**
     * rail() stops its ray at the first block matching one of these, keeps going through AIR, and
     * gives up on anything else.
     */
    static final String[] RAIL = {
            "net.minecraft.world.level.block.BaseRailBlock",
            "net.minecraft.class_2241",
            "net.minecraft.block.AbstractRailBlock",
            "net.minecraft.block.BlockRailBase"};
    static final String[] AIR = {
            "net.minecraft.world.level.block.AirBlock",
            "net.minecraft.class_2189",
            "net.minecraft.block.AirBlock",
            "net.minecraft.block.BlockAir"};
    /**
     * gone() uses the first of these that loads to find dropped items near a vanished cart.
     */
    static final String[] ITEM_ENTITY = {
            "net.minecraft.world.entity.item.ItemEntity",
            "net.minecraft.class_1542",
            "net.minecraft.entity.item.ItemEntity",
            "net.minecraft.entity.item.EntityItem"};

    // ---- entity lists and entity accessors ----
    static final String[] ALL_ENTITIES = {"getAllEntities", "method_27909", "m_8583_", "func_241136_z_"};
    /**
     * entities() accepts these only with two parameters, the second a Predicate, and a List return
     * type.
     */
    static final String[] ENTITIES_OF = {"getEntities", "method_18198", "m_143280_", "func_217482_a"};
    /**
     * Last-resort entity list field in entities(); it is copied before use.
     */
    static final String[] LOADED = {"loadedEntityList", "field_72996_f"};
    static final String[] IS_ALIVE = {"isAlive", "method_5805", "m_6084_", "func_70089_S"};
    /**
     * Getter lists pair with the field lists below through num(), which tries a double or float
     * getter first and then the field.
     */
    static final String[] GET_X = {"getX", "method_23317", "m_20185_", "func_226277_ct_"};
    static final String[] GET_Y = {"getY", "method_23318", "m_20186_", "func_226278_cu_"};
    static final String[] GET_Z = {"getZ", "method_23321", "m_20189_", "func_226281_cx_"};
    static final String[] FX = {"field_5987", "field_70165_t", "posX"};
    static final String[] FY = {"field_6010", "field_70163_u", "posY"};
    static final String[] FZ = {"field_6035", "field_70161_v", "posZ"};
    /**
     * rail() takes the eye height from this when it resolves as a double getter; otherwise it uses
     * feet Y plus 1.62.
     */
    static final String[] EYE_Y = {"getEyeY", "method_23320", "m_20188_", "func_226280_cw_"};
    static final String[] X_ROT = {"getXRot", "method_36455", "m_146909_"};
    static final String[] Y_ROT = {"getYRot", "method_36454", "m_146908_"};
    /**
     * Pitch and yaw fields, read by num() when no rotation getter resolves.
     */
    static final String[] FX_ROT = {"xRot", "field_5965", "field_70125_A", "rotationPitch"};
    static final String[] FY_ROT = {"yRot", "field_6031", "field_70177_z", "rotationYaw"};
    /**
     * Read and cleared each tick by tick(); its declared type may be float or double, and tick
     * checks which before writing zero.
     */
    static final String[] FALL = {"fallDistance", "field_6017", "f_19789_", "field_70143_R"};
    static final String[] DISCARD = {"discard", "method_31472", "m_146870_", "method_5650", "func_70106_y"};
    static final String[] SET_POS = {"setPos", "method_5814", "m_6034_", "func_70107_b"};

    // ---- world / block ----
    static final String[] BLOCK_STATE = {"getBlockState", "method_8320", "m_8055_", "func_180495_p"};
    /**
     * Three-int block lookup, used by blockAt only when no one-argument getBlockState resolves.
     */
    static final String[] OLD_BLOCK_AT = {"func_147439_a"};
    static final String[] GET_BLOCK = {"getBlock", "method_26204", "method_11614", "m_60734_", "func_177230_c"};
    /**
     * setDisplay shows the block itself when none of these resolves.
     */
    static final String[] DEFAULT_STATE = {"defaultBlockState", "method_9564", "m_49966_", "func_176223_P"};

    // ---- cart (MinecartTNT)
    static final String[] SET_DISPLAY = {"setDisplayBlockState", "setCustomDisplayBlockState",
            "method_7527", "m_38146_", "func_174899_a"};
    /**
     * Old display setter taking a numeric block id, obtained through BLOCK_ID; used only when no
     * SET_DISPLAY name resolves.
     */
    static final String[] OLD_SET_DISPLAY = {"func_145819_k"};
    static final String[] BLOCK_ID = {"func_149682_b"};
    static final String[] ITEM_ID = {"func_150891_b"};
    static final String[] GET_DISPLAY = {"getDisplayBlockState", "method_7519", "m_38178_",
            "func_174897_t", "func_145820_n"};
    static final String[] GET_FUSE = {"getFuse", "method_7577", "m_38694_", "func_94104_d"};
    static final String[] FUSE = {"fuse", "field_7751", "f_38647_", "field_94106_a", "minecartTNTFuse"};
    /**
     * runTest resolves these with any parameter count.
     */
    static final String[] PRIME = {"primeFuse", "method_7575", "m_38693_", "func_94105_c"};
    /**
     * add() matches these by name and by a parameter that accepts the entity, not through
     * method(), so overloads for other argument types are passed over.
     */
    static final String[] ADD = {"addFreshEntity", "method_8649", "m_7967_", "func_217376_c", "func_72838_d"};
    static final String[] SET_FUSE = {"setFuse", "method_6967", "m_32085_", "func_184534_a"};
    static final String[] OLD_FUSE = {"field_70516_a", "fuse"};

    // ---- player / item
    static final String[] SHRINK = {"shrink", "method_7934", "m_41774_", "func_190918_g"};
    /**
     * Integer size field that shrink decrements when no shrink method resolves.
     */
    static final String[] STACK_SIZE = {"field_77994_a", "stackSize"};
    static final String[] IS_CREATIVE = {"isCreative", "method_7337", "method_68878", "m_7500_", "func_184812_l_"};
    /**
     * Capabilities object and its creative flag, read by creative() when no isCreative method
     * resolves.
     */
    static final String[] CAPS = {"field_71075_bZ", "capabilities"};
    static final String[] CREATIVE_MODE = {"field_75098_d", "isCreativeMode"};
    /**
     * Item entity getters and setters that gone() uses to read and replace a dropped stack.
     */
    static final String[] ITEM_GET = {"getItem", "method_6983", "m_32055_", "func_92059_d"};
    static final String[] ITEM_SET = {"setItem", "method_6979", "m_32045_", "func_92058_a"};
    /**
     * The stack's item getter; gone() names the dropped item from its result.
     */
    static final String[] STACK_ITEM = {"getItem", "method_7909", "m_41720_", "func_77973_b"};

    /**
     * Degrees to radians, for the view angles in rail().
     */
    private static final double RAD = Math.PI / 180.0;
    /**
     * Cached for a lookup that found nothing, so a miss is not searched again; the helpers turn it
     * back into null.
     */
    private static final Object NONE = new Object();
    /**
     * Classes are keyed "class <name>", members by vanilla class name, a kind tag and the caller's
     * key; name lists and signatures are not part of the key, so two calls with the same class and
     * key share one entry.
     */
    private static final Map<String, Object> CACHE = Collections.synchronizedMap(new HashMap<>());
    /**
     * Keys that warnOnce has already logged; discover also uses it to print each census once.
     */
    private static final Set<String> WARNED = Collections.synchronizedSet(new LinkedHashSet<>());
    /** Resolved minecart item to its type, compared by identity. */
    private static final Map<Object, TntType> BY_ITEM = new IdentityHashMap<>();
    /**
     * Per-level state, dropped by {@link #unload} when the level unloads: its carts hold their
     * level, so the weak key alone would never let it go.
     */
    private static final Map<Object, World> WORLDS = new WeakHashMap<>();

    /** {@code tntexpansion.carts.test=<id>,spawn|<x>,<y>,<z>[,<tick>]}, or the
     * same text in {@code tntexpansion-carts-test.txt}: at that world age
     * (default 100), spawn test carts for that type and log every step. */
    private static String test = testSpec();
    /**
     * Age used by testAt when the spec names no tick.
     */
    private static int testAt = 100;
    /**
     * Fixed at class load, so it stays true after runTest clears test.
     */
    private static final boolean TESTING = test != null;

    /** {@code -Dtntexpansion.carts}: per-cart logging; always on while testing. */
    private static final boolean LOG = System.getProperty("tntexpansion.carts") != null || TESTING;

    /** Set by a test spawn so the next discovery census prints once. */
    private static boolean debugNext;

    /**
     * Returns the system property if set, else the trimmed UTF-8 text of the file in the working
     * directory, else null; any read error also gives null, which leaves testing off.
     */
    private static String testSpec() {
        String fromProperty = System.getProperty("tntexpansion.carts.test");
        if (fromProperty != null) return fromProperty;
        try {
            File f = new File("tntexpansion-carts-test.txt");
            if (!f.isFile()) return null;
            return new String(Files.readAllBytes(f.toPath()), "UTF-8").trim();
        } catch (Throwable t) {
            return null;
        }
    }

    private Carts() {}

    public static List<TntType> types() {
        return TntTypes.values();
    }

    /** RegistryObject / DeferredHolder / Holder / Supplier unwrapped. */
    static Object resolve(Object o) {
        // Suppliers are unwrapped first, then any object whose class name contains RegistryObject,
        // Deferred or Holder through its public no-arg get; if that call fails, the wrapper itself
        // comes back.
        if (o instanceof Supplier<?>) {
            return ((Supplier<?>) o).get();
        }
        if (o != null && o.getClass().getName().matches(".*(RegistryObject|Deferred|Holder).*")) {
            try {
                return o.getClass().getMethod("get").invoke(o);
            } catch (Exception e) {
                return o;
            }
        }
        return o;
    }

    /** The minecart item of one type. */
    public static Object item(TntType type) {
        // A null type, or an id with no entry, gives null, since resolve passes null through.
        return type == null ? null : resolve(ITEMS.get(type.id()));
    }

    // ===========================================================================
    // item lookup and creative tab
    // ===========================================================================

    /** The type an item carries, if it is one of our minecarts. */
    public static TntType typeOf(Object stack) {
        if (stack == null || ITEMS.isEmpty()) return null;
        synchronized (BY_ITEM) {
            // The map is refilled while it holds fewer entries than ITEMS, so items that resolve
            // to null or throw are retried on later calls; an entry counts toward the size even
            // when TntTypes.find gives null for its id.
            if (BY_ITEM.size() < ITEMS.size()) {
                for (Map.Entry<String, Object> e : ITEMS.entrySet()) {
                    try {
                        Object item = resolve(e.getValue());
                        if (item != null) BY_ITEM.put(item, TntTypes.find(e.getKey()));
                    } catch (Throwable ignored) {
                    }
                }
            }
            // IdentityHashMap compares by reference, so only the very object a resolved entry
            // holds will match.
            return BY_ITEM.get(stack);
        }
    }

    public static boolean isCart(Object stack) {
        return typeOf(stack) != null;
    }

    /** Adds every type's minecart to the industrial tab's contents. */
    public static void fill(Object out, Object tab) {
        // Uranium.fill runs for every tab; only the industrial tab, compared by identity, also
        // gets minecarts, one of each in TabOrder.sorted order, skipping types whose item has not
        // resolved.
        Uranium.fill(out, tab);
        if (tab != TntCategory.INDUSTRIAL) return;
        try {
            for (TntType t : TabOrder.sorted()) {
                Object item = item(t);
                if (item != null) put(out, stack(item, 1));
            }
        } catch (Throwable t) {
            // One failure ends the loop; stacks already added stay in the output.
            warnOnce("fill", t);
        }
    }

    /** For TNT_X20, its minecart as the icon; otherwise the fallback. */
    public static Object icon(Object fallback, Object tab) {
        // The minecart is used only when the tab argument is the TNT_X20 object itself; an
        // unresolved item or any failure returns the fallback.
        if (tab != TntTypes.TNT_X20) return fallback;
        try {
            Object item = item(TntTypes.TNT_X20);
            return item == null ? fallback : stack(item, 1);
        } catch (Throwable t) {
            warnOnce("icon", t);
            return fallback;
        }
    }

    // ===========================================================================
    // item stacks
    // ===========================================================================

    static Class<?> stackClass() {
        return CartsHooks.stackClass();
    }

    /**
     * Prefers a public constructor taking the item and an int count; failing that, a one-argument
     * constructor is used and count is dropped, so stack(item, 2) on such a class gets whatever
     * that constructor sets.
     */
    static Object stack(Object item, int count) throws Exception {
        for (Constructor<?> c : stackClass().getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 2 && p[1] == int.class && p[0].isInstance(item)) return c.newInstance(item, count);
        }
        for (Constructor<?> c : stackClass().getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 1 && p[0].isInstance(item)) return c.newInstance(item);
        }
        throw new IllegalStateException("new ItemStack(" + item.getClass().getName() + ")");
    }

    @SuppressWarnings("unchecked")
    static void put(Object out, Object stack) throws Exception {
        if (out instanceof List<?>) {
            ((List<Object>) out).add(stack);
            return;
        }
        // Otherwise every interface of the class and its superclasses, with their
        // super-interfaces, is collected in encounter order; the first public one with a void,
        // one-parameter method that accepts the stack is invoked. Object-typed parameters are
        // passed over, which excludes erased generic methods such as Consumer.accept.
        Set<Class<?>> all = new LinkedHashSet<>();
        for (Class<?> c = out.getClass(); c != null; c = c.getSuperclass()) collect(c, all);
        for (Class<?> iface : all) {
            if (!Modifier.isPublic(iface.getModifiers())) continue;
            for (Method m : iface.getMethods()) {
                Class<?>[] p = m.getParameterTypes();
                if (p.length == 1 && m.getReturnType() == void.class && p[0] != Object.class
                        && p[0].isInstance(stack)) {
                    m.invoke(out, stack);
                    return;
                }
            }
        }
        throw new IllegalStateException("no add/accept in " + out.getClass().getName());
    }

    private static void collect(Class<?> c, Set<Class<?>> out) {
        // The set also marks interfaces already seen, so one reached twice is expanded once.
        for (Class<?> i : c.getInterfaces()) {
            if (out.add(i)) collect(i, out);
        }
    }

    // ===========================================================================
    // the use hook
    // ===========================================================================

    /** Uranium's items first, then ours for the minecart ones. Null = not
     * handled. */
    public static Object use(Object stack, Object level, Object player, Object hand, boolean client,
                             Class<?> results) {
        // Uranium's handler takes precedence whenever it returns non-null.
        Object direct = Uranium.use(stack, hand, results);
        if (direct != null) return direct;

        TntType type = typeOf(stack);
        // Null tells the caller the item is not ours.
        if (type == null) return null;
        boolean ok = false;
        try {
            // Any exception, even after the cart joined the level, sets ok to false and so answers
            // PASS; each distinct failure is logged once.
            int[] rail = rail(level, player);
            if (rail != null) {
                ok = true;
                // only the server places the cart; the client just reports success
                if (!client) {
                    // Center of the rail block, a sixteenth above its base: a rail at 10, 64, -5
                    // gives 10.5, 64.0625, -4.5.
                    Object cart = newCart(level, rail[0] + 0.5, rail[1] + 0.0625, rail[2] + 0.5, type);
                    // A refused cart stops here, before it is tracked or the stack shrinks, so the
                    // item is not used up.
                    if (!add(level, cart)) throw new IllegalStateException("cart not added");
                    track(level, cart, type);
                    if (!creative(player)) shrink(hand);
                    if (LOG) Log.info("cart " + type.id() + " placed at " + rail[0] + " " + rail[1] + " " + rail[2]);
                }
            }
        } catch (Throwable t) {
            warnOnce("use", t);
            ok = false;
        }
        try {
            // Built even when placement failed, so for our items the hook answers with a PASS
            // result rather than null, unless building that result throws.
            return result(results, hand, ok);
        } catch (Throwable t) {
            warnOnce("result", t);
            return null;
        }
    }

    static Object result(Class<?> results, Object hand, boolean success) throws Exception {
        // With no result class given, or when the hand value already is one, the hand value is
        // returned unchanged.
        if (results == null || results.isInstance(hand)) return hand;
        // First shape: a public constructor taking an enum and the hand type, given the constant
        // SUCCESS or PASS; Enum.valueOf throws if the enum lacks that name.
        for (Constructor<?> c : results.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 2 && p[0].isEnum() && p[1].isInstance(hand)) {
                return c.newInstance(enumValue(p[0], success ? "SUCCESS" : "PASS"), hand);
            }
        }
        try {
            // Next comes a static SUCCESS or PASS constant. A missing field falls through to the
            // scan below.
            Object v = results.getField(success ? "SUCCESS" : "PASS").get(null);
            if (v != null) return v;
        } catch (NoSuchFieldException ignored) {
        }
        // Last, on success, a static constant of the result type is picked when one of its
        // no-argument enum getters returns CLIENT. Otherwise none is, as those are all successes.
        String wanted = success ? "CLIENT" : null;
        for (Field f : results.getFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !results.isAssignableFrom(f.getType())) continue;
            Object v = f.get(null);
            if (v == null) continue;
            for (Method m : v.getClass().getDeclaredMethods()) {
                if (m.getParameterTypes().length != 0 || !m.getReturnType().isEnum()
                        || Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                // The getters may be non-public, hence setAccessible before the call.
                m.setAccessible(true);
                Object e = m.invoke(v);
                if (e != null && ((Enum<?>) e).name().equals(wanted)) return v;
            }
        }
        throw new IllegalStateException("result " + results.getName());
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Object enumValue(Class<?> enumClass, String name) {
        // The raw cast lets Enum.valueOf take a class known only at runtime; an unknown name
        // throws IllegalArgumentException.
        return Enum.valueOf((Class) enumClass, name);
    }

    /** The rail block a player looks at within 5 blocks, if there is nothing
     * but air between; walked in 0.05-block steps along the look vector. */
    static int[] rail(Object level, Object player) throws Exception {
        // X and Z are the feet position; Y is the eye height.
        double ox = num(player, GET_X, FX), oz = num(player, GET_Z, FZ);
        Method eye = method(player.getClass(), "eyeY", EYE_Y, 0, double.class);
        double oy = eye != null ? (Double) eye.invoke(player) : num(player, GET_Y, FY) + 1.62;
        double pitch = num(player, X_ROT, FX_ROT);
        double yaw = num(player, Y_ROT, FY_ROT);
        // Direction from angles in degrees: yaw 0 and pitch 0 give cosYaw -1, sinYaw 0 and
        // cosPitch -1, so (dx, dy, dz) = (0, 0, 1), looking along +z; pitch 90 gives cosPitch 0
        // and dy -1, straight down.
        double cosYaw = Math.cos(-yaw * RAD - Math.PI);
        double sinYaw = Math.sin(-yaw * RAD - Math.PI);
        double cosPitch = -Math.cos(-pitch * RAD);
        double dx = sinYaw * cosPitch;
        double dy = Math.sin(-pitch * RAD);
        double dz = cosYaw * cosPitch;
        int lx = Integer.MIN_VALUE, ly = 0, lz = 0;
        // Samples the unit vector every 0.05 out to 5; a sample in the same block as the one
        // before is skipped, and lx starts at Integer.MIN_VALUE so the first sample is always
        // checked.
        for (double t = 0; t <= 5.0; t += 0.05) {
            int x = floor(ox + dx * t), y = floor(oy + dy * t), z = floor(oz + dz * t);
            if (x == lx && y == ly && z == lz) continue;
            lx = x; ly = y; lz = z;
            Object state = blockAt(level, x, y, z);
            // A null state is treated as passable.
            if (state == null) continue;
            if (isA(state, RAIL)) return new int[]{x, y, z};
            if (!isA(state, AIR)) return null;
        }
        return null;
    }

    private static int floor(double v) {
        // Casting truncates toward zero, so negatives need one less: -0.5 casts to 0 and returns
        // -1, -3.0 stays -3, and 2.7 gives 2.
        int i = (int) v;
        return v < i ? i - 1 : i;
    }

    static Object blockAt(Object level, int x, int y, int z) throws Exception {
        // Modern path: a one-argument getBlockState whose parameter type is taken as the position
        // class and built with a public (int, int, int) constructor.
        Method pick = method(level.getClass(), "blockState", BLOCK_STATE, 1, null);
        if (pick != null) {
            Class<?> posClass = pick.getParameterTypes()[0];
            Object pos = null;
            for (Constructor<?> c : posClass.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 3 && p[0] == int.class && p[1] == int.class && p[2] == int.class) {
                    pos = c.newInstance(x, y, z);
                }
            }
            if (pos == null) throw new IllegalStateException("new BlockPos(int, int, int)");
            // The state is reduced to its block so isA can test it against block classes.
            return blockOf(pick.invoke(level, pos));
        }
        // Otherwise a three-argument getter taking coordinates, whose result is used as the block
        // directly.
        Method old = method(level.getClass(), "oldBlockAt", OLD_BLOCK_AT, 3, null);
        if (old == null) throw new IllegalStateException("getBlockState");
        return old.invoke(level, x, y, z);
    }

    static Object blockOf(Object state) throws Exception {
        // Null, or a value that already is a Block, passes through, so callers may hand in either
        // a state or a block.
        if (state == null || isA(state, new String[]{
                "net.minecraft.world.level.block.Block",
                "net.minecraft.class_2248",
                "net.minecraft.block.Block"})) {
            return state;
        }
        Method getter = method(state.getClass(), "getBlock", GET_BLOCK, 0, null);
        if (getter == null) throw new IllegalStateException("BlockState.getBlock");
        return getter.invoke(state);
    }

    static boolean isA(Object value, String[] types) {
        for (String t : types) {
            // Names that fail to load are skipped, so one array can list classes from several game
            // versions.
            Class<?> c = cls(t);
            if (c != null && c.isInstance(value)) return true;
        }
        return false;
    }

    static Class<?> cls(String name) {
        // A failed load is cached as NONE, so a missing class costs one attempt; initialize=false
        // keeps the class's static initializer from running here.
        Object c = CACHE.get("class " + name);
        if (c == null) {
            try {
                c = Class.forName(name, false, Carts.class.getClassLoader());
            } catch (Throwable t) {
                c = NONE;
            }
            CACHE.put("class " + name, c);
        }
        return c == NONE ? null : (Class<?>) c;
    }

    static Class<?> cartClass() {
        // The first name that loads wins; if none loads, this throws.
        for (String n : CART) {
            Class<?> c = cls(n);
            if (c != null) return c;
        }
        throw new IllegalStateException("no TNT minecart class");
    }

    // ===========================================================================
    // the placed cart
    // ===========================================================================

    static Object newCart(Object level, double x, double y, double z, TntType type) throws Exception {
        Class<?> cart = cartClass();
        Object entity = null;
        // (Level, double, double, double), else (EntityType, Level) followed by setPos
        for (Constructor<?> c : cart.getConstructors()) {
            Class<?>[] p = c.getParameterTypes();
            if (p.length == 4 && p[0].isInstance(level) && p[1] == double.class && p[2] == double.class
                    && p[3] == double.class) {
                entity = c.newInstance(level, x, y, z);
            }
        }
        // The two-argument route needs the EntityType for the cart class, found by entityType,
        // plus a three-argument setPos; if no setPos resolves, method() returns null and the
        // invoke throws.
        if (entity == null) {
            for (Constructor<?> c : cart.getConstructors()) {
                Class<?>[] p = c.getParameterTypes();
                if (p.length == 2 && p[1].isInstance(level)) {
                    entity = c.newInstance(entityType(p[0], cart), level);
                    method(cart, "setPos", SET_POS, 3, null).invoke(entity, x, y, z);
                }
            }
        }
        if (entity == null) throw new IllegalStateException("new MinecartTNT");
        // The display block is set before the cart is returned, so the type is on the cart before
        // any caller adds it.
        setDisplay(entity, type);
        return entity;
    }

    /** The static field typed {@code EntityType<cart>}, on the type class or
     * its plural holder class. */
    static Object entityType(Class<?> typeClass, Class<?> cart) throws Exception {
        // For a parameter class named EntityType, the second holder tried is a class named
        // EntityTypes; cls gives null when it does not exist, and that slot is skipped.
        Class<?>[] holders = {typeClass, cls(typeClass.getName() + "s")};
        for (Class<?> holder : holders) {
            if (holder == null) continue;
            for (Field f : holder.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || !typeClass.isAssignableFrom(f.getType())) {
                    continue;
                }
                Type g = f.getGenericType();
                // Only a field whose generic argument is exactly the cart class matches, so a
                // field for a supertype of the cart is not taken.
                if (g instanceof ParameterizedType
                        && ((ParameterizedType) g).getActualTypeArguments()[0] == cart) {
                    return f.get(null);
                }
            }
        }
        throw new IllegalStateException("EntityType of " + cart.getName());
    }

    /** Shows the type's block as the cart's display block state. */
    static void setDisplay(Object cart, TntType type) throws Exception {
        Object block = CartsHooks.block(type);
        Method defaultState = method(block.getClass(), "defaultState", DEFAULT_STATE, 0, null);
        // The block's default state is shown when a defaultBlockState-style method resolves;
        // otherwise the block object itself is passed.
        Object state = defaultState != null ? defaultState.invoke(block) : block;

        Method set = method(cart.getClass(), "setDisplay", SET_DISPLAY, 1, null);
        if (set != null) {
            Class<?> param = set.getParameterTypes()[0];
            // Newer setters take an Optional of the state; the parameter type decides whether to
            // wrap.
            set.invoke(cart, param == Optional.class ? Optional.of(state) : state);
            return;
        }
        // The old path sends a numeric block id from a static one-argument id method; if either is
        // missing, this throws.
        Method oldSet = method(cart.getClass(), "oldSetDisplay", OLD_SET_DISPLAY, 1, void.class);
        Method idMethod = staticMethod(block.getClass(), "blockId", BLOCK_ID, 1);
        if (oldSet != null && idMethod != null) {
            oldSet.invoke(cart, idMethod.invoke(null, block));
            return;
        }
        throw new IllegalStateException("setDisplayBlockState");
    }

    static TntType cartType(Object cart) throws Exception {
        Method get = method(cart.getClass(), "getDisplay", GET_DISPLAY, 0, null);
        if (get == null) throw new IllegalStateException("getDisplayBlockState");
        // The display state is reduced to a block and mapped back by CartsHooks.type; null there
        // means the cart is not one of ours.
        return CartsHooks.type(blockOf(get.invoke(cart)));
    }

    /** The method taking the entity is {@code addFreshEntity} itself — the
     * name varies across mappings, the contract does not. */
    static boolean add(Object level, Object entity) throws Exception {
        Method m = null;
        // Names are tried in ADD order; within one name every public method is scanned and the
        // last whose single parameter accepts the entity is kept.
        for (String name : ADD) {
            for (Method candidate : level.getClass().getMethods()) {
                if (candidate.getName().equals(name) && candidate.getParameterTypes().length == 1
                        && candidate.getParameterTypes()[0].isInstance(entity)) {
                    m = candidate;
                }
            }
            if (m != null) break;
        }
        if (m == null) throw new IllegalStateException("addFreshEntity");
        // A boolean return reports acceptance; a void method returns null, which counts as added.
        return !Boolean.FALSE.equals(m.invoke(level, entity));
    }

    static boolean creative(Object player) throws Exception {
        Method m = method(player.getClass(), "isCreative", IS_CREATIVE, 0, boolean.class);
        if (m != null) return (Boolean) m.invoke(player);
        // Older player classes carry a capabilities object holding a boolean creative flag; if
        // either lookup is missing, a NullPointerException results, which use catches.
        Object caps = field(player.getClass(), "caps", CAPS, null).get(player);
        return field(caps.getClass(), "creativeMode", CREATIVE_MODE, boolean.class).getBoolean(caps);
    }

    static void shrink(Object stack) throws Exception {
        // shrink(1) when it resolves, else the int size field minus one; a missing field makes
        // field() return null and this throw.
        Method shrink = method(stack.getClass(), "shrink", SHRINK, 1, null);
        if (shrink != null) {
            shrink.invoke(stack, 1);
            return;
        }
        Field size = field(stack.getClass(), "stackSize", STACK_SIZE, int.class);
        size.setInt(stack, size.getInt(stack) - 1);
    }

    // ===========================================================================
    // tracked carts
    // ===========================================================================

    private static final class Track {
        final Object cart;
        final TntType type;
        /**
         * Last position read by tick; detonate and gone use it once the cart can no longer be
         * asked. It is zero until the first tick reads it.
         */
        double x, y, z;
        /**
         * Fall distance summed over consecutive falling ticks, reset when the cart stops falling.
         */
        double fall;

        Track(Object cart, TntType type) {
            this.cart = cart;
            this.type = type;
        }
    }

    private static final class World {
        /**
         * known uses identity, so each cart object gets at most one Track however its equals
         * behaves.
         */
        final List<Track> tracks = new ArrayList<>();
        final Set<Object> known = Collections.newSetFromMap(new IdentityHashMap<>());
        /**
         * Ticks seen for this level; it becomes 1 on the first tick.
         */
        int age;
    }

    private static World world(Object level) {
        World w = WORLDS.get(level);
        // Created on first use for each level.
        if (w == null) WORLDS.put(level, w = new World());
        return w;
    }

    /** Forgets a level that unloads, with its tracked and failed carts. */
    public static void unload(Object level) {
        WORLDS.remove(level);
    }

    /** Starts watching a cart, once. */
    static void track(Object level, Object entity, TntType type) {
        World w = world(level);
        // known.add is false for a cart already present, so repeat calls add no second Track.
        if (w.known.add(entity)) w.tracks.add(new Track(entity, type));
    }

    /** Once per level tick: every 20 ticks look for our carts among the
     * entities, then detonate tracked carts that landed after a fall of 3 or
     * more blocks or whose fuse is about to run out; carts removed without
     * detonating get their drops swapped. */
    public static void tick(Object level) {
        // A null level returns before any other hook runs.
        if (level == null) return;
        // These hooks run every tick, whether or not the cart work below succeeds.
        Backlog.refill();
        Uranium.tick(level);
        World world;
        try {
            world = world(level);
            // age is raised before the checks below, so the first tick sees 1 and discovery first
            // runs on the 20th tick, then every 20.
            if (world.age++ == 0 && LOG) {
                Log.info("carts: watching " + level.getClass().getName());
            }
            // While testing, a no-argument void method under these names is called on the level
            // each tick when it exists.
            if (TESTING) {
                Method reset = method(level.getClass(), "resetTick",
                        new String[]{"func_82742_i", "resetUpdateEntityTick"}, 0, void.class);
                if (reset != null) reset.invoke(level);
            }
            // From the tick on, so a test re-armed after a cart that was not added retries.
            if (test != null && world.age >= testAt(test)) runTest(level);
            if (world.age % 20 == 0) discover(level, world);
        } catch (Throwable t) {
            // A failure here skips the tracked carts for this tick; the next tick tries again.
            warnOnce("discover", t);
            return;
        }
        if (world.tracks.isEmpty()) return;
        Iterator<Track> it = world.tracks.iterator();
        while (it.hasNext()) {
            Track t = it.next();
            // Set once the track has left the list, so the catch never removes it twice.
            boolean removed = false;
            try {
                if (!alive(t.cart)) {
                    // removed without detonating
                    it.remove();
                    removed = true;
                    world.known.remove(t.cart);
                    gone(level, t);
                    continue;
                }
                // Refreshed every tick so detonate and gone use the latest spot.
                t.x = num(t.cart, GET_X, FX);
                t.y = num(t.cart, GET_Y, FY);
                t.z = num(t.cart, GET_Z, FZ);
                Field fall = field(t.cart.getClass(), "fall", FALL, null);
                // collect the fall here and clear the cart's own; on the first
                // tick without falling, a total of 3 or more detonates
                double fallen = fall.getDouble(t.cart);
                boolean blast = false;
                // Example: falls of 1.5 and 2.0 on two ticks sum to 3.5, and the next tick with no
                // fall sets blast; a total of 2.9 just resets to zero.
                if (fallen > 0.0) {
                    t.fall += fallen;
                    // The field's declared type picks the setter, since setDouble is rejected on a
                    // float field.
                    if (fall.getType() == double.class) fall.setDouble(t.cart, 0.0);
                    else fall.setFloat(t.cart, 0.0f);
                } else if (t.fall > 0.0) {
                    blast = t.fall >= 3.0;
                    t.fall = 0.0;
                }
                int fuse = fuse(t.cart);
                // Example: fuse 80 keeps watching; fuse 1 or 0 detonates; a negative fuse without
                // a blast also keeps watching.
                if (!blast && (fuse < 0 || fuse > 1)) continue;
                it.remove();
                removed = true;
                world.known.remove(t.cart);
                detonate(level, t);
            } catch (Throwable cause) {
                warnOnce("tick", cause);
                // The failing track leaves the list but its cart stays in known, so discover will
                // not track that cart again.
                if (!removed) it.remove();
            }
        }
    }

    static int fuse(Object cart) throws Exception {
        // An int getter is tried first, then an int field; if both are missing, this throws.
        Method get = method(cart.getClass(), "getFuse", GET_FUSE, 0, int.class);
        if (get != null) return (Integer) get.invoke(cart);
        Field f = field(cart.getClass(), "fuse", FUSE, int.class);
        if (f == null) throw new IllegalStateException("MinecartTNT.fuse");
        return f.getInt(cart);
    }

    static boolean alive(Object cart) throws Exception {
        // If isAlive does not resolve, the invoke on null throws, and tick drops that track.
        return (Boolean) method(cart.getClass(), "isAlive", IS_ALIVE, 0, boolean.class).invoke(cart);
    }

    /** Tracks every loaded TNT minecart that shows one of our blocks and is
     * not tracked yet. */
    static void discover(Object level, World world) throws Exception {
        Class<?> cart = cartClass();
        int seen = 0, carts = 0;
        // The source may list every kind of entity, hence the class check; seen counts all
        // entities, carts only the TNT minecarts.
        for (Object entity : entities(level, cart)) {
            seen++;
            if (cart.isInstance(entity)) carts++;
            if (!cart.isInstance(entity) || world.known.contains(entity)) continue;
            TntType type = cartType(entity);
            // Carts whose block maps to no type are skipped here and checked again on later
            // passes.
            if (type == null) continue;
            world.known.add(entity);
            world.tracks.add(new Track(entity, type));
            if (LOG) Log.info("carts: tracking " + type.id() + " (" + world.tracks.size() + ")");
        }
        // logged once per age and cart count
        if (LOG && (debugNext || (carts > 0 && world.tracks.isEmpty()))
                && WARNED.add("seen" + world.age + carts)) {
            // debugNext clears only when a census actually prints.
            debugNext = false;
            Log.info("carts: " + seen + " entities, " + carts + " TNT minecarts, "
                    + world.tracks.size() + " tracked (" + cart.getName() + ")");
        }
    }

    static Iterable<?> entities(Object level, Class<?> cart) throws Exception {
        // Three sources in order: a no-argument method returning Iterable, then a query by
        // EntityType with a match-all predicate, then a list field.
        Method all = method(level.getClass(), "allEntities", ALL_ENTITIES, 0, Iterable.class);
        if (all != null) return (Iterable<?>) all.invoke(level);
        // else getEntities(EntityType, Predicate)
        Method m = null;
        for (String name : ENTITIES_OF) {
            for (Method candidate : level.getClass().getMethods()) {
                Class<?>[] p = candidate.getParameterTypes();
                if (candidate.getName().equals(name) && p.length == 2 && p[1] == Predicate.class
                        && List.class.isAssignableFrom(candidate.getReturnType())) {
                    m = candidate;
                }
            }
            if (m != null) break;
        }
        if (m != null) {
            Predicate<Object> any = e -> true;
            // The query's first parameter type is the EntityType class searched for the type
            // object of the given class.
            return (Iterable<?>) m.invoke(level, entityType(m.getParameterTypes()[0], cart), any);
        }
        Field loaded = field(level.getClass(), "loaded", LOADED, null);
        if (loaded == null) throw new IllegalStateException("no entity list");
        // Copied so iteration runs over a snapshot of the list.
        return new ArrayList<>((List<?>) loaded.get(level));
    }

    /** Discard the cart and spawn the type's primed TNT in its place, with a
     * fuse of 1. */
    static void detonate(Object level, Track t) throws Exception {
        // The cart is discarded first; the TNT spawns at its last read position with fuse 1, and
        // the add result is ignored.
        method(t.cart.getClass(), "discard", DISCARD, 0, void.class).invoke(t.cart);
        Object tnt = CartsHooks.create(level, t.x, t.y, t.z, t.type);
        CartsHooks.fuse(tnt, 1);
        add(level, tnt);
        if (LOG) {
            Log.info("cart " + t.type.id() + " detonated at " + (int) Math.floor(t.x) + ' '
                    + (int) Math.floor(t.y) + ' ' + (int) Math.floor(t.z));
        }
    }

    /** The cart is gone without detonating: item entities within 2 blocks
     * holding a TNT minecart become our minecart item, those holding TNT
     * become the type's TNT stack. */
    static void gone(Object level, Track t) {
        try {
            Class<?> dropped = null;
            for (String n : ITEM_ENTITY) {
                if ((dropped = cls(n)) != null) break;
            }
            // With no loadable item entity class, there is nothing to swap.
            if (dropped == null) return;
            for (Object entity : entities(level, dropped)) {
                if (!dropped.isInstance(entity)) continue;
                double dx = num(entity, GET_X, FX) - t.x;
                double dy = num(entity, GET_Y, FY) - t.y;
                double dz = num(entity, GET_Z, FZ) - t.z;
                // A squared distance over 4 means farther than 2 blocks: an item 1.5 across and
                // 1.5 up is 4.5 away squared and is left alone.
                if (dx * dx + dy * dy + dz * dz > 4.0) continue;
                Object held = method(entity.getClass(), "itemGet", ITEM_GET, 0, null).invoke(entity);
                if (held == null) continue;
                Object content = method(held.getClass(), "stackItem", STACK_ITEM, 0, null).invoke(held);
                Object give = null;
                // String.valueOf turns a null item into the text "null".
                String name = String.valueOf(content);
                // an item whose toString has no registry name is matched by its numeric id
                Method idMethod = name.contains("@")
                        ? staticMethod(content.getClass(), "itemId", ITEM_ID, 1) : null;
                int numericId = idMethod != null ? (Integer) idMethod.invoke(null, content) : -1;
                // Names match bare or with any namespace prefix; the numeric ids count only when
                // an id method resolved, and -1 matches neither branch.
                if (name.equals("tnt_minecart") || name.endsWith(":tnt_minecart") || numericId == 407) {
                    give = stack(item(t.type), 1);
                } else if (name.equals("tnt") || name.endsWith(":tnt") || numericId == 46) {
                    give = CartsHooks.tntStack(t.type);
                }
                if (give != null) {
                    // Only entities that matched get their stack replaced; others keep their drop.
                    method(entity.getClass(), "itemSet", ITEM_SET, 1, null).invoke(entity, give);
                    if (LOG) Log.info("cart " + t.type.id() + " broken: drop " + name + " -> pack");
                }
            }
        } catch (Throwable cause) {
            warnOnce("drop", cause);
        }
    }

    private static int testAt(String spec) {
        String[] f = spec.split(",");
        // The field after the position, if present, is the tick: the fifth, or the third in the
        // spawn form. "<id>,10,64,-5,200" and "<id>,spawn,200" run at age 200. Shorter specs use
        // testAt.
        int at = f.length > 1 && f[1].equals("spawn") ? 2 : 4;
        // Example: "<id>,spawn" has two fields, so at is 2, no tick is given, and testAt is used;
        // a non-numeric tick field throws NumberFormatException.
        return f.length > at ? Integer.parseInt(f[at].trim()) : testAt;
    }

    static void runTest(Object level) throws Exception {
        String[] f = test.split(",");
        // Cleared first, so this runs once even if a later step throws.
        test = null;
        TntType type = TntTypes.byId(f[0]);
        double x, y, z;
        // Spawn form: the level's spawn point, read by int getters or int fields, with Y raised by
        // 2.
        if (f[1].equals("spawn")) {
            Object spawn = method(level.getClass(), "spawn",
                    new String[]{"getSharedSpawnPos", "func_175694_M", "func_72861_E", "getSpawnPoint"}, 0, null)
                    .invoke(level);
            Method bx = method(spawn.getClass(), "bx", new String[]{"getX", "func_177958_n"}, 0, int.class);
            x = bx != null ? (Integer) bx.invoke(spawn)
                    : field(spawn.getClass(), "fx", new String[]{"field_71574_a", "posX"}, int.class).getInt(spawn);
            y = 2 + (bx != null ? (Integer) method(spawn.getClass(), "by", new String[]{"getY", "func_177956_o"}, 0, int.class).invoke(spawn)
                    : field(spawn.getClass(), "fy", new String[]{"field_71572_b", "posY"}, int.class).getInt(spawn));
            z = bx != null ? (Integer) method(spawn.getClass(), "bz", new String[]{"getZ", "func_177952_p"}, 0, int.class).invoke(spawn)
                    : field(spawn.getClass(), "fz", new String[]{"field_71573_c", "posZ"}, int.class).getInt(spawn);
        } else {
            x = Double.parseDouble(f[1]);
            y = Double.parseDouble(f[2]);
            z = Double.parseDouble(f[3]);
        }
        // Block center horizontally, at the given height.
        Object cart = newCart(level, x + 0.5, y, z + 0.5, type);
        if (!add(level, cart)) {
            // re-arm so a later tick retries
            test = String.join(",", f);
            Log.info("carts test: not added in " + level.getClass().getName());
            return;
        }
        // print the next discovery census
        debugNext = true;
        // prime the first cart; a second one drops from 12 blocks up, 30 blocks away
        Method prime = method(cart.getClass(), "prime", PRIME, -1, null);
        // A priming method with one parameter is given null.
        if (prime.getParameterTypes().length == 0) prime.invoke(cart);
        else prime.invoke(cart, new Object[]{null});
        Object falling = newCart(level, x + 30.5, y + 12.0, z + 0.5, type);
        // The add results for this cart and the far one are ignored.
        add(level, falling);
        // the use path: rail lookup and a stack shrink
        int[] rail = rail(level, cart);
        Object handStack = stack(item(type), 2);
        // A stack of two shrunk once checks shrink without emptying it.
        shrink(handStack);
        Log.info("carts test: use path OK (rail "
                + (rail == null ? "none" : rail[0] + " " + rail[1] + " " + rail[2])
                + ", stack " + handStack + ")");
        // a third cart 60 blocks away, tracked directly
        Object far = newCart(level, x + 60.5, y, z + 0.5, type);
        add(level, far);
        // Only this cart is tracked directly; the others are left for discover to find.
        track(level, far, type);
        Log.info("carts test: " + type.id() + " primed at " + x + ' ' + y + ' ' + z
                + ", falling at " + (x + 30.0) + ' ' + (y + 12.0) + ' ' + z
                + "; cart type read back = "
                + (cartType(cart) == null ? "null" : cartType(cart).id()));
    }

    // ===========================================================================
    // reflection helpers
    // ===========================================================================

    static double num(Object o, String[] method, String[] field) throws Exception {
        // The cache key is "num" plus the first getter name, so selfCheck's "numgetX" lookup
        // shares this entry.
        Method m = method(o.getClass(), "num" + method[0], method, 0, null);
        // A getter with any other return type is passed over in favor of the field.
        if (m != null && (m.getReturnType() == double.class || m.getReturnType() == float.class)) {
            return ((Number) m.invoke(o)).doubleValue();
        }
        Field f = field(o.getClass(), "num" + field[0], field, null);
        if (f == null) throw new IllegalStateException("no " + method[0]);
        // getDouble widens int and float fields as well.
        return f.getDouble(o);
    }

    static Method method(Class<?> cls, String key, String[] names, int params, Class<?> ret) {
        // Resolving on the vanilla class keeps one cache entry per game class, not per subclass.
        cls = vanilla(cls);
        String cacheKey = cls.getName() + "#m " + key;
        Object found = CACHE.get(cacheKey);
        // For each name in turn: declared non-static methods up the superclass chain, private ones
        // included, then the public methods of cls, which include inherited interface methods; the
        // first name that yields a method wins. params -1 accepts any count; ret null accepts any
        // return type.
        if (found == null) {
            found = NONE;
            for (String name : names) {
                for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers())
                                || (params >= 0 && m.getParameterTypes().length != params)
                                || (ret != null && m.getReturnType() != ret)) {
                            continue;
                        }
                        try {
                            // A refused setAccessible is ignored and the method is cached anyway.
                            m.setAccessible(true);
                        } catch (Throwable ignored) {
                        }
                        found = m;
                        break;
                    }
                    if (found != NONE) break;
                }
                if (found != NONE) break;
                for (Method m : cls.getMethods()) {
                    if (!m.getName().equals(name) || Modifier.isStatic(m.getModifiers())
                            || (params >= 0 && m.getParameterTypes().length != params)
                            || (ret != null && m.getReturnType() != ret)) {
                        continue;
                    }
                    found = m;
                    break;
                }
                if (found != NONE) break;
            }
            // The result, NONE included, is stored under a key that omits names and signature.
            CACHE.put(cacheKey, found);
        }
        return found == NONE ? null : (Method) found;
    }

    /** The first class in the superclass chain outside this mod, so lookups
     * and cache keys use the vanilla class. */
    static Class<?> vanilla(Class<?> cls) {
        // Example: a class under net.valreren. that extends the cart class resolves to the cart
        // class.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            if (!c.getName().startsWith("net.valreren.")) return c;
        }
        return cls;
    }

    /**
     * Only static, declared methods with exactly params parameters, names in order, up the
     * superclass chain.
     */
    static Method staticMethod(Class<?> cls, String key, String[] names, int params) {
        cls = vanilla(cls);
        String cacheKey = cls.getName() + "#s " + key;
        Object found = CACHE.get(cacheKey);
        if (found == null) {
            found = NONE;
            for (String name : names) {
                for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        if (m.getName().equals(name) && Modifier.isStatic(m.getModifiers())
                                && m.getParameterTypes().length == params) {
                            m.setAccessible(true);
                            found = m;
                            break;
                        }
                    }
                    if (found != NONE) break;
                }
                if (found != NONE) break;
            }
            CACHE.put(cacheKey, found);
        }
        return found == NONE ? null : (Method) found;
    }

    static Field field(Class<?> cls, String key, String[] names, Class<?> type) {
        // Only non-static declared fields up the superclass chain, of exactly the given type when
        // one is given.
        cls = vanilla(cls);
        String cacheKey = cls.getName() + "#f " + key;
        Object found = CACHE.get(cacheKey);
        if (found == null) {
            found = NONE;
            for (String name : names) {
                for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (!f.getName().equals(name) || Modifier.isStatic(f.getModifiers())
                                || (type != null && f.getType() != type)) {
                            continue;
                        }
                        try {
                            f.setAccessible(true);
                        } catch (Throwable ignored) {
                        }
                        found = f;
                        break;
                    }
                    if (found != NONE) break;
                }
                if (found != NONE) break;
            }
            CACHE.put(cacheKey, found);
        }
        return found == NONE ? null : (Field) found;
    }

    /** Logs each distinct (key, root cause) once, with its top four frames. */
    static void warnOnce(String key, Throwable t) {
        Throwable root = t;
        while (root.getCause() != null && root != root.getCause()) root = root.getCause();
        // The key includes the root's toString, so the same exception type with a different
        // message logs again.
        if (!WARNED.add(key + root)) return;
        StringBuilder at = new StringBuilder();
        StackTraceElement[] frames = root.getStackTrace();
        for (int i = 0; i < Math.min(4, frames.length); i++) {
            // Each frame's class is cut to its simple name by dropping everything through the last
            // dot.
            at.append(" @ ").append(frames[i].getClassName().replaceAll(".*\\.", ""))
                    .append('.').append(frames[i].getMethodName()).append(':').append(frames[i].getLineNumber());
        }
        Log.warn("TNT minecarts (" + key + "): " + root + at);
    }

    /** Report of which classes and members the cart code resolves here; each
     * entry names what was found, or says MISSING. */
    public static List<String> selfCheck() {
        List<String> report = new ArrayList<>();
        Class<?> cart = null;
        for (String n : CART) {
            // The first cart class that loads is reported; if none loads, the report ends here.
            if ((cart = cls(n)) != null) { report.add("cart " + n); break; }
        }
        if (cart == null) {
            report.add("MISSING cart");
            return report;
        }
        // One line each for classes, cart methods, the fall field, constructor shapes and the X
        // position.
        report.add(find(RAIL, "rail") + "; " + find(AIR, "air") + "; " + find(ITEM_ENTITY, "itemEntity"));
        report.add(findMethod(cart, "getDisplay", GET_DISPLAY, 0, null)
                + "; " + findMethod(cart, "setDisplay", SET_DISPLAY, 1, null)
                + "; " + findMethod(cart, "getFuse", GET_FUSE, 0, int.class)
                + "; " + findMethod(cart, "prime", PRIME, -1, null)
                + "; " + findMethod(cart, "isAlive", IS_ALIVE, 0, boolean.class)
                + "; " + findMethod(cart, "discard", DISCARD, 0, void.class)
                + "; " + findMethod(cart, "setPos", SET_POS, 3, null));
        Field fall = field(cart, "fall", FALL, null);
        report.add("fall " + (fall == null ? "MISSING" : fall.getName() + ":" + fall.getType()));
        // the two constructor shapes, by parameter count
        boolean fourArgs = false, twoArgs = false;
        for (Constructor<?> c : cart.getConstructors()) {
            if (c.getParameterTypes().length == 4) fourArgs = true;
            if (c.getParameterTypes().length == 2) twoArgs = true;
        }
        report.add("ctor (Level,DDD)=" + fourArgs + " (EntityType,Level)=" + twoArgs);
        // Uses the same key as num's lookup, so it reports the getter num would use.
        Method x = method(cart, "numgetX", GET_X, 0, null);
        report.add("x " + (x != null ? x.getName() : field(cart, "num" + FX[0], FX, null) != null
                ? field(cart, "num" + FX[0], FX, null).getName() : "MISSING"));
        return report;
    }

    private static String find(String[] names, String label) {
        for (String n : names) if (cls(n) != null) return label + ' ' + n;
        return "MISSING " + label;
    }

    private static String findMethod(Class<?> c, String key, String[] names, int params, Class<?> ret) {
        // The key doubles as the label, followed by the resolved name or MISSING.
        Method x = method(c, key, names, params, ret);
        return key + ' ' + (x == null ? "MISSING" : x.getName());
    }
}
