/*
 * Runs the whole game through Game.run with scripted console commands and checks the printed log.
 * It covers three things: what one start registers on the common and client side, the config file
 * being written and clamped across two starts in the same directory, and a repeated pack TNT id.
 */
package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** The start registers everything, the config is read back clamped, the packs load. */
class StartTest {

    @Test
    void startRegistersThePackAndTheModEntries() throws Exception {
        // Each argument is one console command; the tests then filter the output by line prefixes
        // such as "block ", "entity ", "renderer " and "tab ".
        String out = Game.run("registry block tntexpansion:", "registry item tntexpansion:",
                "registry entity tntexpansion:", "registry effect tntexpansion:", "registry tab tntexpansion:", "client");
        // Every pack TNT is registered, in pack order, before the uranium ores and the mod's own blocks.
        List<String> blocks = out.lines().filter(l -> l.startsWith("block tntexpansion:")).toList();
        // The index of uranium_ore counts the block lines before it, which the test takes as the
        // pack TNTs. If it sits at index 40, the log must say "loading 40 TNT types"; if it is
        // absent, indexOf gives -1 and that check fails.
        int packTnts = blocks.indexOf("block tntexpansion:uranium_ore");
        assertTrue(out.contains("loading " + packTnts + " TNT types"), out);
        assertEquals("block tntexpansion:mini_tnt", blocks.get(0));
        for (String entry : List.of("block tntexpansion:mini_tnt", "block tntexpansion:the_last_tnt",
                "block tntexpansion:custom_tnt", "block tntexpansion:tnt_workbench", "block tntexpansion:uranium_ore",
                "item tntexpansion:tnt_x5_dynamite", "item tntexpansion:tnt_x5_minecart",
                "item tntexpansion:enriched_uranium", "entity tntexpansion:primed_tnt", "entity tntexpansion:dynamite",
                "effect tntexpansion:radiation")) {
            // The appended newline makes each entry match a whole line, so mini_tnt cannot pass on
            // a longer id that merely starts with it.
            assertTrue(out.contains(entry + "\n"), entry + " missing in\n" + out);
        }
        assertEquals(6, out.lines().filter(l -> l.startsWith("entity tntexpansion:")).count(), out);
        // The client entrypoint: a renderer for each entity type, the nuke layer, the workbench screen.
        assertEquals(6, out.lines().filter(l -> l.startsWith("renderer tntexpansion:")).count(), out);
        // Layer and screen must be printed back to back in this order.
        assertTrue(out.contains("layer tntexpansion:nuke#main\nscreen tntexpansion:tnt_workbench\n"), out);
        assertEquals(4, out.lines().filter(l -> l.startsWith("tab tntexpansion:")).count(), out);
    }

    @Test
    void configIsWrittenWithAllKeysAndClampedOnTheNextStart() throws Exception {
        Path dir = Files.createTempDirectory("config");
        Path file = dir.resolve("tntexpansion.properties");
        // A fresh temp directory means no earlier file exists; the empty list passes no switches
        // and there are no commands.
        Game.run(dir, List.of());
        Properties first = new Properties();
        try (var in = Files.newInputStream(file)) { first.load(in); }
        assertEquals(12, first.size(), first.toString());

        // The regex replaces whatever digits were written, so the edit works for any default
        // value.
        Files.writeString(file, Files.readString(file).replaceAll("maxBlastRadius=\\d+", "maxBlastRadius=5"));
        Game.run(dir, List.of());
        Properties second = new Properties();
        try (var in = Files.newInputStream(file)) { second.load(in); }
        // The second start must read 5 and write back 8, so the clamp's floor is at least 8.
        assertEquals("8", second.getProperty("maxBlastRadius"));
    }

    @Test
    void aRepeatedPackIdIsSkippedWithAWarningAndTheFirstDefinitionKept() throws Exception {
        // The mini TNT is placed on the block at y 64 and then lit on its north face at y 65. The
        // 70 ticks give its fuse time to run out.
        String out = Game.run("hold tntexpansion:mini_tnt", "useon 0 64 4 up", "hold minecraft:flint_and_steel",
                "useon 0 65 4 north", "tick 70");
        // The warning text is matched verbatim, as the code prints it.
        assertTrue(out.contains("TNT repetida: mini_tnt"), out);
        // The first mini_tnt is a small vanilla explosion; the repeat would have been a dud.
        assertTrue(out.contains("explosion at"), out);
    }
}
