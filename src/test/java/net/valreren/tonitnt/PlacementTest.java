package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.valreren.tonitnt.tnt.BlastContext;
import net.valreren.tonitnt.tnt.FxPlus;
import net.valreren.tonitnt.tnt.TntBehavior;

/** The placement ops put their inner effect where they say, and the sequencing ops time and pick it. */
class PlacementTest {
    private static final Pattern AT = Pattern.compile("  (sound \\S+|explosion) at (\\S+) (\\S+) (\\S+)(.*)");

    /** The output of each command, in order (index 0 is the start). */
    static String[] blocks(String out) {
        return out.split("\n> ");
    }

    /** Positions of the recorded lines of that kind ("sound id" or "explosion") whose rest contains tail. */
    static List<double[]> at(String block, String kind, String tail) {
        List<double[]> out = new ArrayList<>();
        for (String line : block.split("\n")) {
            Matcher m = AT.matcher(line);
            if (m.matches() && m.group(1).equals(kind) && m.group(5).contains(tail)) {
                out.add(new double[] {Double.parseDouble(m.group(2)), Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4))});
            }
        }
        return out;
    }

    static List<double[]> sound(String block, String id) {
        return at(block, "sound minecraft:" + id, "volume 1.00, pitch 1.00");
    }

    /** Asserts the points are exactly the origin plus the given offsets (x y z triples), in any order. */
    static void offsets(List<double[]> points, double[] origin, double... xyz) {
        assertEquals(xyz.length / 3, points.size(), "count");
        List<double[]> left = new ArrayList<>(points);
        for (int i = 0; i < xyz.length; i += 3) {
            final int k = i;
            double[] hit = left.stream().filter(p -> Math.abs(p[0] - origin[0] - xyz[k]) < 0.025
                    && Math.abs(p[1] - origin[1] - xyz[k + 1]) < 0.025 && Math.abs(p[2] - origin[2] - xyz[k + 2]) < 0.025)
                    .findFirst().orElse(null);
            assertTrue(left.remove(hit), "no point at offset " + xyz[k] + " " + xyz[k + 1] + " " + xyz[k + 2]);
        }
    }

    @Test
    void shapesPutTheInnerEffectAtTheirOffsetsScaledWithTheBlast() throws Exception {
        String[] b = blocks(Game.run("hold tntexpansion:shape_tnt", "useon 0 64 4 up", "hold minecraft:flint_and_steel",
                "useon 0 65 4 north", "tick 10", "tick 3", "tp 0.5 65 0.5 0 60", "hold tntexpansion:shape_tnt_dynamite", "use", "tick 30"));
        String now = b[5];
        double[] o = sound(now, "entity.firework_rocket.launch").get(0);
        offsets(sound(now, "entity.enderman.scream"), o, 0, 6, 0);
        offsets(sound(now, "entity.generic.explode"), o, 5, 0, 0, 0, 0, 5, -5, 0, 0, 0, 0, -5);
        offsets(sound(now, "entity.generic.splash"), o, -4, 0, 0, 0, 0, 0, 4, 0, 0);
        offsets(sound(now, "entity.enderman.teleport"), o, 0, 0, 0, 3, 0, 0, -3, 0, 0, 0, 0, 3, 0, 0, -3);
        offsets(sound(now, "block.beacon.activate"), o, -2, 0, -2, -2, 0, 2, 2, 0, -2, 2, 0, 2);
        // pattern "X.X/.X": the first row at once, the second row 3 ticks later
        offsets(sound(now, "entity.warden.sonic_boom"), o, -4, 0, -2, 4, 0, -2);
        offsets(sound(b[6], "entity.warden.sonic_boom"), o, 0, 0, 2);

        // thrown as dynamite the formula runs at quarter scale: every offset shrinks with it
        String thrown = b[10];
        double[] d = sound(thrown, "entity.firework_rocket.launch").get(0);
        offsets(sound(thrown, "entity.enderman.scream"), d, 0, 1.5, 0);
        offsets(sound(thrown, "entity.generic.explode"), d, 1.25, 0, 0, 0, 0, 1.25, -1.25, 0, 0, 0, 0, -1.25);
        offsets(sound(thrown, "entity.warden.sonic_boom"), d, -1, 0, -0.5, 1, 0, -0.5, 0, 0, 0.5);
    }

    @Test
    void timedShapesIgniteStepByStep() throws Exception {
        // cascade_tnt: wave(1 ring, 4, 5 ticks), spiral(3, radius 6, half a turn, 4 ticks), column(3, 5 up, 2 ticks), walk(4 legs of 3, 2 ticks)
        String[] b = blocks(Game.run("hold tntexpansion:cascade_tnt", "useon 0 64 4 up", "hold minecraft:flint_and_steel",
                "useon 0 65 4 north", "tick 10", "tick 2", "tick 2", "tick 1", "tick 1", "tick 2", "tick 2"));
        String t0 = b[5], t2 = b[6], t4 = b[7], t5 = b[8], t6 = b[9], t8 = b[10], t10 = b[11];
        double[] o = sound(t0, "entity.lightning_bolt.thunder").get(0);
        offsets(sound(t0, "block.lava.ambient"), o, 0, 0, 0);
        offsets(sound(t4, "block.lava.ambient"), o, 0, 0, 3);
        offsets(sound(t8, "block.lava.ambient"), o, -6, 0, 0);
        offsets(sound(t0, "entity.firework_rocket.launch"), o, 0, 0, 0);
        offsets(sound(t2, "entity.firework_rocket.launch"), o, 0, 5, 0);
        offsets(sound(t4, "entity.firework_rocket.launch"), o, 0, 10, 0);
        double[] ring = new double[18];
        for (int i = 0; i < 6; i++) {
            double angle = 2 * Math.PI * i / 6 + 0.5;
            ring[3 * i] = Math.cos(angle) * 4;
            ring[3 * i + 2] = Math.sin(angle) * 4;
        }
        offsets(sound(t5, "entity.lightning_bolt.thunder"), o, ring);
        assertTrue(sound(t2, "entity.lightning_bolt.thunder").isEmpty() && sound(t10, "block.lava.ambient").isEmpty());

        // the walk: one leg every 2 ticks, each 3 blocks on from the last, turning at most a sixth of a turn
        List<double[]> legs = new ArrayList<>();
        for (String block : new String[] {t0, t2, t4, t6}) {
            List<double[]> here = at(block, "explosion", "");
            assertEquals(1, here.size(), block);
            legs.add(here.get(0));
        }
        offsets(legs.subList(0, 1), o, 0, 0, 0);
        for (int i = 1; i < 4; i++) {
            double dx = legs.get(i)[0] - legs.get(i - 1)[0], dz = legs.get(i)[2] - legs.get(i - 1)[2];
            assertEquals(3, Math.hypot(dx, dz), 0.03);
            if (i > 1) {
                double px = legs.get(i - 1)[0] - legs.get(i - 2)[0], pz = legs.get(i - 1)[2] - legs.get(i - 2)[2];
                assertTrue((dx * px + dz * pz) / 9 > Math.cos(Math.PI / 3) - 0.02, "turned more than 60 degrees");
            }
        }
        assertTrue(at(t5, "explosion", "").isEmpty() && at(t8, "explosion", "").isEmpty());
    }

    @Test
    void sequencingOpsTimeAndPickTheirParts() throws Exception {
        // timer_tnt: delay(10) scream, repeat(3 every 5) boom, sequence(4: splash, teleport, beacon), chance(1) sonic,
        // chance(0) lava, oneOf(thunder, launch), scatter(6 in 8) low splash, shatter(high lava)
        String[] b = blocks(Game.run("hold tntexpansion:timer_tnt", "useon 0 64 -6 up", "hold minecraft:flint_and_steel",
                "useon 0 65 -6 north", "tick 10", "tick 4", "tick 1", "tick 3", "tick 2", "tick 5", "tick 20"));
        String all = String.join("\n", b);
        String[] ids = {"entity.enderman.scream", "entity.generic.explode", "entity.generic.splash", "entity.enderman.teleport",
            "block.beacon.activate"};
        int[][] when = { // per command block after lighting (ticks 0, 4, 5, 8, 10, 15, 35): how many of each sound
            {0, 0, 0, 0, 1, 0, 0}, {0, 0, 1, 0, 1, 1, 0}, {1, 0, 0, 0, 0, 0, 0}, {0, 1, 0, 0, 0, 0, 0}, {0, 0, 0, 1, 0, 0, 0}};
        for (int s = 0; s < ids.length; s++) {
            for (int t = 0; t < 7; t++) assertEquals(when[s][t], sound(b[5 + t], ids[s]).size(), ids[s] + " in block " + t);
        }
        assertEquals(1, sound(all, "entity.warden.sonic_boom").size());
        assertEquals(0, sound(all, "block.lava.ambient").size());
        assertEquals(1, sound(all, "entity.lightning_bolt.thunder").size() + sound(all, "entity.firework_rocket.launch").size());
        assertEquals(1, at(b[5], "sound minecraft:block.lava.ambient", "pitch 2.00").size());

        double[] o = sound(b[5], "entity.generic.splash").get(0);
        List<double[]> scattered = at(b[5], "sound minecraft:entity.generic.splash", "pitch 0.50");
        assertEquals(6, scattered.size());
        for (double[] p : scattered) {
            assertTrue(Math.hypot(p[0] - o[0], p[2] - o[2]) <= 8.01, "scattered beyond the spread");
            assertTrue(p[1] - o[1] >= -0.97 && p[1] - o[1] <= 2.25, "scattered height " + (p[1] - o[1]));
        }
    }

    @Test
    void degenerateCountsKeepTheirDocumentedSlots() {
        List<double[]> hits = new ArrayList<>();
        TntBehavior probe = ctx -> hits.add(new double[] {ctx.x(), ctx.y(), ctx.z()});
        BlastContext ctx = new BlastContext(null, 0, 0, 0, null, null, 2f);
        double[] o = {0, 0, 0};
        // a count below 1 still ignites once; a negative arm leaves the centre; shapes double with scale 2
        FxPlus.ring(0, 3, probe).detonate(ctx);
        offsets(hits, o, 6, 0, 0);
        hits.clear();
        FxPlus.cross(-2, 3, probe).detonate(ctx);
        offsets(hits, o, 0, 0, 0);
        hits.clear();
        FxPlus.line(4, 1, probe).detonate(ctx);
        offsets(hits, o, -3, 0, 0, -1, 0, 0, 1, 0, 0, 3, 0, 0);
        hits.clear();
        FxPlus.grid(0, 5, probe).detonate(ctx);
        FxPlus.spiral(1, 5, 2, 0, probe).detonate(ctx);
        FxPlus.wave(-1, 5, 0, probe).detonate(ctx);
        FxPlus.column(0, 5, 0, probe).detonate(ctx);
        offsets(hits, o, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        hits.clear();
        // an empty middle row still counts toward centring; shorter rows share the left edge
        FxPlus.pattern("X//XX", 1, 0, probe).detonate(ctx);
        offsets(hits, o, -1, 0, -2, -1, 0, 2, 1, 0, 2);
        hits.clear();
        // no step delay: every part of a sequence runs at once, in order
        FxPlus.sequence(0, FxPlus.at(1, 0, 0, probe), FxPlus.at(2, 0, 0, probe)).detonate(ctx);
        assertEquals(2, hits.get(0)[0]);
        assertEquals(4, hits.get(1)[0]);
    }
}
