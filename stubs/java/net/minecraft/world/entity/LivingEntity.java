// Stand-in for Minecraft's LivingEntity (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * An entity with health and status effects. Each server tick it runs its effects, falls with
 * gravity, and after dying is removed 20 ticks later. Damage goes through
 * {@link #hurtServer}, with the usual half-second of invulnerability after a hit.
 */
public abstract class LivingEntity extends Entity {
    private float health;
    public int hurtTime;
    public int hurtDuration = 10;
    public int deathTime;
    public int invulnerableTime;
    protected float lastHurt;
    protected boolean dead;
    @Nullable private DamageSource lastDamageSource;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.blocksBuilding = true;
        this.health = getMaxHealth();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * Nothing is read or written here or in addAdditionalSaveData, so health, effects and death
     * state are lost on save and load, unlike vanilla, which stores them with the entity.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
    }

    // ------------------------------------------------------------------ health

    public float getHealth() { return health; }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(getMaxHealth(), health));
        if (this.health > 0.0F && dead) {
            // brought back (e.g. a player healed by the launcher)
            dead = false;
            deathTime = 0;
        }
    }

    /**
     * Fixed at 20 for every living entity unless a subclass overrides it, with no max-health
     * attribute behind it as in vanilla.
     */
    public float getMaxHealth() { return 20.0F; }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public boolean isDeadOrDying() { return health <= 0.0F; }

    @Override
    public boolean isAlive() { return !isRemoved() && health > 0.0F; }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Nullable public DamageSource getLastDamageSource() { return lastDamageSource; }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Armor, enchantments, absorption and shield blocking never reduce the damage here, and no
        // knockback is applied, unlike vanilla.
        if (isInvulnerableTo(level, source) || isDeadOrDying()) return false;
        if (source.isFire() && hasEffect(MobEffects.FIRE_RESISTANCE)) return false;
        MobEffectInstance resistance = getEffect(MobEffects.RESISTANCE);
        if (resistance != null && !source.bypassesInvulnerability()) {
            amount *= Math.max(0.0F, 1.0F - 0.2F * (resistance.getAmplifier() + 1));
        }
        if (amount <= 0.0F) return false;
        float dealt;
        if (invulnerableTime > 10) {
            // still recovering from the last hit: only the part above it counts
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            dealt = amount;
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = hurtDuration;
        }
        lastDamageSource = source;
        setHealth(health - dealt);
        hurtMarked = true;
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Health reached zero. */
    public void die(DamageSource source) {
        // Only marks the entity dead; vanilla also drops its loot and experience at this point.
        if (dead) return;
        dead = true;
        lastDamageSource = source;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * multiplier);
        if (damage <= 0 || !(level() instanceof ServerLevel server)) return false;
        hurtServer(server, source, damage);
        return true;
    }

    @Override
    public void kill(ServerLevel level) {
        setHealth(0.0F);
        die(level.damageSources().generic());
        super.kill(level);
    }

    // ------------------------------------------------------------------ effects

    public boolean addEffect(MobEffectInstance effect) {
        return addEffect(effect, null);
    }

    /** Adds or strengthens an effect; instant effects apply at once. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        if (isDeadOrDying() || isRemoved()) return false;
        MobEffect e = effect.getEffect().value();
        if (e.isInstantenous()) {
            if (level() instanceof ServerLevel server) {
                e.applyInstantenousEffect(server, source, source, this, effect.getAmplifier(), 1.0);
            }
            return true;
        }
        MobEffectInstance old = activeEffects.get(e);
        if (old == null) {
            MobEffectInstance copy = new MobEffectInstance(effect);
            activeEffects.put(e, copy);
            copy.onEffectStarted(this);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    @Nullable
    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return Collections.unmodifiableCollection(activeEffects.values());
    }

    /** Runs each effect for one tick and drops the finished ones. */
    protected void tickEffects() {
        if (!(level() instanceof ServerLevel server)) return;
        for (Map.Entry<MobEffect, MobEffectInstance> entry : new ArrayList<>(activeEffects.entrySet())) {
            if (isRemoved()) return;
            if (!entry.getValue().tickServer(server, this)) activeEffects.remove(entry.getKey(), entry.getValue());
        }
    }

    // ------------------------------------------------------------------ hands

    public ItemStack getMainHandItem() { return ItemStack.EMPTY; }

    public ItemStack getOffhandItem() { return ItemStack.EMPTY; }

    public static EquipmentSlot getSlotForHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND;
    }

    /**
     * Both hands are always empty in this stub, because getMainHandItem and getOffhandItem return
     * ItemStack.EMPTY; vanilla returns the equipped stacks.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    // ------------------------------------------------------------------ ticking

    @Override
    public void tick() {
        super.tick();
        if (isRemoved()) return;
        if (!level().isClientSide()) tickEffects();
        if (isRemoved()) return;
        aiStep();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
    }

    /** Movement: gravity, collision, air and ground drag. */
    public void aiStep() {
        travel();
    }

    protected void travel() {
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        // Ground drag is fixed at 0.546 (0.6 slipperiness times 0.91) whatever the block, so ice
        // slides no further than stone here, unlike vanilla, which reads the friction of the block
        // underneath.
        double drag = onGround() ? 0.546 : 0.91;
        double vx = v.x * drag, vz = v.z * drag;
        if (Math.abs(vx) < 0.003) vx = 0.0;
        if (Math.abs(vz) < 0.003) vz = 0.0;
        setDeltaMovement(vx, v.y * 0.98, vz);
    }

    @Override
    protected double getDefaultGravity() { return 0.08; }

    /** Dead for 20 ticks: removed. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }
}
