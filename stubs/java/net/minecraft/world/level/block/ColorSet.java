// Stand-in for Minecraft's ColorSet (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/** One block per dye colour (Blocks.WOOL.red(), Blocks.CONCRETE.gray() ...). */
public final class ColorSet {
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
    @Nullable public Block byName(String color) {
        for (int i = 0; i < COLORS.length; i++) if (COLORS[i].equals(color)) return blocks.get(i);
        return null;
    }

    public List<Block> all() { return blocks; }

    public Block white() { return blocks.get(0); }
    public Block orange() { return blocks.get(1); }
    public Block magenta() { return blocks.get(2); }
    public Block lightBlue() { return blocks.get(3); }
    public Block yellow() { return blocks.get(4); }
    public Block lime() { return blocks.get(5); }
    public Block pink() { return blocks.get(6); }
    public Block gray() { return blocks.get(7); }
    public Block lightGray() { return blocks.get(8); }
    public Block cyan() { return blocks.get(9); }
    public Block purple() { return blocks.get(10); }
    public Block blue() { return blocks.get(11); }
    public Block brown() { return blocks.get(12); }
    public Block green() { return blocks.get(13); }
    public Block red() { return blocks.get(14); }
    public Block black() { return blocks.get(15); }
}
