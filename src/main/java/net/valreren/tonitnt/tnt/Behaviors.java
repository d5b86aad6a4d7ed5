package net.valreren.tonitnt.tnt;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.AreaEffectCloud;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.saveddata.WeatherData;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.valreren.tonitnt.blast.BlastEngine;
import net.valreren.tonitnt.blast.BlastGuard;
import net.valreren.tonitnt.blast.BlastPalette;
import net.valreren.tonitnt.blast.BlastShape;
import net.valreren.tonitnt.blast.BlastSpec;
import net.valreren.tonitnt.blast.Palettes;
import net.valreren.tonitnt.blast.ReplaceMode;
import net.valreren.tonitnt.blast.Structures;
import net.valreren.tonitnt.blast.TaskScheduler;
import net.valreren.tonitnt.entity.BlackHoleEntity;
import net.valreren.tonitnt.entity.PrimedExpansionTnt;
import net.valreren.tonitnt.entity.SkyBombEntity;
import net.valreren.tonitnt.entity.TornadoEntity;
import net.valreren.tonitnt.entity.VolcanoEntity;
import net.valreren.tonitnt.reg.ModEffects;

/**
 * The behavior toolkit - the set of things a TNT can do to the world.
 *
 * <p>Every method returns a {@link TntBehavior} built from the blast engine, the entity classes,
 * or vanilla Minecraft calls. Mix them freely in <b>composites</b> ({@link #all}, {@link #oneOf},
 * {@link #scatter}).
 */
public final class Behaviors {

    /**
     * This class holds only static factories and is never instantiated.
     */
    private Behaviors() {
    }

    // ===================================================== composition

    /** Run several behaviors on the same impact. */
    public static TntBehavior all(TntBehavior... parts) {
        return ctx -> {
            // Parts run in the order given, all on the same context.
            for (TntBehavior part : parts) {
                part.detonate(ctx);
            }
        };
    }

    /** Run a behavior {@code ticks} ticks from now. */
    public static TntBehavior delay(int ticks, TntBehavior action) {
        // The callback runs on a later tick, and the action gets ctx.detached() instead of the
        // impact context.
        return ctx -> TaskScheduler.schedule(ctx.level(), ticks, s -> action.detonate(ctx.detached()));
    }

    /** Run a behavior {@code times} times, {@code period} ticks apart. */
    public static TntBehavior repeat(int times, int period, TntBehavior action) {
        // Each of the repeated runs gets its own ctx.detached().
        return ctx -> TaskScheduler.repeat(ctx.level(), times, period, s -> action.detonate(ctx.detached()));
    }

    /** Pick one of several behaviors at random each detonation. */
    public static TntBehavior oneOf(TntBehavior... options) {
        // An empty option list fails here, because nextInt needs a positive bound.
        return ctx -> options[ctx.random().nextInt(options.length)].detonate(ctx);
    }

    /** Scatter a number of behaviors around the impact point. */
    public static TntBehavior scatter(int count, double spread, TntBehavior action) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            double s = ctx.scale(spread);
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                // Taking the square root of a uniform value spreads points evenly over the disc's
                // area; a plain uniform distance would crowd them toward the centre.
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                // The vertical offset runs from -0.12 to +0.28 of the scaled spread, so it leans
                // upward; with a spread of 10 it lands between -1.2 and +2.8 blocks.
                action.detonate(ctx.offset(Math.cos(angle) * dist, (rnd.nextDouble() - 0.3) * s * 0.4,
                        Math.sin(angle) * dist));
            }
        };
    }

    // ===================================================== single effects

    /** A plain vanilla explosion. */
    public static TntBehavior vanilla(float strength, boolean fire) {
        return ctx -> {
            // When blasts are refused, the explosion still goes off and hurts entities, but it
            // breaks no blocks and lights no fire.
            boolean allowed = BlastGuard.allowsBlast(ctx.level());
            ctx.level().explode(ctx.source(), ctx.x(), ctx.y(), ctx.z(), ctx.scale(strength),
                    fire && allowed, allowed ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        };
    }

    /** A harmless puff with no block damage. */
    public static TntBehavior dud() {
        return ctx -> ctx.level().explode(ctx.source(), ctx.x(), ctx.y(), ctx.z(), 0.1F,
                false, Level.ExplosionInteraction.NONE);
    }

    /** A layered explosion {@code radius} wide. */
    public static TntBehavior mega(int radius) {
        return blast(ctx -> defaults(BlastSpec.of(ctx.scale(radius))));
    }

    /** A layered explosion that also burns {@code fireChance} of soft surfaces. */
    public static TntBehavior mega(int radius, float fireChance) {
        return blast(ctx -> defaults(BlastSpec.of(ctx.scale(radius))).fire(fireChance).ignite(5));
    }

    /**
     * Drive a custom {@link BlastEngine} spec straight off the detonation - the escape hatch that
     * lets any tag assemble an effect the convenience methods do not cover.
     */
    public static TntBehavior blast(Function<BlastContext, BlastSpec> specFn) {
        return ctx -> BlastEngine.queue(ctx.level(), ctx.x(), ctx.y(), ctx.z(), specFn.apply(ctx), ctx.source());
    }

    /** Terraform the surroundings into {@code shape} / {@code palette} - no fire. */
    public static TntBehavior terraform(int radius, BlastShape shape, BlastPalette palette) {
        return terraform(radius, shape, palette, 0F);
    }

    /** Terraform into {@code shape}, firing {@code fire} chance. */
    public static TntBehavior terraform(int radius, BlastShape shape, BlastPalette palette, float fire) {
        // Ignition is only set when there is a fire chance.
        return blast(ctx -> defaults(BlastSpec.of(ctx.scale(radius)))
                .shape(shape).palette(palette).replace(ReplaceMode.ANY)
                .fire(fire).ignite(fire > 0 ? 5 : 0));
    }

    /** Re-skin the surfaces in {@code palette} without shaping the terrain. */
    public static TntBehavior coat(int radius, BlastPalette palette) {
        // Zero damage, zero knockback, no sound and no particles make this only a change of
        // surface blocks.
        return blast(ctx -> BlastSpec.of(ctx.scale(radius)).shape(BlastShape.PANCAKE).palette(palette)
                .replace(ReplaceMode.ANY).ragged(0.2F).damage(0F).knockback(0).silent().noParticles());
    }

    /** Grow {@code shape} out of {@code palette}, filling only air. */
    public static TntBehavior grow(int radius, BlastShape shape, BlastPalette palette) {
        return blast(ctx -> BlastSpec.of(ctx.scale(radius)).shape(shape).palette(palette)
                .constructive().replace(ReplaceMode.AIR).ragged(0.22F).knockback(0.6));
    }

    private static BlastSpec defaults(BlastSpec spec) {
        // Damage and knockback grow with the radius; for example, r = 20 gives 68 damage and about
        // 1.33 knockback.
        return spec.damage(24F + spec.radius * 2.2F).knockback(1.0 + spec.radius / 60.0);
    }

    // ===================================================== projectiles & sky

    /** Scatter a swarm of child TNT that detonate with their own tag. */
    public static TntBehavior chain(String childId, int count, double spread, int minFuse, int maxFuse) {
        // The child count is not scaled, while the spread is; each child rises 0.5 to 2.5 blocks
        // above the impact with an upward kick.
        return ctx -> {
            TntType child = TntTypes.byId(childId);
            RandomSource rnd = ctx.random();
            double s = ctx.scale(spread);
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                PrimedExpansionTnt tnt = PrimedExpansionTnt.create(ctx.level(),
                        ctx.x() + Math.cos(angle) * dist, ctx.y() + 0.5 + rnd.nextDouble() * 2.0,
                        ctx.z() + Math.sin(angle) * dist, child, ctx.owner());
                // The fuse falls in [minFuse, maxFuse - 1]; for example, 20 and 60 give 20 to 59.
                // When maxFuse is not above minFuse, the bound is clamped to 1 and the fuse is
                // always minFuse.
                tnt.setFuse(minFuse + rnd.nextInt(Math.max(1, maxFuse - minFuse)));
                tnt.setDeltaMovement((rnd.nextDouble() - 0.5) * 0.6, 0.4 + rnd.nextDouble() * 0.5,
                        (rnd.nextDouble() - 0.5) * 0.6);
                ctx.level().addFreshEntity(tnt);
            }
        };
    }

    /** Rain child TNT down from the sky. */
    public static TntBehavior rain(String childId, int count, double spread, double height, int minFuse, int maxFuse) {
        return ctx -> {
            TntType child = TntTypes.byId(childId);
            RandomSource rnd = ctx.random();
            ServerLevel level = ctx.level();
            double s = ctx.scale(spread);
            // The spawn height is capped one block below the world's top so that the dropped TNT
            // starts inside the buildable range.
            double top = Math.min(level.getMaxY() - 1, ctx.y() + ctx.scale(height));
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                PrimedExpansionTnt tnt = PrimedExpansionTnt.create(level,
                        ctx.x() + Math.cos(angle) * dist, top, ctx.z() + Math.sin(angle) * dist, child, ctx.owner());
                // Same fuse rule as chain: [minFuse, maxFuse - 1], or exactly minFuse when the
                // range is empty.
                tnt.setFuse(minFuse + rnd.nextInt(Math.max(1, maxFuse - minFuse)));
                tnt.setDeltaMovement(0, -0.2, 0);
                level.addFreshEntity(tnt);
            }
        };
    }

    /** Drop a volley of {@code variant} sky bombs that run {@code impact} where they land. */
    public static TntBehavior sky(SkyBombEntity.Variant variant, int count, double spread, double height,
            float size, TntBehavior impact) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            ServerLevel level = ctx.level();
            double s = ctx.scale(spread);
            // Same height cap as rain: one block below the world's top.
            double top = Math.min(level.getMaxY() - 1, ctx.y() + ctx.scale(height));
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                SkyBombEntity bomb = SkyBombEntity.create(level,
                        ctx.x() + Math.cos(angle) * dist, top, ctx.z() + Math.sin(angle) * dist,
                        variant, size, impact, ctx.owner());
                // Passes this detonation's scale on to the bomb so that its impact behavior is
                // sized with the same scale.
                bomb.setBlastScale(ctx.scale());
                bomb.setDeltaMovement((rnd.nextDouble() - 0.5) * 0.15, -0.3,
                        (rnd.nextDouble() - 0.5) * 0.15);
                level.addFreshEntity(bomb);
                // The launch sound plays after the bomb has been added to the level.
                bomb.playLaunchSound();
            }
        };
    }

    // ===================================================== famous calamities (composites)

    /**
     * The nuke - a single huge falling warhead whose impact <i>is</i> the whole disaster: a
     * crater, a glassed plate, lingering radiation fallout and the mushroom cloud. A composite of
     * {@link #sky}, {@link #blast}, {@link #coat}, {@link #fallout} and {@link #mushroomCloud}.
     */
    public static TntBehavior nuke(int radius, int fallout) {
        // The crater is half the coated radius but never under 8; a radius of 60 gives 30, and a
        // radius of 10 gives 8.
        int crater = Math.max(8, radius / 2);
        TntBehavior blast = all(
                blast(ctx -> defaults(BlastSpec.of(ctx.scale(crater)))
                        .palette(Palettes.RUBBLE).fire(0.05F).ignite(10).ragged(0.12F)
                        .effect(() -> ModEffects.RADIATION, 1, fallout * 20)),
                coat(radius, Palettes.GLASSED),
                fallout(radius, fallout),
                mushroomCloud());
        // One bomb with zero spread falls from 110 blocks above, and the whole composite runs
        // where it lands. Radius values stay unscaled because each part scales them itself at
        // impact.
        return sky(SkyBombEntity.Variant.NUKE, 1, 0, 110, 1F, blast);
    }

    /** Lingering radiation clouds scattered over the radius, slowly shrinking. */
    public static TntBehavior fallout(int radius, int seconds) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            int r = ctx.scale(radius);
            // Several overlapping lingering clouds read as drifting fallout rather than one bubble
            int patches = Math.max(3, r / 8);
            for (int i = 0; i < patches; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * r;
                AreaEffectCloud cloud = new AreaEffectCloud(ctx.level(),
                        ctx.x() + Math.cos(angle) * dist, ctx.y(), ctx.z() + Math.sin(angle) * dist);
                cloud.setRadius(Math.max(6F, r / 4F));
                cloud.setDuration(seconds * 20);
                // Each cloud shrinks 0.04 blocks a second; over 60 seconds that is 2.4 blocks.
                cloud.setRadiusPerTick(-0.002F);
                cloud.setCustomParticle(ParticleTypes.SNEEZE);
                // Amplifier 1 is the second level of the effect, and it lasts as long as the
                // cloud.
                cloud.addEffect(new MobEffectInstance(ModEffects.RADIATION, seconds * 20, 1));
                // With zero wait time, the cloud applies its effect from its first tick.
                cloud.setWaitTime(0);
                ctx.level().addFreshEntity(cloud);
            }
        };
    }

    /** The mushroom cloud - a column of smoke capped by spreading billows. */
    public static TntBehavior mushroomCloud() {
        return ctx -> {
            ServerLevel level = ctx.level();
            int height = 60;
            // The column height is fixed and not scaled, giving 30 bursts, one every 2 blocks.
            for (int y = 0; y < height; y += 2) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, ctx.x(), ctx.y() + y, ctx.z(),
                        24, 3.0, 1.0, 3.0, 0.02);
            }
            // There are five rings with radii from 6 to 30 blocks, 24 points each, 15 degrees
            // apart. Each ring sits one block higher than the last, starting at height minus one.
            for (int ring = 1; ring <= 5; ring++) {
                double r = ring * 6.0;
                for (int i = 0; i < 24; i++) {
                    double a = 2 * Math.PI * i / 24;
                    level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, ctx.x() + Math.cos(a) * r,
                            ctx.y() + height - 2 + ring, ctx.z() + Math.sin(a) * r, 1, 0, 0, 0, 0);
                }
            }
        };
    }

    /** A meteor storm - a rain of meteors, each leaving its own scorched crater. */
    public static TntBehavior meteorStorm(int count, double spread, int radius) {
        TntBehavior impact = all(
                blast(ctx -> defaults(BlastSpec.of(ctx.scale(radius))).palette(Palettes.RUBBLE)
                        .fire(0.3F).ignite(8)),
                coat(radius + 4, Palettes.SCORCHED),
                grow(Math.max(2, radius / 3), BlastShape.CRATER,
                        Palettes.mix(Blocks.MAGMA_BLOCK, Blocks.BLACKSTONE)));
        return sky(SkyBombEntity.Variant.METEOR, count, spread, 90, 1.4F, impact);
    }

    /** A comet storm - icy comets that slow and heap an ice dome where they fall. */
    public static TntBehavior cometStorm(int count, double spread, int radius) {
        TntBehavior impact = all(
                blast(ctx -> defaults(BlastSpec.of(ctx.scale(radius))).palette(Palettes.SNOW)
                        .effect(() -> MobEffects.SLOWNESS, 2, 300)),
                grow(Math.max(3, radius / 2), BlastShape.DOME, Palettes.ICE));
        // A slowness III debuff for 300 ticks comes with the snow crater, and the ice dome is half
        // the crater radius but never below 3.
        return sky(SkyBombEntity.Variant.COMET, count, spread, 100, 1.2F, impact);
    }

    // ===================================================== world-scale

    /** Call down lightning strikes. */
    public static TntBehavior lightning(int count, double spread) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            ServerLevel level = ctx.level();
            double s = ctx.scale(spread);
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                int x = Mth.floor(ctx.x() + Math.cos(angle) * dist);
                int z = Mth.floor(ctx.z() + Math.sin(angle) * dist);
                // The MOTION_BLOCKING height is the first free y above the column, so the bolt
                // lands on the surface.
                BlockPos pos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z);
                LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
                // create can return null, and that strike is then skipped.
                if (bolt != null) {
                    bolt.snapTo(net.minecraft.world.phys.Vec3.atBottomCenterOf(pos));
                    level.addFreshEntity(bolt);
                }
            }
        };
    }

    /** Start rain, optionally with thunder. */
    public static TntBehavior storm(boolean thunder, int ticks) {
        return ctx -> {
            WeatherData w = ctx.level().getWeatherData();
            // Scaled duration is at least 200 ticks; thunder time is set even when thunder is
            // false.
            int t = Math.max(200, Math.round(ticks * ctx.scale()));
            w.setClearWeatherTime(0);
            w.setRaining(true);
            w.setRainTime(t);
            w.setThundering(thunder);
            w.setThunderTime(t);
        };
    }

    /** Set the total ticks of the dimension's default clock, if it has one. */
    public static TntBehavior setTime(long ticks) {
        return ctx -> {
            ServerLevel level = ctx.level();
            Holder<DimensionType> dimensionType = level.dimensionTypeRegistration();
            // Dimensions with no default clock are left unchanged.
            dimensionType.value().defaultClock().ifPresent(clockId ->
                    level.getServer().clockManager().setTotalTicks(clockId, ticks));
        };
    }

    // ===================================================== spawning

    /** Spawn mobs scattered over the blast radius. */
    public static TntBehavior mobs(Supplier<EntityType<?>> type, int count, double spread) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            ServerLevel level = ctx.level();
            double s = ctx.scale(spread);
            // Unlike chain, rain and xpOrbs, the mob count is scaled here.
            int total = ctx.scale(count);
            for (int i = 0; i < total; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                double x = ctx.x() + Math.cos(angle) * dist;
                double z = ctx.z() + Math.sin(angle) * dist;
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(x), Mth.floor(z));
                Entity entity = type.get().create(level, EntitySpawnReason.EVENT);
                if (entity != null) {
                    // The higher of the surface and the impact height is used; from a cave, mobs
                    // appear on the surface above, and from a mid-air impact, they appear at
                    // impact height.
                    entity.snapTo(x, Math.max(y, ctx.y()), z, rnd.nextFloat() * 360, 0);
                    // Only Mob instances get finalizeSpawn, with no group data; other entities are
                    // added as created.
                    if (entity instanceof Mob mob) {
                        mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                                EntitySpawnReason.EVENT, null);
                    }
                    level.addFreshEntity(entity);
                }
            }
        };
    }

    /** Spawn mobs high above the impact. */
    public static TntBehavior flyingMobs(Supplier<EntityType<?>> type, int count, double spread, double height) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            ServerLevel level = ctx.level();
            double s = ctx.scale(spread);
            int total = ctx.scale(count);
            for (int i = 0; i < total; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                Entity entity = type.get().create(level, EntitySpawnReason.EVENT);
                if (entity != null) {
                    // The height and its 0 to 8 block jitter are not scaled, and these entities
                    // skip finalizeSpawn.
                    entity.snapTo(ctx.x() + Math.cos(angle) * dist, ctx.y() + height + rnd.nextDouble() * 8,
                            ctx.z() + Math.sin(angle) * dist, rnd.nextFloat() * 360, 0);
                    level.addFreshEntity(entity);
                }
            }
        };
    }

    // ===================================================== items

    /** Award experience orbs. */
    public static TntBehavior xpOrbs(int each, int count, double spread) {
        return ctx -> {
            RandomSource rnd = ctx.random();
            double s = ctx.scale(spread);
            // The count is not scaled; each call awards the value in each.
            for (int i = 0; i < count; i++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * s;
                ExperienceOrb.award(ctx.level(),
                        new net.minecraft.world.phys.Vec3(ctx.x() + Math.cos(angle) * dist, ctx.y() + 1,
                                ctx.z() + Math.sin(angle) * dist), each);
            }
        };
    }

    // ===================================================== effects

    /** Apply a status effect to everything in a radius. */
    public static TntBehavior effectArea(Supplier<Holder<MobEffect>> effect, int amplifier, int ticks, double radius) {
        return ctx -> {
            double r = ctx.scale(radius);
            // This is a cube, not a sphere, so entities in the corners up to r√3 away are also
            // affected.
            AABB box = new AABB(ctx.x() - r, ctx.y() - r, ctx.z() - r,
                    ctx.x() + r, ctx.y() + r, ctx.z() + r);
            for (LivingEntity living : ctx.level().getEntitiesOfClass(LivingEntity.class, box)) {
                // The effect supplier is called once for each entity.
                living.addEffect(new MobEffectInstance(effect.get(), ticks, amplifier));
            }
        };
    }

    /**
     * Fling everything in a radius radially away from the impact - players and mobs alike.
     * {@code upward} pushes the wave up, otherwise it pushes down.
     */
    public static TntBehavior fling(double radius, double power, boolean upward) {
        return ctx -> {
            double r = ctx.scale(radius);
            double pwr = ctx.scale(power);
            AABB box = new AABB(ctx.x() - r, ctx.y() - r, ctx.z() - r,
                    ctx.x() + r, ctx.y() + r, ctx.z() + r);
            net.minecraft.world.phys.Vec3 centre = ctx.vec();
            for (Entity entity : ctx.level().getEntities((Entity) null, box, e -> !e.isSpectator())) {
                double dist = Math.sqrt(entity.distanceToSqr(centre));
                // The query box is a cube, so this trims its corners to a true sphere of radius r.
                if (dist > r) {
                    continue;
                }
                // Push strength falls off linearly to zero at the edge; with power 4, radius 10
                // and distance 5 it is 2, giving 1.0 outward and 2 up or down.
                double strength = pwr * (1.0 - dist / r);
                net.minecraft.world.phys.Vec3 away = entity.position().subtract(centre);
                // An entity sitting on the centre has no direction to normalize, so it is pushed
                // straight up instead.
                if (away.lengthSqr() < 0.0001) {
                    away = new net.minecraft.world.phys.Vec3(0, 1, 0);
                }
                away = away.normalize().scale(strength * 0.5);
                entity.pushFromExplosion(new Vec3(away.x, upward ? strength : -strength, away.z));
                // Fall distance built up before the push is cleared so that it does not add to the
                // landing damage.
                entity.fallDistance = 0F;
            }
        };
    }

    // ===================================================== disasters

    /**
     * Collapse the ground - lift the near-surface blocks in a radius as falling-block entities so
     * they rain down as debris, leaving the surface caved in.
     */
    public static TntBehavior collapse(int radius, int maxBlocks, double power) {
        return ctx -> {
            ServerLevel level = ctx.level();
            RandomSource rnd = ctx.random();
            // When the guard refuses blasts here, nothing at all is lifted.
            if (!BlastGuard.allowsBlast(level)) {
                return;
            }
            int r = ctx.scale(radius);
            int cap = ctx.scale(maxBlocks);
            int sent = 0;
            // Skipped samples do not count toward the cap, so attempts are limited to three times
            // the cap to keep the loop bounded when most spots are rejected.
            for (int attempt = 0; attempt < cap * 3 && sent < cap; attempt++) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                double dist = Math.sqrt(rnd.nextDouble()) * r;
                int x = Mth.floor(ctx.x() + Math.cos(angle) * dist);
                int z = Mth.floor(ctx.z() + Math.sin(angle) * dist);
                // The heightmap gives the first free y, so minus one is the topmost block, and the
                // offset below reaches up to three blocks deeper.
                int top = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                int y = top - rnd.nextInt(4);
                BlockPos pos = new BlockPos(x, y, z);
                BlockState state = level.getBlockState(pos);
                // Air, fluids, protected blocks and chunks the guard refuses are left in place.
                if (state.isAir() || !state.getFluidState().isEmpty()
                        || BlastGuard.isProtected(state)
                        || !BlastGuard.allowsChunk(level, ChunkPos.containing(pos))) {
                    continue;
                }
                // fall removes the block and spawns the entity itself, so no addFreshEntity
                // follows.
                FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
                falling.setHurtsEntities(2.0F, 40);
                falling.setDeltaMovement((rnd.nextDouble() - 0.5) * 0.4, power,
                        (rnd.nextDouble() - 0.5) * 0.4);
                sent++;
            }
        };
    }

    /**
     * Teleport everything in a radius to a random nearby spot - fun chaos rather than damage.
     */
    public static TntBehavior teleport(double radius, double distance) {
        return ctx -> {
            ServerLevel level = ctx.level();
            RandomSource rnd = ctx.random();
            double r = ctx.scale(radius);
            double maxDist = ctx.scale(distance);
            // This is a cube, so corner entities are moved too.
            AABB box = new AABB(ctx.x() - r, ctx.y() - r, ctx.z() - r, ctx.x() + r, ctx.y() + r, ctx.z() + r);
            for (Entity entity : level.getEntities((Entity) null, box, e -> !e.isSpectator())) {
                double angle = rnd.nextDouble() * Math.PI * 2;
                // Each entity moves 30% to 100% of the scaled distance in its own random
                // direction.
                double d = (0.3 + rnd.nextDouble() * 0.7) * maxDist;
                double tx = entity.getX() + Math.cos(angle) * d;
                double tz = entity.getZ() + Math.sin(angle) * d;
                int ty = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.floor(tx), Mth.floor(tz));
                // Targets land one block above the heightmap height at the destination column.
                entity.teleportTo(tx, ty + 1, tz);
                level.sendParticles(ParticleTypes.PORTAL, tx, ty + 1, tz, 40, 0.5, 1.0, 0.5, 0.4);
                level.playSound(null, tx, ty + 1, tz, SoundEvents.ENDERMAN_TELEPORT, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
        };
    }

    /** Conjure a tornado at the impact for {@code ticks} ticks. */
    public static TntBehavior tornado(int radius, int ticks) {
        // The lifetime in ticks is not scaled; only the radius is.
        return ctx -> ctx.level().addFreshEntity(TornadoEntity.create(ctx.level(), ctx.x(), ctx.y(), ctx.z(),
                TornadoEntity.Mode.TORNADO, ctx.scale((float) radius), ticks));
    }

    /** Start an earthquake at the impact for {@code ticks} ticks. */
    public static TntBehavior earthquake(int radius, int ticks) {
        // Same entity as tornado, in earthquake mode; the tick count is not scaled.
        return ctx -> ctx.level().addFreshEntity(TornadoEntity.create(ctx.level(), ctx.x(), ctx.y(), ctx.z(),
                TornadoEntity.Mode.EARTHQUAKE, ctx.scale((float) radius), ticks));
    }

    /** Raise a volcano at the impact for {@code ticks} ticks. */
    public static TntBehavior volcano(int maxRadius, int ticks) {
        return ctx -> ctx.level().addFreshEntity(VolcanoEntity.create(ctx.level(), ctx.x(), ctx.y(), ctx.z(),
                ctx.scale((float) maxRadius), ticks));
    }

    /** Conjure a black hole a few blocks above the impact. */
    public static TntBehavior blackHole(int startRadius, int ticks, int coreRadius) {
        // The black hole spawns 4 blocks above the impact, with its start and core radii scaled.
        return ctx -> ctx.level().addFreshEntity(BlackHoleEntity.create(ctx.level(), ctx.x(), ctx.y() + 4, ctx.z(),
                ctx.scale(startRadius), ticks, ctx.scale(coreRadius)));
    }

    /** Summon a tsunami - a dome of water that floods the area and drains back after a while. */
    public static TntBehavior tsunami(int radius, int drainAfterTicks) {
        return ctx -> {
            ServerLevel level = ctx.level();
            int r = ctx.scale(radius);
            // Flooding only fills air, so existing blocks stay; knockback and light damage come
            // with the wave.
            BlastEngine.queue(level, ctx.x(), ctx.y(), ctx.z(), BlastSpec.of(r)
                    .shape(BlastShape.DOME).palette(Palettes.FLOOD).constructive()
                    .ragged(0.05F).replace(ReplaceMode.AIR).knockback(2.5).damage(6F), ctx.source());
            level.playSound(null, ctx.x(), ctx.y(), ctx.z(), SoundEvents.GENERIC_SPLASH, SoundSource.WEATHER, 24F, 0.5F);
            // then drain back down
            TaskScheduler.schedule(level, drainAfterTicks, s -> {
                // The drain dome is two blocks wider than the flood and replaces any block. It
                // uses the impact position captured at detonation and the level handed in by the
                // scheduler.
                BlastEngine.queue(s, ctx.x(), ctx.y(), ctx.z(), BlastSpec.of(r + 2)
                        .shape(BlastShape.DOME).palette(Palettes.DRAIN).replace(ReplaceMode.ANY)
                        .ragged(0.0F).damage(0).knockback(0).silent().noParticles(), null);
            });
        };
    }

    // ===================================================== builder / chunk group

    /** Which structure a {@link #build} behavior erects. */
    public enum Build { HOUSE, VILLAGE, CITY, CASTLE, ISLAND, PORTAL }

    /** Build a house / village / city / castle / floating island / portal at the impact. */
    public static TntBehavior build(Build kind, int count) {
        return ctx -> {
            ServerLevel level = ctx.level();
            BlockPos pos = ctx.blockPos();
            RandomSource rnd = ctx.random();
            switch (kind) {
                // HOUSE and PORTAL ignore count.
                case HOUSE -> Structures.house(level, pos, rnd);
                case VILLAGE -> Structures.village(level, pos, rnd, count);
                case CITY -> Structures.city(level, pos, rnd, count);
                case CASTLE -> Structures.castle(level, pos, rnd, count);
                case ISLAND -> Structures.island(level, pos, rnd, count);
                case PORTAL -> Structures.portal(level, pos);
            }
            level.playSound(null, ctx.x(), ctx.y(), ctx.z(), SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 8F, 1F);
        };
    }

    /** Wipe the chunks within {@code chunks} chunks of the impact. */
    public static TntBehavior chunkWipe(int chunks) {
        return ctx -> {
            // The chunk radius is scaled, so a larger scale wipes more chunks.
            BlastEngine.wipeChunks(ctx.level(), BlastEngine.chunksAround(ctx.blockPos(), ctx.scale(chunks)));
            ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 32F, 0.4F);
        };
    }

    /**
     * The 404 nuke - every loaded chunk is wiped, ordered outward from the epicentre, and the
     * owner is told how many chunks are gone.
     */
    public static TntBehavior error404() {
        return ctx -> {
            ServerLevel level = ctx.level();
            ChunkOrder.centre(ctx.x(), ctx.z());
            int erased = BlastEngine.wipeAllLoadedChunks(level);
            ctx.level().playSound(null, ctx.x(), ctx.y(), ctx.z(),
                    SoundEvents.ENDERMAN_SCREAM, SoundSource.BLOCKS, 24F, 0.4F);
            ctx.level().sendParticles(ParticleTypes.REVERSE_PORTAL, ctx.x(), ctx.y(), ctx.z(),
                    400, 8, 8, 8, 1.0);
            // Only a server player owner gets the count message; other owners and a null owner get
            // none.
            if (ctx.owner() instanceof ServerPlayer player) {
                player.sendSystemMessage(Component.literal("§c[404] " + erased + " chunk(s) not found."));
            }
        };
    }

}
