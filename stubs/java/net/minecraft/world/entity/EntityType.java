// Stand-in for Minecraft's EntityType (stubs/): only what this mod calls.
package net.minecraft.world.entity;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.MinecartTNT;
import net.minecraft.world.level.Level;

/**
 * A kind of entity: its factory, size and flags. The vanilla constants below register themselves
 * under minecraft: ids in BuiltInRegistries.ENTITY_TYPE when this class initializes. Most vanilla
 * creatures are the generic {@link Mob} with a health and flying profile.
 */
public class EntityType<T extends Entity> {
    public static final EntityType<AreaEffectCloud> AREA_EFFECT_CLOUD = register("area_effect_cloud",
            Builder.<AreaEffectCloud>of(AreaEffectCloud::new, MobCategory.MISC).fireImmune().sized(6.0F, 0.5F));
    public static final EntityType<ExperienceOrb> EXPERIENCE_ORB = register("experience_orb",
            Builder.<ExperienceOrb>of(ExperienceOrb::new, MobCategory.MISC).sized(0.5F, 0.5F));
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block",
            Builder.<FallingBlockEntity>of(FallingBlockEntity::new, MobCategory.MISC).sized(0.98F, 0.98F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt",
            Builder.<LightningBolt>of(LightningBolt::new, MobCategory.MISC).sized(0.0F, 0.0F));
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<PrimedTnt> TNT = register("tnt",
            Builder.<PrimedTnt>of(PrimedTnt::new, MobCategory.MISC).fireImmune().sized(0.98F, 0.98F));
    public static final EntityType<MinecartTNT> TNT_MINECART = register("tnt_minecart",
            Builder.<MinecartTNT>of(MinecartTNT::new, MobCategory.MISC).sized(0.98F, 0.7F));

    // ---- creatures (generic Mob): id, width, height, max health, flying, fire immune
    public static final EntityType<Mob> ALLAY = mob("allay", 0.35F, 0.6F, 20, true, false);
    public static final EntityType<Mob> ARMADILLO = mob("armadillo", 0.7F, 0.65F, 12, false, false);
    public static final EntityType<Mob> AXOLOTL = mob("axolotl", 0.75F, 0.42F, 14, false, false);
    public static final EntityType<Mob> BAT = mob("bat", 0.5F, 0.9F, 6, true, false);
    public static final EntityType<Mob> BEE = mob("bee", 0.7F, 0.6F, 10, true, false);
    public static final EntityType<Mob> BLAZE = mob("blaze", 0.6F, 1.8F, 20, false, true);
    public static final EntityType<Mob> BOGGED = mob("bogged", 0.6F, 1.99F, 16, false, false);
    public static final EntityType<Mob> BREEZE = mob("breeze", 0.6F, 1.77F, 30, false, false);
    public static final EntityType<Mob> CAMEL = mob("camel", 1.7F, 2.375F, 32, false, false);
    public static final EntityType<Mob> CAT = mob("cat", 0.6F, 0.7F, 10, false, false);
    public static final EntityType<Mob> CAVE_SPIDER = mob("cave_spider", 0.7F, 0.5F, 12, false, false);
    public static final EntityType<Mob> CHICKEN = mob("chicken", 0.4F, 0.7F, 4, false, false);
    public static final EntityType<Mob> COW = mob("cow", 0.9F, 1.4F, 10, false, false);
    public static final EntityType<Mob> CREEPER = mob("creeper", 0.6F, 1.7F, 20, false, false);
    public static final EntityType<Mob> DOLPHIN = mob("dolphin", 0.9F, 0.6F, 10, false, false);
    public static final EntityType<Mob> DONKEY = mob("donkey", 1.3964844F, 1.5F, 20, false, false);
    public static final EntityType<Mob> DROWNED = mob("drowned", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> ELDER_GUARDIAN = mob("elder_guardian", 1.9975F, 1.9975F, 80, false, false);
    public static final EntityType<Mob> ENDERMAN = mob("enderman", 0.6F, 2.9F, 40, false, false);
    public static final EntityType<Mob> ENDERMITE = mob("endermite", 0.4F, 0.3F, 8, false, false);
    public static final EntityType<Mob> EVOKER = mob("evoker", 0.6F, 1.95F, 24, false, false);
    public static final EntityType<Mob> FOX = mob("fox", 0.6F, 0.7F, 10, false, false);
    public static final EntityType<Mob> FROG = mob("frog", 0.5F, 0.5F, 10, false, false);
    public static final EntityType<Mob> GHAST = mob("ghast", 4.0F, 4.0F, 10, true, true);
    public static final EntityType<Mob> GLOW_SQUID = mob("glow_squid", 0.8F, 0.8F, 10, false, false);
    public static final EntityType<Mob> GOAT = mob("goat", 0.9F, 1.3F, 10, false, false);
    public static final EntityType<Mob> GUARDIAN = mob("guardian", 0.85F, 0.85F, 30, false, false);
    public static final EntityType<Mob> HOGLIN = mob("hoglin", 1.3964844F, 1.4F, 40, false, false);
    public static final EntityType<Mob> HORSE = mob("horse", 1.3964844F, 1.6F, 20, false, false);
    public static final EntityType<Mob> HUSK = mob("husk", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> ILLUSIONER = mob("illusioner", 0.6F, 1.95F, 32, false, false);
    public static final EntityType<Mob> IRON_GOLEM = mob("iron_golem", 1.4F, 2.7F, 100, false, false);
    public static final EntityType<Mob> LLAMA = mob("llama", 0.9F, 1.87F, 20, false, false);
    public static final EntityType<Mob> MAGMA_CUBE = mob("magma_cube", 1.04F, 1.04F, 16, false, true);
    public static final EntityType<Mob> MOOSHROOM = mob("mooshroom", 0.9F, 1.4F, 10, false, false);
    public static final EntityType<Mob> MULE = mob("mule", 1.3964844F, 1.6F, 20, false, false);
    public static final EntityType<Mob> OCELOT = mob("ocelot", 0.6F, 0.7F, 10, false, false);
    public static final EntityType<Mob> PANDA = mob("panda", 1.3F, 1.25F, 20, false, false);
    public static final EntityType<Mob> PARROT = mob("parrot", 0.5F, 0.9F, 6, true, false);
    public static final EntityType<Mob> PHANTOM = mob("phantom", 0.9F, 0.5F, 20, true, false);
    public static final EntityType<Mob> PIG = mob("pig", 0.9F, 0.9F, 10, false, false);
    public static final EntityType<Mob> PIGLIN = mob("piglin", 0.6F, 1.95F, 16, false, false);
    public static final EntityType<Mob> PIGLIN_BRUTE = mob("piglin_brute", 0.6F, 1.95F, 50, false, false);
    public static final EntityType<Mob> PILLAGER = mob("pillager", 0.6F, 1.95F, 24, false, false);
    public static final EntityType<Mob> POLAR_BEAR = mob("polar_bear", 1.4F, 1.4F, 30, false, false);
    public static final EntityType<Mob> RABBIT = mob("rabbit", 0.4F, 0.5F, 3, false, false);
    public static final EntityType<Mob> RAVAGER = mob("ravager", 1.95F, 2.2F, 100, false, false);
    public static final EntityType<Mob> SHEEP = mob("sheep", 0.9F, 1.3F, 8, false, false);
    public static final EntityType<Mob> SILVERFISH = mob("silverfish", 0.4F, 0.3F, 8, false, false);
    public static final EntityType<Mob> SKELETON = mob("skeleton", 0.6F, 1.99F, 20, false, false);
    public static final EntityType<Mob> SLIME = mob("slime", 1.04F, 1.04F, 16, false, false);
    public static final EntityType<Mob> SNIFFER = mob("sniffer", 1.9F, 1.75F, 14, false, false);
    public static final EntityType<Mob> SNOW_GOLEM = mob("snow_golem", 0.7F, 1.9F, 4, false, false);
    public static final EntityType<Mob> SPIDER = mob("spider", 1.4F, 0.9F, 16, false, false);
    public static final EntityType<Mob> SQUID = mob("squid", 0.8F, 0.8F, 10, false, false);
    public static final EntityType<Mob> STRAY = mob("stray", 0.6F, 1.99F, 20, false, false);
    public static final EntityType<Mob> STRIDER = mob("strider", 0.9F, 1.7F, 20, false, true);
    public static final EntityType<Mob> TURTLE = mob("turtle", 1.2F, 0.4F, 30, false, false);
    public static final EntityType<Mob> VEX = mob("vex", 0.4F, 0.8F, 14, true, false);
    public static final EntityType<Mob> VILLAGER = mob("villager", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> VINDICATOR = mob("vindicator", 0.6F, 1.95F, 24, false, false);
    public static final EntityType<Mob> WANDERING_TRADER = mob("wandering_trader", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> WARDEN = mob("warden", 0.9F, 2.9F, 500, false, false);
    public static final EntityType<Mob> WITCH = mob("witch", 0.6F, 1.95F, 26, false, false);
    public static final EntityType<Mob> WITHER = mob("wither", 0.9F, 3.5F, 300, true, true);
    public static final EntityType<Mob> WITHER_SKELETON = mob("wither_skeleton", 0.7F, 2.4F, 20, false, true);
    public static final EntityType<Mob> WOLF = mob("wolf", 0.6F, 0.85F, 8, false, false);
    public static final EntityType<Mob> ZOGLIN = mob("zoglin", 1.3964844F, 1.4F, 40, false, true);
    public static final EntityType<Mob> ZOMBIE = mob("zombie", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> ZOMBIE_VILLAGER = mob("zombie_villager", 0.6F, 1.95F, 20, false, false);
    public static final EntityType<Mob> ZOMBIFIED_PIGLIN = mob("zombified_piglin", 0.6F, 1.95F, 20, false, true);

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;
    private final boolean canSerialize;
    private final int clientTrackingRange;
    private final int updateInterval;
    private final ResourceKey<EntityType<?>> key;

    EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height, float eyeHeight,
               boolean fireImmune, boolean canSerialize, int clientTrackingRange, int updateInterval,
               ResourceKey<EntityType<?>> key) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
        this.canSerialize = canSerialize;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> register(String id, Builder<T> builder) {
        ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, key.identifier(), builder.build(key));
    }

    private static EntityType<Mob> mob(String id, float width, float height, float maxHealth, boolean flying,
                                       boolean fireImmune) {
        // Every creature made here gets MobCategory.MONSTER, passive ones such as cow, sheep or
        // villager included, unlike vanilla, which files those under categories such as CREATURE
        // or WATER_CREATURE; anything that filters or counts by category sees all of them as
        // monsters in this stub.
        Builder<Mob> builder = Builder.<Mob>of(Mob::new, MobCategory.MONSTER).sized(width, height);
        if (fireImmune) builder.fireImmune();
        EntityType<Mob> type = register(id, builder);
        Mob.profile(type, maxHealth, flying);
        return type;
    }

    /** A new entity of this type in the level (not yet added), or null for types with no factory. */
    @Nullable
    public T create(Level level, EntitySpawnReason reason) {
        // No feature-flag check happens here: this stub builds the entity whenever a factory
        // exists, while vanilla returns null for a type that is not enabled in the level's
        // features.
        return factory == null ? null : factory.create(this, level);
    }

    @Nullable
    public static Identifier getKey(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type);
    }

    public MobCategory getCategory() { return category; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public float getEyeHeight() { return eyeHeight; }

    public boolean fireImmune() { return fireImmune; }

    public boolean canSerialize() { return canSerialize; }

    public int clientTrackingRange() { return clientTrackingRange; }

    public int updateInterval() { return updateInterval; }

    public String getDescriptionId() {
        return "entity." + key.identifier().getNamespace() + "." + key.identifier().getPath();
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    @Override
    public String toString() {
        return key.identifier().toString();
    }

    /** Makes an entity of a type: usually a constructor reference {@code (type, level) -> new X(type, level)}. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        @Nullable private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private float eyeHeight = Float.NaN;
        private boolean fireImmune;
        /**
         * No builder method clears this flag, so every type here answers true from canSerialize();
         * vanilla's builder has noSave(), which marks types such as lightning bolts as never
         * written to disk.
         */
        private boolean serialize = true;
        /**
         * No constant here sets clientTrackingRange or updateInterval, so every type keeps 5 and
         * 3; vanilla sets them per type, for example a tracking range of 32 for players, and for
         * lightning a range of 16 with an update interval of Integer.MAX_VALUE.
         */
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(@Nullable EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
            return new Builder<>(null, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            float eye = Float.isNaN(eyeHeight) ? height * 0.85F : eyeHeight;
            return new EntityType<>(factory, category, width, height, eye, fireImmune, serialize,
                    clientTrackingRange, updateInterval, key);
        }
    }
}
