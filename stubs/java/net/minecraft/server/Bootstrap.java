// Stand-in for Minecraft's Bootstrap (stubs/): only what this mod calls.
package net.minecraft.server;

/** Loads the vanilla content classes (each registers itself at class init) in a fixed order. */
public final class Bootstrap {
    private static volatile boolean isBootstrapped;

    private static final String[] CONTENT = {
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.level.block.entity.BlockEntityType",
        "net.minecraft.world.inventory.MenuType",
        "net.minecraft.core.component.DataComponents",
    };

    private Bootstrap() {}

    public static synchronized void bootStrap() {
        if (isBootstrapped) return;
        isBootstrapped = true;
        ClassLoader loader = Bootstrap.class.getClassLoader();
        for (String name : CONTENT) {
            try {
                Class.forName(name, true, loader);
            } catch (ClassNotFoundException e) {
                // not part of this stand-in
            }
        }
    }

    public static boolean isBootstrapped() { return isBootstrapped; }
}
