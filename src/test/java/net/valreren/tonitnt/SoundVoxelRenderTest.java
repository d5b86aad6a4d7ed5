package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Sounds by name and id, voxel set-pieces, entities drawn by their renderers. */
class SoundVoxelRenderTest {
    private static final String[] LIGHT = {"hold minecraft:flint_and_steel", "useon 0 65 4 north"};

    private static String[] lit(String tnt, String... then) throws Exception {
        String[] cmds = new String[4 + then.length];
        cmds[0] = "hold tntexpansion:" + tnt;
        cmds[1] = "useon 0 64 4 up";
        System.arraycopy(LIGHT, 0, cmds, 2, 2);
        System.arraycopy(then, 0, cmds, 4, then.length);
        return PlacementTest.blocks(Game.run(cmds));
    }

    @Test
    void soundsPlayByNameOrCustomIdAndFallBackForGood() throws Exception {
        // siren_tnt: boom (2, 0.5), "tntexpansion:siren|thunder", unknown "kaboom", then 5 ticks later a bad id
        // "tntexpansion:Siren|scream", and 10 ticks later the good id again
        String[] b = lit("siren_tnt", "tick 10", "tick 5", "tick 5");
        assertTrue(b[0].contains("siren_tnt: sound -> nada"), b[0]);
        assertTrue(b[5].contains("sound minecraft:entity.generic.explode at ") && b[5].contains("(block, volume 2.00, pitch 0.50)"), b[5]);
        assertTrue(b[5].contains("sound tntexpansion:siren at "), b[5]);
        assertFalse(b[5].contains("thunder"), b[5]);
        // a bad id plays its fallback, and from then on every custom id falls back
        assertTrue(b[6].contains("CustomSound tntexpansion:Siren") && b[6].contains("sound minecraft:entity.enderman.scream at "), b[6]);
        assertTrue(b[7].contains("sound minecraft:entity.lightning_bolt.thunder at ") && !b[7].contains("tntexpansion:siren"), b[7]);
    }

    private static final Pattern FALLING = Pattern.compile("falling (\\S+) (\\d+) from (\\S+) (\\S+) (\\S+) to (\\S+) (\\S+) (\\S+)");

    /** block id -> {count, minX, minY, minZ, maxX, maxY, maxZ} from the falling command's lines. */
    private static Map<String, double[]> falling(String block) {
        Map<String, double[]> out = new HashMap<>();
        Matcher m = FALLING.matcher(block);
        while (m.find()) {
            double[] v = new double[7];
            for (int i = 0; i < 7; i++) v[i] = Double.parseDouble(m.group(i + 2));
            out.put(m.group(1), v);
        }
        return out;
    }

    @Test
    void voxelSetPiecesFlyOverFallAndStandThenAreRemoved() throws Exception {
        // airshow_tnt: flyover c130 (span 30, 25 up, 40 ticks), drop warhead 40 to +z (20 up, drift 4, 20 ticks),
        // giant big_one 40 to -z (30 ticks)
        String plane = "falling -70 80 -30 70 120 30", bomb = "falling -20 60 30 20 120 50", giant = "falling -20 60 -50 20 80 -30";
        String all = "falling -100 -64 -100 100 320 100", box = "count -60 60 -60 60 130 60 minecraft:";
        String[] b = lit("airshow_tnt", "tick 10", plane, bomb, giant, "tick 20", plane, bomb, giant, "tick 1", all, "tick 10",
                all, "tick 10", all, box + "yellow_concrete", box + "light_gray_concrete", box + "red_concrete");
        Map<String, double[]> plane0 = falling(b[6]), bomb0 = falling(b[7]), giant0 = falling(b[8]);
        Map<String, double[]> plane1 = falling(b[10]), bomb1 = falling(b[11]), giant1 = falling(b[12]);
        assertTrue(plane0.get("minecraft:light_gray_concrete")[0] > 1000, b[6]);
        assertTrue(plane0.get("minecraft:light_gray_concrete")[4] < -4, "starts span blocks to -x: " + b[6]);
        assertEquals(40, bomb0.get("minecraft:yellow_concrete")[0]);
        assertEquals(57, giant0.get("minecraft:red_concrete")[0]);
        // 20 ticks on: the plane crossed east at its height, the warhead came down, the giant stood still
        assertTrue(plane1.get("minecraft:light_gray_concrete")[1] - plane0.get("minecraft:light_gray_concrete")[1] > 20, b[10]);
        assertEquals(plane0.get("minecraft:light_gray_concrete")[2], plane1.get("minecraft:light_gray_concrete")[2]);
        assertTrue(bomb0.get("minecraft:yellow_concrete")[2] - bomb1.get("minecraft:yellow_concrete")[2] > 15, b[11]);
        assertTrue(bomb1.get("minecraft:yellow_concrete")[1] > bomb0.get("minecraft:yellow_concrete")[1], "drifts to +x: " + b[11]);
        assertEquals(giant0.keySet(), giant1.keySet());
        for (String k : giant0.keySet()) assertEquals(java.util.Arrays.toString(giant0.get(k)), java.util.Arrays.toString(giant1.get(k)));
        // Each set-piece is removed on its last tick (the detonation's tick 10 plus 20, 30 and 40) and leaves no block.
        assertTrue(!falling(b[14]).containsKey("minecraft:yellow_concrete") && falling(b[14]).containsKey("minecraft:red_concrete"), b[14]);
        assertTrue(!falling(b[16]).containsKey("minecraft:red_concrete") && falling(b[16]).containsKey("minecraft:light_gray_concrete"), b[16]);
        assertTrue(falling(b[18]).isEmpty(), b[18]);
        for (int i = 19; i < 22; i++) assertTrue(b[i].endsWith("\ncount 0"), b[i]);
    }

    @Test
    void eachTickTheEntitiesInViewAreDrawnByTheirRenderers() throws Exception {
        String[] b = PlacementTest.blocks(Game.run("hold tntexpansion:nuclear_tnt", "useon 10 64 0 up", "hold tntexpansion:meteor_tnt",
                "useon -10 64 0 up", "hold tntexpansion:comet_tnt", "useon 0 64 -10 up", "hold tntexpansion:shape_tnt", "useon 0 64 6 up",
                "hold minecraft:flint_and_steel", "useon 10 65 0 north", "useon -10 65 0 north", "useon 0 65 -10 north",
                "tick 2", "useon 0 65 6 north", "tick 8", "render", "tick 2", "render tntexpansion:primed_tnt",
                "tp 0.5 65 0.5 0 -30", "hold tntexpansion:mini_tnt_dynamite", "use", "summon tntexpansion:tornado 5 65 5", "tick 1", "render"));
        String frame = b[16];
        assertTrue(frame.contains("by TntRenderer: 2 submitted\n  shadow radius 0.50")
                && frame.contains("\n  block Block{tntexpansion:shape_tnt} boxes=1"), frame);
        assertTrue(frame.contains("by SkyBombRenderer: 2 submitted\n  shadow radius 0.80"), frame);
        assertTrue(frame.contains("\n  model parts=[body, nose, fin0, fin1, fin2, fin3] "
                + "entity_cutout_no_cull[tntexpansion:textures/entity/nuke.png] boxes=6"), frame);
        assertTrue(frame.contains("\n  item minecraft:magma_block (GROUND)") && frame.contains("\n  item minecraft:blue_ice (GROUND)"), frame);
        // the primed TNT went off on the next tick, so the next frame no longer draws it
        assertEquals("render tntexpansion:primed_tnt", b[18].trim());
        String later = b[24];
        assertTrue(later.contains("by ThrownItemRenderer: 1 submitted\n  item tntexpansion:mini_tnt_dynamite (GROUND)"), later);
        assertTrue(later.matches("(?s).*\nrender tntexpansion:tornado at [^\n]* by NoopRenderer: 0 submitted\n.*"), later);
    }
}
