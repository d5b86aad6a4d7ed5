// Stand-in for Minecraft's Abilities (stubs/): only what this mod calls.
package net.minecraft.world.entity.player;

/** What a player may do; set from the game mode (creative: instabuild, invulnerable, mayfly). */
public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
}
