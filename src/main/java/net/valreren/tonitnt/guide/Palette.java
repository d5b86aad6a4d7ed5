/*
 * Maps a palette operation from Pal onto a GuideData.Crater by setting its fields to flat ARGB
 * colours and flags. apply handles fixed ops directly, reads a block id from the first argument
 * for block-based ops, and passes any other op to named. block finds a colour from the RULES word
 * list, or failing that derives one from the id's hash.
 */
package net.valreren.tonitnt.guide;

import java.util.Locale;

import net.valreren.tonitnt.api.Pal;
import net.valreren.tonitnt.api.Ref;

/**
 * Turns a shape's palette into crater colours: a named world colour, a block
 * colour by id, or a fluid. Unknown ids still get a stable colour.
 */
final class Palette {

    /**
     * Opaque ARGB colours; the top byte FF is full alpha.
     */
    static final int GRASS   = 0xFF5E9C3A;
    static final int DIRT    = 0xFF866043;
    static final int STONE   = 0xFF7F7F7F;
    static final int DEEP    = 0xFF5B5B60;
    static final int WATER   = 0xFF3A68C8;
    static final int LAVA    = 0xFFE8661A;

    private Palette() { }

    /**
     * Each case writes only some Crater fields and leaves the rest as they were; AIR changes
     * nothing. Ops that read args expect a Ref in args[0], or a Ref array for mix.
     */
    static void apply(Pal pal, GuideData.Crater out) {
        switch (pal.op) {
            case "AIR": return;
            case "DELETE": out.voidHole = true; return;
            case "OCEAN": case "FLOOD": out.fluid = WATER; return;
            case "RUBBLE": out.top = 0xFF8A8580; return;
            case "DRAIN": out.carve = false; out.top = 0xFFD8CB98; return;

            // of and layered also turn carving off, while sparse and scatter below set only the
            // top colour.
            case "of":
            case "layered":
                out.carve = false;
                out.top = block(((Ref) pal.args[0]).id);
                return;

            case "bowl":
                out.fluid = block(((Ref) pal.args[0]).id);
                return;

            case "sparse":
            case "scatter":
                out.top = block(((Ref) pal.args[0]).id);
                return;

            // Only the first block of the mix sets the colour.
            case "mix": {
                out.carve = false;
                out.top = block(((Ref[]) pal.args[0])[0].id);
                return;
            }

            default:
                // Any op not listed is treated as a named world palette.
                out.carve = false;
                out.top = named(pal.op);
        }
    }

    /** Flat colour for a named world palette. */
    static int named(String op) {
        // Unknown names get a neutral grey rather than failing.
        switch (op) {
            case "OVERWORLD":   return GRASS;
            case "NETHER":      return 0xFF8B2F2F;
            case "END":         return 0xFFDBD7A0;
            case "ICE":         return 0xFF9CC4F5;
            case "SNOW":        return 0xFFF4F8FF;
            case "GLASSED":     return 0xFFBFE6EE;
            case "DESERT":      return 0xFFD9C98F;
            case "JUNGLE":      return 0xFF3F8F2A;
            case "SLIME":       return 0xFF7EC46A;
            case "MOUNTAIN":    return STONE;
            case "SCORCHED":   return 0xFF2F2A26;
            case "VOLCANO":    return 0xFF45383A;
            case "DIMENSIONAL": return 0xFF4B2A6B;
            default:            return 0xFF9A9A9A;
        }
    }

    /**
     * A colour for a block id, by the first known word found in its name.
     */
    static int block(String id) {
        // Anything from a bar onward is dropped, so only the id before it is matched.
        int bar = id.indexOf('|');
        if (bar >= 0) id = id.substring(0, bar);
        String name = id.toLowerCase(Locale.ROOT);

        // Order decides overlaps: minecraft:red_sandstone contains red_sand before sandstone is
        // checked, so it gets B5622A, and packed_ice is matched before ice.
        for (String[] r : RULES) {
            if (name.contains(r[0])) return 0xFF000000 | Integer.parseInt(r[1], 16);
        }

        // No rule: colour chosen from the name's hash, so an unknown block
        // always gets the same colour.
        int hash = name.hashCode();
        // Each channel takes 7 hash bits plus 0x50, which keeps it within 0x50 to 0xCF; a hash of
        // 0 gives 0xFF505050.
        int r = 0x50 + ((hash & 0x7F));
        int g = 0x50 + ((hash >> 8) & 0x7F);
        int b = 0x50 + ((hash >> 16) & 0x7F);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Checked in order; the first word contained in the name wins. */
    private static final String[][] RULES = {
        { "lava", "E8661A" }, { "magma", "8E3B14" }, { "water", "3A68C8" },
        { "crying_obsidian", "2D0F55" }, { "obsidian", "1E1530" }, { "packed_ice", "8DB4F0" },
        { "blue_ice", "74A8F2" }, { "ice", "9CC4F5" }, { "snow", "F4F8FF" },
        { "red_sand", "B5622A" }, { "sandstone", "D8CA92" }, { "sand", "DBCF9A" },
        { "gravel", "857E7B" }, { "glass", "BFE6EE" }, { "netherrack", "8B2F2F" },
        { "soul", "5A4434" }, { "basalt", "4D4D55" }, { "blackstone", "2C262C" },
        { "gold", "F5D23A" }, { "diamond", "6EE6DA" }, { "emerald", "3CC864" },
        { "iron", "D8D8D8" }, { "redstone", "B0170C" }, { "lapis", "2A4FA8" },
        { "coal", "2E2E2E" }, { "tnt", "D8432E" }, { "slime", "7EC46A" },
        { "honey", "F2A81E" }, { "cobweb", "EEEEEE" }, { "glowstone", "F0D07A" },
        { "end_stone", "DBD7A0" }, { "purpur", "A77BA7" }, { "amethyst", "9A6AD6" },
        { "sculk", "0D2A35" }, { "mycelium", "6E5B6E" }, { "moss", "5A7A2A" },
        { "cactus", "5A8A30" }, { "pumpkin", "E38A1D" }, { "melon", "7AA334" },
        { "hay", "C9A63A" }, { "leaves", "3E7A26" }, { "log", "6B5132" },
        { "wood", "6B5132" }, { "planks", "A0814F" }, { "cobblestone", "7A7A7A" },
        { "stone", "7F7F7F" }, { "dirt", "866043" }, { "grass", "5E9C3A" },
        { "clay", "9FA4B1" }, { "terracotta", "985E43" }, { "wool", "E8E8E8" },
        { "quartz", "ECE6DE" }, { "prismarine", "63A398" }, { "sponge", "C9C24A" },
        { "bone", "E2DDC6" }, { "fire", "F08A24" }, { "coral", "D25A8C" },
        { "mushroom", "A3392F" }, { "flower", "D44A6A" }, { "chocolate", "5A3A22" },
        { "cake", "F4E4D0" }, { "candy", "F28AB8" }, { "cherry", "E9A6C2" },
        { "bamboo", "7FA33A" }, { "copper", "C06C4F" },
    };
}
