// Stand-in for Minecraft's MinecraftServer (stubs/): only what this mod calls.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.BooleanSupplier;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.clock.ServerClockManager;
import net.minecraft.world.clock.WorldClock;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.saveddata.WeatherData;
import org.jetbrains.annotations.Nullable;

/**
 * The integrated server: three levels (overworld, nether, end), rules, clocks, weather and the
 * player list. {@link #tickServer()} runs one game tick of everything.
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final ServerClockManager clockManager = new ServerClockManager();
    private final WeatherData weatherData = new WeatherData();
    private final PlayerList playerList = new PlayerList();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    /**
     * The thread that constructs the server counts as the server thread for isSameThread; the game
     * is handed its server thread instead.
     */
    private final Thread serverThread = Thread.currentThread();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer() {
        clockManager.setTotalTicks(Holder.direct(WorldClock.OVERWORLD), 0L);
        clockManager.setTotalTicks(Holder.direct(WorldClock.THE_END), 0L);
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER));
        levels.put(Level.END, new ServerLevel(this, Level.END));
        for (ServerLevel level : levels.values()) ServerLevelEvents.LOAD.invoker().onLevelLoad(this, level);
    }

    @Nullable public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }
    public GameRules getGameRules() { return gameRules; }
    public ServerClockManager clockManager() { return clockManager; }
    public WeatherData getWeatherData() { return weatherData; }
    public PlayerList getPlayerList() { return playerList; }
    /**
     * Always the fixed built-in registries, unlike the game, whose server registries include those
     * loaded from data packs.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    public boolean isSameThread() { return Thread.currentThread() == serverThread; }

    /** Queues a task; it runs at the start of the next tickServer. */
    public void execute(Runnable task) { synchronized (tasks) { tasks.add(task); } }

    public void tickServer() { tickServer(() -> true); }

    /** One game tick: queued tasks, clocks and weather, then every level's tick, then END_SERVER_TICK. */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        // hasTimeLeft is never read; the game passes it down so level work can stop when the tick
        // runs out of time.
        if (!running) return;
        for (;;) {
            Runnable r;
            synchronized (tasks) { r = tasks.poll(); }
            if (r == null) break;
            r.run();
        }
        tickCount++;
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        if (gameRules.get(GameRules.ADVANCE_TIME)) clockManager.tick();
        if (gameRules.get(GameRules.ADVANCE_WEATHER)) weatherData.tick();
        for (ServerLevel level : levels.values()) level.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Stops the server: fires ServerLevelEvents.UNLOAD for each level (once). */
    public void stop() {
        if (!running) return;
        running = false;
        for (ServerLevel level : levels.values()) {
            ServerLevelEvents.UNLOAD.invoker().onLevelUnload(this, level);
            level.close();
        }
    }
}
