// Stand-in for Minecraft's AirBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

/** Air, cave air, void air. */
public class AirBlock extends Block {
    public AirBlock(Properties properties) { super(properties); }
}
