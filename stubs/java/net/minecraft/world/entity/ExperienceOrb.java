// Stand-in for Minecraft's ExperienceOrb (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/** Experience: falls, is absorbed by a player it touches, despawns after 5 minutes. */
public class ExperienceOrb extends Entity {
    private static final int LIFETIME = 6000;

    private int value;
    private int age;
    private int health = 5;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        setYRot((float) (level.getRandom().nextDouble() * 360.0));
        setDeltaMovement((level.getRandom().nextDouble() * 0.2 - 0.1) * 2.0, level.getRandom().nextDouble() * 0.2 * 2.0,
                (level.getRandom().nextDouble() * 0.2 - 0.1) * 2.0);
        this.value = value;
    }

    /** Splits {@code amount} into orbs of the usual sizes around {@code pos} and adds them. */
    public static void award(ServerLevel level, Vec3 pos, int amount) {
        while (amount > 0) {
            int orb = getExperienceValue(amount);
            amount -= orb;
            level.addFreshEntity(new ExperienceOrb(level, pos.x, pos.y, pos.z, orb));
        }
    }

    /** The largest standard orb size not above {@code total}. */
    public static int getExperienceValue(int total) {
        int[] sizes = {2477, 1237, 617, 307, 149, 73, 37, 17, 7, 3, 1};
        for (int s : sizes) if (total >= s) return s;
        return 1;
    }

    public int getValue() { return value; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected double getDefaultGravity() { return 0.03; }

    /**
     * Orbs here only fall, bounce and age out: they neither drift toward a nearby player nor merge
     * with other orbs, unlike vanilla, where both happen.
     */
    @Override
    public void tick() {
        super.tick();
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        double friction = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(v.x * friction, v.y * 0.98, v.z * friction);
        if (onGround()) {
            Vec3 w = getDeltaMovement();
            setDeltaMovement(w.x, w.y * -0.9, w.z);
        }
        age++;
        if (age >= LIFETIME) discard();
    }

    /**
     * The full value is given at once, with no pickup delay between orbs and no repair of mending
     * items, unlike vanilla.
     */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide() || isRemoved() || player.isSpectator()) return;
        player.giveExperiencePoints(value);
        discard();
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source)) return false;
        health -= (int) amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    public boolean isAttackable() { return false; }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putShort("Health", (short) health);
        output.putShort("Age", (short) age);
        output.putShort("Value", (short) value);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        health = input.getShortOr("Health", (short) 5);
        age = input.getShortOr("Age", (short) 0);
        value = input.getShortOr("Value", (short) 0);
    }
}
