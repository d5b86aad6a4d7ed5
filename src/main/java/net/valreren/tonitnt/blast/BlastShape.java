package net.valreren.tonitnt.blast;

/** The outline the blast is carved into. */
public enum BlastShape {
    /**
     * Plain distance test; a cell exactly r away is still inside.
     */
    SPHERE {
        public boolean contains(double dx, double dy, double dz, double r) {
            return dx * dx + dy * dy + dz * dz <= r * r;
        }
    },
    /** Upper hemisphere. */
    DOME {
        public boolean contains(double dx, double dy, double dz, double r) {
            // Cells level with the origin (dy 0) belong to both DOME and CRATER.
            return dy >= 0 && dx * dx + dy * dy + dz * dz <= r * r;
        }
    },
    /** Lower hemisphere. */
    CRATER {
        public boolean contains(double dx, double dy, double dz, double r) {
            return dy <= 0 && dx * dx + dy * dy + dz * dz <= r * r;
        }
    },
    /** Flattened disc laid into the ground. */
    PANCAKE {
        public boolean contains(double dx, double dy, double dz, double r) {
            // Half-height is a quarter of r but never under 2: r 4 gives 2, r 20 gives 5.
            double h = Math.max(2, r * 0.25);
            return Math.abs(dy) <= h && dx * dx + dz * dz <= r * r;
        }
    },
    /** Vertical cylinder with no height limit. */
    COLUMN {
        public boolean contains(double dx, double dy, double dz, double r) {
            // Ignores dy, so the column is cut only by the world's own height.
            return dx * dx + dz * dz <= r * r;
        }
    },
    /** Cylinder extending downward from the origin. */
    SHAFT {
        public boolean contains(double dx, double dy, double dz, double r) {
            return dy <= 0 && dx * dx + dz * dz <= r * r;
        }
    },
    /** Upright cone: widest at the origin, tapering to a point r blocks above. */
    CONE {
        public boolean contains(double dx, double dy, double dz, double r) {
            if (dy < 0 || dy > r) {
                return false;
            }
            // The radius shrinks by one for each block of height: r 6 at dy 2 allows 4, and at dy
            // 6 only the axis.
            double allowed = r - dy;
            return dx * dx + dz * dz <= allowed * allowed;
        }
    },
    CUBE {
        public boolean contains(double dx, double dy, double dz, double r) {
            // Here r is half the edge, so r 3 gives a 7-wide cube.
            return Math.abs(dx) <= r && Math.abs(dy) <= r && Math.abs(dz) <= r;
        }
    },
    /** Just the outer shell of a sphere. */
    RING {
        public boolean contains(double dx, double dy, double dz, double r) {
            double d2 = dx * dx + dy * dy + dz * dz;
            // The shell keeps only the outer 15% of the radius: r 20 keeps distances 17 to 20.
            double inner = r * 0.85;
            return d2 <= r * r && d2 >= inner * inner;
        }
    };

    public abstract boolean contains(double dx, double dy, double dz, double r);

    /** How far above the origin this shape reaches; COLUMN and SHAFT report an effectively unbounded reach. */
    public double heightReach(double r) {
        // COLUMN and SHAFT both report 4096; every other shape reports r + 1.
        return (this == COLUMN || this == SHAFT) ? 4096 : r + 1;
    }
}
