package net.valreren.tonitnt.blast;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLevelEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.ThreadedLevelLightEngine;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonitnt.Config;
import net.valreren.tonitnt.tnt.ChunkOrder;
import net.valreren.tonitnt.tnt.Flow;

import org.jetbrains.annotations.Nullable;

/**
 * The engine that turns a {@link BlastSpec} into geometry.
 *
 * <p>Instead of vanilla's explosion raycasting, this engine does its own accounting:
 * <ul>
 *   <li>Blocks are written directly into the chunks' section data, then <strong>one packet per
 *       chunk</strong> is resent to the players watching it.</li>
 *   <li>Work is paced per server tick ({@link Config#BLOCKS_PER_TICK}). Blasts queue up rather
 *       than stacking.</li>
 *   <li>Light is updated per changed section after a chunk is carved, not per block.</li>
 *   <li>Drops are <em>off</em>.</li>
 * </ul>
 *
 * <p>Chunks are carved nearest first, so the work spreads outward from the centre.
 */
public final class BlastEngine {

    /**
     * Explosion resistance at or above which a block counts as indestructible.
     */
    private static final float INDESTRUCTIBLE = 3_000_000F;

    /**
     * Jobs per dimension, in start order. The queue, the wipe methods and the level tick all read
     * and change this map without locking.
     */
    private static final Map<ResourceKey<Level>, List<BlastJob>> JOBS = new HashMap<>();

    private BlastEngine() {
    }

    // -------------------------------------------------------------------------------------------
    // Entry points
    // -------------------------------------------------------------------------------------------

    /**
     * Detonates a blast: sound, particles and entity damage immediately, terrain work queued.
     *
     * @param source the entity credited for kills, if any
     */
    public static void queue(ServerLevel level, double x, double y, double z, BlastSpec spec, @Nullable Entity source) {
        // The clamped radius drives sound, particles, entity reach and carving alike. yOffset
        // shifts the centre for all four.
        int radius = Config.clampRadius(spec.radius);
        y += spec.yOffset;

        if (spec.sound) {
            playBoom(level, x, y, z, radius);
        }
        if (spec.particles) {
            spawnParticles(level, x, y, z, radius);
        }
        // Sound, particles and entity effects run before the guard check. They still happen where
        // terrain is refused or the radius is below 1.
        applyToEntities(level, x, y, z, radius, spec, source);

        if (!BlastGuard.allowsBlast(level) || radius < 1) {
            return;
        }

        List<BlastJob> queue = JOBS.computeIfAbsent(level.dimension(), d -> new ArrayList<>());
        // At the cap the terrain work is dropped silently, but the effects above have already been
        // applied.
        if (queue.size() >= Config.MAX_ACTIVE_BLASTS) {
            return; // cap on blasts in flight per dimension
        }
        queue.add(new BlastJob(level, x, y, z, radius, spec));
    }

    // -------------------------------------------------------------------------------------------
    // Bulk mode - for whole chunks at a time, rather than a point and a radius
    // -------------------------------------------------------------------------------------------

    /**
     * Clears every force-loaded chunk in the dimension.
     *
     * @return the number of chunks queued
     */
    public static int wipeForcedChunks(ServerLevel level, BlockPos fallbackCentre) {
        LongArrayList chunks = new LongArrayList();
        chunks.addAll(level.getForceLoadedChunks());

        // Nothing forced: fall back to the chunk containing the given position
        if (chunks.isEmpty()) {
            // The arithmetic shift floors, so negative coordinates map correctly: x = -1 gives
            // chunk -1, not 0.
            chunks.add(ChunkPos.pack(fallbackCentre.getX() >> 4, fallbackCentre.getZ() >> 4));
        }

        return wipeChunks(level, chunks);
    }

    public static int wipeAllLoadedChunks(ServerLevel level) {
        LongArrayList chunks = new LongArrayList();
        for (ChunkHolder holder : level.getChunkSource().chunkMap.visibleChunkMap.values()) {
            chunks.add(ChunkPos.pack(holder.getPos().x(), holder.getPos().z()));
        }
        ChunkOrder.sort(chunks);
        return wipeChunks(level, chunks);
    }

    /**
     * Queues the given chunks for clearance, at the rate the engine always paces itself.
     *
     * @return the number of chunks queued
     */
    public static int wipeChunks(ServerLevel level, LongArrayList chunks) {
        if (!BlastGuard.allowsBlast(level) || chunks.isEmpty()) {
            return 0;
        }
        // Whole columns, no edge roughening, every solid block deleted.
        BlastSpec spec = BlastSpec.of(0)
            .shape(BlastShape.COLUMN)
            .palette(Palettes.DELETE)
            .ragged(0.0F)
            .replace(ReplaceMode.SOLID);

        // Radius 0 makes carve skip its horizontal and shape tests, so every column of each chunk
        // is scanned. Unlike queue, this adds the job whatever MAX_ACTIVE_BLASTS is.
        JOBS.computeIfAbsent(level.dimension(), d -> new ArrayList<>()).add(BlastJob.forChunks(level, chunks, spec));
        // The count covers every chunk asked for, including ones BlastGuard.allowsChunk refuses
        // later.
        return chunks.size();
    }

    /** The chunks in the square of the given chunk radius around a point. */
    public static LongArrayList chunksAround(BlockPos centre, int chunkRadius) {
        LongArrayList out = new LongArrayList();
        // A square of (2r+1)² chunks: r = 2 gives 25 and r = 0 only the centre chunk. A negative r
        // gives an empty list.
        int cx = centre.getX() >> 4;
        int cz = centre.getZ() >> 4;
        for (int x = cx - chunkRadius; x <= cx + chunkRadius; x++) {
            for (int z = cz - chunkRadius; z <= cz + chunkRadius; z++) {
                out.add(ChunkPos.pack(x, z));
            }
        }
        return out;
    }

    // -------------------------------------------------------------------------------------------
    // Ticking
    // -------------------------------------------------------------------------------------------

    /** Wires the engine to the server tick and level unload. */
    public static void init() {
        ServerTickEvents.END_LEVEL_TICK.register(BlastEngine::onLevelTick);
        ServerTickEvents.END_LEVEL_TICK.register(net.valreren.tonitnt.tnt.Carts::tick);
        ServerLevelEvents.UNLOAD.register((server, level) -> onLevelUnload(level));
        ServerLevelEvents.UNLOAD.register((server, level) -> net.valreren.tonitnt.tnt.Carts.unload(level));
    }

    /**
     * Gives every in-flight job this tick's share of the work. The budget is split between them, so
     * several simultaneous blasts slow each other down rather than stacking into one frozen tick.
     */
    public static void onLevelTick(ServerLevel level) {
        List<BlastJob> jobs = JOBS.get(level.dimension());
        if (jobs == null || jobs.isEmpty()) {
            return;
        }
        int blockBudget = Config.BLOCKS_PER_TICK;
        int chunkLoadBudget = Config.CHUNK_LOADS_PER_TICK;

        // Integer split with a floor of 4096 blocks and one chunk load per job, so many jobs
        // together can exceed the configured budgets. With 20000 blocks and 10 jobs, each gets
        // 4096, not 2000.
        int perJob = Math.max(4096, blockBudget / jobs.size());
        int perJobLoads = Math.max(1, chunkLoadBudget / jobs.size());
        // A job leaves the list only when advance returns true, which happens once its resend
        // phase has finished.
        jobs.removeIf(job -> job.advance(perJob, perJobLoads));
    }

    public static void onLevelUnload(ServerLevel level) {
        // Unfinished jobs are dropped with the level. Chunks already carved stay carved, and
        // chunks not yet reached are never touched.
        JOBS.remove(level.dimension());
    }

    // -------------------------------------------------------------------------------------------
    // Instant extras
    // -------------------------------------------------------------------------------------------

    private static void playBoom(ServerLevel level, double x, double y, double z, int radius) {
        // Volume grows by 1 per 3 blocks of radius and tops out at 48 from radius 132. Pitch falls
        // from 1.2 at radius 0 to 0.7 at radius 80, with a floor of 0.35.
        float volume = Math.min(48F, 4F + radius / 3F);
        float pitch = (float) Mth.clamp(1.2 - radius / 160.0, 0.35, 1.2);
        level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, volume, pitch);
        if (radius > 40) {
            // Big blasts add a low thunder rumble.
            level.playSound(null, x, y, z, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, volume, 0.5F);
        }
    }

    private static void spawnParticles(ServerLevel level, double x, double y, double z, int radius) {
        // The central emitter is sent for every radius; rings only above 12.
        level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y, z, 1, 0, 0, 0, 0);

        if (radius <= 12) {
            return;
        }
        // One ring per 24 blocks of radius, at most 6: radius 30 gives 2, and radius 120 and up
        // gives 6.
        int rings = Math.min(6, 1 + radius / 24);
        RandomSource rnd = level.getRandom();
        for (int ring = 1; ring <= rings; ring++) {
            // Rings are spaced evenly out to 80% of the radius. Ring n gets 6 + 4n emitters, so 10
            // to 30.
            double ringRadius = radius * ((double) ring / rings) * 0.8;
            int points = 6 + ring * 4;
            for (int i = 0; i < points; i++) {
                // Up to 0.3 radians of jitter, so the rings don't line up from one blast to the
                // next.
                double angle = 2 * Math.PI * i / points + rnd.nextDouble() * 0.3;
                // Emitters spread around rings, at random heights.
                double ex = x + Math.cos(angle) * ringRadius;
                double ez = z + Math.sin(angle) * ringRadius;
                double rise = rnd.nextDouble() * radius * 0.35;
                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, ex, y + rise, ez, 1, 0, 0, 0, 0);
            }
        }

        // Only the big ones get a smoke column and a cloud on top.
        if (radius > 60) {
            // A puff every 3 blocks up to the radius: radius 61 sends 21 puffs of 12 particles
            // each.
            for (int i = 0; i < radius; i += 3) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + i, z,
                    12,
                    radius * 0.06, 1.0, radius * 0.06, 0.02);
            }
            level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, x, y + radius * 0.9, z,
                12, radius * 0.25, radius * 0.1, radius * 0.25, 0);
        }
    }

    private static void applyToEntities(ServerLevel level, double x, double y, double z,
                                        int radius, BlastSpec spec, @Nullable Entity source) {
        // No entity work at all when the spec has nothing to apply.
        if (spec.damage <= 0F && spec.knockback <= 0 && spec.effect == null && spec.igniteSeconds <= 0) {
            return;
        }
        // Reach is 4 beyond the radius, so even a radius-0 blast affects entities within 4 blocks.
        // The box is cut down to a sphere below.
        double reach = radius + 4;
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        Vec3 centre = new Vec3(x, y, z);

        // The source is passed as the excluded entity, so it takes no damage, knockback, fire or
        // effect.
        for (Entity entity : level.getEntities(source, box, e -> !e.isSpectator())) {
            double dist = Math.sqrt(entity.distanceToSqr(centre));
            if (dist > reach) {
                continue;
            }
            // Linear falloff, 1 at the centre down to 0 at the reach. Damage uses its square, so
            // at half reach an entity takes a quarter.
            double falloff = 1 - dist / reach;

            if (spec.damage > 0F) {
                float amount = (float) (spec.damage * falloff * falloff);
                // Hits under half a point are skipped.
                if (amount > 0.5F) {
                    entity.hurt(level.damageSources().explosion(source, source), amount);
                }
            }
            if (spec.knockback > 0) {
                Vec3 dir = entity.position().subtract(centre);
                // An entity right at the centre is pushed straight up, since a zero vector can't
                // be normalised.
                if (dir.lengthSqr() < 1e-4) {
                    dir = new Vec3(0, 1, 0);
                }
                dir = dir.normalize();
                // Scaled with the size of the blast, capped at 4.
                double power = Math.min(4.0, spec.knockback * falloff * (1 + radius / 48.0));
                entity.pushFromExplosion(dir.scale(power).add(0, power * 0.35, 0));
            }
            // Fire and the effect ignore falloff: every entity in reach gets the full duration.
            if (spec.igniteSeconds > 0 && !entity.fireImmune()) {
                entity.igniteForSeconds(spec.igniteSeconds);
            }
            if (spec.effect != null && entity instanceof LivingEntity living) {
                living.addEffect(new MobEffectInstance(spec.effect.get(), spec.effectDuration, spec.effectAmplifier));
            }
        }
    }

    // -------------------------------------------------------------------------------------------
    // The job
    // -------------------------------------------------------------------------------------------

    private static boolean isProtected(BlockState state) {
        return BlastGuard.isProtected(state);
    }

    /**
     * Depends only on the position and gives a value in [0, 1]. A block always gets the same
     * value, so a roughened edge matches across chunk boundaries and ticks. Int overflow wraps, as
     * Java defines.
     */
    private static float hash(int x, int y, int z) {
        int h = x * 374761393 + y * 668265263 + z * 1274126177;
        h = (h ^ (h >>> 13)) * 1274126177;
        h = h ^ (h >>> 16);
        return (h & 0xFFFF) / 65535F;
    }

    private static final class BlastJob {

        private final ServerLevel level;
        private final double cx;
        private final double cy;
        private final double cz;
        private final int radius;
        private final BlastSpec spec;
        /**
         * Each job has its own random, shared by palette picks, fire chances and fire tick delays.
         */
        private final RandomSource rnd = RandomSource.create();

        private final LongArrayList chunks = new LongArrayList();
        /**
         * Packed keys of the chunks that actually changed; the resend phase walks these.
         */
        private final LongOpenHashSet touched = new LongOpenHashSet();
        private final BlockPos.MutableBlockPos scratch = new BlockPos.MutableBlockPos();

        /**
         * cursor indexes chunks and persists across ticks, so a job resumes where the budget cut
         * it off.
         */
        private int cursor = 0;
        private boolean resendPhase = false;
        private int resendCursor = 0;
        private int settleTicks = 0;

        private BlastJob(ServerLevel level, double cx, double cy, double cz, int radius, BlastSpec spec) {
            this.level = level;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;
            this.radius = radius;
            this.spec = spec;
            collectChunks();
        }

        /** A job for clearing whole chunks rather than a radius around a point. */
        static BlastJob forChunks(ServerLevel level, LongArrayList chunkList, BlastSpec spec) {
            // With radius 0 the constructor collects chunk (0, 0), since its centre is 128 squared
            // from the origin, within 12². The list must be cleared before the requested chunks go
            // in.
            BlastJob job = new BlastJob(level, 0, 0, 0, 0, spec);
            job.chunks.clear();
            job.chunks.addAll(chunkList);
            return job;
        }

        /**
         * Collects the chunks under the blast, nearest first.
         *
         * <p>Chunk work is paced per tick, so sorting by distance is what makes the carve radiate
         * outward.
         */
        private void collectChunks() {
            // Floor before shifting, so negative coordinates land in the right chunk.
            int minCx = Mth.floor(cx - radius) >> 4;
            int maxCx = Mth.floor(cx + radius) >> 4;
            int minCz = Mth.floor(cz - radius) >> 4;
            int maxCz = Mth.floor(cz + radius) >> 4;

            ArrayList<long[]> sorted = new ArrayList<>();
            for (int chunkX = minCx; chunkX <= maxCx; chunkX++) {
                for (int chunkZ = minCz; chunkZ <= maxCz; chunkZ++) {
                    // Distance is measured to the chunk's centre. A centre is about 11.3 blocks
                    // from its corners, hence the margin of 12 past the radius; a cube keeps all
                    // chunks of its square.
                    double dx = chunkX * 16 + 8 - cx;
                    double dz = chunkZ * 16 + 8 - cz;
                    double d2 = dx * dx + dz * dz;
                    if (spec.shape != BlastShape.CUBE && d2 > (radius + 12) * (radius + 12)) {
                        continue;
                    }
                    // Truncating to long only blurs the order between chunks less than one squared
                    // block apart.
                    sorted.add(new long[]{(long) d2, ChunkPos.pack(chunkX, chunkZ)});
                }
            }
            // List.sort is stable, so equal distances keep the x-then-z scan order.
            sorted.sort((a, b) -> Long.compare(a[0], b[0]));
            for (long[] entry : sorted) {
                chunks.add(entry[1]);
            }
        }

        /**
         * Does one tick's worth of work.
         *
         * @return {@code true} once the job is finished
         */
        boolean advance(int blockBudget, int chunkLoadBudget) {
            if (resendPhase) {
                return resend();
            }

            int used = 0;
            int loads = 0;
            // The budget is only checked between chunks. A chunk is always carved whole, and the
            // last one in a tick can overshoot.
            while (cursor < chunks.size() && used < blockBudget) {
                long key = chunks.getLong(cursor);
                ChunkPos pos = ChunkPos.unpack(key);

                ServerChunkCache cache = level.getChunkSource();
                // getChunkNow gives null for an unloaded chunk. level.getChunk below then loads
                // it, generating it if need be, on the server thread.
                LevelChunk chunk = cache.getChunkNow(pos.x(), pos.z());
                if (chunk == null) {
                    // Loading a chunk is far dearer than carving one. Cap how many a tick pays for.
                    if (loads >= chunkLoadBudget) {
                        // The cursor stays on this chunk, which is retried first next tick.
                        break;
                    }
                    loads++;
                    chunk = level.getChunk(pos.x(), pos.z());
                }
                used += carveAndFlow(chunk, pos);
                cursor++;
            }
            // Settle time is 10 ticks plus one per 6 changed chunks, capped at 120. 60 chunks wait
            // 20 ticks; 660 or more wait 120.
            if (cursor >= chunks.size()) {
                resendPhase = true;
                // Lighting runs off the server thread. Let it catch up before players see the result.
                settleTicks = Math.min(120, 10 + touched.size() / 6);
            }
            // Still false on the tick carving ends; the resend phase starts on the next call.
            return false;
        }

        private boolean resend() {
            if (settleTicks > 0) {
                settleTicks--;
                return false;
            }
            // Up to 24 chunks per tick, so a huge job doesn't dump thousands of packets in one go.
            long[] keys = touched.toLongArray();
            // The array is rebuilt every call. resendCursor stays valid only because touched no
            // longer changes in this phase, so the order is the same each time.
            int sent = 0;
            while (resendCursor < keys.length && sent < 24) {
                ChunkPos pos = ChunkPos.unpack(keys[resendCursor++]);
                LevelChunk chunk = level.getChunkSource().getChunkNow(pos.x(), pos.z());
                // A chunk unloaded in the meantime is skipped but still counts toward the 24.
                if (chunk != null) {
                    sendChunk(chunk, pos);
                }
                sent++;
            }
            return resendCursor >= keys.length;
        }

        // ---- carving ---------------------------------------------------------------------

        /**
         * @return the number of block positions considered, for budget accounting
         */
        private int carve(LevelChunk chunk, ChunkPos pos) {
            // A refused chunk costs nothing from the block budget, though carveAndFlow still runs
            // Flow on it.
            if (!BlastGuard.allowsChunk(level, pos)) {
                return 0;
            }
            int minY = level.getMinY();
            int maxY = level.getMaxY();

            // Only scan the vertical band the shape can actually reach.
            double reachY = spec.shape.heightReach(radius);
            // The section-index check below catches any y in this band that falls outside the
            // sections.
            int y0 = Math.max(minY, Mth.floor(cy - reachY));
            int y1 = Math.min(maxY, Mth.ceil(cy + reachY));

            LevelChunkSection[] sections = chunk.getSections();
            // One flag per section, so the light engine only hears about sections that changed.
            boolean[] dirtySections = new boolean[sections.length];
            boolean anyChange = false;
            LongArrayList fires = new LongArrayList();
            int ops = 0;

            int baseX = pos.getMinBlockX();
            int baseZ = pos.getMinBlockZ();

            for (int lx = 0; lx < 16; lx++) {
                int wx = baseX + lx;
                double dx = wx + 0.5 - cx;

                for (int lz = 0; lz < 16; lz++) {
                    int wz = baseZ + lz;
                    double dz = wz + 0.5 - cz;

                    // Skip columns beyond the horizontal reach; cubes keep their corners.
                    if (radius > 0 && dx * dx + dz * dz > (radius + 1.5) * (radius + 1.5) && spec.shape != BlastShape.CUBE) {
                        continue;
                    }

                    // Section writes don't update heightmaps until finishChunk, so depth is
                    // measured from the surface as it was before the blast.
                    int surface = chunk.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                    boolean surfaceBlown = false;
                    int floorY = Integer.MIN_VALUE;

                    // Top down, so floorY ends at the lowest block turned to air in the column.
                    for (int y = y1; y >= y0; y--) {
                        double dy = y + 0.5 - cy;
                        if (radius > 0 && !spec.shape.contains(dx, dy, dz, radius)) {
                            continue;
                        }

                        double ratio = edgeRatio(dx, dy, dz);
                        // Example with ragged 0.2: roughening starts at ratio 0.8, where t is 0,
                        // and t reaches 1 at the edge. At ratio 0.9 a block is kept when its hash
                        // is below 0.5, so about half are kept.
                        if (spec.ragged > 0F && ratio > 1.0 - spec.ragged) {
                            float t = (float) ((ratio - (1.0 - spec.ragged)) / spec.ragged);
                            if (hash(wx, y, wz) < t) {
                                // Roughen the edge: keep more blocks the closer they are to it.
                                continue;
                            }
                        }

                        int sectionIndex = chunk.getSectionIndex(y);
                        if (sectionIndex < 0 || sectionIndex >= sections.length) {
                            continue;
                        }
                        LevelChunkSection section = sections[sectionIndex];
                        // y & 15 gives the local height 0 to 15 within the section, for negative y
                        // too.
                        BlockState old = section.getBlockState(lx, y & 15, lz);
                        // ops counts every position read, including protected and unchanged ones,
                        // so the budget tracks scanning rather than changes.
                        ops++;

                        if (isProtected(old) || !spec.replace.allows(old)) {
                            continue;
                        }

                        int depth = surface - y;
                        // Ratio is capped at 1 to match the palette's range.
                        BlockState now = spec.palette.pick(rnd, old, Math.min(1.0, ratio), y, depth);
                        // Block states are shared instances, so == detects an unchanged pick.
                        if (now == null || now == old) {
                            continue;
                        }

                        // Block entities (chests, furnaces, signs) must have their entity removed or
                        // a ghost lingers.
                        if (old.hasBlockEntity()) {
                            chunk.removeBlockEntity(scratch.set(wx, y, wz));
                        }

                        // Written straight into the section: no neighbour updates, no placement
                        // callbacks, and no heightmap or light changes until finishChunk.
                        section.setBlockState(lx, y & 15, lz, now, false);
                        dirtySections[sectionIndex] = true;
                        anyChange = true;

                        // Fires are remembered so they can get a scheduled tick once the chunk is
                        // finished.
                        if (now.is(Blocks.FIRE)) {
                            fires.add(BlockPos.asLong(wx, y, wz));
                        }
                        if (now.isAir()) {
                            floorY = y;
                            // Depth 0 is the heightmap's surface block; only blowing that away
                            // lets the column catch fire.
                            if (depth == 0) {
                                surfaceBlown = true;
                            }
                        }
                    }

                    // Chance of fire on the floor of a column whose surface was blown away.
                    if (spec.fireChance > 0F && surfaceBlown && floorY > minY) {
                        if (rnd.nextFloat() < spec.fireChance) {
                            scratch.set(wx, floorY, wz);
                            // getState(), not defaultBlockState(): picks soul fire on soul blocks.
                            BlockState fire = BaseFireBlock.getState(chunk, scratch);
                            BlockState below = chunk.getBlockState(scratch.below());
                            // Fire needs a non-air block without fluid beneath it and must pass
                            // its own survival check against the level.
                            if (!below.isAir() && below.getFluidState().isEmpty()
                                && fire.canSurvive(level, scratch)) {
                                // floorY was carved above, so its section index is in range.
                                int fi = chunk.getSectionIndex(floorY);
                                sections[fi].setBlockState(lx, floorY & 15, lz, fire, false);
                                dirtySections[fi] = true;
                                fires.add(BlockPos.asLong(wx, floorY, wz));
                            }
                        }
                    }
                }
            }

            // Unchanged chunks are not relit, marked unsaved, sent or resent.
            if (anyChange) {
                finishChunk(chunk, pos, sections, dirtySections);
                touched.add(ChunkPos.pack(pos.x(), pos.z()));
            }

            // Start fires burning once they are actually in the world.
            for (int i = 0; i < fires.size(); i++) {
                BlockPos firePos = BlockPos.of(fires.getLong(i));
                BlockState placed = level.getBlockState(firePos);
                level.scheduleTick(firePos, placed.getBlock(), 30 + rnd.nextInt(10));
            }

            return ops;
        }

        /**
         * Where along the radius a position sits: 0 at the centre, 1 at the surface.
         *
         * <p>For columns, shafts and pancakes it is radial about the vertical axis, for a cone it
         * follows the taper, for a cube it is the largest axis distance, and for everything else
         * it is the usual spherical distance.
         */
        private double edgeRatio(double dx, double dy, double dz) {
            // Whole-chunk jobs have radius 0, so their ratio is always 0 and roughening never
            // applies.
            if (radius <= 0) {
                return 0;
            }
            switch (spec.shape) {
                case COLUMN:
                case SHAFT:
                case PANCAKE:
                    return Math.sqrt(dx * dx + dz * dz) / radius;
                case CONE:
                    // The divisor shrinks as dy rises, with a floor of 1. For radius 10 it is 10
                    // at dy = 0, 5 at dy = 5, and 1 from dy = 9 up.
                    return Math.sqrt(dx * dx + dz * dz) / Math.max(1.0, radius - dy);
                case CUBE:
                    // The largest axis distance, so the faces are at 1 and the corners stay.
                    return Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) / radius;
                default:
                    return Math.sqrt(dx * dx + dy * dy + dz * dz) / radius;
            }
        }

        /**
         * Makes a carved chunk correct: heightmaps, light, save-dirty, and one packet.
         *
         * <p>{@code setBlockState(..., false)} updates no lighting as it goes. Here the engine
         * re-primes the heightmaps, refreshes the chunk's light sources, tells the light engine
         * which changed sections are now empty, and propagates light for the chunk.
         */
        private void finishChunk(LevelChunk chunk, ChunkPos pos, LevelChunkSection[] sections, boolean[] dirty) {
            // The section writes bypassed the heightmaps, so all four are rebuilt from the
            // sections.
            Heightmap.primeHeightmaps(chunk, EnumSet.of(
                Heightmap.Types.MOTION_BLOCKING,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                Heightmap.Types.OCEAN_FLOOR,
                Heightmap.Types.WORLD_SURFACE));

            // Runs after the heightmaps are rebuilt and before the light engine calls below.
            chunk.initializeLightSources();

            ThreadedLevelLightEngine light = level.getChunkSource().getLightEngine();
            for (int i = 0; i < dirty.length; i++) {
                if (dirty[i]) {
                    int sectionY = level.getSectionYFromSectionIndex(i);
                    // Each changed section reports whether it now holds only air.
                    light.updateSectionStatus(SectionPos.of(pos, sectionY), sections[i].hasOnlyAir());
                }
            }
            light.propagateLightSources(pos);

            chunk.markUnsaved();
            // Players get the chunk now, and again in the resend phase once light has settled.
            sendChunk(chunk, pos);
        }

        private void sendChunk(LevelChunk chunk, ChunkPos pos) {
            ServerChunkCache cache = level.getChunkSource();
            List<ServerPlayer> watchers = cache.chunkMap.getPlayers(pos, false);
            // A chunk with no watchers now can still be sent in the resend phase if it has
            // watchers by then.
            if (watchers.isEmpty()) {
                return;
            }
            ClientboundLevelChunkWithLightPacket packet = new ClientboundLevelChunkWithLightPacket(
                chunk, cache.getLightEngine(), null, null);
            // One packet is built and shared by all watchers.
            for (ServerPlayer player : watchers) {
                player.connection.send(packet);
            }
        }

        /** Carves a chunk, then runs {@link Flow} over it. The one entry point the loop uses. */
        private int carveAndFlow(LevelChunk chunk, ChunkPos pos) {
            // Flow runs even when carve changed nothing or the chunk was refused. Only carve's
            // count is charged to the budget.
            int scanned = carve(chunk, pos);
            try {
                Flow.chunk(level, chunk);
            } catch (Throwable ignored) {
                // A failure in Flow must never take the blast down with it.
            }
            return scanned;
        }
    }

}
