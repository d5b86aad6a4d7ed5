// Stand-in for Minecraft's Direction (stubs/): only what this mod calls.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
    DOWN(0, -1, 0, "down"),
    UP(0, 1, 0, "up"),
    NORTH(0, 0, -1, "north"),
    SOUTH(0, 0, 1, "south"),
    WEST(-1, 0, 0, "west"),
    EAST(1, 0, 0, "east");

    private final int stepX, stepY, stepZ;
    private final String name;

    Direction(int x, int y, int z, String name) { this.stepX = x; this.stepY = y; this.stepZ = z; this.name = name; }

    public int getStepX() { return stepX; }
    public int getStepY() { return stepY; }
    public int getStepZ() { return stepZ; }
    public Vec3i getUnitVec3i() { return new Vec3i(stepX, stepY, stepZ); }
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }
    public int get3DDataValue() { return ordinal(); }

    /** Horizontal index: south 0, west 1, north 2, east 3; -1 for up/down. */
    public int get2DDataValue() {
        switch (this) { case SOUTH: return 0; case WEST: return 1; case NORTH: return 2; case EAST: return 3; default: return -1; }
    }
    public static Direction from2DDataValue(int i) {
        switch (Math.floorMod(i, 4)) { case 0: return SOUTH; case 1: return WEST; case 2: return NORTH; default: return EAST; }
    }
    public static Direction from3DDataValue(int i) { return values()[Math.floorMod(i, 6)]; }

    public Direction getOpposite() {
        switch (this) { case DOWN: return UP; case UP: return DOWN; case NORTH: return SOUTH; case SOUTH: return NORTH; case WEST: return EAST; default: return WEST; }
    }
    public Direction getClockWise() {
        switch (this) { case NORTH: return EAST; case EAST: return SOUTH; case SOUTH: return WEST; case WEST: return NORTH; default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this); }
    }
    public Direction getCounterClockWise() { return getClockWise().getOpposite(); }
    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }
    public float toYRot() { return (get2DDataValue() & 3) * 90.0F; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public static Direction getRandom(RandomSource random) { return values()[random.nextInt(6)]; }
    public static Direction getNearest(double x, double y, double z) {
        Direction best = NORTH;
        double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }

    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public boolean isHorizontal() { return this != Y; }
        public boolean isVertical() { return this == Y; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = Arrays.asList(faces); }
        public Direction getRandomDirection(RandomSource random) { return faces.get(random.nextInt(faces.size())); }
        public boolean test(@Nullable Direction d) { return d != null && faces.contains(d); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
