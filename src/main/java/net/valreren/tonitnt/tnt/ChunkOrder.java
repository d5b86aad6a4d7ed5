/*
 * Reorders a collection of packed chunk positions nearest-first around a centre recorded
 * beforehand. centre must be called before sort; each centre call arms exactly one sort, and a
 * sort without a preceding centre leaves the set untouched.
 */
package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class ChunkOrder {
    private static boolean pending;
    private static int cx, cz;

    private ChunkOrder() {}

    public static void centre(double x, double z) {
        // Floor before shifting so negative coordinates land in the right chunk: x=-0.5 floors to
        // -1, and -1>>4 is -1, not 0.
        cx = (int) Math.floor(x) >> 4;
        cz = (int) Math.floor(z) >> 4;
        pending = true;
    }

    // Reorders a set of packed chunk positions by distance to the last centre, via reflection.
    public static void sort(Object set) {
        if (!pending) return;
        // Cleared before the work, so a failure below still uses up the recorded centre.
        pending = false;
        try {
            var cls = set.getClass();
            long[] packed = (long[]) cls.getMethod("toLongArray").invoke(set);
            long[][] keyed = new long[packed.length][];
            for (int i = 0; i < packed.length; i++) {
                // The low 32 bits hold the chunk x and the high 32 bits the chunk z; e.g. chunk
                // (3,-2) against centre (0,0) gets the key 9+4=13.
                long dx = (int) packed[i] - cx;
                long dz = (int) (packed[i] >>> 32) - cz;
                keyed[i] = new long[]{ dx * dx + dz * dz, packed[i] };
            }
            Arrays.sort(keyed, (a, b) -> Long.compare(a[0], b[0]));
            cls.getMethod("clear").invoke(set);
            Method add = cls.getMethod("add", long.class);
            for (long[] entry : keyed) add.invoke(set, entry[1]);
        } catch (Exception e) {
            Log.warn("ChunkOrder: " + e);
        }
    }
}
