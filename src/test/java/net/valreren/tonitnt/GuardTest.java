/*
 * Writes a tntexpansion.properties into a fresh config directory, runs a game with it and checks
 * the printed blocks, sounds and chunk counts. The aim is to see which limits the config and a
 * chunk-claim rule put on pack TNT blasts. TNT is set off by a redstone block placed next to it,
 * and after and health, from BlastTest, read the replies. run keeps its directory in dir so a test
 * can read the file back afterwards.
 */
package net.valreren.tonitnt;

import static net.valreren.tonitnt.BlastTest.after;
import static net.valreren.tonitnt.BlastTest.health;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The config and other mods' rules decide what a blast may touch. */
class GuardTest {

    /**
     * Set anew by each run call; only the last game's directory is kept.
     */
    private Path dir;

    /**
     * The config text is written verbatim, so "" gives an empty file and the defaults apply.
     */
    private String run(String config, String... commands) throws Exception {
        dir = Files.createTempDirectory("config");
        Files.writeString(dir.resolve("tntexpansion.properties"), config);
        return Game.run(dir, List.of(), commands);
    }

    @Test
    void aRuleVetoesTheChunksItRefuses() throws Exception {
        // With 16-block chunks, 16 64 40 lies in chunk 1, 2, like 20 62 40, while 12 62 40 is in
        // chunk 0, 2. The claimed chunk therefore stays dirt while the crater is still carved in
        // its neighbour.
        String out = run("", "claim 1 2", "setblock 16 65 39 minecraft:redstone_block", "hold tntexpansion:crater_tnt",
                "useon 16 64 40 up", "tick 100", "block 12 62 40", "block 20 62 40");
        assertTrue(out.contains("12, 62, 40 = minecraft:air"), out);
        assertTrue(out.contains("20, 62, 40 = minecraft:dirt"), out);
    }

    @Test
    void griefingOffLeavesTerrainButHurts() throws Exception {
        // Terrain under the crater stays dirt, yet the player a few blocks away still takes
        // damage.
        String out = run("griefing=false", "setblock 1 65 9 minecraft:redstone_block", "hold tntexpansion:crater_tnt",
                "useon 0 64 9 up", "tick 100", "entities 2", "block 0 62 9");
        assertTrue(out.contains("0, 62, 9 = minecraft:dirt"), out);
        assertTrue(health(out, "minecraft:player", 0) < 19, out);
    }

    @Test
    void blockedDimensionProtectsAndFuseScaleIsClamped() throws Exception {
        // The overworld entry has a capital letter and surrounding spaces, and the test still
        // expects it to protect the blast. The fuse scale of 0.01 is below the lowest accepted
        // scale.
        String out = run("blockedDimensions=minecraft:the_nether, Minecraft:Overworld \nfuseScale=0.01",
                "setblock 1 65 9 minecraft:redstone_block", "hold tntexpansion:crater_tnt", "useon 0 64 9 up",
                "tick 7", "tick 1", "tick 40", "block 0 62 9");
        // 80 ticks at the lowest scale 0.1: it goes off on tick 8.
        assertFalse(after(out, "tick 7", 0).contains("explode"), out);
        assertTrue(after(out, "tick 1", 0).contains("entity.generic.explode"), out);
        assertTrue(out.contains("0, 62, 9 = minecraft:dirt"), out);
        // The clamped fuse scale is written back into the config file itself.
        assertTrue(Files.readString(dir.resolve("tntexpansion.properties")).contains("fuseScale=0.1\n"));
    }

    @Test
    void radiusScaleShrinksAndObeyMobGriefingFollowsTheGameRule() throws Exception {
        // Two craters at one radius scale, with the mob_griefing game rule switched between them:
        // only the second is carved.
        String out = run("radiusScale=0.5\nobeyMobGriefing=true", "gamerule mob_griefing false",
                "hold tntexpansion:crater_tnt 2", "useon 100 64 0 up", "setblock 101 65 0 minecraft:redstone_block",
                "tick 100", "gamerule mob_griefing true", "useon 200 64 0 up", "setblock 201 65 0 minecraft:redstone_block",
                "tick 100", "block 100 62 0", "block 200 62 0", "block 200 58 0", "block 206 62 0");
        assertTrue(out.contains("100, 62, 0 = minecraft:dirt"), out);
        // Radius 8 scaled to 4: 7 down and 6 out stay.
        assertTrue(out.contains("200, 62, 0 = minecraft:air"), out);
        assertTrue(out.contains("200, 58, 0 = minecraft:stone"), out);
        assertTrue(out.contains("206, 62, 0 = minecraft:dirt"), out);
    }

    @Test
    void disabledCappedAndProtectedBlasts() throws Exception {
        // One TNT is disabled by its exact id and one by the "nether*" pattern. The tnt_x20 next
        // to a chest tests the cap and block-entity protection. The three tnt_x5 test spawn
        // protection near the origin and, at 300 and 340, the one-active-blast limit.
        String out = run("disabledTnts=tntexpansion:crater_tnt, nether*\nmaxBlastRadius=8\nprotectBlockEntities=true\n"
                        + "spawnProtectionRadius=16\nmaxActiveBlasts=1",
                "hold tntexpansion:crater_tnt", "useon 100 64 0 up", "setblock 101 65 0 minecraft:redstone_block",
                "hold tntexpansion:nether_tnt", "useon 150 64 0 up", "setblock 151 65 0 minecraft:redstone_block",
                "setblock 200 63 3 minecraft:chest", "hold tntexpansion:tnt_x20", "useon 200 64 0 up", "tick 30",
                "setblock 201 65 0 minecraft:redstone_block", "hold tntexpansion:tnt_x5 3", "useon 3 64 3 up", "tick 30",
                "setblock 4 65 3 minecraft:redstone_block", "tick 110", "useon 300 64 0 up", "useon 340 64 0 up",
                "setblock 301 65 0 minecraft:redstone_block", "setblock 341 65 0 minecraft:redstone_block", "tick 110",
                "block 100 63 0", "block 150 63 0", "block 196 62 0", "block 190 62 0", "block 200 63 3",
                "block 3 63 3", "block 300 63 0", "block 340 63 0");
        // Both disabled TNT only pop.
        assertEquals(2, out.split("radius 0.10 NONE").length - 1, out);
        assertTrue(out.contains("100, 63, 0 = minecraft:dirt") && out.contains("150, 63, 0 = minecraft:dirt"), out);
        // tnt_x20 is capped to radius 8 and keeps the chest.
        assertTrue(out.contains("196, 62, 0 = minecraft:air"), out);
        assertTrue(out.contains("190, 62, 0 = minecraft:dirt"), out);
        assertTrue(out.contains("200, 63, 3 = minecraft:chest"), out);
        // The spawn chunks are refused; of two blasts at once only the first is carved.
        assertTrue(out.contains("3, 63, 3 = minecraft:dirt"), out);
        assertTrue(out.contains("300, 63, 0 = minecraft:air"), out);
        assertTrue(out.contains("340, 63, 0 = minecraft:dirt"), out);
    }

    @Test
    void carvingIsPacedByTheBudgetsAndDroppedOnUnload() throws Exception {
        String out = run("blocksPerTick=8000\nchunkLoadsPerTick=1", "count -40 60 -40 40 60 40 air",
                "setblock 1 65 9 minecraft:redstone_block", "hold tntexpansion:tnt_x20", "useon 0 64 9 up", "tick 79",
                "tick 1", "tick 1", "unload", "tick 5", "block 16 62 9",
                "tp 408 65 280", "setblock 409 65 408 minecraft:redstone_block", "hold tntexpansion:crater_tnt",
                "useon 408 64 408 up", "tick 79", "chunks", "tick 1", "chunks", "tick 1", "chunks", "tick 1", "chunks");
        // 8000 block reads a tick: a few chunks a tick; after the unload the rest is never carved.
        long first = after(out, "tick 1", 0).lines().filter(l -> l.contains("chunk resent")).count();
        assertTrue(first >= 1 && first <= 3, out);
        assertTrue(after(out, "tick 1", 1).contains("chunk resent"), out);
        assertFalse(after(out, "tick 5", 0).contains("chunk resent"), out);
        assertTrue(out.contains("16, 62, 9 = minecraft:dirt"), out);
        // One chunk load a tick: the crater's two unloaded chunks load on two ticks.
        int[] loaded = new int[4];
        for (int i = 0; i < 4; i++) {
            // With (?s) the pattern matches the whole reply, so replaceAll leaves only the
            // captured number. If a reply has no "loaded chunks" line, it is left whole and
            // parseInt throws.
            loaded[i] = Integer.parseInt(after(out, "chunks", i).replaceAll("(?s).*loaded chunks (\\d+).*", "$1"));
        }
        assertEquals(1, loaded[1] - loaded[0], out);
        assertEquals(1, loaded[2] - loaded[1], out);
        assertEquals(0, loaded[3] - loaded[2], out);
    }
}
