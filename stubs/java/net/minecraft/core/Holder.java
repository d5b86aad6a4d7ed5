// Stand-in for Minecraft's Holder (stubs/): only what this mod calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean isBound();

    Optional<ResourceKey<T>> unwrapKey();

    default boolean is(Identifier id) {
        return unwrapKey().map(k -> k.identifier().equals(id)).orElse(false);
    }

    default boolean is(ResourceKey<T> key) {
        return unwrapKey().map(k -> k.equals(key)).orElse(false);
    }

    default boolean is(TagKey<T> tag) {
        return tag.contains(value());
    }

    default boolean is(Holder<T> other) {
        return value() == other.value();
    }

    default String getRegisteredName() {
        return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]");
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    final class Direct<T> implements Holder<T> {
        private final T value;
        public Direct(T value) { this.value = value; }
        @Override public T value() { return value; }
        @Override public boolean isBound() { return true; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public String toString() { return "Direct{" + value + "}"; }
    }

    /** A holder tied to a registry: its key is looked up from the registry (values may be registered later). */
    class Reference<T> implements Holder<T> {
        private final Registry<T> owner;
        private final T value;

        protected Reference(Registry<T> owner, T value) {
            this.owner = owner;
            this.value = value;
        }

        public Registry<T> registry() { return owner; }
        /**
         * Returns null when the reference is unbound, where Minecraft throws.
         */
        @Override public T value() { return value; }
        /**
         * Here a reference counts as bound whenever it has a value, even before the registry knows
         * its key. In Minecraft it also needs its key.
         */
        @Override public boolean isBound() { return value != null; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return owner.getResourceKey(value);
        }

        public ResourceKey<T> key() {
            return unwrapKey().orElseThrow(() -> new IllegalStateException("Trying to access unbound value: " + value));
        }

        @Override public String toString() { return "Reference{" + unwrapKey().map(Object::toString).orElse("?") + "=" + value + "}"; }
    }
}
