package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;

/**
 * Busqueda por id sobre los registros vanilla, por reflexion.
 *
 * <p>Un id que no existe en el registro de la version en ejecucion devuelve
 * {@code null} para que la cascada de alternativas lo salte.
 */
public final class Ids {

    private static Object block, effect, entity;
    private static Method parse, contains, get, wrap;
    private static boolean holder;

    private Ids() {
    }

    private static void init() throws Exception {
        // parse is assigned last and acts as the initialized flag. A failure partway through means
        // the whole lookup runs again on the next call.
        if (parse != null) return;

        Class<?> registries = Class.forName("net.minecraft.core.registries.BuiltInRegistries");
        block = registries.getField("BLOCK").get(null);
        effect = registries.getField("MOB_EFFECT").get(null);
        entity = registries.getField("ENTITY_TYPE").get(null);

        // el nombre de la clase del id cambia con la version del juego: se prueban los dos
        Class<?> identifier;
        try {
            identifier = Class.forName("net.minecraft.resources.Identifier");
        } catch (ClassNotFoundException e) {
            identifier = Class.forName("net.minecraft.resources.ResourceLocation");
        }

        Class<?> registry = Class.forName("net.minecraft.core.Registry");
        contains = registry.getMethod("containsKey", identifier);
        try {
            // getValue is preferred; get is used only when getValue does not exist.
            get = registry.getMethod("getValue", identifier);
        } catch (NoSuchMethodException e) {
            get = registry.getMethod("get", identifier);
        }

        // la firma real de effectArea dice si los efectos se pasan envueltos en Holder
        wrap = registry.getMethod("wrapAsHolder", Object.class);
        for (Method m : Class.forName("net.valreren.tonitnt.tnt.Behaviors").getMethods()) {
            if (m.getName().equals("effectArea")) {
                // Decided by the text of the first parameter's generic type. If several effectArea
                // overloads exist, the last one seen sets the flag.
                holder = m.getGenericParameterTypes()[0].getTypeName().contains("Holder");
            }
        }

        parse = identifier.getMethod("tryParse", String.class);
    }

    /** El valor del registro vanilla, o null si el id no existe en esta version. */
    public static Object find(String kind, String id) {
        try {
            init();
            // kind must be exactly "BLOCK", "EFFECT" or "ENTITY". Any other value returns null.
            Object registry = kind.equals("BLOCK") ? block
                    : kind.equals("EFFECT") ? effect
                    : kind.equals("ENTITY") ? entity : null;
            Object key = parse.invoke(null, id);
            // containsKey is checked first, so an absent id yields null instead of whatever get
            // returns for it.
            if (registry == null || key == null || !(Boolean) contains.invoke(registry, key)) return null;
            Object value = get.invoke(registry, key);
            if (kind.equals("EFFECT") && holder && value != null) value = wrap.invoke(registry, value);
            return value;
        } catch (Exception e) {
            Log.warn("Ids " + kind + " " + id + ": " + e);
            return null;
        }
    }

    /** El nombre por texto de un id; en esta version es el propio id. */
    public static String legacyName(String kind, String id) {
        return id;
    }

    /** Si el registro es utilizable ya; en esta version siempre lo es. */
    public static boolean ready() {
        return true;
    }
}
