// Stand-in for Fabric's FlammableBlockRegistry (stubs/): only what this mod calls.
package net.fabricmc.fabric.api.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * How blocks burn: burn = chance fire spreads next to the block (the game's ignite odds), spread =
 * chance fire consumes the block (burn odds). The default instance is what FireBlock reads; the
 * vanilla values are added when Blocks loads (FireBlock.bootStrap).
 */
public final class FlammableBlockRegistry {
    private static final FlammableBlockRegistry DEFAULT = new FlammableBlockRegistry();

    private final Map<Block, Entry> entries = new IdentityHashMap<>();

    private FlammableBlockRegistry() {}

    public static FlammableBlockRegistry getDefaultInstance() {
        Blocks.AIR.getClass(); // the vanilla entries come with Blocks
        return DEFAULT;
    }

    /** Same table for every fire block in the stand-in. */
    public static FlammableBlockRegistry getInstance(Block fireBlock) { return getDefaultInstance(); }

    @Nullable public Entry get(Block block) { return entries.get(block); }

    public void add(Block block, int burn, int spread) {
        if (block == null) throw new NullPointerException("block");
        entries.put(block, new Entry(burn, spread));
    }

    public void add(Block block, Entry entry) { entries.put(block, entry); }

    public void remove(Block block) { entries.put(block, new Entry(0, 0)); }

    public void clear(Block block) { entries.remove(block); }

    public static final class Entry {
        private final int burn;
        private final int spread;

        public Entry(int burn, int spread) {
            this.burn = burn;
            this.spread = spread;
        }

        public int getBurnChance() { return burn; }

        public int getSpreadChance() { return spread; }

        @Override public String toString() { return "Entry[burn=" + burn + ", spread=" + spread + "]"; }
    }
}
