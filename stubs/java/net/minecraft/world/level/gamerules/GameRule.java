// Stand-in for Minecraft's GameRule (stubs/): only what this mod calls.
package net.minecraft.world.level.gamerules;

/** A named game rule with a default value. */
public final class GameRule<T> {
    private final String id;
    private final T defaultValue;

    GameRule(String id, T defaultValue) { this.id = id; this.defaultValue = defaultValue; }

    public String id() { return id; }
    public T defaultValue() { return defaultValue; }
    @Override public String toString() { return id; }
}
