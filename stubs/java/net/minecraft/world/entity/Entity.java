// Stand-in for Minecraft's Entity (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything that lives in a level besides blocks. Keeps position, previous position, motion,
 * a bounding box sized by its EntityType, fire, fall distance and removal state. The level ticks
 * it through {@link #tick()}; {@link #move} moves it with plain block collision.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    /** Collision answer per block: true when entities pass through it (rails, fire, plants). */
    private static final Map<Block, Boolean> PASSABLE = new IdentityHashMap<>();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid;

    private double x, y, z;
    public double xo, yo, zo;
    public double xOld, yOld, zOld;
    private float yRot, xRot;
    public float yRotO, xRotO;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private AABB bb;

    public boolean noPhysics;
    public boolean blocksBuilding;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    /** Set when motion changed server-side and must be re-sent (read by Voxels via getField). */
    public boolean hurtMarked;
    private boolean onGround;
    public double fallDistance;
    public int tickCount;
    protected boolean firstTick = true;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private int remainingFireTicks;
    private boolean noGravity;
    private boolean invulnerable;
    @Nullable private Component customName;
    private boolean customNameVisible;
    @Nullable private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID(random.nextLong(), random.nextLong());
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0, 0, 0);
    }

    // ------------------------------------------------------------------ abstract hooks

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(ValueInput input);

    protected abstract void addAdditionalSaveData(ValueOutput output);

    /**
     * Only the subclass data is read here. Minecraft's load also restores position, motion,
     * rotation, UUID, fire and the other base fields before calling readAdditionalSaveData.
     */
    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> accessor) {
    }

    // ------------------------------------------------------------------ identity

    public EntityType<?> getType() { return type; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public Level level() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public RandomSource getRandom() { return random; }

    public DamageSources damageSources() { return level.damageSources(); }

    // ------------------------------------------------------------------ ticking

    /** One game tick; subclasses call super.tick() first. */
    public void tick() {
        baseTick();
    }

    /**
     * Only fire and the void floor are handled here. Minecraft's base tick also updates fluid
     * contact, portal travel and freezing, among other things.
     */
    public void baseTick() {
        tickCount++;
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        xRotO = xRot;
        yRotO = yRot;
        if (!level.isClientSide() && level instanceof ServerLevel server) {
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    remainingFireTicks = Math.max(0, remainingFireTicks - 4);
                } else {
                    if (remainingFireTicks % 20 == 0) hurtServer(server, damageSources().onFire(), 1.0F);
                    remainingFireTicks--;
                }
            }
            if (!firstTick && isInFluid()) clearFire();
        }
        if (y < level.getMinY() - 64) onBelowWorld();
        firstTick = false;
    }

    /** Below the void floor: discarded. */
    protected void onBelowWorld() {
        discard();
    }

    private boolean isInFluid() {
        BlockState state = level.getBlockState(blockPosition());
        return !state.getFluidState().isEmpty();
    }

    // ------------------------------------------------------------------ position

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    /** x plus the given fraction of the box width. */
    public double getX(double scale) { return x + getBbWidth() * scale; }

    /** y plus the given fraction of the box height. */
    public double getY(double scale) { return y + getBbHeight() * scale; }

    public double getZ(double scale) { return z + getBbWidth() * scale; }

    public double getEyeY() { return y + getEyeHeight(); }

    public float getEyeHeight() { return type.getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }

    public Vec3 position() { return new Vec3(x, y, z); }

    public BlockPos blockPosition() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBoundingBox();
    }

    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity and its previous position at once (no interpolation), with rotation. */
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        xOld = xo = x;
        yOld = yo = y;
        zOld = zo = z;
        yRotO = this.yRot;
        xRotO = this.xRot;
    }

    public void snapTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
    }

    public void snapTo(Vec3 pos) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void snapTo(Vec3 pos, float yRot, float xRot) {
        snapTo(pos.x, pos.y, pos.z, yRot, xRot);
    }

    public void teleportTo(double x, double y, double z) {
        snapTo(x, y, z, yRot, xRot);
        resetFallDistance();
        hurtMarked = true;
    }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot % 360.0F));
    }

    /** Unit look vector for a pitch (xRot) and yaw (yRot) in degrees; yaw 0 looks toward +z. */
    public static Vec3 calculateViewVector(float xRot, float yRot) {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 getLookAngle() { return calculateViewVector(xRot, yRot); }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }

    public double distanceToSqr(Entity other) { return distanceToSqr(other.x, other.y, other.z); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }

    // ------------------------------------------------------------------ box

    public AABB getBoundingBox() { return bb; }

    /** Box centred on x/z, standing on y, sized by the entity type. */
    protected AABB makeBoundingBox() {
        double w = getBbWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    // ------------------------------------------------------------------ motion

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 v) { this.deltaMovement = v; }

    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    public void push(double dx, double dy, double dz) {
        setDeltaMovement(deltaMovement.add(dx, dy, dz));
    }

    public void push(Vec3 v) { push(v.x, v.y, v.z); }

    /** Explosion knockback: added to the motion and marked for sending. */
    public void pushFromExplosion(Vec3 v) {
        push(v);
        hurtMarked = true;
    }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.0; }

    public final double getGravity() { return noGravity ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    public boolean onGround() { return onGround; }

    public void resetFallDistance() { fallDistance = 0; }

    /**
     * Moves by {@code movement}, stopped by solid blocks (axis by axis, Y first). Sets onGround,
     * horizontalCollision and verticalCollision, builds fall distance while falling and calls
     * {@link #causeFallDamage} on landing. With noPhysics the entity goes straight through.
     */
    public void move(MoverType moverType, Vec3 movement) {
        if (noPhysics) {
            setPos(x + movement.x, y + movement.y, z + movement.z);
            horizontalCollision = verticalCollision = verticalCollisionBelow = false;
            onGround = false;
            return;
        }
        double dx = movement.x, dy = movement.y, dz = movement.z;
        AABB box = bb;
        List<AABB> solids = collisionBoxes(box, dx, dy, dz);

        double ady = clipY(solids, box, dy);
        box = new AABB(box.minX, box.minY + ady, box.minZ, box.maxX, box.maxY + ady, box.maxZ);
        double adx, adz;
        if (Math.abs(dx) >= Math.abs(dz)) {
            adx = clipX(solids, box, dx);
            box = new AABB(box.minX + adx, box.minY, box.minZ, box.maxX + adx, box.maxY, box.maxZ);
            adz = clipZ(solids, box, dz);
        } else {
            adz = clipZ(solids, box, dz);
            box = new AABB(box.minX, box.minY, box.minZ + adz, box.maxX, box.maxY, box.maxZ + adz);
            adx = clipX(solids, box, dx);
        }
        setPos(x + adx, y + ady, z + adz);

        boolean hitX = adx != dx, hitZ = adz != dz;
        horizontalCollision = hitX || hitZ;
        verticalCollision = ady != dy;
        verticalCollisionBelow = verticalCollision && dy < 0.0;
        onGround = verticalCollisionBelow;
        checkFallDamage(ady, onGround);
        if (horizontalCollision || verticalCollision) {
            Vec3 v = deltaMovement;
            setDeltaMovement(hitX ? 0.0 : v.x, verticalCollision ? 0.0 : v.y, hitZ ? 0.0 : v.z);
        }
    }

    protected void checkFallDamage(double movedY, boolean landed) {
        if (landed) {
            if (fallDistance > 0.0 && level instanceof ServerLevel) {
                causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            }
            resetFallDistance();
        } else if (movedY < 0.0) {
            fallDistance -= movedY;
        }
    }

    /** Landing after a fall; living entities take damage, TNT carts may explode. */
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    /** Full-cube boxes of every colliding block touched by the box swept by the movement. */
    private List<AABB> collisionBoxes(AABB box, double dx, double dy, double dz) {
        // Every colliding block counts as a full cube here. Minecraft collides with each block's
        // own shape, such as a slab, stair or fence, and also handles stepping up and collisions
        // with other entities.
        List<AABB> out = new ArrayList<>();
        int x0 = (int) Math.floor(Math.min(box.minX, box.minX + dx) - 1.0E-7);
        int x1 = (int) Math.floor(Math.max(box.maxX, box.maxX + dx) + 1.0E-7);
        int y0 = (int) Math.floor(Math.min(box.minY, box.minY + dy) - 1.0E-7);
        int y1 = (int) Math.floor(Math.max(box.maxY, box.maxY + dy) + 1.0E-7);
        int z0 = (int) Math.floor(Math.min(box.minZ, box.minZ + dz) - 1.0E-7);
        int z1 = (int) Math.floor(Math.max(box.maxZ, box.maxZ + dz) + 1.0E-7);
        int minY = level.getMinY();
        y0 = Math.max(y0, minY);
        for (int bx = x0; bx <= x1; bx++) {
            for (int bz = z0; bz <= z1; bz++) {
                for (int by = y0; by <= y1; by++) {
                    if (isColliding(level.getBlockState(new BlockPos(bx, by, bz)))) {
                        out.add(new AABB(bx, by, bz, bx + 1, by + 1, bz + 1));
                    }
                }
            }
        }
        return out;
    }

    private static final double EPS = 1.0E-7;

    private static double clipY(List<AABB> solids, AABB e, double dy) {
        for (AABB b : solids) {
            if (e.maxX <= b.minX + EPS || e.minX >= b.maxX - EPS || e.maxZ <= b.minZ + EPS || e.minZ >= b.maxZ - EPS) continue;
            if (dy > 0 && e.maxY <= b.minY + EPS) dy = Math.min(dy, b.minY - e.maxY);
            else if (dy < 0 && e.minY >= b.maxY - EPS) dy = Math.max(dy, b.maxY - e.minY);
        }
        return dy;
    }

    private static double clipX(List<AABB> solids, AABB e, double dx) {
        for (AABB b : solids) {
            if (e.maxY <= b.minY + EPS || e.minY >= b.maxY - EPS || e.maxZ <= b.minZ + EPS || e.minZ >= b.maxZ - EPS) continue;
            if (dx > 0 && e.maxX <= b.minX + EPS) dx = Math.min(dx, b.minX - e.maxX);
            else if (dx < 0 && e.minX >= b.maxX - EPS) dx = Math.max(dx, b.maxX - e.minX);
        }
        return dx;
    }

    private static double clipZ(List<AABB> solids, AABB e, double dz) {
        for (AABB b : solids) {
            if (e.maxY <= b.minY + EPS || e.minY >= b.maxY - EPS || e.maxX <= b.minX + EPS || e.minX >= b.maxX - EPS) continue;
            if (dz > 0 && e.maxZ <= b.minZ + EPS) dz = Math.min(dz, b.minZ - e.maxZ);
            else if (dz < 0 && e.minZ >= b.maxZ - EPS) dz = Math.max(dz, b.maxZ - e.minZ);
        }
        return dz;
    }

    /**
     * Whether a block stops entities: anything but air, fluids and the see-through kinds
     * (rails, fire, torches, plants, buttons, signs, portals, cobweb, redstone wire ...).
     */
    public static boolean isColliding(BlockState state) {
        if (state.isAir() || !state.getFluidState().isEmpty() || !state.blocksMotion()) return false;
        Block block = state.getBlock();
        Boolean passable;
        synchronized (PASSABLE) {
            passable = PASSABLE.get(block);
        }
        if (passable == null) {
            passable = computePassable(block);
            synchronized (PASSABLE) {
                PASSABLE.put(block, passable);
            }
        }
        return !passable;
    }

    /**
     * Passability is decided by class and registry names, so any block not matched counts as
     * solid. Minecraft keeps no such list and takes each block's collision shape from the block
     * itself.
     */
    private static boolean computePassable(Block block) {
        for (Class<?> c = block.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            String n = c.getSimpleName();
            if (n.equals("AirBlock") || n.equals("BaseRailBlock") || n.equals("BaseFireBlock")
                    || n.equals("TorchBlock") || n.equals("BushBlock") || n.equals("VegetationBlock")
                    || n.equals("ButtonBlock") || n.equals("SignBlock") || n.equals("BannerBlock")
                    || n.equals("NetherPortalBlock") || n.equals("WebBlock") || n.equals("LiquidBlock")) {
                return true;
            }
        }
        Object key = BuiltInRegistries.BLOCK.getKey(block);
        String path = key == null ? "" : key.toString();
        int colon = path.indexOf(':');
        if (colon >= 0) path = path.substring(colon + 1);
        switch (path) {
            case "air": case "cave_air": case "void_air": case "fire": case "soul_fire": case "rail": case "powered_rail":
            case "detector_rail": case "activator_rail": case "short_grass": case "tall_grass": case "fern":
            case "large_fern": case "dead_bush": case "poppy": case "dandelion": case "cobweb": case "nether_portal":
            case "end_portal": case "redstone_wire": case "lever": case "vine": case "snow": case "water": case "lava":
            case "light": case "structure_void": case "tripwire": case "sugar_cane": case "kelp": case "seagrass":
                return true;
            default:
                return path.endsWith("_torch") || path.equals("torch") || path.endsWith("_button") || path.endsWith("_sign")
                        || path.endsWith("_banner") || path.endsWith("_sapling") || path.endsWith("_pressure_plate")
                        || path.endsWith("_tulip") || path.endsWith("_flower") || path.endsWith("_mushroom")
                        || path.endsWith("_carpet");
        }
    }

    // ------------------------------------------------------------------ damage, fire

    /** Damage from anywhere: on the server it goes to {@link #hurtServer}. */
    public boolean hurt(DamageSource source, float amount) {
        if (level instanceof ServerLevel server) return hurtServer(server, source, amount);
        return false;
    }

    /** Plain entities ignore damage; living entities, items, carts override. */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        if (isRemoved()) return true;
        if (source.isFire() && fireImmune()) return true;
        return invulnerable && !source.bypassesInvulnerability();
    }

    public boolean fireImmune() { return type.fireImmune(); }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public int getRemainingFireTicks() { return remainingFireTicks; }

    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }

    public void clearFire() { remainingFireTicks = 0; }

    public boolean isOnFire() { return !fireImmune() && remainingFireTicks > 0; }

    /** Struck by lightning: 5 damage and 8 seconds of fire. */
    public void thunderHit(ServerLevel level, LightningBolt bolt) {
        igniteForSeconds(8.0F);
        hurtServer(level, level.damageSources().lightningBolt(), 5.0F);
    }

    // ------------------------------------------------------------------ removal

    public void discard() { remove(RemovalReason.DISCARDED); }

    public void kill(ServerLevel level) { remove(RemovalReason.KILLED); }

    public void remove(RemovalReason reason) { setRemoved(reason); }

    /**
     * This stub only records the first reason. Minecraft's version also dismounts the entity and
     * its passengers and tells the level to drop the entity.
     */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    public boolean isRemoved() { return removalReason != null; }

    @Nullable public RemovalReason getRemovalReason() { return removalReason; }

    public boolean isAlive() { return !isRemoved(); }

    public boolean shouldBeSaved() {
        return removalReason == null || removalReason.shouldSave();
    }

    // ------------------------------------------------------------------ misc behaviour

    public boolean isSpectator() { return false; }

    public boolean isPickable() { return false; }

    public boolean isAttackable() { return true; }

    /** A player's box touches this entity (called by Player each tick). */
    public void playerTouch(Player player) {
    }

    /** Copies the state of another instance (used when an entity is rebuilt). */
    public void restoreFrom(Entity other) {
        // Chosen fields are copied one by one here, and the removal reason, id and UUID are left
        // as they were. Minecraft copies through a full save and load of the other entity.
        snapTo(other.x, other.y, other.z, other.yRot, other.xRot);
        setDeltaMovement(other.deltaMovement);
        fallDistance = other.fallDistance;
        remainingFireTicks = other.remainingFireTicks;
        noGravity = other.noGravity;
        invulnerable = other.invulnerable;
        customName = other.customName;
        customNameVisible = other.customNameVisible;
    }

    // ------------------------------------------------------------------ names and chat

    public void setCustomName(@Nullable Component name) { this.customName = name; }

    @Nullable public Component getCustomName() { return customName; }

    public boolean hasCustomName() { return customName != null; }

    public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }

    public boolean isCustomNameVisible() { return customNameVisible; }

    public Component getName() {
        return customName != null ? customName : type.getDescription();
    }

    /** Entities other than players ignore messages. */
    public void sendSystemMessage(Component message) {
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " #" + id + " at "
                + String.format(java.util.Locale.ROOT, "%.2f, %.2f, %.2f", x, y, z) + (isRemoved() ? ", removed" : "") + "]";
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean shouldSave() { return save; }
    }
}
