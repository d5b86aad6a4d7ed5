package net.valreren.tonitnt;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Thrown dynamite and typed TNT minecarts, and the cart type lookup they rest on. */
class DynamiteCartsTest {

    private static boolean has(String out, String regex) {
        return Pattern.compile(regex, Pattern.MULTILINE).matcher(out).find();
    }

    @Test
    void dynamiteIsThrownOnCooldownAndGoesOffAtQuarterScale() throws Exception {
        String out = Game.run("tp 0.5 65 0.5 0 60", "hold tntexpansion:mini_tnt_dynamite 3", "use", "hand", "use",
                "tick 20",
                "hold tntexpansion:tnt_x20_dynamite", "tooltip",
                "gamemode creative", "tp 20.5 65 0.5 0 60", "hold tntexpansion:tnt_dynamite 1", "use", "hand", "tick 20",
                "summon minecraft:zombie 40.5 65 4.5", "tp 40.5 65 0.5 0 5", "use", "tick 5");
        assertTrue(out.contains("sound minecraft:entity.snowball.throw"), out);
        // one item used, and the second use falls in the 12-tick cooldown
        assertTrue(out.contains("hand: 2 tntexpansion:mini_tnt_dynamite\n> use\nuse: PASS"), out);
        // mini TNT's vanilla blast of 2 at a quarter; the plain TNT dynamite's small blast of 1
        assertTrue(has(out, "explosion at 0\\.\\d+ 6\\d\\.\\d+ \\d\\.\\d+ radius 0\\.50 TNT"), out);
        assertTrue(has(out, "explosion at 20\\.\\d+ 6\\d\\.\\d+ \\d\\.\\d+ radius 1\\.00 TNT"), out);
        assertTrue(out.contains("tooltip: tooltip.tntexpansion.destruction_rating 15"), out);
        assertTrue(out.contains("hand: 1 tntexpansion:tnt_dynamite"), out);
        // the zombie in the way: it goes off in the air in front of it
        assertTrue(has(out, "explosion at 40\\.\\d+ 6[67]\\.\\d+ [34]\\.\\d+ radius 1\\.00"), out);
    }

    @Test
    void typedCartIsPlacedOnARailSwapsItsDropAndGoesOffAsItsType() throws Exception {
        String out = Game.run("setblock 0 65 3 minecraft:rail", "tp 0.5 65 0.5 0 30",
                "hold tntexpansion:tnt_x5_minecart 2", "use", "hand", "entities 5",
                // no rail in view: nothing placed, nothing thrown
                "tp 0.5 65 0.5 180 0", "use", "hand", "entities 5",
                "tick 1", "attack minecraft:tnt_minecart 5", "tick 1", "items 5",
                "gamemode creative", "tp 40.5 65 0.5 0 30", "setblock 40 65 3 minecraft:activator_rail",
                "setblock 41 65 3 minecraft:redstone_block", "hold tntexpansion:tnt_x5_minecart 1", "use", "hand",
                "tick 79", "entities 6", "tick 3");
        assertTrue(out.contains("hand: 1 tntexpansion:tnt_x5_minecart\n> entities 5\n"
                + "entity minecraft:player at 0.5 65.0 0.5 health 20.0\nentity minecraft:tnt_minecart at 0.5 65.1 3.5\n"
                + "> tp 0.5 65 0.5 180 0"), out);
        assertTrue(out.contains("> hand\nhand: 1 tntexpansion:tnt_x5_minecart\n> entities 5\n"
                + "entity minecraft:player at 0.5 65.0 0.5 health 20.0\nentity minecraft:tnt_minecart at 0.5 65.1 3.5\n> tick 1"), out);
        assertTrue(out.contains("item 1 tntexpansion:tnt_x5_minecart at"), out);
        // creative keeps the item; the activator rail primes the cart, which turns into the type's primed TNT
        assertTrue(out.contains("game mode creative"), out);
        assertTrue(has(out, "^> hand\nhand: 1 tntexpansion:tnt_x5_minecart\n> tick 79"), out);
        assertTrue(out.contains("sound minecraft:entity.tnt.primed at 40.50 65.06 3.50"), out);
        assertTrue(has(out, "^entity tntexpansion:primed_tnt at 40\\.5 65\\.\\d 3\\.5"), out);
        assertFalse(out.contains("radius 4.00"), out);
    }

    @Test
    void onlyCartsShowingAPackBlockAreTypedAndOnlyNearbyDropsAreSwapped() throws Exception {
        String out = Game.run("setblock 0 65 5 minecraft:rail", "summon minecraft:tnt_minecart 0.5 65 2.5",
                "tp 0.5 65 0.5 0 15", "hold tntexpansion:tnt_x5_minecart 1", "use", "tick 30",
                // the plain cart (nearest) breaks into its own item, 3 blocks from the typed one
                "attack minecraft:tnt_minecart 5", "tick 1", "attack minecraft:tnt_minecart 5", "tick 1", "items 8",
                // a plain cart primed on an activator rail goes off as vanilla TNT
                "setblock 40 65 3 minecraft:activator_rail", "setblock 41 65 3 minecraft:redstone_block",
                "summon minecraft:tnt_minecart 40.5 65 3.5", "tick 82",
                // a dynamite is no cart: looking at a rail it is thrown
                "setblock 80 65 3 minecraft:rail", "tp 80.5 65 0.5 0 30", "hold tntexpansion:tnt_x5_dynamite 1", "use",
                "entities 4");
        assertTrue(out.contains("entity tntexpansion:dynamite at"), out);
        assertTrue(has(out, "^item 1 minecraft:tnt_minecart at 0\\.\\d 65\\.\\d 2\\.\\d"), out);
        assertTrue(has(out, "^item 1 tntexpansion:tnt_x5_minecart at 0\\.\\d 65\\.\\d 5\\.\\d"), out);
        assertTrue(has(out, "explosion at 40\\.50 65\\.00 3\\.50 radius 4\\.00 TNT"), out);
    }
}
