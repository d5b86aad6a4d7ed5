// Stand-in for Minecraft's Util (stubs/): only what this mod calls.
package net.minecraft.util;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    private Util() {}

    /** Every address passed to {@code getPlatform().openUri}, in order (nothing is really opened). */
    public static final List<String> OPENED_URIS = Collections.synchronizedList(new ArrayList<>());

    public static OS getPlatform() { return OS.LINUX; }

    public static <T> T make(T object, Consumer<? super T> init) { init.accept(object); return object; }
    public static <T> T make(Supplier<T> factory) { return factory.get(); }

    public enum OS {
        LINUX, WINDOWS, OSX, SOLARIS, UNKNOWN;

        public void openUri(URI uri) { OPENED_URIS.add(uri.toString()); }
        public void openUri(String uri) { OPENED_URIS.add(uri); }
    }
}
