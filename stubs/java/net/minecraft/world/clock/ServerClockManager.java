// Stand-in for Minecraft's ServerClockManager (stubs/): only what this mod calls.
package net.minecraft.world.clock;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;

/** Total ticks of each world clock; advanced once per server tick. */
public class ServerClockManager {
    private final Map<WorldClock, Long> ticks = new HashMap<>();

    public long getTotalTicks(Holder<WorldClock> clock) { return ticks.getOrDefault(clock.value(), 0L); }
    public void setTotalTicks(Holder<WorldClock> clock, long value) { ticks.put(clock.value(), value); }

    /** One tick for every clock that has been used. */
    public void tick() {
        ticks.replaceAll((k, v) -> v + 1);
    }
}
