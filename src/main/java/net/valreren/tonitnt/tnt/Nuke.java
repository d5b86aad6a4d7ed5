package net.valreren.tonitnt.tnt;

public final class Nuke {

    private Nuke() {
    }

    /** Crater radius: the block radius or twice the power, whichever is larger. */
    public static int crater(int blockRadius, int power) {
        // For example, blockRadius 10 with power 8 gives 16, while blockRadius 20 with power 8
        // stays 20.
        return Math.max(blockRadius, power * 2);
    }

    /** Shockwave radius: 1.4 times the given radius, rounded. */
    public static int wave(int shockwaveRadius) {
        // For example, 50 becomes 70, and 7 becomes round(9.8) = 10.
        return (int) Math.round(shockwaveRadius * 1.4);
    }
}
