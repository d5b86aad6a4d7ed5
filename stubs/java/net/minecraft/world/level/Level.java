// Stand-in for Minecraft's Level (stubs/): only what this mod calls.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * A world: blocks live only in LevelChunk sections (generated on first access by
 * {@link #generateChunk}), entities in an ordered list, plus scheduled block/fluid ticks, time
 * and weather. Sounds, particles, explosions and game events are appended to {@link #RECORD}.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_end"));

    /** What happened that a player would see or hear: "sound ...", "particle ...", "explosion ...", "event ...". */
    public static final List<String> RECORD = Collections.synchronizedList(new ArrayList<>());

    public final RandomSource random = RandomSource.create();
    private final ResourceKey<Level> dimension;
    private final Holder<DimensionType> dimensionType;
    private final boolean clientSide;
    protected final Long2ObjectLinkedOpenHashMap<LevelChunk> chunks = new Long2ObjectLinkedOpenHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final java.util.Set<Entity> entitySet = Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final WorldBorder worldBorder = new WorldBorder();
    private final DamageSources damageSources = new DamageSources();
    /** Pending block/fluid ticks: key "x,y,z|type" -> game time when due, in scheduling order. */
    protected final Map<ScheduledTick, Long> scheduledTicks = new LinkedHashMap<>();
    protected long gameTime;
    protected long dayTime;
    private final WeatherData ownWeather = new WeatherData();

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = Holder.direct(type);
        this.clientSide = clientSide;
    }

    // ------------------------------------------------------------------ identity

    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType dimensionType() { return dimensionType.value(); }
    public Holder<DimensionType> dimensionTypeRegistration() { return dimensionType; }
    @Override public boolean isClientSide() { return clientSide; }
    @Override public RandomSource getRandom() { return random; }
    @Override public int getMinY() { return dimensionType.value().minY(); }
    @Override public int getHeight() { return dimensionType.value().height(); }
    public WorldBorder getWorldBorder() { return worldBorder; }
    public DamageSources damageSources() { return damageSources; }
    /**
     * This is always the built-in registries here; the game returns the server's registries, which
     * include data-pack entries.
     */
    public RegistryAccess registryAccess() { return RegistryAccess.BUILT_IN; }
    @Override @Nullable public abstract MinecraftServer getServer();

    /**
     * Difficulty here depends only on day time and runs from 2.0 up to 3.0 (day time 720000 gives
     * 2.0 + 0.5 = 2.5); the game also weighs the world's difficulty setting, the chunk's inhabited
     * time and the moon phase.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance(2.0F + Math.min(1.0F, getDayTime() / 1_440_000.0F));
    }

    // ------------------------------------------------------------------ chunks

    @Override
    public LevelChunk getChunk(int chunkX, int chunkZ) {
        long key = ChunkPos.pack(chunkX, chunkZ);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            generateChunk(chunk);
            chunk.primeAllHeightmaps();
            chunks.put(key, chunk);
            onChunkLoaded(chunk);
        }
        return chunk;
    }

    /** The chunk if it is already loaded, else null (never generates). */
    @Nullable
    public LevelChunk getChunkNow(int chunkX, int chunkZ) { return chunks.get(ChunkPos.pack(chunkX, chunkZ)); }

    public LevelChunk getChunkAt(BlockPos pos) { return getChunk(pos.getX() >> 4, pos.getZ() >> 4); }

    @Override public boolean hasChunk(int chunkX, int chunkZ) { return chunks.containsKey(ChunkPos.pack(chunkX, chunkZ)); }

    public Collection<LevelChunk> getLoadedChunks() { return Collections.unmodifiableCollection(chunks.values()); }

    /** Fills a new chunk's sections; the base level leaves it empty (air). */
    protected void generateChunk(LevelChunk chunk) {}

    protected void onChunkLoaded(LevelChunk chunk) {}

    // ------------------------------------------------------------------ blocks

    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return Blocks.AIR.defaultBlockState();
        return getChunkAt(pos).getBlockState(pos);
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getHeight(type, x & 15, z & 15) + 1;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, 512);
    }

    /**
     * Writes the block into its chunk section (heightmaps follow), swaps block entities, calls
     * the old block's removal hook and the new state's onPlace, then (flag UPDATE_NEIGHBORS) tells
     * the six neighbours.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Unlike the game, this does no neighbour shape updates, lighting or client sync.
        // recursionLeft only decides whether the neighbour pass runs and is not counted down for
        // the blocks that pass notifies.
        if (isOutsideBuildHeight(pos)) return false;
        pos = pos.immutable();
        LevelChunk chunk = getChunkAt(pos);
        BlockEntity oldEntity = chunk.getBlockEntity(pos);
        BlockState old = chunk.setBlockState(pos, state, flags);
        if (old == null) return false;
        boolean moved = (flags & Block.UPDATE_MOVE_BY_PISTON) != 0;
        if (old.getBlock() != state.getBlock()) {
            if (oldEntity != null) {
                oldEntity.preRemoveSideEffects(pos, old);
                chunk.removeBlockEntity(pos);
            }
            if (!clientSide && this instanceof ServerLevel) {
                old.affectNeighborsAfterRemoval((ServerLevel) this, pos, moved);
            }
        }
        if (state.hasBlockEntity()) {
            BlockEntity be = chunk.getBlockEntity(pos);
            if (be == null && state.getBlock() instanceof EntityBlock) {
                be = ((EntityBlock) state.getBlock()).newBlockEntity(pos, state);
                if (be != null) chunk.setBlockEntity(be);
            } else if (be != null) {
                be.setBlockState(state);
            }
        }
        if (!clientSide) {
            state.onPlace(this, pos, old, moved);
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && recursionLeft > 0) {
            updateNeighborsAt(pos, state.getBlock());
        }
        return true;
    }

    /** Tells the six neighbours of pos that the block there changed. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        // Neighbours are told at once, in Direction.values() order (down, up, north, south, west,
        // east) and with no orientation; the game queues these updates and uses the order west,
        // east, down, up, north, south.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.relative(d);
            if (isOutsideBuildHeight(n)) continue;
            getBlockState(n).handleNeighborChanged(this, n, changed, null, false);
        }
    }

    @Override
    public boolean removeBlock(BlockPos pos, boolean movedByPiston) {
        FluidState fluid = getFluidState(pos);
        BlockState replacement = fluid.isEmpty() ? Blocks.AIR.defaultBlockState() : fluid.createLegacyBlock();
        return setBlock(pos, replacement, Block.UPDATE_ALL | (movedByPiston ? Block.UPDATE_MOVE_BY_PISTON : 0));
    }

    @Override
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        return destroyBlock(pos, dropBlock, breaker, 512);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        FluidState fluid = getFluidState(pos);
        // The break is recorded as a string where the game sends a level event to clients. Drops
        // are computed without the block entity, the breaker or a tool.
        record("event block_break " + key(state.getBlock()) + " at " + pos.toShortString());
        if (dropBlock) Block.dropResources(state, this, pos);
        BlockState replacement = fluid.isEmpty() ? Blocks.AIR.defaultBlockState() : fluid.createLegacyBlock();
        boolean done = setBlock(pos, replacement, Block.UPDATE_ALL, recursionLeft);
        if (done) gameEvent(breaker, GameEvent.BLOCK_DESTROY, pos);
        return done;
    }

    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        if (isOutsideBuildHeight(pos)) return null;
        return getChunkAt(pos).getBlockEntity(pos);
    }

    public void setBlockEntity(BlockEntity be) { getChunkAt(be.getBlockPos()).setBlockEntity(be); }

    public void removeBlockEntity(BlockPos pos) { getChunkAt(pos).removeBlockEntity(pos); }

    // ------------------------------------------------------------------ redstone

    /** Power the block at pos sends towards the side it is read from (dir points from reader to pos). */
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState state = getBlockState(pos);
        return state.getSignal(this, pos, dir);
    }

    /** True if any of the six neighbours powers this position. */
    public boolean hasNeighborSignal(BlockPos pos) {
        for (Direction d : Direction.values()) {
            if (getSignal(pos.relative(d), d) > 0) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ ticks

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        scheduledTicks.putIfAbsent(new ScheduledTick(pos.immutable(), block), gameTime + Math.max(0, delay));
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        scheduledTicks.putIfAbsent(new ScheduledTick(pos.immutable(), fluid), gameTime + Math.max(0, delay));
    }

    /** Runs the ticks that are due (block tick if the block is still there, fluid tick likewise). */
    protected void runScheduledTicks() {
        // Due ticks run in the order they were scheduled, not sorted by due time and priority as
        // in the game, and with no cap per call. Ticks scheduled while they run wait for the next
        // call.
        if (!(this instanceof ServerLevel)) return;
        ServerLevel self = (ServerLevel) this;
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<Map.Entry<ScheduledTick, Long>> it = scheduledTicks.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<ScheduledTick, Long> e = it.next();
            if (e.getValue() <= gameTime) {
                due.add(e.getKey());
                it.remove();
            }
        }
        for (ScheduledTick t : due) {
            if (t.type() instanceof Block) {
                BlockState state = getBlockState(t.pos());
                if (state.is((Block) t.type())) state.tick(self, t.pos(), random);
            } else {
                FluidState fluid = getFluidState(t.pos());
                if (fluid.getType() == t.type()) fluid.tick(self, t.pos(), getBlockState(t.pos()));
            }
        }
    }

    /** A pending tick of a block or a fluid at a position. */
    public record ScheduledTick(BlockPos pos, Object type) {}

    @Override public long getGameTime() { return gameTime; }

    /** Day time: the dimension's clock ticks when it has one, else this level's own counter. */
    public long getDayTime() {
        MinecraftServer server = getServer();
        if (server != null && dimensionType.value().defaultClock().isPresent()) {
            return server.clockManager().getTotalTicks(dimensionType.value().defaultClock().get());
        }
        return dayTime;
    }

    // ------------------------------------------------------------------ weather

    /** The weather state: the server's (shared) one, or this level's own without a server. */
    public WeatherData getWeatherData() {
        MinecraftServer server = getServer();
        return server != null ? server.getWeatherData() : ownWeather;
    }

    public boolean isRaining() { return dimensionType.value().hasSkyLight() && getWeatherData().isRaining(); }
    public boolean isThundering() { return isRaining() && getWeatherData().isThundering(); }

    // ------------------------------------------------------------------ entities

    @Override
    public boolean addFreshEntity(Entity entity) {
        // Adding an entity that is already present returns true here, whereas the game refuses a
        // duplicate UUID and returns false.
        if (entity.isRemoved()) return false;
        if (entity.level() != this) entity.setLevel(this);
        if (entitySet.add(entity)) entities.add(entity);
        return true;
    }

    /** Every entity in the level that has not been removed (declared as Iterable on purpose). */
    public Iterable<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.isRemoved()) out.add(e);
        return out;
    }

    @Nullable
    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.isRemoved()) return e;
        return null;
    }

    public List<? extends Player> players() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player && !e.isRemoved()) out.add((Player) e);
        return out;
    }

    /** Entities whose box intersects {@code box}, except {@code except}, that pass the predicate. */
    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e == except || e.isRemoved()) continue;
            if (e.getBoundingBox().intersects(box) && predicate.test(e)) out.add(e);
        }
        return out;
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box) { return getEntities(except, box, e -> true); }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.getBoundingBox().intersects(box) && predicate.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) { return getEntitiesOfClass(type, box, e -> true); }

    /** Ticks every live entity once (new entities added meanwhile wait for the next tick), then drops removed ones. */
    protected void tickEntities() {
        // Passengers are ticked here like any other entity, while the game ticks them through
        // their vehicle. A failure is rethrown as IllegalStateException rather than reported as a
        // crash.
        for (Entity e : new ArrayList<>(entities)) {
            if (e.isRemoved()) continue;
            try {
                e.tick();
            } catch (RuntimeException ex) {
                throw new IllegalStateException("Ticking entity " + e + " failed", ex);
            }
        }
        dropRemovedEntities();
    }

    /** Forgets entities that were removed (discarded, killed, changed dimension). */
    protected void dropRemovedEntities() {
        entities.removeIf(e -> {
            if (!e.isRemoved()) return false;
            entitySet.remove(e);
            return true;
        });
    }

    // ------------------------------------------------------------------ effects (recorded)

    protected static void record(String line) { RECORD.add(line); }

    private static String fmt(double v) { return String.format(Locale.ROOT, "%.2f", v); }

    private static String key(Object o) { return String.valueOf(o); }

    /**
     * The except entity is ignored and the sound is only recorded; the game sends it to every
     * nearby player but that one.
     */
    public void playSound(@Nullable Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record("sound " + sound.location() + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z)
                + " (" + source.getName() + ", volume " + fmt(volume) + ", pitch " + fmt(pitch) + ")");
    }

    public void playSound(@Nullable Entity except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch) {
        playSound(except, x, y, z, sound.value(), source, volume, pitch);
    }

    @Override
    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(@Nullable Entity except, BlockPos pos, SoundEvent sound, SoundSource source) {
        playSound(except, pos, sound, source, 1.0F, 1.0F);
    }

    public void playSound(@Nullable Entity except, Entity at, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, at.getX(), at.getY(), at.getZ(), sound, source, volume, pitch);
    }

    /** Client-only in the real game; recorded here too (same process). */
    @Override
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record("particle " + particle.getType() + " at " + fmt(x) + " " + fmt(y) + " " + fmt(z)
                + " motion " + fmt(dx) + " " + fmt(dy) + " " + fmt(dz));
    }

    /**
     * Game events are only recorded, and no listeners such as vibration sensors are notified.
     */
    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, BlockPos pos) {
        record("event " + event.value() + " at " + pos.toShortString() + (entity != null ? " by " + entity : ""));
    }

    public void gameEvent(@Nullable Entity entity, Holder<GameEvent> event, Vec3 pos) {
        record("event " + event.value() + " at " + fmt(pos.x) + " " + fmt(pos.y) + " " + fmt(pos.z) + (entity != null ? " by " + entity : ""));
    }

    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
        gameEvent(context.sourceEntity(), event, pos);
    }

    /**
     * The event is only recorded and except is ignored; the game sends it to nearby clients.
     */
    public void levelEvent(@Nullable Entity except, int type, BlockPos pos, int data) {
        record("levelEvent " + type + " at " + pos.toShortString() + " data " + data);
    }

    public void levelEvent(int type, BlockPos pos, int data) { levelEvent(null, type, pos, data); }

    // ------------------------------------------------------------------ explosions

    public enum ExplosionInteraction { NONE, BLOCK, MOB, TNT, TRIGGER }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        explode(source, x, y, z, radius, false, interaction);
    }

    public void explode(@Nullable Entity source, double x, double y, double z, float radius, boolean fire, ExplosionInteraction interaction) {
        explode(source, null, x, y, z, radius, fire, interaction);
    }

    /**
     * A real explosion: see {@link ServerExplosion}. NONE keeps blocks, TNT obeys the tnt rule,
     * MOB obeys mob griefing, BLOCK always breaks, TRIGGER only triggers.
     */
    public void explode(@Nullable Entity source, @Nullable DamageSource damageSource, double x, double y, double z,
                        float radius, boolean fire, ExplosionInteraction interaction) {
        if (clientSide || !(this instanceof ServerLevel)) return;
        ServerLevel self = (ServerLevel) this;
        Explosion.BlockInteraction blocks;
        // The drop-decay game rules that the game reads to choose between DESTROY and
        // DESTROY_WITH_DECAY are not read here. So BLOCK always gives DESTROY, and MOB and TNT
        // always give DESTROY_WITH_DECAY when their rule allows breaking.
        switch (interaction) {
            case NONE: blocks = Explosion.BlockInteraction.KEEP; break;
            case BLOCK: blocks = Explosion.BlockInteraction.DESTROY; break;
            case MOB: blocks = self.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.MOB_GRIEFING)
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP; break;
            case TNT: blocks = self.getGameRules().get(net.minecraft.world.level.gamerules.GameRules.TNT_EXPLODES)
                    ? Explosion.BlockInteraction.DESTROY_WITH_DECAY : Explosion.BlockInteraction.KEEP; break;
            default: blocks = Explosion.BlockInteraction.TRIGGER_BLOCK; break;
        }
        record("explosion at " + fmt(x) + " " + fmt(y) + " " + fmt(z) + " radius " + fmt(radius)
                + " " + interaction + (fire ? " fire" : ""));
        new ServerExplosion(self, source, damageSource, new Vec3(x, y, z), radius, fire, blocks).explode();
    }

    // ------------------------------------------------------------------ misc

    public record RespawnData(BlockPos pos, float yaw, float pitch) {
        public static RespawnData of(BlockPos pos) { return new RespawnData(pos, 0.0F, 0.0F); }
    }

    /**
     * There is nothing to release here; the game's close shuts its chunk source.
     */
    @Override public void close() {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.identifier() + "]"; }
}
