// Stand-in for Minecraft's SoundType (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

/** The break/step/place/hit/fall sounds of a block material. */
public class SoundType {
    /**
     * Here EMPTY gets "block.empty.*" events like every other type, while the game's EMPTY uses
     * its empty sound event for all five sounds.
     */
    public static final SoundType EMPTY = new SoundType("empty", 1.0F, 1.0F);
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType WOOD = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType GRAVEL = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType GRASS = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType SAND = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType GLASS = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType WOOL = new SoundType("wool", 1.0F, 1.0F);
    public static final SoundType SNOW = new SoundType("snow", 1.0F, 1.0F);
    public static final SoundType METAL = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType SLIME_BLOCK = new SoundType("slime_block", 1.0F, 1.0F);
    public static final SoundType HONEY_BLOCK = new SoundType("honey_block", 1.0F, 1.0F);
    public static final SoundType NETHERRACK = new SoundType("netherrack", 1.0F, 1.0F);
    public static final SoundType BASALT = new SoundType("basalt", 1.0F, 1.0F);
    public static final SoundType SOUL_SAND = new SoundType("soul_sand", 1.0F, 1.0F);
    public static final SoundType SOUL_SOIL = new SoundType("soul_soil", 1.0F, 1.0F);
    public static final SoundType DEEPSLATE = new SoundType("deepslate", 1.0F, 1.0F);
    public static final SoundType TUFF = new SoundType("tuff", 1.0F, 1.0F);
    public static final SoundType POWDER_SNOW = new SoundType("powder_snow", 1.0F, 1.0F);
    public static final SoundType COBWEB = new SoundType("cobweb", 1.0F, 1.0F);
    public static final SoundType AMETHYST = new SoundType("amethyst_block", 1.0F, 1.0F);
    public static final SoundType NETHERITE_BLOCK = new SoundType("netherite_block", 1.0F, 1.0F);

    public final float volume;
    public final float pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound,
                     SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
        this.hitSound = hitSound;
        this.fallSound = fallSound;
    }

    private SoundType(String material, float volume, float pitch) {
        this(volume, pitch, ev(material, "break"), ev(material, "step"), ev(material, "place"), ev(material, "hit"), ev(material, "fall"));
    }

    private static SoundEvent ev(String material, String what) {
        // Events are created here from "block.<material>.<kind>" ids instead of taken from the
        // game's registered SoundEvents constants.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace("block." + material + "." + what));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getPlaceSound() { return placeSound; }
}
