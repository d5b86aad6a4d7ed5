package net.valreren.tonitnt.tnt;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Backlog de admisión de explosiones.
 *
 * {@link #admit} fija el techo por stack y el radio del admit en curso; las GRANDES (radio ≥ {@link #BIG}) se admiten siempre.
 * {@link #add} agrega directo si hay cupo y no hay cola; si no, encola {entidad, radio} con radio DESC (FIFO entre iguales) y tope
 * {@link #MAX_WAITING} por stack. Como mucho {@link #BIG_ACTIVE} grandes vivas por stack. {@link #refill} sirve las colas hasta el techo.
 */
public final class Backlog {
    private Backlog() {}

    static final int BIG = 40; // radio ≥ BIG = "grande".
    static final int MAX_WAITING = 256;
    static final int BIG_ACTIVE = 2; // grandes vivas a la vez por stack.

    private static final Map<List<Object>, List<Object[]>> WAITING = new IdentityHashMap<>(); // {entidad, radio}: radio DESC, FIFO entre iguales.
    private static final Map<List<Object>, List<Object>> ACTIVE = new IdentityHashMap<>(); // grandes vivas por stack.

    /** Techo de tamaño por stack (fijado por admit). */
    private static int max = 24;
    private static int radius; // radio pedido del admit en curso (set por admit).

    /**
     * Sets the global ceiling and the radius that the next add reads. The ceiling is at least 1,
     * so a limit of 0 still gives max 1, but only big ones return true.
     */
    public static boolean admit(int pending, int limit, int radius) {
        max = Math.max(1, limit);
        Backlog.radius = radius;
        return pending < limit || radius >= BIG; // las grandes siempre pasan; add decide si entran o se encolan.
    }

    /** Agrega `entity` a `stack` o encola {entity, radius} (radio DESC, FIFO entre iguales). */
    public static boolean add(List<?> stack, Object entity) {
        @SuppressWarnings("unchecked")
        List<Object> key = (List<Object>) stack;
        List<Object[]> q = WAITING.get(key);
        int radius = Backlog.radius; // leído al tope: put/refill pueden volver a pisar el campo.
        // Fast-path: sin cola → admitir directo con el radio real SIN alocar la lista.
        if (key.size() < max && (q == null || q.isEmpty()) && (radius < BIG || bigRoom(key))) return put(key, entity, radius);
        if (q == null) WAITING.put(key, q = new java.util.ArrayList<>());
        int i = 0;
        while (i < q.size() && ((Integer) q.get(i)[1]).intValue() >= radius) i++; // mayor radio adelante; FIFO dentro.
        q.add(i, new Object[] {entity, radius});
        // The dropped entry can be the one just inserted, and add still returns true.
        if (q.size() > MAX_WAITING) q.remove(q.size() - 1); // tope por stack: la menos destructiva se cae.
        return true;
    }

    /** Sirve la cola de TODOS los stacks hasta su techo; una grande sin cupo espera y las siguientes siguen pasando. */
    public static void refill() {
        // The loop below uses the single max from the last admit for every stack, not a per-stack
        // value.
        if (WAITING.isEmpty()) return;
        java.util.Iterator<Map.Entry<List<Object>, List<Object[]>>> it = WAITING.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            List<Object> stack = e.getKey();
            List<Object[]> q = e.getValue();
            int i = 0;
            while (i < q.size() && stack.size() < max) {
                Object[] queued = q.get(i);
                int radius = ((Integer) queued[1]).intValue();
                // After a removal, i is not advanced because the next entry has shifted into slot
                // i. A blocked big one is skipped so smaller ones behind it can still be served.
                if (radius < BIG || bigRoom(stack)) { q.remove(i); put(stack, queued[0], radius); } else i++; // grande sin cupo → queda en cola.
            }
            if (q.isEmpty()) it.remove(); // stack sin cola: liberar el key.
        }
    }

    /** put + registra la grande viva en ACTIVE. */
    private static boolean put(List<Object> stack, Object entity, int radius) {
        // Only big ones are tracked here. ACTIVE is pruned lazily in bigRoom, not when something
        // leaves the stack.
        if (radius >= BIG) ACTIVE.computeIfAbsent(stack, k -> new java.util.ArrayList<>()).add(entity);
        return stack.add(entity);
    }

    /** ¿cabe una grande? poda de ACTIVE las que ya no están en el stack y compara vs BIG_ACTIVE. */
    private static boolean bigRoom(List<Object> stack) {
        // A stack with no ACTIVE entry has room.
        List<Object> act = ACTIVE.get(stack);
        if (act == null) return true;
        for (Iterator<Object> it = act.iterator(); it.hasNext();) {
            Object a = it.next();
            boolean onStack = false;
            // Membership is by identity, so an equal but distinct object on the stack does not
            // count as alive.
            for (Object s : stack) if (s == a) { onStack = true; break; }
            if (!onStack) it.remove(); // ya no está en el stack → slot libre.
        }
        // Dropping the empty list keeps ACTIVE from holding dead stack keys.
        if (act.isEmpty()) ACTIVE.remove(stack);
        return act.size() < BIG_ACTIVE;
    }
}
