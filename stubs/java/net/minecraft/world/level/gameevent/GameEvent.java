// Stand-in for Minecraft's GameEvent (stubs/): only what this mod calls.
package net.minecraft.world.level.gameevent;

import net.minecraft.core.Holder;

/** A named world event (vibrations); Level.gameEvent records it. */
public final class GameEvent {
    public static final Holder<GameEvent> PRIME_FUSE = create("prime_fuse");
    public static final Holder<GameEvent> EXPLODE = create("explode");
    public static final Holder<GameEvent> BLOCK_PLACE = create("block_place");
    public static final Holder<GameEvent> BLOCK_DESTROY = create("block_destroy");
    public static final Holder<GameEvent> BLOCK_CHANGE = create("block_change");
    public static final Holder<GameEvent> ENTITY_PLACE = create("entity_place");
    public static final Holder<GameEvent> PROJECTILE_SHOOT = create("projectile_shoot");
    public static final Holder<GameEvent> ITEM_INTERACT_FINISH = create("item_interact_finish");

    /**
     * Only a name here; the game's GameEvent is a record of a notification radius.
     */
    private final String name;

    private GameEvent(String name) { this.name = name; }

    private static Holder<GameEvent> create(String name) { return Holder.direct(new GameEvent(name)); }

    public String name() { return name; }
    @Override public String toString() { return "minecraft:" + name; }

    public record Context(@org.jetbrains.annotations.Nullable net.minecraft.world.entity.Entity sourceEntity,
                          @org.jetbrains.annotations.Nullable net.minecraft.world.level.block.state.BlockState affectedState) {
        public static Context of(@org.jetbrains.annotations.Nullable net.minecraft.world.entity.Entity e) { return new Context(e, null); }
    }
}
