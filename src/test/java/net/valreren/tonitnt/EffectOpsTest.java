/*
 * Drives a scripted game through Game.run with commands that place and light pack TNT, advance
 * ticks, and query censuses, block counts, entities, effects, weather and time. light builds the
 * four commands that place and light one TNT, and play flattens those lists and loose commands
 * into one script. replies, number and lines then cut the printed output into one reply per
 * command run and pull numbers or matching lines out of it. Each test starts a fresh game, so only
 * the commands within one test affect each other. Replies to a repeated command are picked by
 * their run order.
 */
package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Pack TNT whose formulas use the bomb, sky, creature, disaster and build ops. */
class EffectOpsTest {

    /** Places the pack TNT id on the grass at x z and lights it (its fuse is 10 ticks). */
    private static List<String> light(String id, int x, int z) {
        // The item is used on the top face of the grass at y 64, so the TNT lands at y 65, where
        // the flint and steel is then used on it. Each use acts on whatever is held, so the hold
        // and use pairs must keep this order.
        return List.of("hold tntexpansion:" + id, "useon " + x + " 64 " + z + " up",
                "hold minecraft:flint_and_steel", "useon " + x + " 65 " + z + " north");
    }

    /**
     * Steps may mix single commands with the lists light returns, so one test reads as a single
     * script.
     */
    private static String play(Object... steps) throws Exception {
        List<String> commands = new ArrayList<>();
        for (Object s : steps) {
            // Lists are spliced in place, keeping the order the steps were given; an element that
            // is not a String fails the cast with ClassCastException.
            if (s instanceof List<?> list) list.forEach(c -> commands.add((String) c));
            else commands.add((String) s);
        }
        return Game.run(commands.toArray(new String[0]));
    }

    /** What each run of the command printed (with the sounds and particles recorded meanwhile). */
    private static List<String> replies(String out, String command) {
        // The game echoes each command after "> ", so splitting on "\n> " gives one block per
        // command, beginning with its own text.
        List<String> r = new ArrayList<>();
        // Requiring the command followed by a newline keeps "tick 1" from matching "tick 11" or
        // "tick 12"; blocks are kept in run order, so get(1) is the second run of the same
        // command.
        for (String block : out.split("\n> ")) if (block.startsWith(command + "\n")) r.add(block);
        return r;
    }

    /** The number after the prefix in the reply's printed line starting with it, 0 when no line does. */
    private static int number(String reply, String prefix) {
        // Skips the echoed command line before scanning, so "count " cannot match the echoed
        // "count 10 56 ..." itself. For example, the reply "census 100\ncensus
        // tntexpansion:sky_bomb 1" with prefix "census tntexpansion:sky_bomb " gives 1. Text after
        // the prefix that is not a whole number throws NumberFormatException.
        for (String l : reply.substring(reply.indexOf('\n') + 1).split("\n")) {
            if (l.startsWith(prefix)) return Integer.parseInt(l.substring(prefix.length()).trim());
        }
        // An entity type the census does not list reads as 0, which the assertEquals(0, ...)
        // checks rely on.
        return 0;
    }

    /**
     * Counts every line containing the part, including the echoed command line if it contains it.
     */
    private static long lines(String reply, String part) {
        return reply.lines().filter(l -> l.contains(part)).count();
    }

    /**
     * After the 10-tick fuse, the nuclear census is taken 2 ticks after the blast and again 112
     * ticks after it. The atomic and gravity TNT are each lit far from the others, so their
     * replies hold only their own output.
     */
    @Test
    void bombsNukeFalloutMushroomCloudAndCollapse() throws Exception {
        String out = play(light("nuclear_tnt", 20, 0), "tick 12", "census 100", "tick 110", "census 100",
                "count 10 56 -8 30 64 12 air", "count 0 56 -18 40 64 22 tuff",
                "tp 61.5 65 60.5", light("biohazard_tnt", 62, 60), "tick 22", "effects",
                "tp 100.5 65 0.5", light("atomic_tnt", 110, 0), "tick 11",
                "tp 150.5 65 0.5", light("gravity_tnt", 160, 0), "tick 11", "census 30", "count 154 60 -6 166 64 6 air",
                "tick 60", "census 30");
        // get(0) shows the sky bomb in flight; get(1) shows it gone and three area effect clouds
        // left behind.
        List<String> census = replies(out, "census 100");
        assertEquals(1, number(census.get(0), "census tntexpansion:sky_bomb "), out);
        assertEquals(0, number(census.get(1), "census tntexpansion:sky_bomb "), out);
        assertEquals(3, number(census.get(1), "census minecraft:area_effect_cloud "), out);
        assertTrue(number(replies(out, "count 10 56 -8 30 64 12 air").get(0), "count ") > 300, out);
        assertTrue(number(replies(out, "count 0 56 -18 40 64 22 tuff").get(0), "count ") > 20, out);
        assertTrue(replies(out, "effects").get(0).contains("effect tntexpansion:radiation amplifier 1"), out);
        // The first "tick 11" is the atomic TNT's, because the earlier waits in this test are tick
        // 12, tick 110 and tick 22.
        String atomic = replies(out, "tick 11").get(0);
        assertEquals(30, lines(atomic, "particles minecraft:large_smoke x24 at 110."), atomic);
        assertTrue(lines(atomic, "particles minecraft:explosion_emitter") >= 120, atomic);
        // The 12 falling blocks one tick after the blast match the 12 air blocks left in the same
        // box; 60 ticks later none are still falling.
        assertEquals(12, number(replies(out, "census 30").get(0), "census minecraft:falling_block "), out);
        assertEquals(12, number(replies(out, "count 154 60 -6 166 64 6 air").get(0), "count "), out);
        assertEquals(0, number(replies(out, "census 30").get(1), "census minecraft:falling_block "), out);
    }

    @Test
    void childTntGoOffWithinTheirFuseAndTheSkyChanges() throws Exception {
        String out = play(light("cluster_tnt", 20, 0), "tick 11", "census 60", "tick 17", "tick 25",
                "tp 100.5 65 0.5", light("carpet_bomb_tnt", 110, 0), "tick 11", "entities 20", "tick 90",
                "tp 200.5 65 0.5", light("meteor_tnt", 210, 0), "tick 11", "census 50", "tick 120",
                "count 195 55 -15 225 66 15 magma_block",
                light("comet_tnt", 310, 0), "tick 130", "count 295 55 -15 325 75 15 packed_ice",
                "tp 400.5 65 0.5", light("lightning_tnt", 410, 0), "tick 11", "census 40", "tick 20",
                "count 400 65 -10 420 66 10 fire",
                "weather", light("thunder_tnt", 430, 0), "tick 11", "weather", light("time_tnt", 440, 0), "tick 11", "time");
        // One tick past the parent's fuse, the cluster has put out four primed children.
        assertEquals(4, number(replies(out, "census 60").get(0), "census tntexpansion:primed_tnt "), out);
        // Children fuse 20 to 39 ticks: none within 18 ticks of the parent, all four by 42.
        assertEquals(0, lines(replies(out, "tick 17").get(0), "explosion at"), out);
        assertEquals(4, lines(replies(out, "tick 25").get(0), "explosion at"), out);
        // The carpet bomb's four primed TNT must sit at a height of 94.x or 95.x. They then go off
        // within the following 90 ticks.
        String rain = replies(out, "entities 20").get(0);
        assertEquals(4, rain.lines().filter(l -> l.matches("entity tntexpansion:primed_tnt at \\S+ 9[45]\\.\\d .*")).count(), rain);
        assertEquals(4, lines(replies(out, "tick 90").get(0), "explosion at"), out);
        assertEquals(2, number(replies(out, "census 50").get(0), "census tntexpansion:sky_bomb "), out);
        assertTrue(number(replies(out, "count 195 55 -15 225 66 15 magma_block").get(0), "count ") > 0, out);
        assertTrue(number(replies(out, "count 295 55 -15 325 75 15 packed_ice").get(0), "count ") > 0, out);
        assertEquals(3, number(replies(out, "census 40").get(0), "census minecraft:lightning_bolt "), out);
        assertTrue(number(replies(out, "count 400 65 -10 420 66 10 fire").get(0), "count ") > 0, out);
        // get(0) is read before the thunder TNT is lit and get(1) eleven ticks after it, so the
        // switch to rain and thunder comes from that TNT.
        List<String> weather = replies(out, "weather");
        assertTrue(weather.get(0).contains("weather raining false 0 thundering false 0"), out);
        assertTrue(weather.get(1).contains("weather raining true 599 thundering true 599"), out);
        assertTrue(replies(out, "time").get(0).contains("day time 1800"), out);
    }

    @Test
    void creaturesOrbsEffectsFlingAndTeleport() throws Exception {
        // All five creature and effect TNT are lit before a single tick 11, so one census counts
        // their zombies, creepers and orbs together.
        String out = play(light("zombie_tnt", 20, 0), light("creeper_tnt", 20, 20), light("phantom_tnt", 30, 0),
                light("xp_tnt", 5, 10), light("plague_tnt", 3, 0), "tick 11", "census 40", "entities 40", "effects",
                "tp 100.5 65 0.5", "summon minecraft:pig 102.5 65 0.5", light("bouncy_tnt", 104, 0), "tick 14", "entities 10",
                "tp 200.5 65 0.5", "summon minecraft:cow 202.5 65 0.5", light("teleport_tnt", 204, 0), "tick 11", "entities 40");
        String census = replies(out, "census 40").get(0);
        assertEquals(3, number(census, "census minecraft:zombie "), census);
        assertEquals(2, number(census, "census minecraft:creeper "), census);
        assertEquals(3, number(census, "census minecraft:experience_orb "), census);
        String phantoms = replies(out, "entities 40").get(0);
        assertEquals(2, phantoms.lines().filter(l -> l.matches("entity minecraft:phantom at \\S+ (7[7-9]|8[0-5])\\..*")).count(), phantoms);
        assertTrue(replies(out, "effects").get(0).contains("effect minecraft:poison amplifier 1 duration 19"), out);
        assertTrue(replies(out, "entities 10").get(0).matches("(?s).*entity minecraft:pig at \\S+ (6[7-9]|7\\d)\\..*"), out);
        // The second "entities 40" and the second "tick 11" belong to the teleport TNT. Two
        // teleport sounds are heard, and neither the player's tp spot nor the cow's summon spot
        // still holds an entity.
        String teleported = replies(out, "entities 40").get(1);
        assertEquals(2, lines(replies(out, "tick 11").get(1), "sound minecraft:entity.enderman.teleport"), out);
        assertTrue(!teleported.contains("at 200.5 65.0 0.5") && !teleported.contains("at 202.5 65.0 0.5"), teleported);
    }

    @Test
    void disastersTickMoveTheWorldAndEnd() throws Exception {
        String out = play("summon minecraft:pig 4.5 65 0.5", light("tornado_tnt", 0, 0), light("earthquake_tnt", 100, 0),
                light("volcano_tnt", 200, 0), "summon minecraft:pig 303.5 65 0.5", light("black_hole_tnt", 300, 0),
                light("tsunami_tnt", 400, 0), "tick 30",
                "census 20", "entities 20", "count 200 65 -10 220 80 10 basalt", "tp 400.5 65 -20", "count 394 65 -6 406 71 6 water",
                "tick 50", "count 394 65 -6 406 71 6 water", "census 300", "tp 300.5 65 -20", "census 30",
                "tp 0.5 65 -20", "census 30", "tick 70", "census 30", "count -20 55 -20 20 64 20 air",
                "tp 200.5 65 -40", "census 60", "count 190 65 -10 210 80 10 basalt", "count 190 55 -10 210 64 10 blackstone",
                "tp 300.5 65 -20", "census 30", "count 290 50 -10 310 64 10 air", "tp 100.5 65 -20", "census 30");
        // All five disasters run together for 30 ticks; this census is the first taken near the
        // tornado at the origin.
        String start = replies(out, "census 20").get(0);
        assertEquals(1, number(start, "census tntexpansion:tornado "), start);
        assertTrue(number(start, "census minecraft:falling_block ") > 0, start);
        assertTrue(!replies(out, "entities 20").get(0).contains("pig at 4.5 65.0 0.5"), "the tornado drags the pig: " + out);
        assertTrue(number(replies(out, "count 200 65 -10 220 80 10 basalt").get(0), "count ") > 100, out);
        List<String> water = replies(out, "count 394 65 -6 406 71 6 water");
        assertTrue(number(water.get(0), "count ") > 300, out);
        assertTrue(number(water.get(1), "count ") < number(water.get(0), "count ") / 2, out);
        // The five "census 30" replies come in run order: get(0) at the black hole, get(1) and
        // get(2) at the tornado before and after tick 70, get(3) back at the black hole, and
        // get(4) at the earthquake.
        List<String> hole = replies(out, "census 30");
        assertEquals(1, number(hole.get(0), "census tntexpansion:black_hole "), out);
        assertEquals(0, number(hole.get(0), "census minecraft:pig "), "the black hole ate the pig: " + out);
        assertEquals(1, number(hole.get(1), "census tntexpansion:tornado "), out);
        assertEquals(0, number(hole.get(2), "census tntexpansion:tornado "), out);
        assertTrue(number(replies(out, "count -20 55 -20 20 64 20 air").get(0), "count ") > 50, out);
        // By this census the volcano entity is gone. The later counts show no basalt left in the
        // upper box, while blackstone stays in the ground below it.
        assertEquals(0, number(replies(out, "census 60").get(0), "census tntexpansion:volcano "), out);
        assertTrue(number(replies(out, "census 300").get(0), "census tntexpansion:sky_bomb ") >= 2, out);
        assertEquals(0, number(replies(out, "count 190 65 -10 210 80 10 basalt").get(0), "count "), out);
        assertTrue(number(replies(out, "count 190 55 -10 210 64 10 blackstone").get(0), "count ") > 0, out);
        assertEquals(0, number(hole.get(3), "census tntexpansion:black_hole "), out);
        assertTrue(number(replies(out, "count 290 50 -10 310 64 10 air").get(0), "count ") > 30, out);
        assertEquals(0, number(hole.get(4), "census tntexpansion:tornado "), "the earthquake ended: " + out);
    }

    @Test
    void buildsStructuresOnTheSurface() throws Exception {
        String out = play(light("house_tnt", 0, 0), light("village_tnt", 100, 0), light("city_tnt", 300, 0),
                light("castle_tnt", 500, 0), light("island_tnt", 700, 0), light("portal_tnt", 900, 0), "tick 30",
                "count -8 65 -8 8 80 8", "count 70 64 -30 130 64 30 gravel", "count 70 65 -30 130 90 30 gravel", "count 276 64 -24 324 64 24 gray_concrete",
                "count 276 70 -24 324 110 24", "count 492 65 -8 508 77 8 stone_bricks", "count 690 93 -10 710 93 10 grass_block",
                "count 895 65 -2 905 70 2 obsidian", "count 895 65 -2 905 70 2 nether_portal");
        assertTrue(number(replies(out, "count -8 65 -8 8 80 8").get(0), "count ") > 100, out);
        assertTrue(number(replies(out, "count 70 64 -30 130 64 30 gravel").get(0), "count ") > 5, out);
        // the paths run on the ground between the well and the houses, not over their roofs
        assertEquals(0, number(replies(out, "count 70 65 -30 130 90 30 gravel").get(0), "count "), out);
        assertTrue(number(replies(out, "count 276 64 -24 324 64 24 gray_concrete").get(0), "count ") > 500, out);
        assertTrue(number(replies(out, "count 276 70 -24 324 110 24").get(0), "count ") > 500, out);
        assertTrue(number(replies(out, "count 492 65 -8 508 77 8 stone_bricks").get(0), "count ") > 300, out);
        assertTrue(number(replies(out, "count 690 93 -10 710 93 10 grass_block").get(0), "count ") > 100, out);
        // The portal frame must have exactly 14 obsidian and 6 portal blocks. The beacon sounds
        // are counted over the whole output, against the six structure TNT lit here.
        assertEquals(14, number(replies(out, "count 895 65 -2 905 70 2 obsidian").get(0), "count "), out);
        assertEquals(6, number(replies(out, "count 895 65 -2 905 70 2 nether_portal").get(0), "count "), out);
        assertEquals(6, lines(out, "sound minecraft:block.beacon.activate"), out);
    }

    @Test
    void specEffectGivesItsAmplifierForItsSeconds() throws Exception {
        // Spec.effect("minecraft:speed", 10, 1): Speed II for 10 s, not Speed XI for one tick.
        String out = play(light("acid_tnt", 2, 0), "tick 12", "effects");
        assertTrue(replies(out, "effects").get(0).contains("effect minecraft:speed amplifier 1 duration 19"), out);
    }

    @Test
    void growAndTheVolcanoConeFillOnlyAir() throws Exception {
        // The plank is set before the volcano TNT is lit, so it stands in the cone's way: it must
        // survive while the open spot at 40 66 1 turns to lava.
        String out = play(light("crystal_tnt", 20, 0), "setblock 41 66 0 minecraft:oak_planks", light("volcano_tnt", 40, 0),
                "tick 14", "count 15 60 -5 25 64 5 glass", "count 15 65 -5 25 70 5 glass", "block 41 66 0", "block 40 66 1");
        assertEquals(0, number(replies(out, "count 15 60 -5 25 64 5 glass").get(0), "count "), out);
        assertTrue(number(replies(out, "count 15 65 -5 25 70 5 glass").get(0), "count ") > 50, out);
        assertTrue(out.contains("41, 66, 0 = minecraft:oak_planks"), out);
        assertTrue(out.contains("40, 66, 1 = minecraft:lava"), out);
    }
}
