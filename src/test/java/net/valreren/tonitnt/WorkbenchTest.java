package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.valreren.tonitnt.custom.Abilities;
import net.valreren.tonitnt.custom.CustomCost;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.custom.DesignProtocol;

import org.junit.jupiter.api.Test;

/**
 * The workbench screen, designing, the cost, crafting, saved and shared designs. The
 * window is 640x360 GUI pixels, so the 330x236 workbench has its corner at (155, 62): the steps
 * are at (273 + 46i, 71), the type cards at (293|357, 146), the craft button at (425, 283), the
 * output slot at (466, 283) and the hotbar at (203 + 18i, 280).
 */
class WorkbenchTest {

    private static final String[] OPEN = {"setblock 2 65 0 tntexpansion:tnt_workbench", "useon 2 65 0"};
    /** TNT form; abilities lightning (weather tab) and creepers (creatures tab, third row). */
    private static final String[] LIGHTNING_CREEPERS = {"click 293 146", "click 411 71", "click 301 93",
            "click 295 113", "click 333 93", "click 295 149"};

    /** Runs a game in its own directory (the saved designs file is relative to it). */
    private static String play(Path dir, String[]... parts) throws Exception {
        List<String> commands = new ArrayList<>();
        for (String[] p : parts) commands.addAll(Arrays.asList(p));
        return Game.runIn(dir, dir.resolve("config"), List.of(), commands.toArray(new String[0]));
    }

    private static String play(String[]... parts) throws Exception {
        return play(Files.createTempDirectory("game"), parts);
    }

    /** What each "screen" command printed, in order. */
    private static List<String> screens(String out) {
        return Arrays.stream(out.split("\n> ")).filter(p -> p.startsWith("screen")).toList();
    }

    @Test
    void rightClickOpensTheScreenWithTheSlotsAtTheLayout() throws Exception {
        String out = play(new String[] {"give minecraft:tnt 16", "give minecraft:stone 1"}, OPEN,
                new String[] {"shift on", "click 203 280", "shift off", "screen all"});
        String screen = screens(out).get(0);
        assertTrue(screen.startsWith("screen all\nscreen net.valreren.tonitnt.client.TntWorkbenchScreen"), out);
        // Input 0 at (247, 33) and the hotbar's second slot at (58, 210) of the workbench.
        assertTrue(screen.contains("item 402,95 16x16 minecraft:tnt x16"), screen);
        assertTrue(screen.contains("item 213,272 16x16 minecraft:stone"), screen);
    }

    @Test
    void theDesignerFollowsClicksKeysDragsAndTheWheel() throws Exception {
        String out = play(OPEN, new String[] {
                "click 293 146", "click 325 92", "type volcano", "key enter", "click 270 110", "screen all",
                "click 365 71", "click 378 112", "shift on", "click 378 112", "shift off", "screen",
                "drag 267 139 325 139", "scroll 325 139 1", "screen", "clicktext x1K",
                "click 411 71", "click 295 113", "click 376 113", "click 285 93", "click 295 131",
                "click 269 185", "click 330 185", "click 330 185", "screen",
                "click 457 71", "click 325 105", "type Big Boomx", "key backspace", "key enter", "type z", "screen",
                "click 247 89", "screen"});
        List<String> s = screens(out);
        assertTrue(s.get(0).contains("item 186,90 44x44 tntexpansion:volcano_tnt"), s.get(0));
        // + goes to the next nice value, shift + by one.
        assertTrue(s.get(1).contains("\"x7  r15\""), s.get(1));
        // The slider's middle is x100; the wheel goes one nice step up.
        assertTrue(s.get(2).contains("\"x125  r45\""), s.get(2));
        // Two copies of blast_x5 and lava: sequence mode makes the delay count (2 x 10 ticks).
        assertTrue(s.get(3).contains("\"x1,000  r84\"") && s.get(3).contains("\"1s\""), s.get(3));
        assertTrue(s.get(4).contains("\"Big Boom\"") && s.get(4).contains("\"3/12\""), s.get(4));
        assertTrue(s.get(5).contains("\"x5  r12\"") && s.get(5).contains("no_abilities"), s.get(5));
    }

    @Test
    void theCostShowsTheEpAndEachCatalystAndIsFreeInCreative() throws Exception {
        String out = play(new String[] {"give minecraft:tnt 16", "give minecraft:gold_ingot 2", "give minecraft:gunpowder 3"},
                OPEN, new String[] {"shift on", "click 203 280", "click 221 280", "click 239 280", "shift off"},
                LIGHTNING_CREEPERS, new String[] {"screen all", "gamemode creative", "screen"});
        String survival = screens(out).get(0), creative = screens(out).get(1);
        assertTrue(survival.contains("#FF5CD65C \"4/4\""), survival);
        assertTrue(survival.contains("item 399,180 16x16 minecraft:gold_ingot") && survival.contains("#FF5CD65C \"1/1\""), survival);
        assertTrue(survival.contains("item 399,198 16x16 minecraft:gunpowder") && survival.contains("#FFE5483B \"3/4\""), survival);
        assertTrue(creative.contains("workbench.free") && creative.contains("#FF5CD65C \"3/4\""), creative);
    }

    @Test
    void craftTakesTheInputsAndFillsTheOutputOnce() throws Exception {
        String out = play(new String[] {"give minecraft:tnt 16", "give minecraft:gold_ingot 2", "give minecraft:gunpowder 8"},
                OPEN, new String[] {"shift on", "click 203 280", "click 221 280", "click 239 280", "shift off"},
                LIGHTNING_CREEPERS, new String[] {"click 425 283", "screen all", "click 425 283", "screen all",
                "shift on", "click 466 283", "shift off", "screen all", "key escape", "data 2 65 0"});
        List<String> s = screens(out);
        for (String screen : s.subList(0, 2)) {
            assertTrue(screen.contains("item 402,95 16x16 minecraft:tnt x12"), screen);
            assertTrue(screen.contains("item 438,95 16x16 minecraft:gunpowder x4"), screen);
            assertTrue(screen.contains("item 458,275 16x16 tntexpansion:custom_tnt"), screen);
        }
        // The second craft is refused while the output is taken: nothing more is paid.
        assertTrue(s.get(1).contains("output_full"), s.get(1));
        // Shift-click moves the output to the hotbar's end.
        assertFalse(s.get(2).contains("item 458,275"), s.get(2));
        assertTrue(s.get(2).contains("item 339,272 16x16 tntexpansion:custom_tnt"), s.get(2));
        // The block entity keeps what is left.
        assertTrue(out.contains("minecraft:tnt\\\",\\\"count\\\":12"), out);
    }

    @Test
    void savedDesignsAreRenamedDeletedLoadedAndTheDraftSurvivesReopening() throws Exception {
        Path dir = Files.createTempDirectory("game");
        String out = play(dir, new String[] {"gamemode creative"}, OPEN, new String[] {
                "click 293 146", "click 425 283", "shift on", "click 466 283", "shift off",
                "click 365 71", "clicktext x20", "click 425 283",
                "click 235 89", "screen", "click 370 127", "type Old", "key enter", "click 382 107", "click 305 108",
                "key escape", "useon 2 65 0", "screen"});
        List<String> s = screens(out);
        // Each craft adds a design, newest first.
        assertTrue(s.get(0).indexOf("\"x20  0/12\"") < s.get(0).indexOf("\"x5  0/12\""), s.get(0));
        assertEquals("3|tnt_x5|5||Old", Files.readString(dir.resolve("config/tntexpansion_saved_tnt.txt")).trim());
        assertTrue(s.get(1).contains("\"Old\"") && s.get(1).contains("\"x5  r12\""), s.get(1));
    }

    @Test
    void anExportedDesignComesBackByImportAndABrokenCodeChangesNothing() throws Exception {
        String out = play(new String[] {"gamemode creative"}, OPEN, LIGHTNING_CREEPERS, new String[] {
                "click 235 89", "click 383 89", "screen", "clipboard", "click 247 89", "screen", "click 370 89", "screen",
                "clipboard TNTX:3|nonsense", "click 370 89", "screen"});
        List<String> s = screens(out);
        assertTrue(out.contains("clipboard: TNTX:3|tnt_x5|5|lightning,creepers|\n"), out);
        assertTrue(s.get(0).contains("265,87 96x8 #FF5CD65C"), s.get(0));
        assertTrue(s.get(1).contains("\"12\""), s.get(1));
        // The import brings back the design's danger; the broken code flashes red and keeps it.
        assertTrue(s.get(2).contains("265,87 96x8 #FF5CD65C") && s.get(2).contains("\"26\""), s.get(2));
        assertTrue(s.get(3).contains("265,87 96x8 #FFE5483B") && s.get(3).contains("\"26\""), s.get(3));
    }

    // ---- the button protocol and the cost plan ----------------------------------------------

    private static final List<String> LOOKS = List.of("mini_tnt", "tnt_x5", "volcano_tnt");

    private static CustomDesign send(DesignProtocol p, List<Integer> ids) {
        for (int i = 0; i < ids.size(); i++) assertEquals(i == ids.size() - 1, p.accept(ids.get(i)), "id " + i);
        return p.design(LOOKS);
    }

    @Test
    void theProtocolCarriesEveryFieldAndClampsWhatArrives() {
        CustomDesign d = new CustomDesign("volcano_tnt", 9999, List.of("creepers", "creepers", "lightning"), "Bôom 1",
                true, 130, 35, true, 3);
        List<Integer> ids = DesignProtocol.encodeCraft(d, LOOKS);
        assertEquals(List.of(2, DesignProtocol.SET_LOOK, 2, 28, 15, DesignProtocol.SET_MULTIPLIER), ids.subList(0, 6));
        assertTrue(ids.stream().allMatch(i -> i >= 0 && i <= DesignProtocol.SET_SHAPE));
        DesignProtocol menu = new DesignProtocol();
        assertEquals(d, send(menu, ids));
        // Together mode and the circle send no mode or shape: on the menu's next craft the clear resets both.
        CustomDesign plain = d.withSequential(false).withShape(0).withDynamite(false);
        assertEquals(plain, send(menu, DesignProtocol.encodeCraft(plain, LOOKS)));

        // A look outside the list falls back to tnt_x5; values above the limits are cut.
        List<Integer> raw = new ArrayList<>(List.of(9, DesignProtocol.SET_LOOK, 3, 0, 0, DesignProtocol.SET_MULTIPLIER,
                DesignProtocol.CLEAR_ABILITIES));
        for (int i = 0; i < 13; i++) raw.addAll(List.of(Abilities.indexOf("lightning"), DesignProtocol.ADD_ABILITY));
        for (int i = 0; i < 30; i++) raw.addAll(List.of(1, 1, DesignProtocol.ADD_NAME_CHAR));
        raw.addAll(List.of(63, 63, DesignProtocol.SET_DELAY, DesignProtocol.CRAFT));
        CustomDesign cut = send(new DesignProtocol(), raw);
        assertEquals("tnt_x5", cut.look());
        assertEquals(10000, cut.multiplier());
        assertEquals(12, cut.abilities().size());
        assertEquals("A".repeat(24), cut.name());
        assertEquals(200, cut.delay());
    }

    private static CustomCost.Slots slots(Object... itemCount) {
        return new CustomCost.Slots() {
            public int size() { return itemCount.length / 2; }
            public String item(int i) { return (String) itemCount[2 * i]; }
            public int count(int i) { return (Integer) itemCount[2 * i + 1]; }
        };
    }

    @Test
    void thePlanReservesCatalystsThenPaysTheEpFromTheMostValuableUnits() {
        // x5 with creepers: 4 EP and 4 gunpowder at radius 12.
        CustomCost.Price price = CustomCost.price(new CustomDesign("tnt_x5", 5, List.of("creepers"), ""));
        assertEquals(4, price.ep);
        CustomCost.Payment pay = CustomCost.plan(price, slots("minecraft:tnt", 9, "minecraft:gunpowder", 6,
                "tntexpansion:tnt_x5", 1, null, 0));
        assertTrue(pay.enough);
        assertEquals(List.of(0, 4, 1, 0), Arrays.stream(pay.take).boxed().toList());
        assertEquals(13, pay.epHave);

        // 6 EP from 2 TNT and one x20 (64): the x20 covers the rest and the TNT are handed back.
        CustomCost.Payment over = CustomCost.plan(CustomCost.price(new CustomDesign("tnt_x5", 6, List.of(), "")),
                slots("minecraft:tnt", 2, "tntexpansion:tnt_x20", 1));
        assertTrue(over.enough);
        assertEquals(List.of(0, 1), Arrays.stream(over.take).boxed().toList());
        assertEquals(64, over.epPaid);

        // Missing catalysts make it short even when the EP is there.
        CustomCost.Payment shortOf = CustomCost.plan(price, slots("minecraft:tnt", 9, "minecraft:gunpowder", 3));
        assertFalse(shortOf.enough);
        assertEquals(3, shortOf.have("minecraft:gunpowder"));

        // Gunpowder worth 1 EP: the x20 overpays, and the hand-back keeps the 4 reserved catalysts.
        CustomCost.EP_VALUES.put("minecraft:gunpowder", 1L);
        try {
            CustomCost.Payment kept = CustomCost.plan(price, slots("minecraft:gunpowder", 5, "tntexpansion:tnt_x20", 1));
            assertTrue(kept.enough);
            assertEquals(List.of(4, 1), Arrays.stream(kept.take).boxed().toList());
        } finally {
            CustomCost.EP_VALUES.remove("minecraft:gunpowder");
        }
    }
}
