// Stand-in for Minecraft's Blocks (stubs/): only what this mod calls.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * The vanilla blocks, registered under minecraft:<id> in BuiltInRegistries.BLOCK when this class
 * loads. Hardness / explosion resistance follow the game (stone 1.5/6, obsidian 50/1200,
 * bedrock and other unbreakables 3600000, TNT 0 ...).
 */
public final class Blocks {
    private Blocks() {}

    private static final float UNBREAKABLE = 3600000.0F;

    public static final Block AIR = register("air", AirBlock::new, Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block CAVE_AIR = register("cave_air", AirBlock::new, Properties.of().air().noCollision().replaceable().noLootTable());
    public static final Block VOID_AIR = register("void_air", AirBlock::new, Properties.of().air().noCollision().replaceable().noLootTable());

    public static final Block STONE = stone("stone", 1.5F, 6.0F);
    public static final Block GRANITE = stone("granite", 1.5F, 6.0F);
    public static final Block DIORITE = stone("diorite", 1.5F, 6.0F);
    public static final Block ANDESITE = stone("andesite", 1.5F, 6.0F);
    public static final Block DEEPSLATE = register("deepslate", Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.DEEPSLATE));
    public static final Block TUFF = register("tuff", Properties.of().strength(1.5F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.TUFF));
    public static final Block COBBLESTONE = stone("cobblestone", 2.0F, 6.0F);
    public static final Block SMOOTH_STONE = stone("smooth_stone", 2.0F, 6.0F);
    public static final Block STONE_BRICKS = stone("stone_bricks", 1.5F, 6.0F);
    public static final Block CHISELED_STONE_BRICKS = stone("chiseled_stone_bricks", 1.5F, 6.0F);
    public static final Block BRICKS = stone("bricks", 2.0F, 6.0F);
    public static final Block BEDROCK = register("bedrock", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());

    public static final Block GRASS_BLOCK = register("grass_block", Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block DIRT = register("dirt", Properties.of().strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block MYCELIUM = register("mycelium", Properties.of().strength(0.6F).sound(SoundType.GRASS));
    public static final Block SHORT_GRASS = register("short_grass", Properties.of().instabreak().noCollision().replaceable().ignitedByLava().sound(SoundType.GRASS));
    public static final Block POPPY = register("poppy", Properties.of().instabreak().noCollision().sound(SoundType.GRASS));
    /**
     * FallingBlock is abstract in the game. Sand and gravel are ColoredFallingBlock there, and the
     * coloured concrete powders are ConcretePowderBlock, which hardens in water; here all of them
     * are plain FallingBlocks.
     */
    public static final Block GRAVEL = register("gravel", FallingBlock::new, Properties.of().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block SAND = register("sand", FallingBlock::new, Properties.of().strength(0.5F).sound(SoundType.SAND));
    public static final Block SANDSTONE = stone("sandstone", 0.8F, 0.8F);

    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            Properties.of().noCollision().strength(100.0F).replaceable().liquid().noLootTable());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p),
            Properties.of().noCollision().strength(100.0F).replaceable().liquid().noLootTable().lightLevel(s -> 15));

    public static final Block OAK_LOG = wood("oak_log", 2.0F, 2.0F);
    public static final Block SPRUCE_LOG = wood("spruce_log", 2.0F, 2.0F);
    public static final Block BIRCH_LOG = wood("birch_log", 2.0F, 2.0F);
    public static final Block JUNGLE_LOG = wood("jungle_log", 2.0F, 2.0F);
    public static final Block STRIPPED_OAK_LOG = wood("stripped_oak_log", 2.0F, 2.0F);
    public static final Block OAK_PLANKS = wood("oak_planks", 2.0F, 3.0F);
    public static final Block SPRUCE_PLANKS = wood("spruce_planks", 2.0F, 3.0F);
    public static final Block BIRCH_PLANKS = wood("birch_planks", 2.0F, 3.0F);
    public static final Block JUNGLE_PLANKS = wood("jungle_planks", 2.0F, 3.0F);
    public static final Block OAK_LEAVES = leaves("oak_leaves");
    public static final Block SPRUCE_LEAVES = leaves("spruce_leaves");
    public static final Block JUNGLE_LEAVES = leaves("jungle_leaves");
    public static final Block OAK_STAIRS = register("oak_stairs", p -> new StairBlock(OAK_PLANKS.defaultBlockState(), p), Properties.ofFullCopy(OAK_PLANKS));
    public static final Block SPRUCE_STAIRS = register("spruce_stairs", p -> new StairBlock(SPRUCE_PLANKS.defaultBlockState(), p), Properties.ofFullCopy(SPRUCE_PLANKS));
    public static final Block BRICK_STAIRS = register("brick_stairs", p -> new StairBlock(BRICKS.defaultBlockState(), p), Properties.ofFullCopy(BRICKS));
    public static final Block STONE_BRICK_SLAB = register("stone_brick_slab", SlabBlock::new, Properties.ofFullCopy(STONE_BRICKS));
    public static final Block COBBLESTONE_SLAB = register("cobblestone_slab", SlabBlock::new, Properties.ofFullCopy(COBBLESTONE));
    public static final Block OAK_FENCE = register("oak_fence", Properties.of().strength(2.0F, 3.0F).ignitedByLava().sound(SoundType.WOOD));
    public static final Block OAK_DOOR = register("oak_door", DoorBlock::new, Properties.of().strength(3.0F).noOcclusion().ignitedByLava().sound(SoundType.WOOD));
    public static final Block SPRUCE_DOOR = register("spruce_door", DoorBlock::new, Properties.of().strength(3.0F).noOcclusion().ignitedByLava().sound(SoundType.WOOD));
    public static final Block BIRCH_DOOR = register("birch_door", DoorBlock::new, Properties.of().strength(3.0F).noOcclusion().ignitedByLava().sound(SoundType.WOOD));
    public static final Block CRAFTING_TABLE = register("crafting_table", Properties.of().strength(2.5F).ignitedByLava().sound(SoundType.WOOD));
    public static final Block SMITHING_TABLE = register("smithing_table", Properties.of().strength(2.5F).sound(SoundType.WOOD));
    public static final Block BOOKSHELF = register("bookshelf", Properties.of().strength(1.5F).ignitedByLava().sound(SoundType.WOOD));
    public static final Block HAY_BLOCK = register("hay_block", Properties.of().strength(0.5F).sound(SoundType.GRASS));
    public static final Block CHEST = register("chest", ChestBlock::new, Properties.of().strength(2.5F).ignitedByLava().sound(SoundType.WOOD));

    /**
     * In the game, glass, glass panes, stained glass and ice have a loot table that drops the
     * block only when it is mined with Silk Touch. This stub gives them noLootTable instead, so
     * they drop nothing whatever the tool.
     */
    public static final Block GLASS = register("glass", Properties.of().strength(0.3F).noOcclusion().sound(SoundType.GLASS).noLootTable());
    public static final Block GLASS_PANE = register("glass_pane", Properties.of().strength(0.3F).noOcclusion().sound(SoundType.GLASS).noLootTable());
    public static final Block TNT = register("tnt", TntBlock::new, Properties.of().instabreak().ignitedByLava().sound(SoundType.GRASS));
    public static final Block OBSIDIAN = register("obsidian", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops().lightLevel(s -> 10));
    public static final Block REINFORCED_DEEPSLATE = register("reinforced_deepslate", Properties.of().strength(55.0F, 1200.0F).noLootTable().sound(SoundType.DEEPSLATE));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", Properties.of().strength(30.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block RESPAWN_ANCHOR = register("respawn_anchor", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block ENCHANTING_TABLE = register("enchanting_table", Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops());
    public static final Block ANVIL = register("anvil", Properties.of().strength(5.0F, 1200.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block IRON_BARS = register("iron_bars", Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().noOcclusion().sound(SoundType.METAL));

    public static final Block COAL_ORE = stone("coal_ore", 3.0F, 3.0F);
    public static final Block IRON_ORE = stone("iron_ore", 3.0F, 3.0F);
    public static final Block NETHER_QUARTZ_ORE = register("nether_quartz_ore", Properties.of().strength(3.0F, 3.0F).requiresCorrectToolForDrops().sound(SoundType.NETHERRACK));
    public static final Block COAL_BLOCK = stone("coal_block", 5.0F, 6.0F);
    public static final Block IRON_BLOCK = register("iron_block", Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block GOLD_BLOCK = register("gold_block", Properties.of().strength(3.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block LAPIS_BLOCK = stone("lapis_block", 3.0F, 3.0F);
    public static final Block REDSTONE_BLOCK = register("redstone_block", PoweredBlock::new, Properties.of().strength(5.0F, 6.0F).requiresCorrectToolForDrops().sound(SoundType.METAL));
    public static final Block QUARTZ_BLOCK = stone("quartz_block", 0.8F, 0.8F);
    public static final Block NETHERITE_BLOCK = register("netherite_block", Properties.of().strength(50.0F, 1200.0F).requiresCorrectToolForDrops().sound(SoundType.NETHERITE_BLOCK));
    public static final Block AMETHYST_BLOCK = register("amethyst_block", Properties.of().strength(1.5F).requiresCorrectToolForDrops().sound(SoundType.AMETHYST));

    public static final Block NETHERRACK = register("netherrack", Properties.of().strength(0.4F).requiresCorrectToolForDrops().sound(SoundType.NETHERRACK));
    public static final Block SOUL_SAND = register("soul_sand", Properties.of().strength(0.5F).sound(SoundType.SOUL_SAND));
    public static final Block SOUL_SOIL = register("soul_soil", Properties.of().strength(0.5F).sound(SoundType.SOUL_SOIL));
    public static final Block MAGMA_BLOCK = register("magma_block", Properties.of().strength(0.5F).requiresCorrectToolForDrops().lightLevel(s -> 3));
    public static final Block BASALT = register("basalt", Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops().sound(SoundType.BASALT));
    public static final Block BLACKSTONE = stone("blackstone", 1.5F, 6.0F);
    public static final Block GLOWSTONE = register("glowstone", Properties.of().strength(0.3F).sound(SoundType.GLASS).lightLevel(s -> 15));
    public static final Block END_STONE = stone("end_stone", 3.0F, 9.0F);
    public static final Block PURPUR_BLOCK = stone("purpur_block", 1.5F, 6.0F);

    public static final Block ICE = register("ice", Properties.of().strength(0.5F).friction(0.98F).noOcclusion().randomTicks().sound(SoundType.GLASS).noLootTable());
    public static final Block PACKED_ICE = register("packed_ice", Properties.of().strength(0.5F).friction(0.98F).sound(SoundType.GLASS));
    public static final Block BLUE_ICE = register("blue_ice", Properties.of().strength(2.8F).friction(0.989F).sound(SoundType.GLASS));
    public static final Block SNOW_BLOCK = register("snow_block", Properties.of().strength(0.2F).requiresCorrectToolForDrops().sound(SoundType.SNOW));
    public static final Block POWDER_SNOW = register("powder_snow", Properties.of().strength(0.25F).noCollision().noOcclusion().sound(SoundType.POWDER_SNOW));
    public static final Block SLIME_BLOCK = register("slime_block", Properties.of().instabreak().friction(0.8F).noOcclusion().sound(SoundType.SLIME_BLOCK));
    public static final Block HONEY_BLOCK = register("honey_block", Properties.of().instabreak().noOcclusion().sound(SoundType.HONEY_BLOCK));
    public static final Block COBWEB = register("cobweb", Properties.of().strength(4.0F).noCollision().requiresCorrectToolForDrops().sound(SoundType.COBWEB));
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", Properties.of().strength(0.2F).ignitedByLava().sound(SoundType.WOOD));

    public static final Block TORCH = register("torch", Properties.of().instabreak().noCollision().sound(SoundType.WOOD).lightLevel(s -> 14));
    public static final Block REDSTONE_TORCH = register("redstone_torch", RedstoneTorchBlock::new, Properties.of().instabreak().noCollision().sound(SoundType.WOOD).lightLevel(s -> 7));
    public static final Block LEVER = register("lever", LeverBlock::new, Properties.of().strength(0.5F).noCollision().sound(SoundType.STONE));
    public static final Block RAIL = register("rail", RailBlock::new, Properties.of().strength(0.7F).noCollision().sound(SoundType.METAL));
    public static final Block POWERED_RAIL = register("powered_rail", PoweredRailBlock::new, Properties.of().strength(0.7F).noCollision().sound(SoundType.METAL));
    /**
     * In the game the detector rail is a DetectorRailBlock, which gives power while a minecart is
     * on it. This stub makes it a PoweredRailBlock, like the powered and activator rails.
     */
    public static final Block DETECTOR_RAIL = register("detector_rail", PoweredRailBlock::new, Properties.of().strength(0.7F).noCollision().sound(SoundType.METAL));
    public static final Block ACTIVATOR_RAIL = register("activator_rail", PoweredRailBlock::new, Properties.of().strength(0.7F).noCollision().sound(SoundType.METAL));
    public static final Block DISPENSER = register("dispenser", DispenserBlock::new, Properties.of().strength(3.5F).requiresCorrectToolForDrops());

    public static final Block FIRE = register("fire", FireBlock::new, Properties.of().replaceable().noCollision().instabreak().noLootTable().lightLevel(s -> 15).sound(SoundType.WOOL));
    public static final Block SOUL_FIRE = register("soul_fire", SoulFireBlock::new, Properties.of().replaceable().noCollision().instabreak().noLootTable().lightLevel(s -> 10).sound(SoundType.WOOL));
    public static final Block NETHER_PORTAL = register("nether_portal", Properties.of().noCollision().strength(-1.0F, 0.0F).noLootTable().sound(SoundType.GLASS).lightLevel(s -> 11));
    public static final Block END_PORTAL = register("end_portal", Properties.of().noCollision().strength(-1.0F, UNBREAKABLE).noLootTable().lightLevel(s -> 15));
    public static final Block END_PORTAL_FRAME = register("end_portal_frame", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable().sound(SoundType.GLASS));
    public static final Block END_GATEWAY = register("end_gateway", Properties.of().noCollision().strength(-1.0F, UNBREAKABLE).noLootTable().lightLevel(s -> 15));
    public static final Block BARRIER = register("barrier", Properties.of().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion());
    public static final Block LIGHT = register("light", Properties.of().replaceable().strength(-1.0F, 3600000.8F).noLootTable().noOcclusion().noCollision());
    public static final Block COMMAND_BLOCK = register("command_block", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());
    public static final Block REPEATING_COMMAND_BLOCK = register("repeating_command_block", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());
    public static final Block CHAIN_COMMAND_BLOCK = register("chain_command_block", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());
    public static final Block STRUCTURE_BLOCK = register("structure_block", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());
    public static final Block JIGSAW = register("jigsaw", Properties.of().strength(-1.0F, UNBREAKABLE).noLootTable());

    public static final Block TERRACOTTA = register("terracotta", Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops());

    /** The colour families, registered whole: minecraft:<colour>_wool, _concrete, _concrete_powder, _stained_glass, _terracotta, _banner. */
    static final ColorSet WOOL = new ColorSet(c -> register(c + "_wool", Properties.of().strength(0.8F).ignitedByLava().sound(SoundType.WOOL)));
    static final ColorSet CONCRETE = new ColorSet(c -> register(c + "_concrete", Properties.of().strength(1.8F).requiresCorrectToolForDrops()));
    static final ColorSet CONCRETE_POWDER = new ColorSet(c -> register(c + "_concrete_powder", FallingBlock::new, Properties.of().strength(0.5F).sound(SoundType.SAND)));
    static final ColorSet STAINED_GLASS = new ColorSet(c -> register(c + "_stained_glass", Properties.of().strength(0.3F).noOcclusion().sound(SoundType.GLASS).noLootTable()));
    static final ColorSet DYED_TERRACOTTA = new ColorSet(c -> register(c + "_terracotta", Properties.of().strength(1.25F, 4.2F).requiresCorrectToolForDrops()));
    static final ColorSet BANNER = new ColorSet(c -> register(c + "_banner", Properties.of().strength(1.0F).noCollision().ignitedByLava().sound(SoundType.WOOD)));

    /** The colours the mod names, one constant each. */
    public static final Block RED_WOOL = WOOL.byName("red");
    public static final Block YELLOW_WOOL = WOOL.byName("yellow");
    public static final Block LIME_WOOL = WOOL.byName("lime");
    public static final Block LIGHT_BLUE_WOOL = WOOL.byName("light_blue");
    public static final Block MAGENTA_WOOL = WOOL.byName("magenta");
    public static final Block WHITE_CONCRETE = CONCRETE.byName("white");
    public static final Block LIGHT_GRAY_CONCRETE = CONCRETE.byName("light_gray");
    public static final Block GRAY_CONCRETE = CONCRETE.byName("gray");
    public static final Block CYAN_CONCRETE = CONCRETE.byName("cyan");
    public static final Block BLACK_CONCRETE_POWDER = CONCRETE_POWDER.byName("black");
    public static final Block LIGHT_BLUE_STAINED_GLASS = STAINED_GLASS.byName("light_blue");
    public static final Block WHITE_TERRACOTTA = DYED_TERRACOTTA.byName("white");
    public static final Block RED_BANNER = BANNER.byName("red");

    static {
        // In the game, FireBlock.bootStrap is called from the game's Bootstrap, not from Blocks.
        // Here it runs as soon as this class loads, after every field above has been registered.
        FireBlock.bootStrap();
    }

    private static Block stone(String id, float hardness, float resistance) {
        return register(id, Properties.of().strength(hardness, resistance).requiresCorrectToolForDrops());
    }

    private static Block wood(String id, float hardness, float resistance) {
        return register(id, Properties.of().strength(hardness, resistance).ignitedByLava().sound(SoundType.WOOD));
    }

    private static Block leaves(String id) {
        return register(id, LeavesBlock::new, Properties.of().strength(0.2F).noOcclusion().ignitedByLava().sound(SoundType.GRASS));
    }

    /**
     * Ids registered through this overload become plain Blocks in this stub. The game uses
     * dedicated classes for many of them, such as RotatedPillarBlock for logs, FenceBlock,
     * CraftingTableBlock, AnvilBlock, IronBarsBlock and NetherPortalBlock. Here they have no extra
     * states or behaviour, so logs have no axis and fences do not connect.
     */
    private static Block register(String id, Properties properties) { return register(id, Block::new, properties); }

    /** Gives the properties the id, makes the block and registers it under minecraft:<id>. */
    public static Block register(String id, Function<Properties, Block> factory, Properties properties) {
        Identifier key = Identifier.withDefaultNamespace(id);
        Block block = factory.apply(properties.setId(ResourceKey.create(Registries.BLOCK, key)));
        return Registry.register(BuiltInRegistries.BLOCK, key, block);
    }
}
