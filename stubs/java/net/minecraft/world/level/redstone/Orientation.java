// Stand-in for Minecraft's Orientation (stubs/): only what this mod calls.
package net.minecraft.world.level.redstone;

import net.minecraft.core.Direction;

/** Which way a neighbour update travels (front = from the changed block towards the told one). */
public final class Orientation {
    private final Direction front;
    private final Direction up;

    private Orientation(Direction front, Direction up) {
        this.front = front;
        this.up = up;
    }

    public static Orientation of(Direction front, Direction up) { return new Orientation(front, up); }

    public static Orientation of(Direction front) {
        return new Orientation(front, front.getAxis() == Direction.Axis.Y ? Direction.NORTH : Direction.UP);
    }

    @Override public String toString() { return "Orientation[front=" + front + ", up=" + up + "]"; }
}
