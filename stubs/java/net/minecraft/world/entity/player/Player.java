// Stand-in for Minecraft's Player (stubs/): only what this mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;

import org.jetbrains.annotations.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: inventory with a selected hotbar slot, abilities (creative = instabuild +
 * invulnerable), item cooldowns, stats, open menu, experience and the chat messages it has been
 * sent ({@link #getSystemMessages()}). (ServerLevel calls playerTouch on what a player overlaps.)
 */
public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final InventoryMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private final List<Component> systemMessages = new ArrayList<>();
    private String name = "Player";
    private boolean spectator;
    private boolean shiftKeyDown;
    private int containerCounter;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    // ------------------------------------------------------------------ state

    public Inventory getInventory() { return inventory; }

    public Abilities getAbilities() { return abilities; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    public boolean isCreative() { return abilities.instabuild; }

    @Override
    public boolean isSpectator() { return spectator; }

    public void setSpectator(boolean spectator) { this.spectator = spectator; }

    public boolean isSecondaryUseActive() { return shiftKeyDown; }

    public void setPlayerName(String name) { this.name = name; }

    @Override
    public Component getName() { return Component.literal(name); }

    public String getScoreboardName() { return name; }

    // ------------------------------------------------------------------ hands

    @Override
    public ItemStack getMainHandItem() { return inventory.getSelectedItem(); }

    @Override
    public ItemStack getOffhandItem() { return inventory.getItem(Inventory.SLOT_OFFHAND); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    // ------------------------------------------------------------------ stats, chat, xp

    public void awardStat(Stat<?> stat) { awardStat(stat, 1); }

    public void awardStat(Stat<?> stat, int amount) { stats.merge(stat, amount, Integer::sum); }

    @Override
    public void sendSystemMessage(Component message) {
        synchronized (systemMessages) {
            systemMessages.add(message);
        }
    }

    /** Opens the GUI of a held item (a written book) on this player's client; see ServerPlayer / LocalPlayer. */
    public void openItemGui(ItemStack stack, InteractionHand hand) {}

    /** Every chat/system message this player received, in order (the launcher prints them). */
    public List<Component> getSystemMessages() {
        synchronized (systemMessages) {
            return new ArrayList<>(systemMessages);
        }
    }

    /**
     * Unlike Minecraft, this keeps totalExperience unclamped, does not handle negative points and
     * adds no score.
     */
    public void giveExperiencePoints(int points) {
        totalExperience += points;
        experienceProgress += points / (float) getXpNeededForNextLevel();
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ------------------------------------------------------------------ menus, items

    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        // Opens the menu on any player and sends nothing to a client, while in Minecraft the base
        // Player returns empty and only a server player opens one.
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** Drops the stack in front of the player (or scattered when throwRandomly). */
    @Nullable
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (throwRandomly) {
            float speed = random.nextFloat() * 0.5F;
            float angle = random.nextFloat() * (float) (Math.PI * 2);
            item.setDeltaMovement(-Math.sin(angle) * speed, 0.2, Math.cos(angle) * speed);
        } else {
            Vec3 look = getLookAngle();
            item.setDeltaMovement(look.x * 0.3, look.y * 0.3 + 0.1, look.z * 0.3);
        }
        level().addFreshEntity(item);
        return item;
    }

    // ------------------------------------------------------------------ damage, ticking

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Minecraft's player also checks the game rules for drowning, fall, fire and freeze damage
        // here, which this does not.
        if (super.isInvulnerableTo(level, source)) return true;
        return (abilities.invulnerable || spectator) && !source.bypassesInvulnerability();
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        return super.causeFallDamage(fallDistance, multiplier, source);
    }

    @Override
    protected double getDefaultGravity() {
        return abilities.flying ? 0.0 : super.getDefaultGravity();
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
        if (isRemoved() || spectator || isDeadOrDying()) return;
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
    }

    /** A dead player stays in the level (the launcher may heal it back). */
    @Override
    protected void tickDeath() {
        // Minecraft removes a dying living entity 20 ticks after death, while here deathTime only
        // counts up.
        deathTime++;
    }
}
