package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;

/**
 * Escritura de log comun: por log4j si esta disponible, si no por stdout.
 */
public final class Log {

    private static Object logger;
    private static Method info, warn;

    private Log() {
    }

    public static void info(String msg) {
        write(false, msg);
    }

    public static void warn(String msg) {
        write(true, msg);
    }

    /**
     * synchronized so the one-time lookup and the writes from several threads do not interleave.
     */
    private static synchronized void write(boolean aviso, String msg) {
        String linea = "[Blast TNT Lib] " + msg;

        // el logger se busca por reflexion la primera vez; cualquier fallo cae a stdout
        try {
            // While logger is still null, every call tries the lookup again.
            if (logger == null) {
                logger = Class.forName("org.apache.logging.log4j.LogManager")
                        .getMethod("getLogger", String.class).invoke(null, "tonitnt");
                Class<?> loggerClass = Class.forName("org.apache.logging.log4j.Logger");
                info = loggerClass.getMethod("info", String.class);
                warn = loggerClass.getMethod("warn", String.class);
            }
            (aviso ? warn : info).invoke(logger, linea);
            return;
        } catch (Throwable t) {
            // sin log4j utilizable
        }
        // Reached on any failure, so a message is never lost.
        System.out.println(linea);
    }
}
