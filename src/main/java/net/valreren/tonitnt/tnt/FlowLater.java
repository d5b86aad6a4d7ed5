package net.valreren.tonitnt.tnt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Difiere el flow de chunks por nivel: los pendientes se juntan en un set por nivel y una sola tarea del
 * `TaskScheduler` (resuelto por reflexión) los procesa de a {@link #PER_TICK} por tick mientras no quede ningún
 * trabajo de `BlastEngine` en ese nivel. Si la reflexión falla, queda `broken` y todo fluye en el acto.
 */
public final class FlowLater {
    private FlowLater() {}

    private static final int PER_TICK = 24;
    /** pendientes por nivel (por identidad). */
    private static final Map<Object, Set<Object>> PENDING = new IdentityHashMap<>();
    private static Field jobs;
    private static Field jobLevel;
    private static Method schedule;
    private static Method flowChunk;
    private static boolean broken;

    /** Guarda `chunk` hasta que el motor afloje en `level`. Si el scheduler no anda, fluye en el acto. */
    public static void chunk(Object level, Object chunk) {
        // Once broken, chunks are flowed in the caller without being stored.
        if (broken) { flow(level, chunk); return; }
        Set<Object> q = PENDING.get(level);
        boolean fresh = q == null; // sólo el primer pendiente del nivel agenda la tarea.
        if (fresh) PENDING.put(level, q = Collections.newSetFromMap(new IdentityHashMap<>()));
        q.add(chunk);
        // If no task can be scheduled, everything pending for the level flows now so nothing is
        // stranded.
        if (fresh && !later(level, 5)) flushNow(level);
    }

    /** Tarea agendada: si el motor sigue ocupado, reintenta en 5 ticks; si no, fluye hasta PER_TICK y reagenda en 1 tick si queda algo. */
    private static void check(Object level) {
        Set<Object> q = PENDING.get(level);
        if (q == null) return;
        // While any engine job exists for this level, nothing flows, and a new check is scheduled
        // 5 ticks later.
        if (busy(level)) {
            if (!later(level, 5)) flushNow(level);
            return;
        }
        Iterator<Object> it = q.iterator();
        // Drains at most 24 per run. For example, 60 pending on an idle level take three runs: 24,
        // 24 and 12.
        for (int i = 0; i < PER_TICK && it.hasNext(); i++) {
            Object chunk = it.next();
            // Each chunk is removed before flowing, so it is flowed only once even if flow fails.
            it.remove();
            flow(level, chunk);
        }
        // Removing the level lets the next chunk call schedule a fresh task.
        if (q.isEmpty()) PENDING.remove(level);
        else if (!later(level, 1)) flushNow(level);
    }

    /** Fluye todo lo pendiente del nivel de una vez. */
    private static void flushNow(Object level) {
        Set<Object> q = PENDING.remove(level);
        if (q != null) for (Object chunk : new ArrayList<>(q)) flow(level, chunk);
    }

    private static void flow(Object level, Object chunk) {
        try {
            if (flowChunk == null) {
                flowChunk = Class.forName("net.valreren.tonitnt.tnt.Flow", true, FlowLater.class.getClassLoader())
                        .getMethod("chunk", Object.class, Object.class);
            }
            flowChunk.invoke(null, level, chunk);
        } catch (Throwable t) {
            fail(t);
        }
    }

    /** ¿queda algún trabajo de `BlastEngine.JOBS` en este nivel? */
    private static boolean busy(Object level) {
        try {
            if (jobs == null) {
                // The class is looked up without initializing it. jobs is assigned last, so a null
                // jobs means both fields are resolved again.
                Field jobsField = Class.forName("net.valreren.tonitnt.blast.BlastEngine", false,
                        FlowLater.class.getClassLoader()).getDeclaredField("JOBS");
                jobsField.setAccessible(true);
                Field levelField = Class.forName("net.valreren.tonitnt.blast.BlastEngine$BlastJob", false,
                        FlowLater.class.getClassLoader()).getDeclaredField("level");
                levelField.setAccessible(true);
                jobLevel = levelField;
                jobs = jobsField;
            }
            for (Object list : ((Map<?, ?>) jobs.get(null)).values()) {
                // Iterates over a copy, not the live job list.
                for (Object job : new ArrayList<>((List<?>) list)) {
                    // Levels are compared by identity.
                    if (jobLevel.get(job) == level) return true;
                }
            }
            return false;
        } catch (Throwable t) {
            // A failed lookup counts as not busy, and broken makes later chunks flow immediately.
            fail(t);
            return false;
        }
    }

    /** Agenda {@link #check} en `delay` ticks vía `TaskScheduler.schedule(level, int, Consumer)`; false si no se pudo. */
    private static boolean later(Object level, int delay) {
        if (broken) return false;
        try {
            if (schedule == null) {
                for (Method m : Class.forName("net.valreren.tonitnt.blast.TaskScheduler", false,
                        FlowLater.class.getClassLoader()).getMethods()) {
                    // There is no break, so the last matching schedule method returned by
                    // getMethods wins.
                    if (m.getName().equals("schedule") && m.getParameterCount() == 3
                            && m.getParameterTypes()[1] == int.class
                            && m.getParameterTypes()[2] == Consumer.class) {
                        schedule = m;
                    }
                }
                if (schedule == null) throw new NoSuchMethodException("TaskScheduler.schedule");
            }
            Consumer<Object> task = ignored -> check(level);
            schedule.invoke(null, level, delay, task);
            return true;
        } catch (Throwable t) {
            fail(t);
            return false;
        }
    }

    /** Marca `broken` y avisa una sola vez. */
    private static void fail(Throwable t) {
        // broken stays set for the rest of the run, and only the first failure is logged.
        if (!broken) {
            broken = true;
            Log.warn("FlowLater: " + t);
        }
    }
}
