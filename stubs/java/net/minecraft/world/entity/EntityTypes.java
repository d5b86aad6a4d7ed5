// Stand-in for Minecraft's EntityTypes (stubs/): only what this mod calls.
package net.minecraft.world.entity;

/** The vanilla entity types by name (the same objects as the EntityType constants). */
public final class EntityTypes {
    /**
     * Each creature constant here is typed EntityType<Mob> in this stub, while Minecraft gives
     * each creature its own entity class, such as Blaze or Zombie.
     */
    public static final EntityType<Mob> BLAZE = EntityType.BLAZE;
    public static final EntityType<Mob> CAVE_SPIDER = EntityType.CAVE_SPIDER;
    public static final EntityType<Mob> CHICKEN = EntityType.CHICKEN;
    public static final EntityType<Mob> COW = EntityType.COW;
    public static final EntityType<Mob> CREEPER = EntityType.CREEPER;
    public static final EntityType<Mob> ENDERMAN = EntityType.ENDERMAN;
    public static final EntityType<Mob> EVOKER = EntityType.EVOKER;
    public static final EntityType<Mob> GHAST = EntityType.GHAST;
    public static final EntityType<Mob> IRON_GOLEM = EntityType.IRON_GOLEM;
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = EntityType.LIGHTNING_BOLT;
    public static final EntityType<Mob> PIG = EntityType.PIG;
    public static final EntityType<Mob> PILLAGER = EntityType.PILLAGER;
    public static final EntityType<Mob> RAVAGER = EntityType.RAVAGER;
    public static final EntityType<Mob> SHEEP = EntityType.SHEEP;
    public static final EntityType<Mob> SKELETON = EntityType.SKELETON;
    public static final EntityType<Mob> SLIME = EntityType.SLIME;
    public static final EntityType<Mob> SPIDER = EntityType.SPIDER;
    public static final EntityType<Mob> VILLAGER = EntityType.VILLAGER;
    public static final EntityType<Mob> VINDICATOR = EntityType.VINDICATOR;
    public static final EntityType<Mob> WITCH = EntityType.WITCH;
    public static final EntityType<Mob> WITHER_SKELETON = EntityType.WITHER_SKELETON;
    public static final EntityType<Mob> ZOMBIE = EntityType.ZOMBIE;

    private EntityTypes() {}
}
