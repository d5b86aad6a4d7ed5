package net.valreren.tonitnt.tnt;

/** Anillo de objetos marcados mientras el hilo está dentro de una demolición (reentrante por hilo vía `DEPTH`). {@link #breaks} consulta por identidad y cachea la última respuesta. */
public final class Breaker {
    private Breaker() {}

    /**
     * A one-element array lets the depth be incremented in place without boxing. Enter and exit
     * must be paired on the same thread.
     */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /**
     * The ring holds 64 marks, so the 65th mark overwrites the oldest and breaks no longer sees
     * it.
     */
    private static final Object[] MARKED = new Object[64];
    private static int next;
    private static volatile int count;
    private static volatile Object last;
    private static volatile boolean lastBreaks;

    /** Entra/sale de una demolición (reentrante). */
    static void enter() { DEPTH.get()[0]++; }
    static void exit()  { DEPTH.get()[0]--; }

    /** Marca un objeto (sólo si este hilo está dentro de una demolición). */
    public static void queued(Object blockPos) {
        // Marks made outside enter/exit on this thread are ignored.
        if (DEPTH.get()[0] <= 0 || blockPos == null) return;
        synchronized (MARKED) {
            MARKED[next] = blockPos;
            next = (next + 1) % MARKED.length;
            // count only grows here, so the count==0 shortcut applies only before the first mark.
            count++;
            last = null; // invalida el cache de breaks
        }
    }

    /** ¿`blockPos` está marcado? (`count==0` sale sin el lock; la búsqueda es por IDENTIDAD y la última consulta queda cacheada). */
    public static boolean breaks(Object blockPos) {
        if (count == 0 || blockPos == null) return false;
        boolean found = false;
        synchronized (MARKED) {
            // The cache is read and stored under the lock that marks take, so it always pairs an
            // object with its own, current answer.
            if (blockPos == last) return lastBreaks;
            for (Object m : MARKED) {
                if (m == blockPos) { found = true; break; }
            }
            lastBreaks = found;
            last = blockPos;
        }
        return found;
    }
}
