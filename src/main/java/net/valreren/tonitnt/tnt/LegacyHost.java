package net.valreren.tonitnt.tnt;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * En Forge "el mod en curso" es estado del cargador: lo que se registra se
 * atribuye al contenedor activo.
 *
 * <p>{@link #enter} activa el contenedor de este mod y {@link #exit} restaura el
 * anterior. Sin la clase {@code Loader} todo cae en no-op.
 */
public final class LegacyHost {

    /**
     * Tried in this order; fml() returns the first class found.
     */
    private static final String[] PKGS = {"net.minecraftforge.fml.common.", "cpw.mods.fml.common."};

    /**
     * Per thread, so enter() and exit() must be paired on the same thread. A second enter() before
     * exit() overwrites the saved container.
     */
    private static final ThreadLocal<Object> SAVED = new ThreadLocal<>();

    private LegacyHost() {
    }

    /** La primera clase que exista bajo "fml.common" segun las eras del cargador. */
    private static Class<?> fml(String sufijo) {
        for (String p : PKGS) {
            try {
                return Class.forName(p + sufijo);
            } catch (ClassNotFoundException ignored) {
            }
        }
        return null;
    }

    private static Object loader() throws Exception {
        Class<?> loader = fml("Loader");
        return loader == null ? null : loader.getMethod("instance").invoke(null);
    }

    private static Object hostContainer(Object loader) throws Exception {
        // Indexed by this mod's namespace. The result is null if the loader does not list it.
        return ((Map<?, ?>) loader.getClass().getMethod("getIndexedModList").invoke(loader))
                .get(TntTypes.namespace());
    }

    /** Activa el contenedor de este mod y guarda el que estaba activo. */
    public static void enter() {
        try {
            Object loader = loader();
            if (loader == null) return;
            Object host = hostContainer(loader);
            // Saved before switching so exit() can restore it, and also when this mod is not
            // listed, so exit() puts back the same container.
            SAVED.set(loader.getClass().getMethod("activeModContainer").invoke(loader));
            if (host == null) return;
            setActive(loader, host);
        } catch (Throwable t) {
            Log.warn("LegacyHost.enter: " + t);
        }
    }

    /** Restaura el contenedor activo anterior. */
    public static void exit() {
        try {
            Object loader = loader();
            if (loader == null) return;
            setActive(loader, SAVED.get());
            // Cleared after restoring so the saved value does not stay on the thread.
            SAVED.remove();
        } catch (Throwable t) {
            Log.warn("LegacyHost.exit: " + t);
        }
    }

    private static void setActive(Object loader, Object container) throws Exception {
        Class<?> modContainer = fml("ModContainer");
        try {
            loader.getClass().getMethod("setActiveModContainer", modContainer).invoke(loader, container);
        } catch (NoSuchMethodException e) {
            // sin setter: el activo vive un nivel mas abajo, en el controlador
            Field controller = loader.getClass().getDeclaredField("modController");
            // Both fields are private, so access is forced through setAccessible.
            controller.setAccessible(true);
            Object ctl = controller.get(loader);
            Field active = ctl.getClass().getDeclaredField("activeContainer");
            active.setAccessible(true);
            active.set(ctl, container);
        }
    }

    /** Archivo de configuracion de este mod, junto al sugerido. */
    public static File config(File suggested) {
        // Only the name changes. A suggested file in some directory becomes that directory plus
        // namespace + ".cfg".
        return new File(suggested.getParentFile(), TntTypes.namespace() + ".cfg");
    }

    /** Registro de entidad con la firma que empieza por la clase. */
    public static void registerModEntity(Object clase, Object nombre, int id, Object mod,
                                         int rango, int cada, boolean velocidad) {
        // In this layout the mod object is argument 3.
        entity(new Object[] {clase, nombre, id, mod, rango, cada, velocidad}, 3);
    }

    /** Registro de entidad con la firma que empieza por la clave de registro. */
    public static void registerModEntity(Object clave, Object clase, Object nombre,
                                         int id, Object mod, int rango, int cada, boolean velocidad) {
        // In this layout the mod object is argument 4.
        entity(new Object[] {clave, clase, nombre, id, mod, rango, cada, velocidad}, 4);
    }

    /** {@code modIndex} es la posicion del mod, que se sustituye por este mod si tiene contenedor. */
    private static void entity(Object[] args, int modIndex) {
        try {
            Object loader = loader();
            Object host = loader == null ? null : hostContainer(loader);
            // The caller's mod object is used unless this mod has a container, in which case its
            // getMod() result replaces it.
            if (host != null) args[modIndex] = host.getClass().getMethod("getMod").invoke(host);
            Class<?> er = Class.forName((fml("Loader").getName().startsWith("cpw")
                    ? "cpw.mods.fml.common." : "net.minecraftforge.fml.common.") + "registry.EntityRegistry");
            for (Method m : er.getMethods()) {
                if (!m.getName().equals("registerModEntity") || m.getParameterCount() != args.length
                        || ((m.getParameterTypes()[0] == Class.class) != (modIndex == 3))) continue;
                m.invoke(null, args);
                return;
            }
            throw new NoSuchMethodException("EntityRegistry.registerModEntity/" + args.length);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
