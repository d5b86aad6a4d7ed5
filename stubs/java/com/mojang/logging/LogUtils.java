// Stand-in for Minecraft's LogUtils (stubs/): only what this mod calls.
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LogUtils {
    private LogUtils() {}

    /** A slf4j logger named after the calling class. */
    public static Logger getLogger() {
        StackTraceElement[] st = new Throwable().getStackTrace();
        String name = st.length > 1 ? st[1].getClassName() : "minecraft";
        return LoggerFactory.getLogger(name);
    }
}
