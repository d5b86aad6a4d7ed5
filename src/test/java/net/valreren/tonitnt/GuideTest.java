/*
 * Drives scripted game sessions through Game.run and asserts on the returned transcript, where
 * each command is echoed as "> command" and followed by its output lines. Most tests begin with
 * OPEN through run, so the guide is crafted, used and given 400 ms to open first. The after helper
 * narrows an assertion to the output of one command. Some runs pass a fresh config directory and
 * key=value switches to enable a mode, and the GuideBook.main checks capture standard output by
 * swapping System.out around the call.
 */
package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import net.valreren.tonitnt.guide.GuideBook;

/** The guide book, its screen, browsing, links, the tab book, the creative-take guard, GuideBook.main, the switches. */
class GuideTest {
    /** Crafts the guide into the main hand and opens it. */
    private static final List<String> OPEN = List.of("give minecraft:book", "give minecraft:tnt", "craft tntexpansion:guide",
            "use", "wait 400");

    /**
     * The list is copied because List.of gives an immutable list; the extra commands follow OPEN,
     * so they run with the guide screen already open.
     */
    private static String run(String... more) throws Exception {
        List<String> all = new ArrayList<>(OPEN);
        all.addAll(List.of(more));
        return Game.run(all.toArray(new String[0]));
    }

    /** The output of one command, up to the next. */
    private static String after(String out, String command) {
        // The trailing newline makes the match exact, so "screen" cannot match a longer command
        // that starts the same way; only the first run of a repeated command is found, e.g. the
        // first of the two "click 501 63" commands.
        int at = out.indexOf("> " + command + "\n");
        assertTrue(at >= 0, command + " not run in\n" + out);
        // Searching from at + 2 skips the "> " just matched, so the slice ends before the next
        // echoed command, or at the end of the transcript for the last one.
        int end = out.indexOf("\n> ", at + 2);
        return out.substring(at, end < 0 ? out.length() : end);
    }

    @Test
    void recipeCraftsTheGuideOnceFromBookAndTnt() throws Exception {
        // The second craft must fail for lack of a book, which shows the first craft used up its
        // ingredients; the error line is expected directly after that command's echo.
        String out = Game.run("give minecraft:book", "give minecraft:tnt", "craft tntexpansion:guide", "craft tntexpansion:guide",
                "tooltip");
        assertTrue(out.contains("crafted 1 minecraft:written_book \"TNT Expansion Guide\""), out);
        assertTrue(out.contains("> craft tntexpansion:guide\nerror: java.lang.IllegalArgumentException: missing ingredient minecraft:book"), out);
        assertTrue(out.contains("tooltip: book.byAuthor TNT Expansion"), out);
    }

    @Test
    void usingTheGuideSwapsTheBookViewForTheGuideScreenButNotForOtherBooks() throws Exception {
        String out = Game.run("give minecraft:book", "give minecraft:tnt", "craft tntexpansion:guide", "use", "screen",
                "wait 400", "key escape", "hold minecraft:written_book", "use", "wait 400");
        // The screen is read straight after use, before any wait, so it still shows the standard
        // book view and its page counter; the swap to GuideScreen appears only in the later wait
        // line.
        assertTrue(after(out, "screen").contains("screen net.minecraft.client.gui.screens.inventory.BookViewScreen"), out);
        assertTrue(after(out, "screen").contains("\"Page 1 of 4\""), out);
        assertTrue(out.contains("waited 400 ms, screen GuideScreen"), out);
        assertTrue(out.contains("waited 400 ms, screen BookViewScreen"), out);
    }

    @Test
    void browsesChaptersTheTntBrowserAndAbilities() throws Exception {
        // Screenshots are written here and read back at the end to check pixels.
        Path dir = Files.createTempDirectory("guide");
        String out = run("click 524 296", "key right", "key left", "key down", "key up", "click 305 99", "screen",
                "clicktext Default", "click 150 195", "screen", "png " + dir.resolve("tnt.png"), "click 476 184",
                "scroll 420 140 1", "png " + dir.resolve("crater.png"), "click 379 63", "screen");
        // the arrow turns into the TNT chapter, keys move the selection and the chapter
        assertTrue(after(out, "click 524 296").contains("ui sound minecraft:item.book.page_turn"), out);
        assertTrue(after(out, "key right").contains("ui sound minecraft:ui.button.click"), out);
        assertTrue(after(out, "key down").contains("page_turn"), out);
        // the filter shows Family Friendly only; the sort puts the weakest first
        String family = after(out, "screen");
        assertTrue(family.contains("#FF4C9F38 \"guide.tntexpansion.cat.f...\""), family);
        assertFalse(family.contains("\"TNT x5\""), family);
        // Cutting the transcript at "clicktext Default" makes after(detail, "screen") find the
        // second "screen" of the run, the one taken after an entry was clicked, because after
        // always returns the first match.
        String detail = out.substring(out.indexOf("> clicktext Default"));
        assertTrue(detail.contains("\"Power\""), detail);
        for (String s : List.of("\"Mini TNT\"", "\"Power: 1\"", "\"Crater radius: 2\"", "\"Fuse: 3s\"", "\"Explosion of power 2\"",
                "\"Recipe: 2 x Paper, 2 x Gunpowder\"", "\"-> 2\"")) {
            assertTrue(after(detail, "screen").contains(s), s + " in\n" + detail);
        }
        assertTrue(after(out, "click 379 63").contains("page_turn"), out);
        // The same cut is used so that the description text is searched only after the ability
        // click.
        assertTrue(out.substring(out.indexOf("> click 379 63")).contains("\"ability.tntexpansion.fire.desc\""), out);
        // the 3D model, then the crater, drawn into the view at its centre
        BufferedImage tnt = ImageIO.read(dir.resolve("tnt.png").toFile()), crater = ImageIO.read(dir.resolve("crater.png").toFile());
        // Both images are sampled at the same point; ">> 16 & 255" gives the red channel and ">> 8
        // & 255" the green one. The model pixel must be strongly red and low in green, and the
        // crater pixel greener than red.
        int model = tnt.getRGB(855, 240), ground = crater.getRGB(855, 240);
        assertTrue((model >> 16 & 255) > 150 && (model >> 8 & 255) < 100, Integer.toHexString(model));
        assertTrue((ground >> 8 & 255) > (ground >> 16 & 255), Integer.toHexString(ground));
    }

    @Test
    void linksAskFirstThenOpen() throws Exception {
        // Each link click only opens a prompt. Clicking 257 201 confirms it and 383 201 declines
        // it, so the second link opens only on its second attempt.
        String out = run("click 440 63", "screen", "click 257 201", "click 501 63", "click 383 201", "click 501 63", "click 257 201");
        assertTrue(after(out, "screen").contains("\"https://blastbook.example\""), out);
        assertFalse(after(out, "click 440 63").contains("opened"), out);
        assertTrue(out.contains("opened https://blastbook.example"), out);
        assertFalse(after(out, "click 383 201").contains("opened"), out);
        assertTrue(out.contains("opened https://discord.gg/example"), out);
        // Splitting on the marker gives one more piece than there are matches, so 2 means exactly
        // two pages were opened.
        assertEquals(2, out.split("  opened ").length - 1, out);
    }

    @Test
    void familyFriendlyTabHoldsTheGuideFirstAndOnly() throws Exception {
        String out = Game.run("tab tntexpansion:family_friendly", "tab tntexpansion:industrial");
        String family = after(out, "tab tntexpansion:family_friendly");
        // Matching the three lines as one string checks the order: the icon first, then the guide
        // as the first tab item, directly followed by the workbench.
        assertTrue(family.contains("icon 1 tntexpansion:mini_tnt\ntab item 1 minecraft:written_book\ntab item 1 tntexpansion:tnt_workbench"), family);
        assertFalse(after(out, "tab tntexpansion:industrial").contains("written_book"), out);
    }

    @Test
    void creativeTakeIsGuardedOnlyOnAServerLackingTheItem() throws Exception {
        // The fake server's item tag lists mini_tnt but not echo_tnt. It is passed through the
        // standin.remote switch, so taking echo_tnt is refused while mini_tnt and vanilla TNT go
        // through.
        Path tagged = Files.createTempDirectory("server");
        Path tags = Files.createDirectories(tagged.resolve("data/tntexpansion/tags/item"));
        Files.writeString(tags.resolve("all_items.json"), "{\"values\":[\"tntexpansion:tnt_dynamite\",\"tntexpansion:mini_tnt\"]}");
        List<String> remote = new ArrayList<>(List.of("gamemode creative"));
        remote.addAll(OPEN);
        remote.addAll(List.of("creative take tntexpansion:mini_tnt 36", "creative take tntexpansion:echo_tnt 37",
                "creative drop tntexpansion:echo_tnt", "creative take minecraft:tnt 38"));
        String out = Game.run(Files.createTempDirectory("config"), List.of("standin.remote=" + tagged), remote.toArray(new String[0]));
        assertTrue(out.contains("[launcher] mixin net.valreren.tonitnt.mixin.client.CreativeTakeMixin: 2 injectors"), out);
        assertTrue(out.contains("creative take tntexpansion:mini_tnt: slot 36 holds 1 tntexpansion:mini_tnt\n"), out);
        String refused = after(out, "creative take tntexpansion:echo_tnt 37");
        assertTrue(refused.contains("slot 37 holds 0 minecraft:air, screen closed"), refused);
        assertTrue(refused.contains("client chat: [TNT Expansion] This server does not have block.tntexpansion.echo_tnt. "
                + "Its TNT Expansion is older than yours (1.0.0)"), refused);
        // The refusal message must be the last output of that command and carry a red style.
        assertTrue(refused.endsWith("[red]"), refused);
        // Dropping the missing item from the creative screen is blocked as well, and reports the
        // same server message.
        assertTrue(out.contains("creative drop tntexpansion:echo_tnt: 0 dropped so far\n  client chat: [TNT Expansion] This server"), out);
        assertTrue(out.contains("slot 38 holds 1 minecraft:tnt\n"), out);

        // This server directory has no tag file. The first take warns that the check failed and
        // leaves the slot empty, and the second take succeeds, so the warning shows exactly once.
        String[] twice = {"gamemode creative", "creative take tntexpansion:echo_tnt 37", "creative take tntexpansion:echo_tnt 37"};
        String untagged = Game.run(Files.createTempDirectory("config"), List.of("standin.remote=" + Files.createTempDirectory("server")), twice);
        assertEquals(1, untagged.split("Could not check that this server has block.tntexpansion.echo_tnt").length - 1, untagged);
        assertTrue(untagged.contains("slot 37 holds 0 minecraft:air\n"), untagged);
        assertTrue(untagged.contains("slot 37 holds 1 tntexpansion:echo_tnt\n"), untagged);

        // Without a remote server the guard never acts: no chat message appears and the slot is
        // filled.
        String single = Game.run(twice);
        assertFalse(single.contains("client chat"), single);
        assertFalse(single.contains("slot 37 holds 0"), single);
    }

    @Test
    void mainPrintsEachRecipeFormatAndTheBook() throws Exception {
        JsonObject c = JsonParser.parseString(main("c")).getAsJsonObject();
        JsonObject content = c.getAsJsonObject("result").getAsJsonObject("components").getAsJsonObject("minecraft:written_book_content");
        assertEquals("tntexpansion:guide", c.getAsJsonObject("result").getAsJsonObject("components").get("minecraft:item_model").getAsString());
        // Page index 3 is the fourth page, and element 3 of that page is the component that
        // carries the invite link's click event.
        assertEquals("https://chat.example/invite/tntguide", content.getAsJsonArray("pages").get(3).getAsJsonArray().get(3)
                .getAsJsonObject().getAsJsonObject("click_event").get("url").getAsString());
        JsonObject b = JsonParser.parseString(main("b")).getAsJsonObject().getAsJsonObject("result").getAsJsonObject("components");
        assertEquals(1685225, b.get("minecraft:custom_model_data").getAsInt());
        assertTrue(b.getAsJsonObject("minecraft:written_book_content").getAsJsonArray("pages").get(3).getAsString()
                .contains("\"clickEvent\":{\"action\":\"open_url\",\"value\":\"https://chat.example/invite/tntguide\"}"));
        JsonObject legacy = JsonParser.parseString(main("legacy")).getAsJsonObject();
        assertFalse(legacy.has("category"));
        // The legacy format embeds the book as an NBT string equal to GuideBook.nbt(), while the
        // "nbt" format leaves that key out.
        assertEquals(GuideBook.nbt(), legacy.getAsJsonObject("result").get("nbt").getAsString());
        assertFalse(JsonParser.parseString(main("nbt")).getAsJsonObject().getAsJsonObject("result").has("nbt"));
        assertTrue(main("book").startsWith("{title:\"TNT Expansion Guide\",author:\"TNT Expansion\",CustomModelData:1685225,pages:[\""));
        // the pack's shipped recipe is format c
        try (InputStream in = GuideTest.class.getResourceAsStream("/data/tntexpansion/recipe/guide.json")) {
            // The comparison is exact, including any trailing newline, so the shipped recipe must
            // match the current output of format c.
            assertEquals(main("c"), new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String main(String format) {
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush plus UTF-8 on both the writer and the final decode make sure the buffer holds
        // every printed character.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            GuideBook.main(new String[] {format});
        } finally {
            // Restoring in finally puts back the real stdout even when main throws, so later tests
            // still print normally.
            System.setOut(old);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void switchesOpenTheGuideOnceLogAndTestTheTabBook() throws Exception {
        // The open switch shows the guide without crafting it. After escape, the screen stays
        // "none" through the next wait, so the guide is not reopened.
        String open = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.guide=open"), "wait 400", "key escape", "wait 400");
        assertTrue(open.contains("waited 400 ms, screen GuideScreen"), open);
        assertTrue(open.contains("waited 400 ms, screen none"), open);

        List<String> book = new ArrayList<>(OPEN);
        book.add("screen");
        // The log switch prints a readiness line when the guide is used; the rest of that line is
        // not checked after the first entry.
        String log = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.guide=log"), book.toArray(new String[0]));
        assertTrue(log.contains("[TNT Expansion Guide] ready: welcome.0, "), log);

        // The tab switch logs the creative tab's guide stack with its components; the run waits
        // 5600 ms before the log is expected.
        String tab = Game.run(Files.createTempDirectory("config"), List.of("tntexpansion.guide=tab"), "wait 5600");
        assertTrue(tab.contains("[TNT Expansion Guide] tab book: 1 1 minecraft:written_book {"), tab);
        assertTrue(tab.contains("minecraft:item_model=>tntexpansion:guide, minecraft:written_book_content=>WrittenBookContent[title=TNT Expansion Guide"), tab);
    }
}
