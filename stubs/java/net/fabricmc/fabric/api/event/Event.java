// Stand-in for Fabric's Event (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.event;

import net.minecraft.resources.Identifier;

/** A list of listeners; {@link #invoker()} calls them all in registration order. */
public abstract class Event<T> {
    public static final Identifier DEFAULT_PHASE = Identifier.fromNamespaceAndPath("fabric", "default");

    protected volatile T invoker;

    public final T invoker() { return invoker; }

    public abstract void register(T listener);

    /** Phases are not ordered here: a listener with a phase is simply appended. */
    public void register(Identifier phase, T listener) { register(listener); }
}
