// Stand-in for Minecraft's Stat (stubs/): only what this mod calls.
package net.minecraft.stats;

/** One statistic: a stat type applied to a value (e.g. "used" of one item). */
public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) {
        this.type = type;
        this.value = value;
    }

    public StatType<T> getType() { return type; }

    public T getValue() { return value; }

    @Override public String toString() { return type.getName() + ":" + value; }
}
