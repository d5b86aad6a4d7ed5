package net.valreren.tonitnt.tnt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Lecturas de la entidad de TNT que varian con la version del juego, resueltas
 * una vez por reflexion y por nombre ofuscado.
 */
public final class OldRender {

    private static Method tntType, block, defaultState, fuseGet, brightNoArg, brightWithArg;
    private static Field fuseField;
    private static boolean ready;

    private OldRender() {
    }

    /**
     * Resolved from the class of the first entity seen. Later entities reuse those members, and
     * ready is set only at the end, so a failure retries.
     */
    private static void init(Object self) throws Exception {
        if (ready) return;
        Class<?> c = self.getClass();
        tntType = c.getMethod("tntType");
        block = Class.forName("net.valreren.tonitnt.reg.ModBlocks").getMethod("block", TntType.class);
        defaultState = find(block.getReturnType(), "func_176223_P"); // null si el bloque no lo tiene

        // cuenta atras: por el getter si existe, si no por el campo
        fuseGet = find(c, "func_184536_l");
        if (fuseGet == null) {
            // Walks up the superclasses until the field is found.
            for (Class<?> k = c; k != null && fuseField == null; k = k.getSuperclass()) {
                try {
                    fuseField = k.getDeclaredField("field_70516_a");
                    fuseField.setAccessible(true);
                } catch (NoSuchFieldException ignored) {
                }
            }
        }

        // brillo: sin argumento o con el tiempo parcial, segun la version
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                if (!m.getName().equals("func_70013_c") || m.getReturnType() != float.class) continue;
                // The walk goes from subclass to superclass and keeps the first match, so the most
                // derived declaration wins.
                if (m.getParameterTypes().length == 0 && brightNoArg == null) brightNoArg = m;
                if (m.getParameterTypes().length == 1 && brightWithArg == null) brightWithArg = m;
            }
        }
        ready = true;
    }

    /** El estado de bloque del tntType (blockstate por defecto si lo tiene). */
    public static Object state(Object self) throws Exception {
        init(self);
        Object bs = block.invoke(null, tntType.invoke(self));
        return defaultState == null ? bs : defaultState.invoke(bs);
    }

    public static int fuse(Object self) throws Exception {
        init(self);
        // The getter's result is unboxed from Integer. The field is read only when there is no
        // getter.
        return fuseGet != null ? (Integer) fuseGet.invoke(self) : fuseField.getInt(self);
    }

    /** Brillo de la entidad. {@code pt} solo se usa si el metodo lo toma. */
    public static float brightness(Object self, float pt) throws Exception {
        init(self);
        // When both forms exist, the one without an argument wins and pt is ignored.
        if (brightNoArg != null) {
            brightNoArg.setAccessible(true);
            return (Float) brightNoArg.invoke(self);
        }
        brightWithArg.setAccessible(true);
        return (Float) brightWithArg.invoke(self, pt);
    }

    private static Method find(Class<?> c, String name) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                // Only methods with no parameters match, and the nearest class wins.
                if (m.getName().equals(name) && m.getParameterTypes().length == 0) {
                    m.setAccessible(true);
                    return m;
                }
            }
        }
        return null;
    }
}
