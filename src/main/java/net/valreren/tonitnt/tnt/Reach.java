package net.valreren.tonitnt.tnt;

/** Decides whether an event wants more distance than it asked for. Only a request of the default
 *  radius is ever raised. */
public final class Reach {

    /** The default radius that gets raised. */
    static final int OLD_DEFAULT = 192;

    /** Upper bound of a raised radius. */
    static final int TOP = 512;

    /** The probe value at which the size is taken as is. */
    public static final int SCALE_PROBE = 40;

    public static final int MAX_PROBE = 1_000_000;

    private Reach() {
    }

    /**
     * The radius an explosion of the given size should honor: its own request unless the default
     * was substituted and the request is at least that default; then the size scaled by
     * {@code probe / SCALE_PROBE}, kept between 1 and {@link #TOP}.
     *
     * @param size   blast size.
     * @param asked  the radius the explosion asked for.
     * @param probe  the scaling probe.
     * @param dflt   the radius that was substituted.
     */
    public static int clamp(int size, int asked, int probe, int dflt) {
        // Any other substituted default, or a request below it, is returned unchanged.
        if (dflt != OLD_DEFAULT || asked < dflt) {
            return asked;
        }
        // For example, size 8 with probe 80 gives 16. Size 300 with probe 80 gives 600, which is
        // capped at 512. A probe of 0 gives 0, which is raised to 1.
        return (int) Math.max(1L, Math.min(Math.round((double) size * (probe / (double) SCALE_PROBE)), TOP));
    }
}
