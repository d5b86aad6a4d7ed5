// Stand-in for Minecraft's Items (stubs/): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

/**
 * Vanilla items, registered in BuiltInRegistries.ITEM at class init (Bootstrap loads Blocks
 * first). Besides the named items, every block already in BuiltInRegistries.BLOCK gets a
 * BlockItem under the same id.
 */
public final class Items {
    private Items() {}

    public static final Item AIR = blockItem("air");
    public static final Item BOOK = item("book", p -> p);
    public static final Item WRITABLE_BOOK = item("writable_book", p -> p.stacksTo(1));
    public static final Item WRITTEN_BOOK = register(Identifier.withDefaultNamespace("written_book"), new WrittenBookItem(new Item.Properties().stacksTo(16).setId(ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace("written_book")))));
    public static final Item GUNPOWDER = item("gunpowder", p -> p);
    public static final Item PAPER = item("paper", p -> p);
    public static final Item STICK = item("stick", p -> p);
    public static final Item FLINT_AND_STEEL = item("flint_and_steel", p -> p.durability(64));
    public static final Item FIRE_CHARGE = item("fire_charge", p -> p);
    public static final Item MINECART = item("minecart", p -> p.stacksTo(1));
    public static final Item TNT_MINECART = item("tnt_minecart", p -> p.stacksTo(1));
    public static final Item ENDER_PEARL = item("ender_pearl", p -> p.stacksTo(16));
    public static final Item SNOWBALL = item("snowball", p -> p.stacksTo(16));
    public static final Item DIAMOND = item("diamond", p -> p);
    public static final Item IRON_INGOT = item("iron_ingot", p -> p);
    public static final Item GOLD_INGOT = item("gold_ingot", p -> p);
    public static final Item REDSTONE = item("redstone", p -> p);
    public static final Item BLAZE_POWDER = item("blaze_powder", p -> p);
    public static final Item NETHER_STAR = item("nether_star", p -> p);
    public static final Item TNT = blockItem("tnt");
    public static final Item BLUE_ICE = blockItem("blue_ice");
    public static final Item MAGMA_BLOCK = blockItem("magma_block");
    public static final Item STONE = blockItem("stone");
    public static final Item DIRT = blockItem("dirt");
    public static final Item OBSIDIAN = blockItem("obsidian");

    static {
        // Plain items the mod names only by id: the workbench's catalysts.
        for (String name : List.of("blaze_rod", "bone", "clock", "coal", "egg", "emerald", "ender_eye", "feather",
                "ghast_tear", "glass_bottle", "glowstone_dust", "iron_sword", "rotten_flesh", "slime_ball",
                "spider_eye", "string", "wheat", "wheat_seeds")) {
            // Each of these gets default properties, so an egg stacks to 64 and the iron sword has
            // no durability, unlike vanilla, where eggs stack to 16 and the sword is a single
            // damageable tool.
            item(name, p -> p);
        }
        blockItem("pumpkin");
    }

    static {
        // A block item for every other vanilla block registered so far.
        List<Block> blocks = new ArrayList<>();
        for (Block b : BuiltInRegistries.BLOCK) blocks.add(b);
        for (Block b : blocks) {
            Identifier id = BuiltInRegistries.BLOCK.getKey(b);
            // Every block left without an item gets a BlockItem here, unlike vanilla, where blocks
            // such as water, lava and fire have no item at all.
            if (id == null || Item.BY_BLOCK.containsKey(b) || BuiltInRegistries.ITEM.containsKey(id)) continue;
            register(id, new BlockItem(b, new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, id))));
        }
    }

    private static Item item(String name, Function<Item.Properties, Item.Properties> props) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return register(id, new Item(props.apply(new Item.Properties().setId(ResourceKey.create(Registries.ITEM, id)))));
    }

    /** The block item of the block with that id; a plain item when no such block is registered. */
    private static Item blockItem(String name) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Item.Properties p = new Item.Properties().useBlockDescriptionPrefix().setId(ResourceKey.create(Registries.ITEM, id));
        Block block = BuiltInRegistries.BLOCK.getOptional(id).orElse(null);
        // When no block has this id, a plain Item is registered in this stub, whereas vanilla
        // always binds these items to their block.
        return register(id, block != null ? new BlockItem(block, p) : new Item(p));
    }

    private static Item register(Identifier id, Item item) { return Registry.register(BuiltInRegistries.ITEM, id, item); }
}
