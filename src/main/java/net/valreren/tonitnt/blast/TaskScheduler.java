package net.valreren.tonitnt.blast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.valreren.tonitnt.TntLib;

/**
 * Tiny scheduler: queues per-dimension delayed actions (delay → consumer)
 * and drains them on each {@code END_LEVEL_TICK} of that level.
 *
 * <p>Pending tasks of a dimension are dropped when it unloads via
 * {@link ServerLevelEvents#UNLOAD}.</p>
 */
public final class TaskScheduler {

    /**
     * One pending list per dimension.
     */
    private static final Map<ResourceKey<Level>, List<Task>> TASKS = new HashMap<>();

    private TaskScheduler() {
    }

    /** Schedule {@code action} to run in {@code delayTicks} ticks; negative delays count as zero. */
    public static void schedule(ServerLevel level, int delayTicks, Consumer<ServerLevel> action) {
        // Delay d runs on the (d + 1)th drain of this level, e.g. 0 on the next, 3 on the fourth.
        TASKS.computeIfAbsent(level.dimension(), k -> new ArrayList<>())
                .add(new Task(Math.max(0, delayTicks), action));
    }

    /** Repeat {@code action} {@code times} times, spaced {@code gapTicks} apart. */
    public static void repeat(ServerLevel level, int times, int gapTicks, Consumer<ServerLevel> action) {
        // Starts at i = 1, so the first run is one gap away; times of zero or less schedules
        // nothing.
        for (int i = 1; i <= times; i++) {
            schedule(level, i * gapTicks, action);
        }
    }

    /** Wire up the drain + cleanup events. */
    public static void init() {
        ServerTickEvents.END_LEVEL_TICK.register(TaskScheduler::onLevelTick);
        ServerLevelEvents.UNLOAD.register((server, level) -> onLevelUnload(level));
    }

    public static void onLevelTick(ServerLevel level) {
        List<Task> queue = TASKS.get(level.dimension());
        if (queue == null || queue.isEmpty()) {
            return;
        }
        // Run any task whose delay is now zero, then decrement the rest.
        List<Consumer<ServerLevel>> run = new ArrayList<>();
        // Due tasks are taken out before any runs, and actions run only after both loops, so an
        // action may schedule into this same list; such tasks are not decremented this drain.
        for (Iterator<Task> it = queue.iterator(); it.hasNext(); ) {
            Task t = it.next();
            if (t.delay <= 0) {
                run.add(t.action);
                it.remove();
            }
        }
        for (int i = 0; i < queue.size(); i++) {
            Task t = queue.get(i);
            // Task is immutable, so each remaining entry is replaced with one tick less.
            queue.set(i, new Task(t.delay - 1, t.action));
        }
        for (Consumer<ServerLevel> action : run) {
            // A failing step is logged and skipped so the remaining due actions still run; Errors
            // are not caught.
            try {
                action.accept(level);
            } catch (RuntimeException e) {
                TntLib.LOGGER.error("TNT Expansion: a scheduled blast step failed and was skipped", e);
            }
        }
    }

    public static void onLevelUnload(ServerLevel level) {
        // Pending tasks of the dimension are discarded without running.
        TASKS.remove(level.dimension());
    }

    private record Task(int delay, Consumer<ServerLevel> action) {
    }
}
