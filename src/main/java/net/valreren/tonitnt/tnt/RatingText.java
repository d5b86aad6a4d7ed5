package net.valreren.tonitnt.tnt;

/**
 * The renderable label of a rating. Every rating at or beyond {@link #INFINITE} is shown as
 * minus infinity.
 */
public final class RatingText {

    /** Ratings from this value up print a sign instead of a number. */
    public static final int INFINITE = 100000000;

    private RatingText() {
    }

    /**
     * Any value below INFINITE, including a negative one, prints as a plain number.
     */
    public static String of(int rating) {
        return rating >= INFINITE ? "-\u221e" : Integer.toString(rating);
    }

    /**
     * This returns either a String (the sign) or an Integer, so callers must handle both.
     */
    public static Object box(int rating) {
        return rating >= INFINITE ? "-\u221e" : Integer.valueOf(rating);
    }
}
