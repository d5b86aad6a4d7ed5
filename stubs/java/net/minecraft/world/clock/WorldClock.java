// Stand-in for Minecraft's WorldClock (stubs/): only what this mod calls.
package net.minecraft.world.clock;

/** A named clock of the world (the overworld day clock); ServerClockManager keeps its ticks. */
public final class WorldClock {
    public static final WorldClock OVERWORLD = new WorldClock("minecraft:overworld");
    public static final WorldClock THE_END = new WorldClock("minecraft:the_end");

    private final String name;
    public WorldClock(String name) { this.name = name; }
    @Override public String toString() { return name; }
}
