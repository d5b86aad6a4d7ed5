package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** TNT blocks are lit, the blast engine carves, steps wait, dispensers throw, radiation hurts, TNT burns. */
class BlastTest {

    /** The n-th (from 0) command whose words start with prefix, with what it printed. */
    static String after(String out, String prefix, int n) {
        String[] parts = out.split("\n> ");
        for (String part : parts) if ((part + "\n").startsWith(prefix) && " \n".indexOf((part + "\n").charAt(prefix.length())) >= 0 && n-- == 0) return part;
        throw new AssertionError("no " + prefix + " in\n" + out);
    }

    static double health(String out, String entity, int n) {
        String line = after(out, "entities", n).lines().filter(l -> l.startsWith("entity " + entity)).findFirst().orElseThrow();
        return Double.parseDouble(line.substring(line.lastIndexOf(' ') + 1));
    }

    @Test
    void lightingPrimesTheTypeWhichGoesOffAtItsFuse() throws Exception {
        String out = Game.run("hold tntexpansion:mini_tnt 3", "useon 3 64 0 up", "useon 0 64 8 up",
                "setblock 0 65 -8 minecraft:redstone_block", "useon 1 64 -8 up",
                "hold tntexpansion:tnt_x5", "useon 4 64 0 up", "hold tntexpansion:uranium_ore", "useon 3 64 1 up",
                "hold minecraft:fire_charge", "useon 3 65 1 north", "useon 3 65 0 north",
                "setblock 1 65 8 minecraft:redstone_block", "setblock 2 65 1 minecraft:redstone_block",
                "entities 12", "tick 59", "tick 1", "entities 12", "block 3 65 1", "tick 30");
        // Fire charge, redstone next to it and placing onto power: three primed mini TNT, each with the sound.
        assertEquals(3, after(out, "entities", 0).lines().filter(l -> l.startsWith("entity tntexpansion:primed_tnt")).count(), out);
        assertEquals(3, out.split("entity.tnt.primed").length - 1, out);
        // The ore is no TNT: neither fire charge nor power primes it.
        assertTrue(after(out, "useon 3 65 1", 0).contains(": PASS"), out);
        // Fuse 60: nothing on tick 59, the mini TNT's vanilla explosion on tick 60, at the TNT.
        assertFalse(after(out, "tick 59", 0).contains("explosion"), out);
        assertEquals(3, after(out, "tick 1", 0).split("explosion at").length - 1, out);
        assertTrue(after(out, "tick 1", 0).contains("explosion at 3."), out);
        // The blast next to it primed the tnt_x5 with a short fuse (10 to 29); the ore was blown away.
        assertTrue(after(out, "entities", 1).contains("entity tntexpansion:primed_tnt at 4."), out);
        assertTrue(after(out, "block 3 65 1", 0).contains("minecraft:air"), out);
        assertTrue(after(out, "tick 30", 0).contains("sound minecraft:entity.generic.explode at 4."), out);
        assertFalse(out.contains("error: "), out);
    }

    @Test
    void tooltipShowsTheRatingInItsBandColour() throws Exception {
        String out = Game.run("hold tntexpansion:echo_tnt", "tooltip", "hold tntexpansion:fallout_tnt", "tooltip",
                "hold tntexpansion:cube_tnt", "tooltip", "hold tntexpansion:tsar_bomb_tnt", "tooltip",
                "hold tntexpansion:error_404_tnt", "tooltip", "hold tntexpansion:uranium_ore", "tooltip");
        assertTrue(after(out, "tooltip", 0).contains("destruction_rating 49 [5635925]"), out);
        assertTrue(after(out, "tooltip", 1).contains("destruction_rating 50 [16755200]"), out);
        assertTrue(after(out, "tooltip", 2).contains("destruction_rating 100 [16755200]"), out);
        assertTrue(after(out, "tooltip", 3).contains("destruction_rating 150 [11141120]"), out);
        assertTrue(after(out, "tooltip", 4).contains("destruction_rating ∞ [11141120]"), out);
        assertFalse(after(out, "tooltip", 5).contains("destruction_rating"), out);
    }

    @Test
    void shapedBlastsCarveByShapeAndPaletteKeepProtectedBlocksAndHitEntities() throws Exception {
        String out = Game.run("setblock 0 60 20 minecraft:bedrock", "setblock 2 60 20 minecraft:obsidian",
                "setblock -2 60 20 minecraft:light", "setblock 0 62 22 minecraft:gold_block",
                "summon minecraft:pig 8.5 65 20.5", "setblock 1 65 20 minecraft:redstone_block",
                "setblock 1 65 -20 minecraft:redstone_block", "hold tntexpansion:nether_tnt", "useon 0 64 20 up",
                "hold tntexpansion:crater_tnt", "useon 0 64 -20 up", "tick 80", "entities 30", "tick 30", "entities 30",
                "block 0 60 20", "block 2 60 20", "block -2 60 20", "block 0 62 22", "block 0 58 20", "block 0 53 20",
                "block 0 60 -20", "block 0 55 -20");
        // nether_tnt is a pack Spec: a sphere of radius 10 in netherrack; crater_tnt a radius-8 crater of air.
        assertTrue(out.contains("0, 58, 20 = minecraft:netherrack"), out);
        assertTrue(out.contains("0, 53, 20 = minecraft:stone"), out);
        assertTrue(out.contains("0, 60, -20 = minecraft:air"), out);
        assertTrue(out.contains("0, 55, -20 = minecraft:stone"), out);
        // Bedrock, dragon-immune obsidian, wither-immune light and the pack's blast_immune gold stay.
        for (String kept : new String[] {"0, 60, 20 = minecraft:bedrock", "2, 60, 20 = minecraft:obsidian",
                "-2, 60, 20 = minecraft:light", "0, 62, 22 = minecraft:gold_block"}) {
            assertTrue(out.contains(kept), kept + "\n" + out);
        }
        // The pig 8 blocks out takes 20 * (1 - 8/14)^2 and is pushed away.
        assertEquals(10 - 20 * Math.pow(1 - 8.0 / 14, 2), health(out, "minecraft:pig", 0), 0.5, out);
        assertTrue(after(out, "entities", 1).matches("(?s).*entity minecraft:pig at (9|1\\d)\\..*"), out);
    }

    @Test
    void cubeBlastKeepsItsCornersAndCornerChunks() throws Exception {
        // Radius 40 around 0.5 65 0.5: a sphere would keep (-33, 33, -33), 57 blocks out, and its chunk.
        String out = Game.run("tp 0.5 65 10", "setblock 1 65 0 minecraft:redstone_block", "hold tntexpansion:cube_tnt",
                "useon 0 64 0 up", "tick 100", "count -33 33 -33 -30 36 -30 air", "count 30 33 30 33 36 33 air",
                "block -44 60 0", "block 0 20 0");
        assertTrue(after(out, "count -33", 0).contains("count 64"), out);
        assertTrue(after(out, "count 30", 0).contains("count 64"), out);
        assertTrue(out.contains("-44, 60, 0 = minecraft:stone"), out);
        assertTrue(out.contains("0, 20, 0 = minecraft:stone"), out);
    }

    @Test
    void chunkWipeLeavesBedrockAnd404CountsTheLoadedChunks() throws Exception {
        String out = Game.run("setblock 9 65 8 minecraft:redstone_block", "hold tntexpansion:chunk_wipe_tnt",
                "useon 8 64 8 up", "tick 160", "count -16 -64 -16 31 319 31", "count -16 -64 -16 31 -64 31 bedrock",
                "block 32 64 0", "block 200 64 200", "hold tntexpansion:error_404_tnt", "useon 100 64 100 up",
                "hold minecraft:flint_and_steel", "useon 100 65 100 north", "chunks", "tick 160", "block 200 64 200");
        // The 3x3 chunks around the TNT are air down to the protected bedrock; the next chunk is untouched.
        assertTrue(after(out, "count -16 -64 -16 31 319", 0).lines().anyMatch("count 2304"::equals), out);
        assertTrue(after(out, "count -16 -64 -16 31 -64", 0).contains("count 2304"), out);
        assertTrue(out.contains("32, 64, 0 = minecraft:grass_block"), out);
        String loaded = after(out, "chunks", 0).replaceAll("(?s).*loaded chunks (\\d+).*", "$1");
        assertTrue(out.contains("chat: §c[404] " + loaded + " chunk(s) not found."), out);
        assertTrue(after(out, "block 200 64 200", 1).contains("minecraft:air"), out);
    }

    @Test
    void delayedAndRepeatedStepsRunOnTheirTicksAndUnloadDropsThem() throws Exception {
        // echo_tnt (fuse 40): a vanilla pop 10 ticks on, glass balls 5 and 10 ticks on.
        String out = Game.run("setblock 1 65 6 minecraft:redstone_block", "hold tntexpansion:echo_tnt 2",
                "useon 0 64 6 up", "tick 44", "tick 1", "tick 4", "tick 1", "count -3 62 3 3 68 9 glass",
                "setblock 101 65 0 minecraft:redstone_block", "useon 100 64 0 up", "tick 45", "unload", "tick 20",
                "count 97 62 -3 103 68 3 glass");
        assertFalse(after(out, "tick 44", 0).contains("explo"), out);
        assertTrue(after(out, "tick 1", 0).contains("entity.generic.explode"), out);
        assertFalse(after(out, "tick 1", 0).contains("explosion at"), out);
        assertFalse(after(out, "tick 4", 0).contains("explo"), out);
        assertTrue(after(out, "tick 1", 1).contains("explosion at 0."), out);
        assertFalse(after(out, "count -3", 0).lines().anyMatch("count 0"::equals), out);
        // Unloaded on the tick of the first ball, queued but not yet carved: no ball, no pop.
        assertFalse(after(out, "tick 20", 0).contains("explo"), out);
        assertTrue(after(out, "count 97", 0).lines().anyMatch("count 0"::equals), out);
    }

    @Test
    void aPoweredDispenserThrowsDynamite() throws Exception {
        String out = Game.run("setblock 0 65 -3 minecraft:dispenser", "insert 0 65 -3 tntexpansion:tnt_x5_dynamite 2",
                "setblock 1 65 -3 minecraft:redstone_block", "tick 4", "entities 10", "tick 30");
        assertTrue(after(out, "tick 4", 0).contains("levelEvent 1002 at 0, 65, -3"), out);
        assertTrue(after(out, "entities", 0).contains("entity tntexpansion:dynamite at 0.5 65.5 -3.2"), out);
        // Thrown north, it lands and goes off as a quarter tnt_x5.
        assertTrue(after(out, "tick 30", 0).matches("(?s).*entity.generic.explode at -?\\d\\.\\d+ 6\\d\\.\\d+ -(1\\d|\\d)\\..*"), out);
    }

    @Test
    void falloutGivesRadiationWhichHurtsOverTime() throws Exception {
        String out = Game.run("hold tntexpansion:fallout_tnt", "useon 0 64 1 up", "hold minecraft:flint_and_steel",
                "useon 0 65 1 north", "tick 25", "effects", "entities 1", "tick 60", "entities 1");
        assertTrue(after(out, "effects", 0).contains("effect tntexpansion:radiation amplifier 1"), out);
        assertEquals(20.0, health(out, "minecraft:player", 0), out);
        assertTrue(health(out, "minecraft:player", 1) <= 18.0, out);
    }

    @Test
    void tntBlocksBurnAwayNextToFire() throws Exception {
        String out = Game.run("setblock 0 64 5 minecraft:netherrack", "setblock 1 65 5 tntexpansion:tnt_x5",
                "setblock -1 65 5 tntexpansion:custom_tnt", "setblock 0 65 6 minecraft:glass",
                "setblock 0 65 5 minecraft:fire", "tick 800", "block 1 65 5", "block -1 65 5", "block 0 65 6");
        assertFalse(out.contains("1, 65, 5 = tntexpansion"), out);
        assertTrue(out.contains("0, 65, 6 = minecraft:glass"), out);
    }
}
