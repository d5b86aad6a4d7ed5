// Stand-in for Minecraft's BaseEntityBlock (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

/** A Block that is an EntityBlock. */
public abstract class BaseEntityBlock extends Block implements EntityBlock {
    protected BaseEntityBlock(Properties properties) { super(properties); }
}
