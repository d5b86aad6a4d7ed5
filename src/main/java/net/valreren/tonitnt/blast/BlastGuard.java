package net.valreren.tonitnt.blast;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.valreren.tonitnt.Config;
import net.valreren.tonitnt.TntLib;

/**
 * Decides whether a blast may happen, and what it may not touch.
 *
 * <h2>Extending this</h2>
 *
 * Other code can register further rules with {@link #addRule(Rule)}. Any rule can refuse any chunk.
 */
public final class BlastGuard {

    /**
     * Blocks the blasts will never remove.
     */
    public static final TagKey<Block> BLAST_IMMUNE =
        TagKey.create(Registries.BLOCK, TntLib.id("blast_immune"));

    /**
     * At or above this explosion resistance a block is not destroyed at all.
     */
    private static final float INDESTRUCTIBLE = 3_000_000F;

    /**
     * Rules are checked in registration order, and the first refusal wins.
     */
    private static final List<Rule> RULES = new ArrayList<>();

    private BlastGuard() {
    }

    /**
     * Registers a further protection rule. Takes effect immediately, and applies to blasts which
     * are already in flight.
     */
    public static synchronized void addRule(Rule rule) {
        // Null rules and duplicates by equals are ignored.
        if (rule != null && !RULES.contains(rule)) {
            RULES.add(rule);
        }
    }

    /**
     * Whether a blast may happen in this level at all.
     */
    public static boolean allowsBlast(ServerLevel level) {
        if (!Config.griefingEnabled()) {
            return false;
        }
        // Mob griefing is only consulted when the config asks for it.
        if (Config.obeyMobGriefing() && !level.getGameRules().get(GameRules.MOB_GRIEFING)) {
            return false;
        }
        return !Config.isDimensionBlocked(level.dimension().identifier().toString());
    }

    /**
     * Whether a blast may touch this chunk.
     *
     * <p>Checked per chunk: a blast that lands partly inside a protected area still carves the
     * chunks outside it.
     */
    public static boolean allowsChunk(ServerLevel level, ChunkPos pos) {
        // Chunks outside the world border are always refused.
        if (!level.getWorldBorder().isWithinBounds(pos)) {
            return false;
        }

        int radius = Config.spawnProtectionRadius();
        if (radius > 0 && level.dimension().equals(Level.OVERWORLD)) {
            BlockPos spawn = level.getRespawnData().pos();
            // Clamping spawn into the chunk's block range gives the chunk's nearest point to it.
            // The protected area is a square: radius 16 around spawn x = 0 refuses chunk 1
            // (nearest x 16) but not chunk 2 (nearest x 32).
            int nearX = Math.max(pos.getMinBlockX(), Math.min(spawn.getX(), pos.getMaxBlockX()));
            int nearZ = Math.max(pos.getMinBlockZ(), Math.min(spawn.getZ(), pos.getMaxBlockZ()));
            if (Math.abs(nearX - spawn.getX()) <= radius && Math.abs(nearZ - spawn.getZ()) <= radius) {
                return false;
            }
        }

        for (int i = 0, n = RULES.size(); i < n; i++) {
            if (!RULES.get(i).allowsChunk(level, pos)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Whether this block is beyond the explosion altogether. Everything else is fair game.
     */
    public static boolean isProtected(BlockState state) {
        // Air is never protected, so palettes may fill it.
        if (state.isAir()) {
            return false;
        }
        if (state.getBlock().getExplosionResistance() >= INDESTRUCTIBLE) {
            return true;
        }
        if (state.is(BLAST_IMMUNE) || state.is(BlockTags.WITHER_IMMUNE) || state.is(BlockTags.DRAGON_IMMUNE)) {
            return true;
        }
        // Block entities are protected only when the config says so. Otherwise carve removes the
        // entity along with the block.
        return Config.protectBlockEntities() && state.hasBlockEntity();
    }

    // -------------------------------------------------------------------------------------------

    /**
     * A registered protection rule.
     *
     * <p>Evaluated once per chunk as a blast carves it, not per block.
     */
    public interface Rule {
        /**
         * @return {@code false} to stop the blast touching this chunk
         */
        boolean allowsChunk(ServerLevel level, ChunkPos chunk);
    }

}
