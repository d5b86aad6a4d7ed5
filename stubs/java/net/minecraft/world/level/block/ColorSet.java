// Stand-in helper (stubs/), not a game class: registers one block per dye colour for Blocks.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/** One block per dye colour, e.g. minecraft:red_wool for Blocks.RED_WOOL. */
final class ColorSet {
    /** The 16 dye colour names in the game's order. */
    public static final String[] COLORS = {"white", "orange", "magenta", "light_blue", "yellow", "lime", "pink", "gray",
            "light_gray", "cyan", "purple", "blue", "brown", "green", "red", "black"};

    private final List<Block> blocks;

    ColorSet(Function<String, Block> maker) {
        List<Block> list = new ArrayList<>();
        for (String c : COLORS) list.add(maker.apply(c));
        this.blocks = Collections.unmodifiableList(list);
    }

    /** By colour name ("light_blue"), null if unknown. */
    @Nullable Block byName(String color) {
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i].equals(color)) return blocks.get(i);
        return null;
    }

    List<Block> all() { return blocks; }
}
