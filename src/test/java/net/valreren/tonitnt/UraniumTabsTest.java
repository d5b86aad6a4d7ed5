/*
 * Drives Game.run scripts to check uranium ore generation and its items, the order and icons of
 * the creative tabs, and the start switches for the cart test, ore logging and ore reports. Counts
 * and listed lines are pulled out of the shared log by the two helpers. A switch list passed with
 * a fresh config directory changes how one run starts.
 */
package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import net.valreren.tonitnt.tnt.TntCategory;
import net.valreren.tonitnt.tnt.TntType;
import net.valreren.tonitnt.tnt.TntTypes;

/** Uranium ore and its items, the creative tabs, the carts' and uranium's switches. */
class UraniumTabsTest {

    /**
     * Finds the echoed command ("> " plus the command) immediately followed by its "count N"
     * reply. Pattern.quote keeps the spaces and colon literal. When the same command runs twice,
     * only the first reply is returned, and a missing reply fails the test.
     */
    private static int count(String out, String command) {
        Matcher m = Pattern.compile("> " + Pattern.quote(command) + "\ncount (\\d+)").matcher(out);
        assertTrue(m.find(), command + " in\n" + out);
        return Integer.parseInt(m.group(1));
    }

    private static List<String> lines(String out, String prefix) {
        // Keeps only the lines starting with the prefix and drops the prefix, so "tab item 1 x"
        // becomes "x".
        return out.lines().filter(l -> l.startsWith(prefix)).map(l -> l.substring(prefix.length())).toList();
    }

    @Test
    void oreAppearsInVisitedStoneTheOreIsStoneLikeAndUraniumIsNotThrown() throws Exception {
        String out = Game.run("count 0 -64 0 15 60 15 tntexpansion:uranium_ore", "tick 21",
                "count 0 -64 0 15 60 15 tntexpansion:uranium_ore",
                "hold tntexpansion:uranium_ore 1", "useon 0 64 3 up",
                "hold tntexpansion:enriched_uranium 3", "tooltip", "use", "hand", "entities 3");
        // count() returns the first reply, which comes before any tick: no ore exists until chunks
        // are ticked.
        assertEquals(0, count(out, "count 0 -64 0 15 60 15 tntexpansion:uranium_ore"));
        // The second, identical count is found by scanning every line for a nonzero "count" reply.
        assertTrue(out.lines().anyMatch(l -> l.matches("count [1-9]\\d*")), out);
        // Uranium.props: the ore sounds like stone, not like TNT
        assertTrue(out.contains("sound minecraft:block.stone.place at 0.50 65.50 3.50"), out);
        // The whole echo chain must be contiguous. The use returns PASS, the hand still holds all
        // 3 items, and the only entity within 3 is the player.
        assertTrue(out.contains("> tooltip\ntooltip: item.tntexpansion.enriched_uranium\n> use\nuse: PASS\n> hand\n"
                + "hand: 3 tntexpansion:enriched_uranium\n> entities 3\nentity minecraft:player"), out);
        assertFalse(out.contains("snowball"), out);
    }

    @Test
    void oreReplacesOnlyHostRockInItsDepthBand() throws Exception {
        // Granite fills x 0 to 15 and glass fills x 16 to 31 over the same z 16 to 31 and y -63 to
        // 20, so the two hosts differ only in block type.
        String out = Game.run("fill 0 -63 16 15 20 31 minecraft:granite", "fill 16 -63 16 31 20 31 minecraft:glass",
                "tick 21", "count 0 -64 16 15 20 31 tntexpansion:uranium_ore",
                "count 16 -64 16 31 20 31 tntexpansion:uranium_ore", "count 16 -64 16 31 20 31 minecraft:glass",
                "count -32 18 -32 47 60 47 tntexpansion:uranium_ore");
        assertTrue(count(out, "count 0 -64 16 15 20 31 tntexpansion:uranium_ore") > 0, out);
        assertEquals(0, count(out, "count 16 -64 16 31 20 31 tntexpansion:uranium_ore"));
        // y -63 to 20 inclusive is 84 layers and 16 by 16 columns, giving 21504 glass blocks. All
        // of them must be intact.
        assertEquals(16 * 16 * 84, count(out, "count 16 -64 16 31 20 31 minecraft:glass"));
        // No ore at y 18 or above across this 80-by-80 area, even in the granite that reaches y
        // 20.
        assertEquals(0, count(out, "count -32 18 -32 47 60 47 tntexpansion:uranium_ore"));
    }

    @Test
    void tabsListTheirItemsInCategoryOrderWithTheirIcons() throws Exception {
        String out = Game.run("tab tntexpansion:family_friendly", "tab tntexpansion:industrial",
                "tab tntexpansion:heavy_ordnance", "tab tntexpansion:world_buster");
        // TabOrder: by category in declaration order, pack order within one
        List<String> sorted = new ArrayList<>();
        for (TntCategory c : TntCategory.values()) {
            // Expected order: categories in enum declaration order, and within each category the
            // types in TntTypes.values() order.
            for (TntType t : TntTypes.values()) if (t.category() == c) sorted.add(t.id());
        }
        List<String> family = new ArrayList<>(List.of("tntexpansion:tnt_workbench", "tntexpansion:custom_tnt",
                "tntexpansion:tnt_dynamite"));
        // Each pack TNT is directly followed by its dynamite.
        for (String id : sorted) family.addAll(List.of("tntexpansion:" + id, "tntexpansion:" + id + "_dynamite"));
        family.addAll(List.of("tntexpansion:uranium_ore", "tntexpansion:enriched_uranium"));
        // (the guide book of the guide's own job comes first)
        assertEquals(family, lines(out.substring(0, out.indexOf("> tab tntexpansion:industrial")), "tab item 1 ")
                .stream().filter(id -> id.startsWith("tntexpansion:")).toList());
        // Everything printed from the industrial command onward must be exactly the carts in
        // sorted order, so the last two tabs add no "tab item 1" lines.
        assertEquals(sorted.stream().map(id -> "tntexpansion:" + id + "_minecart").toList(),
                lines(out.substring(out.indexOf("> tab tntexpansion:industrial")), "tab item 1 "));
        // The echoed commands start with "> ", so only the icon lines match this prefix.
        assertEquals(List.of("family_friendly icon 1 tntexpansion:mini_tnt",
                "industrial icon 1 tntexpansion:tnt_x20_minecart", "heavy_ordnance icon 1 tntexpansion:tsar_bomb_tnt",
                "world_buster icon 1 tntexpansion:the_last_tnt"), lines(out, "tab tntexpansion:"));
    }

    @Test
    void switchesRunTheCartTestAndTurnOreOff() throws Exception {
        // Switches are passed as "key=value" strings. This run starts the tnt_x5 cart test at
        // spawn and turns uranium off, and 185 ticks let both carts go off.
        String test = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.carts.test=tnt_x5,spawn",
                "tntexpansion.uranium=false"), "tick 185", "count -16 -64 -16 31 60 31 tntexpansion:uranium_ore");
        // the spawn form puts the first cart 2 blocks above the world spawn (0 65 0)
        assertTrue(test.contains("tnt_x5 primed at 0.0 67.0 0.0, falling at 30.0 79.0 0.0; cart type read back = tnt_x5"), test);
        // the cart dropped from 12 up goes off on landing, the primed one when its fuse runs out
        assertTrue(test.contains("cart tnt_x5 detonated at 30 65 0"), test);
        // The primed cart stays at spawn height 65.
        assertTrue(test.contains("cart tnt_x5 detonated at 0 65 0"), test);
        // With uranium off, ticking adds no ore anywhere in this 48-by-48 area.
        assertEquals(0, count(test, "count -16 -64 -16 31 60 31 tntexpansion:uranium_ore"));

        // Switches given without "=" are still accepted; these two turn on carts and the per-chunk
        // uranium log.
        String log = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.carts", "tntexpansion.uranium.log"),
                "setblock 0 65 3 minecraft:rail", "tp 0.5 65 0.5 0 30", "hold tntexpansion:tnt_x5_minecart", "use",
                "tick 21");
        // The cart is used while looking down at the rail placed 3 blocks ahead of the player.
        assertTrue(log.contains("cart tnt_x5 placed at 0 65 3"), log);
        assertTrue(Pattern.compile("uranium: \\d+ ore in chunk 0 0").matcher(log).find(), log);

        // The test report switch alone, after 301 ticks, must print one summary line.
        String report = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.uranium.test"), "tick 301");
        assertTrue(Pattern.compile("uranium test: [1-9]\\d* ore in 25 chunks, 5 host rocks, minY -64").matcher(report).find(), report);
        // The per-chunk log lines belong to the log switch, which is not set here, so none may
        // appear.
        assertFalse(report.contains("ore in chunk"), report);
    }
}
