package net.valreren.tonitnt.custom;

import java.util.HashMap;
import java.util.Map;

import net.valreren.tonitnt.Config;
import net.valreren.tonitnt.tnt.TntBehavior;

/** Custom TNT built from a design. */
public final class CustomTnt {
    private CustomTnt() {}

    public static final String ID = "custom_tnt";
    /** NBT key of a block's design. */
    public static final String TAG = "TntExpansionDesign";
    public static final int FUSE = 80;

    /** Design of the TNT being placed on this thread. */
    public static final ThreadLocal<String> PLACING = new ThreadLocal<>();

    /** Designs of TNT removed during the current tick, by position. */
    private static final Map<Long, String> REMOVED = new HashMap<>();
    /**
     * A sentinel that no real tick matches before the first call.
     */
    private static long removedTick = Long.MIN_VALUE;

    public static void rememberRemoved(long tick, long pos, String design) {
        // The map only ever holds entries from one tick; a new tick drops the older ones.
        if (tick != removedTick) { REMOVED.clear(); removedTick = tick; }
        REMOVED.put(pos, design);
    }

    /** @return the design removed at {@code pos} during {@code tick}, or null */
    public static String takeRemoved(long tick, long pos) {
        // Each entry can be taken once; a tick other than the stored one always gives null.
        return tick == removedTick ? REMOVED.remove(pos) : null;
    }

    /** Mega blast plus the design's abilities. */
    public static TntBehavior behavior(CustomDesign design) {
        return Repeats.tnt(design);
    }

    public static int fuse() {
        // The base fuse of 80 goes through the config's fuse scaling.
        return Config.scaleFuse(FUSE);
    }
}
