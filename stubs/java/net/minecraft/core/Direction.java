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
    public String getName() { return name; }
    @Override public String getSerializedName() { return name; }

    /**
     * Negative values wrap with floorMod here, so -1 gives EAST, while Minecraft takes the
     * absolute remainder and gives WEST for -1. fromYRot masks to 0..3 first, so it sees no
     * difference.
     */
    public static Direction from2DDataValue(int i) {
        switch (Math.floorMod(i, 4)) { case 0: return SOUTH; case 1: return WEST; case 2: return NORTH; default: return EAST; }
    }

    public Direction getOpposite() {
        switch (this) { case DOWN: return UP; case UP: return DOWN; case NORTH: return SOUTH; case SOUTH: return NORTH; case WEST: return EAST; default: return WEST; }
    }
    public Axis getAxis() { return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z; }
    public static Direction fromYRot(double yRot) { return from2DDataValue((int) Math.floor(yRot / 90.0 + 0.5) & 3); }

    @Nullable
    public static Direction byName(@Nullable String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }

    public static Direction getRandom(RandomSource random) { return values()[random.nextInt(6)]; }

    @Override public String toString() { return name; }

    public enum Axis implements StringRepresentable {
        X("x"), Y("y"), Z("z");
        private final String name;
        Axis(String name) { this.name = name; }
        public String getName() { return name; }
        @Override public String getSerializedName() { return name; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);
        private final List<Direction> faces;
        Plane(Direction... faces) { this.faces = Arrays.asList(faces); }
        public boolean test(@Nullable Direction d) { return d != null && faces.contains(d); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
