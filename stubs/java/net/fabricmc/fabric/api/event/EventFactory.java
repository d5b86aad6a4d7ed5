// Stand-in for Fabric's EventFactory (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Makes events whose invoker is rebuilt from the listener array on every registration. */
public final class EventFactory {
    private EventFactory() {}

    public static <T> Event<T> createArrayBacked(Class<? super T> type, Function<T[], T> invokerFactory) {
        return new ArrayBacked<>(type, invokerFactory);
    }

    /**
     * The emptyInvoker is ignored: with no listeners the factory gets an empty array, whereas
     * Fabric returns emptyInvoker then and calls a single listener directly.
     */
    public static <T> Event<T> createArrayBacked(Class<? super T> type, T emptyInvoker, Function<T[], T> invokerFactory) {
        return new ArrayBacked<>(type, invokerFactory);
    }

    private static final class ArrayBacked<T> extends Event<T> {
        private final Class<? super T> type;
        private final Function<T[], T> factory;
        private final List<T> listeners = new ArrayList<>();

        ArrayBacked(Class<? super T> type, Function<T[], T> factory) {
            this.type = type;
            this.factory = factory;
            rebuild();
        }

        @Override
        public synchronized void register(T listener) {
            if (listener == null) throw new NullPointerException("Tried to register a null listener");
            listeners.add(listener);
            rebuild();
        }

        @SuppressWarnings("unchecked")
        private void rebuild() {
            T[] array = (T[]) Array.newInstance(type, listeners.size());
            invoker = factory.apply(listeners.toArray(array));
        }
    }
}
