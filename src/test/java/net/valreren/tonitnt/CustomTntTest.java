package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.valreren.tonitnt.custom.CustomDesign;

import org.junit.jupiter.api.Test;

/** The crafted custom TNT and custom dynamite, with the design code and its timing. */
class CustomTntTest {

    /** Every game starts in creative at an open workbench (GUI coordinates as in WorkbenchTest). */
    private static final String[] CRAFT_START = {"gamemode creative", "setblock 2 65 0 tntexpansion:tnt_workbench",
            "useon 2 65 0"};

    private static String play(String... commands) throws Exception {
        Path dir = Files.createTempDirectory("game");
        List<String> all = new ArrayList<>(List.of(CRAFT_START));
        all.addAll(List.of(commands));
        return Game.runIn(dir, dir.resolve("config"), List.of(), all.toArray(new String[0]));
    }

    /** The census lines printed by each "census" command, in order. */
    private static List<String> census(String out) {
        return Arrays.stream(out.split("\n> ")).filter(p -> p.startsWith("census")).toList();
    }

    @Test
    void customTntKeepsItsDesignAndGoesOffAsItTogetherOrInSequence() throws Exception {
        String out = play(
                // Together: lightning (weather) and creepers (creatures), into the first hotbar slot.
                "click 293 146", "click 411 71", "click 301 93", "click 295 113", "click 333 93", "click 295 149",
                "click 425 283", "click 466 283", "click 203 280", "key escape", "useon 30 64 0",
                // The same in sequence, 1 s apart, swapped into the hand.
                "useon 2 65 0", "click 269 185", "click 330 185", "click 330 185", "click 425 283",
                "click 466 283", "click 203 280", "click 221 280", "key escape", "tooltip",
                "useon 30 64 60", "useon 0 64 30", "useon 60 64 0", "data 30 65 0",
                "gamemode survival", "break 0 65 30", "setblock 59 65 0 minecraft:tnt",
                "hold minecraft:flint_and_steel", "useon 30 65 0", "useon 30 65 60", "useon 59 65 0",
                "tick 80", "entities 100", "tick 31", "census 45", "tick 2", "census 45", "census 100",
                "tick 18", "census 100", "tick 2", "census 100");
        assertTrue(out.contains("tooltip:  + ability.tntexpansion.lightning") && out.contains("destruction_rating 26"), out);
        assertTrue(out.contains("state Block{tntexpansion:custom_tnt}[look=1] data {TntExpansionDesign:\"3|tnt_x5|5|lightning,creepers|\"}"), out);
        assertTrue(out.contains("drop 1 tntexpansion:custom_tnt {TntExpansionDesign:\"7|tnt_x5|5|lightning,creepers|20|0|1|\"}"), out);
        // Both went off after the 80-tick fuse; the vanilla blast chain-primed the third with a short fuse.
        assertTrue(out.contains("generic.explode at 30.") && out.contains("entity tntexpansion:primed_tnt at 60.5 65.0 0.5"), out);
        assertTrue(out.contains("entity minecraft:lightning_bolt"), out);
        List<String> c = census(out);
        // Together, creepers come 32 ticks after the blast; in sequence 20 ticks later.
        assertFalse(c.get(0).contains("creeper"), c.get(0));
        assertTrue(c.get(1).contains("census minecraft:creeper 12"), c.get(1));
        assertTrue(c.get(3).contains("census minecraft:creeper 12"), c.get(3));
        assertTrue(c.get(4).contains("census minecraft:creeper 24"), c.get(4));
    }

    @Test
    void customDynamiteIsFourSticksThatGoOffAsTheirDesign() throws Exception {
        String out = play(
                "click 357 146", "clicktext x20", "click 411 71", "click 333 93", "click 295 149",
                "click 425 283", "click 466 283", "click 203 280", "key escape", "hand", "tooltip",
                "tp 0.5 65 0.5 0 30", "use", "tick 5", "census 30", "tick 60", "census 30");
        assertTrue(out.contains("hand: 4 tntexpansion:custom_dynamite"), out);
        assertTrue(out.contains("tooltip: tooltip.tntexpansion.custom.power x20 6"), out);
        assertTrue(out.contains("entity.generic.explode at 0."), out);
        // The abilities run at full scale: creepers for radius 24.
        assertTrue(census(out).get(1).contains("census minecraft:creeper 18"), out);
    }

    // ---- the design code and its timing -----------------------------------------------------

    @Test
    void everyFormOfTheDesignCodeDecodesToTheSameDesign() {
        CustomDesign base = new CustomDesign("volcano_tnt", 250, List.of("creepers", "creepers", "lightning"), "A|b");
        assertEquals("3|volcano_tnt|250|creepers,creepers,lightning|Ab", base.encode());
        assertEquals("3|tnt_x5|5||", CustomDesign.defaults().encode());
        for (CustomDesign d : List.of(base, base.withDynamite(true), base.withDelay(30), base.withSpacing(10).withDynamite(true),
                base.withSequential(true), base.withSequential(true).withDynamite(true), base.withShape(4),
                base.withShape(5).withSequential(true).withDynamite(true))) {
            assertEquals(d, CustomDesign.decode(d.encode()), d.encode());
        }
        // Unknown abilities are dropped, numbers clamped; broken codes give null.
        CustomDesign read = CustomDesign.decode("5|tnt_x5|99999|nope,lightning|999|-4|§Na|me");
        assertEquals(List.of("lightning"), read.abilities());
        assertEquals(10000, read.multiplier());
        assertEquals(200, read.delay());
        assertEquals(0, read.spacing());
        assertEquals("Name", read.name());
        for (String bad : List.of("2|tnt_x5|5||", "3tnt_x5|5||", "3|tnt_x5|five||", "7|tnt_x5|5|lightning|20|0", "")) {
            assertNull(CustomDesign.decode(bad), bad);
        }
    }

    @Test
    void startTicksAndSpotsFollowTheModeTheCopiesAndTheShape() {
        CustomDesign together = new CustomDesign("tnt_x5", 5, List.of("creepers", "creepers", "lightning"), "",
                false, 10, 8, false, CustomDesign.SHAPE_CIRCLE);
        assertTrue(together.timed());
        assertEquals(List.of(0, 10, 0), List.of(together.startTick(0), together.startTick(1), together.startTick(2)));
        // Two copies on a circle of 8 sit opposite each other; a single ability stays in the middle.
        assertArrayEquals(new double[] {8, 0}, together.spot(0), 1e-9);
        assertArrayEquals(new double[] {-8, 0}, together.spot(1), 1e-9);
        assertArrayEquals(new double[] {0, 0}, together.spot(2), 1e-9);

        CustomDesign sequence = together.withSequential(true).withShape(4);
        assertEquals(List.of(0, 10, 20), List.of(sequence.startTick(0), sequence.startTick(1), sequence.startTick(2)));
        assertArrayEquals(new double[] {-8, 0}, sequence.spot(0), 1e-9);
        assertArrayEquals(new double[] {8, 0}, sequence.spot(2), 1e-9);

        CustomDesign random = sequence.withShape(5);
        assertTrue(random.randomSpot(1));
        assertArrayEquals(new double[] {0, 0}, random.spot(1), 1e-9);
        // Without copies, together mode is not timed at all.
        assertFalse(together.withAbilities(List.of("creepers", "lightning")).timed());
    }
}
