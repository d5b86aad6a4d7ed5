// Stand-in for Minecraft's ServerLevel (stubs/): only what this mod calls.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.phys.AABB;

/**
 * A server world. New chunks are generated flat: overworld bedrock at y=-64, stone -63..60,
 * dirt 61..63, grass at 64 (surface top block y=64); nether bedrock 0 and netherrack 1..63;
 * end: end stone 0..48.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final LongOpenHashSet forcedChunks = new LongOpenHashSet();
    /**
     * Fixed spawn above the flat overworld's grass; the game reads it from saved level data.
     */
    private RespawnData respawnData = RespawnData.of(new BlockPos(0, 65, 0));

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, typeFor(dimension), false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(this);
    }

    private static DimensionType typeFor(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.NETHER)) return DimensionType.NETHER;
        if (dimension.equals(Level.END)) return DimensionType.END;
        return DimensionType.OVERWORLD;
    }

    @Override public MinecraftServer getServer() { return server; }
    @Override public ServerLevel getLevel() { return this; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public GameRules getGameRules() { return server.getGameRules(); }
    public RespawnData getRespawnData() { return respawnData; }
    public BlockPos getSharedSpawnPos() { return respawnData.pos(); }

    // ------------------------------------------------------------------ chunks

    @Override
    protected void generateChunk(LevelChunk chunk) {
        LevelChunkSection[] sections = chunk.getSections();
        int minY = getMinY();
        if (dimension().equals(Level.NETHER)) {
            layer(sections, minY, 0, 0, Blocks.BEDROCK.defaultBlockState());
            layer(sections, minY, 1, 63, Blocks.NETHERRACK.defaultBlockState());
        } else if (dimension().equals(Level.END)) {
            layer(sections, minY, 0, 48, Blocks.END_STONE.defaultBlockState());
        } else {
            layer(sections, minY, -64, -64, Blocks.BEDROCK.defaultBlockState());
            layer(sections, minY, -63, 60, Blocks.STONE.defaultBlockState());
            layer(sections, minY, 61, 63, Blocks.DIRT.defaultBlockState());
            layer(sections, minY, 64, 64, Blocks.GRASS_BLOCK.defaultBlockState());
        }
    }

    private static void layer(LevelChunkSection[] sections, int minY, int fromY, int toY, BlockState state) {
        for (int y = fromY; y <= toY; y++) {
            LevelChunkSection s = sections[(y - minY) >> 4];
            for (int z = 0; z < 16; z++) for (int x = 0; x < 16; x++) s.setBlockState(x, y & 15, z, state, false);
        }
    }

    @Override
    protected void onChunkLoaded(LevelChunk chunk) {
        chunkSource.chunkMap.onChunkLoaded(chunk);
    }

    /** Packed ChunkPos of force-loaded chunks. */
    public LongSet getForceLoadedChunks() { return forcedChunks; }

    // ------------------------------------------------------------------ ticking

    /**
     * One game tick of this level: game time, (overworld) day clock handled by the server, every
     * live entity ticks, removed ones are dropped, players touch overlapping entities, due
     * block/fluid ticks run, then Fabric END_LEVEL_TICK listeners run.
     */
    public void tick() {
        ServerTickEvents.START_LEVEL_TICK.invoker().onStartTick(this);
        gameTime++;
        if (!dimensionType().defaultClock().isPresent() && getGameRules().get(GameRules.ADVANCE_TIME)) dayTime++;
        // Entities tick before due block and fluid ticks here, whereas the game runs block and
        // fluid ticks first.
        tickEntities();
        touchPlayers();
        runScheduledTicks();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    private void touchPlayers() {
        for (ServerPlayer p : players()) {
            if (p.isRemoved() || p.isSpectator()) continue;
            AABB box = p.getBoundingBox().inflate(1.0, 0.5, 1.0);
            for (Entity e : getEntities(p, box, e -> !e.isRemoved())) e.playerTouch(p);
        }
    }

    @Override
    public List<ServerPlayer> players() {
        List<ServerPlayer> out = new ArrayList<>();
        // Builds a new list from all entities on each call; the game returns its live player list.
        for (Entity e : entities) if (e instanceof ServerPlayer && !e.isRemoved()) out.add((ServerPlayer) e);
        return out;
    }

    // ------------------------------------------------------------------ particles (recorded)

    /** Server-side particle burst; recorded with its count, spread and speed. Returns count sent. */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Only records a line and returns count; the game sends packets to players in range and
        // returns how many it reached.
        record(String.format(Locale.ROOT, "particles %s x%d at %.2f %.2f %.2f spread %.2f %.2f %.2f speed %.2f",
                particle.getType(), count, x, y, z, dx, dy, dz, speed));
        return count;
    }

    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean overrideLimiter,
                                                             boolean alwaysShow, double x, double y, double z, int count,
                                                             double dx, double dy, double dz, double speed) {
        // Ignores the player, both flags and distance and always returns true; the game sends only
        // to that player, in range, and reports whether it did.
        sendParticles(particle, x, y, z, count, dx, dy, dz, speed);
        return true;
    }
}
