package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Reproducción de eventos de sonido personalizados por id, resueltos por reflexión contra la clase `Sounds` (`eventClass`, `playEvent`). Cada evento se resuelve una sola vez por id y se cachea; ante cualquier falla la clase queda desactivada y avisa una vez. */
public final class CustomSound {
    private CustomSound() {}

    /** Caché id del evento -> evento resuelto. */
    private static final Map<String, Object> EVENTS = new ConcurrentHashMap<>();

    /** Sounds.playEvent(BlastContext, Object, float, float). */
    private static volatile Method playEvent;
    private static volatile java.lang.reflect.Method factory;     // static event(location) -> evento (sin usar si el tipo del evento ya ES el id String)
    private static volatile Class<?> eventType;
    private static volatile boolean ready, broken;

    public static boolean play(BlastContext ctx, String id, float volume, float pitch) {
        // Once broken, every later play returns false without retrying.
        if (broken) return false;
        try {
            if (!ready) init();
            // init can set broken without throwing, for example when no factory is found.
            if (broken) return false;
            Object event = EVENTS.get(id);
            if (event == null) {
                // If the event type is String, the id itself is the event. Otherwise the factory's
                // single parameter is built from the id.
                event = eventType == String.class ? id : factory.invoke(null, location(factory.getParameterTypes()[0], id));
                EVENTS.put(id, event);
            }
            playEvent.invoke(null, ctx, event, volume, pitch);
            return true;
        } catch (Throwable t) {
            // Un evento roto no debe matar la explosión: queda muda, se avisa una vez y broken queda set.
            broken = true;
            // Only the first failure reaches this warning, because broken short-circuits later
            // calls.
            Log.warn("CustomSound " + id + ": " + t);
            return false;
        }
    }

    /**
     * Synchronized, with the ready check repeated inside, so concurrent first calls resolve only
     * once.
     */
    private static synchronized void init() throws Exception {
        if (ready) return;
        Class<?> sounds = Class.forName("net.valreren.tonitnt.tnt.Sounds", true, CustomSound.class.getClassLoader());
        Class<?> ev = (Class<?>) sounds.getMethod("eventClass").invoke(null);
        playEvent = sounds.getMethod("playEvent", BlastContext.class, Object.class, float.class, float.class);
        eventType = ev;
        if (ev != String.class) {
            // static event(X) -> esa clase con un solo parametro (location/identifier). Duck-typeado: no nombramos la clase.
            for (var m : ev.getMethods()) {
                var p = m.getParameterTypes();
                // The factory must return exactly the event class and take one non-primitive
                // parameter that is neither String nor Object.
                if (Modifier.isStatic(m.getModifiers()) && m.getReturnType() == ev && p.length == 1 && !p[0].isPrimitive() && p[0] != String.class && p[0] != Object.class) {
                    factory = m;
                    break;
                }
            }
            if (factory == null) broken = true; // sin fábrica no hay cómo construir el evento: queda muda
        }
        // ready is set even when broken, so init is not attempted again.
        ready = true;
    }

    /** Dato de ubicación de tipo `locType` a partir de `combined`: prueba las fábricas static `(String)->locType` y usa la primera cuyo `toString` coincide con el input; si ninguna, el ctor `(String)`. */
    private static Object location(Class<?> locType, String combined) throws Exception {
        for (var m : locType.getMethods()) {
            var p = m.getParameterTypes();
            if (!Modifier.isStatic(m.getModifiers()) || m.getReturnType() != locType || p.length != 1 || p[0] != String.class) continue;
            try {
                Object out = m.invoke(null, combined);
                // Only a result whose toString equals the input is accepted. A candidate that
                // throws or alters the string is skipped.
                if (out != null && combined.equals(out.toString())) return out;
            } catch (Exception ignored) {}
        }
        // If no (String) constructor exists, this throws, and play then marks the class broken.
        return locType.getConstructor(String.class).newInstance(combined);
    }
}
