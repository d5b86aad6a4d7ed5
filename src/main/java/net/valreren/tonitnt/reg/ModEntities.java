/*
 * Builds six entity types as static constants when the class loads, then registers them under
 * their ids when init is called. Each type is built by entity, which turns the path into a
 * resource key. The path given there and the id used in init must therefore match. Registration
 * here has no Standalone.content() check, unlike the block entity and flammable registrations.
 */
package net.valreren.tonitnt.reg;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.valreren.tonitnt.TntLib;
import net.valreren.tonitnt.entity.PrimedExpansionTnt;
import net.valreren.tonitnt.entity.SkyBombEntity;

public final class ModEntities {
    /**
     * Uses the same 0.98 hitbox as vanilla primed TNT. Clients track it within 12 chunks, and
     * updates are sent every 10 ticks.
     */
    public static final EntityType<PrimedExpansionTnt> PRIMED_TNT = entity(
            "primed_tnt",
            EntityType.Builder.of(PrimedExpansionTnt::new, MobCategory.MISC)
                    .fireImmune()
                    .sized(0.98f, 0.98f)
                    .clientTrackingRange(12)
                    .updateInterval(10)
    );

    public static final EntityType<SkyBombEntity> SKY_BOMB = entity(
            "sky_bomb",
            EntityType.Builder.of(SkyBombEntity::new, MobCategory.MISC)
                    .fireImmune().sized(2.0f, 3.0f).clientTrackingRange(24).updateInterval(2)
    );

    /**
     * The hitbox is 6 blocks wide and 40 tall. With updateInterval 2, updates are sent every 2
     * ticks, which is ten times a second.
     */
    public static final EntityType<net.valreren.tonitnt.entity.TornadoEntity> TORNADO = entity(
            "tornado",
            EntityType.Builder.of(net.valreren.tonitnt.entity.TornadoEntity::new, MobCategory.MISC)
                    .fireImmune().sized(6.0f, 40.0f).clientTrackingRange(24).updateInterval(2)
    );

    /**
     * Updates are sent only every 20 ticks, which is once a second at the normal 20 ticks per
     * second.
     */
    public static final EntityType<net.valreren.tonitnt.entity.VolcanoEntity> VOLCANO = entity(
            "volcano",
            EntityType.Builder.of(net.valreren.tonitnt.entity.VolcanoEntity::new, MobCategory.MISC)
                    .fireImmune().sized(1.0f, 1.0f).clientTrackingRange(24).updateInterval(20)
    );

    public static final EntityType<net.valreren.tonitnt.entity.BlackHoleEntity> BLACK_HOLE = entity(
            "black_hole",
            EntityType.Builder.of(net.valreren.tonitnt.entity.BlackHoleEntity::new, MobCategory.MISC)
                    .fireImmune().sized(2.0f, 2.0f).clientTrackingRange(24).updateInterval(2)
    );

    public static final EntityType<net.valreren.tonitnt.entity.DynamiteEntity> DYNAMITE = entity(
            "dynamite",
            EntityType.Builder.<net.valreren.tonitnt.entity.DynamiteEntity>of(net.valreren.tonitnt.entity.DynamiteEntity::new, MobCategory.MISC)
                    .fireImmune().sized(0.35f, 0.35f).clientTrackingRange(4).updateInterval(10)
    );

    private ModEntities() {}

    /**
     * Builds the type with the resource key for the given path, which the builder takes at build
     * time. The type is not registered here.
     */
    private static <T extends net.minecraft.world.entity.Entity> EntityType<T> entity(String path, EntityType.Builder<T> builder) {
        return builder.build(ResourceKey.create(Registries.ENTITY_TYPE, TntLib.id(path)));
    }

    public static void init() {
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("primed_tnt"), PRIMED_TNT);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("sky_bomb"), SKY_BOMB);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("tornado"), TORNADO);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("volcano"), VOLCANO);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("black_hole"), BLACK_HOLE);
        Registry.register(BuiltInRegistries.ENTITY_TYPE, TntLib.id("dynamite"), DYNAMITE);
    }
}
