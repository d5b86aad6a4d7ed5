// Stand-in for Fabric's ServerTickEvents (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;

/** Fired by MinecraftServer.tickServer (server) and ServerLevel.tick (each level). */
public final class ServerTickEvents {
    private ServerTickEvents() {}

    /**
     * Listeners run in registration order. Because the stub's Event ignores phases, registering
     * with a phase never reorders them, unlike Fabric, where phases can be ordered.
     */
    public static final Event<StartTick> START_SERVER_TICK = EventFactory.createArrayBacked(StartTick.class, ls -> server -> {
        for (StartTick l : ls) l.onStartTick(server);
    });

    public static final Event<EndTick> END_SERVER_TICK = EventFactory.createArrayBacked(EndTick.class, ls -> server -> {
        for (EndTick l : ls) l.onEndTick(server);
    });

    public static final Event<StartWorldTick> START_WORLD_TICK = EventFactory.createArrayBacked(StartWorldTick.class, ls -> level -> {
        for (StartWorldTick l : ls) l.onStartTick(level);
    });

    public static final Event<EndWorldTick> END_WORLD_TICK = EventFactory.createArrayBacked(EndWorldTick.class, ls -> level -> {
        for (EndWorldTick l : ls) l.onEndTick(level);
    });

    /** Newer names of the per-level events (same events). */
    public static final Event<StartWorldTick> START_LEVEL_TICK = START_WORLD_TICK;
    public static final Event<EndWorldTick> END_LEVEL_TICK = END_WORLD_TICK;

    @FunctionalInterface public interface StartTick { void onStartTick(MinecraftServer server); }
    @FunctionalInterface public interface EndTick { void onEndTick(MinecraftServer server); }
    @FunctionalInterface public interface StartWorldTick { void onStartTick(ServerLevel level); }
    @FunctionalInterface public interface EndWorldTick { void onEndTick(ServerLevel level); }
}
