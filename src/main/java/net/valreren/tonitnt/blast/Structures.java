/*
 * Writes block structures (houses, villages, tower cities, castles, floating islands, portals)
 * into a server level, one block position at a time. Most builders first find the surface column
 * through the heightmap and then fill nested offset loops relative to it. Villages and cities
 * queue their pieces on TaskScheduler with staggered delays, so the work is spread over several
 * ticks and the deferred tasks keep using the caller's RandomSource. Every write, including the
 * scheduled ones, goes through one setter that applies the guard checks, so a skipped position
 * simply leaves the existing block.
 */
package net.valreren.tonitnt.blast;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Structure generators used by blasts. Most pieces are anchored at the
 * heightmap surface of the requested column. Blocks outside the build height,
 * in chunks or levels that {@link BlastGuard} forbids, or on protected blocks
 * are silently skipped.
 */
public final class Structures {

    private Structures() {
    }

    /**
     * Small house: walled, roofed, with a door facing south.
     */
    public static void house(ServerLevel level, BlockPos centre, RandomSource random) {
        // The heightmap position is the first block above the top solid, non-leaf block, so y
        // offset 0 is the first open layer and offset -1 is the surface block that the floor
        // replaces.
        BlockPos ground = ground(level, centre);
        Palette palette = Palette.random(random);

        // With half = 3 the footprint runs from -3 to 3, a 7 x 7 square whose outer ring is the
        // wall.
        int half = 3;
        // Floor
        for (int dx = -half; dx <= half; dx++) {
            for (int dz = -half; dz <= half; dz++) {
                set(level, ground.offset(dx, -1, dz), palette.floor);
            }
        }
        // Walls + windows
        for (int y = 0; y < 4; y++) {
            for (int dx = -half; dx <= half; dx++) {
                for (int dz = -half; dz <= half; dz++) {
                    // Interior cells in layers 0 to 3 are set to air, which clears any terrain
                    // that rises inside the walls.
                    boolean border = Math.abs(dx) == half || Math.abs(dz) == half;
                    if (!border) {
                        set(level, ground.offset(dx, y, dz), Blocks.AIR.defaultBlockState());
                        continue;
                    }
                    boolean corner = Math.abs(dx) == half && Math.abs(dz) == half;
                    // Windows sit only in layer 2 at the middle of each wall, for example (0,2,3)
                    // and (3,2,0), giving four panes. The south pane sits directly above the
                    // two-block door.
                    boolean window = y == 2 && !corner && (dx == 0 || dz == 0);
                    if (window) {
                        set(level, ground.offset(dx, y, dz), Blocks.GLASS_PANE.defaultBlockState());
                    } else {
                        set(level, ground.offset(dx, y, dz), corner ? palette.beam : palette.wall);
                    }
                }
            }
        }
        // Door
        set(level, ground.offset(0, 0, half), doorState(palette.door, DoubleBlockHalf.LOWER));
        set(level, ground.offset(0, 1, half), doorState(palette.door, DoubleBlockHalf.UPPER));
        // Pitched roof
        for (int layer = 0; layer <= half + 1; layer++) {
            // Layer 0 is at y 4 with extent 4, one block wider than the walls, so the roof
            // overhangs by one. Each higher layer shrinks by one, down to a single block at y 8.
            int y = 4 + layer;
            int extent = half + 1 - layer;
            if (extent < 0) {
                break;
            }
            for (int dx = -extent; dx <= extent; dx++) {
                for (int dz = -extent; dz <= extent; dz++) {
                    boolean edge = Math.abs(dx) == extent || Math.abs(dz) == extent;
                    // Only the outline of each layer is placed, so the roof is hollow. The top
                    // layer has extent 0 and is therefore a single block.
                    if (edge || layer == half + 1) {
                        set(level, ground.offset(dx, y, dz), palette.roof);
                    }
                }
            }
        }
        // Interior touches
        set(level, ground.offset(0, 1, 0), Blocks.TORCH.defaultBlockState());
        set(level, ground.offset(-2, 0, -2), Blocks.CRAFTING_TABLE.defaultBlockState());
        set(level, ground.offset(2, 0, -2), Blocks.CHEST.defaultBlockState());
    }

    /** Ring of houses around a central well, with gravel paths from the well to each house. */
    public static void village(ServerLevel level, BlockPos centre, RandomSource random, int houses) {
        BlockPos ground = ground(level, centre);
        well(level, ground);
        for (int i = 0; i < houses; i++) {
            // Houses are spread evenly around the circle. For example, 4 houses start at 0, 90,
            // 180 and 270 degrees, each nudged forward by up to 0.3 radians of random jitter.
            double theta = (Math.PI * 2 * i) / houses + random.nextDouble() * 0.3;
            // The distance from the centre is 12 to 25 blocks.
            int radius = 12 + random.nextInt(14);
            // The int cast truncates toward zero rather than rounding.
            int x = (int) (centre.getX() + Math.cos(theta) * radius);
            int z = (int) (centre.getZ() + Math.sin(theta) * radius);
            // The centre's y is only a starting point, because house and path each look up the
            // surface again for their own columns.
            BlockPos door = new BlockPos(x, centre.getY(), z);
            // House i runs i * 3 ticks later, so house 0 is built on the next drain. The lambda
            // captures random and uses it later, when the task runs.
            TaskScheduler.schedule(level, i * 3, srv -> {
                house(srv, door, random);
                // The path starts from the original centre rather than the well's surface
                // position; path resolves the surface height of each column itself.
                path(srv, centre, door);
            });
        }
    }

    /** Grid of tall towers with street clearings. */
    public static void city(ServerLevel level, BlockPos centre, RandomSource random, int radius) {
        // Tower anchors are spaced 16 apart on a (2 * radius + 1) square grid. For example, radius
        // 1 gives 9 towers at offsets -16, 0 and 16 on each axis.
        int spacing = 16;
        int count = 0;
        for (int gx = -radius; gx <= radius; gx++) {
            for (int gz = -radius; gz <= radius; gz++) {
                int x = centre.getX() + gx * spacing;
                int z = centre.getZ() + gz * spacing;
                BlockPos anchor = new BlockPos(x, centre.getY(), z);
                // Tower heights range from 10 to 39 blocks.
                int height = 10 + random.nextInt(30);
                // Each tower starts two ticks after the previous one: 0, 2, 4 and so on.
                int offset = count++ * 2;
                TaskScheduler.schedule(level, offset, srv -> tower(srv, anchor, random, height));
            }
        }
        // Streets in 1 pass: clear cells along a grid for roads.
        int half = radius * spacing + 8;
        // With delay 1, the street pass runs in the drain after the first tower and before all
        // later towers.
        TaskScheduler.schedule(level, 1, srv -> {
            for (int dx = -half; dx <= half; dx++) {
                for (int dz = -half; dz <= half; dz++) {
                    // A column is road when dx or dz falls in a 5-wide strip. For example, dx from
                    // 8 to 12 or from -8 to -4, which lies between the tower anchors at 0 and ±16.
                    boolean onBlockLine = Math.floorMod(dx + 8, spacing) < 5 || Math.floorMod(dz + 8, spacing) < 5;
                    if (onBlockLine) {
                        // The surface block beneath the road becomes concrete, and the first open
                        // layer above it is set to air.
                        BlockPos road = ground(srv, centre.offset(dx, 0, dz));
                        set(srv, road.below(), Blocks.GRAY_CONCRETE.defaultBlockState());
                        set(srv, road, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        });
    }

    /** Walled fortress with corner towers and a gate. */
    public static void castle(ServerLevel level, BlockPos centre, RandomSource random, int radius) {
        BlockPos ground = ground(level, centre);
        BlockState stone = Blocks.STONE_BRICKS.defaultBlockState();
        BlockState stoneTrim = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();

        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The wall ring is the set of cells at Chebyshev distance radius from the centre.
                boolean wallRing = Math.abs(dx) == radius || Math.abs(dz) == radius;
                if (wallRing) {
                    for (int y = 0; y < 7; y++) {
                        // The gate is a 3-wide, 4-high opening in the south wall (+z). Those
                        // positions are not written at all, so any terrain already there stays.
                        boolean gate = dz == radius && Math.abs(dx) <= 1 && y < 4;
                        if (gate) {
                            continue;
                        }
                        // Chiselled trim alternates with plain stone along the top layer, chosen
                        // by the parity of |dx| + |dz|.
                        boolean crenel = y == 6 && ((Math.abs(dx) + Math.abs(dz)) % 2 == 0);
                        set(level, ground.offset(dx, y, dz), crenel ? stoneTrim : stone);
                    }
                } else {
                    set(level, ground.offset(dx, -1, dz), Blocks.STONE_BRICK_SLAB.defaultBlockState());
                    // Inside the walls, a slab floor replaces the surface block and seven layers
                    // above it are cleared.
                    for (int y = 0; y < 7; y++) {
                        set(level, ground.offset(dx, y, dz), Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }

        // Corner towers
        int[][] corners = {{-radius, -radius}, {-radius, radius}, {radius, -radius}, {radius, radius}};
        // Each corner gets a 3 x 3 tower centred on the wall corner, 13 layers tall (0 to 12),
        // with trim on the top layer.
        for (int[] corner : corners) {
            for (int dy = 0; dy < 13; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        boolean ring = Math.abs(dx) == 1 || Math.abs(dz) == 1;
                        BlockPos pos = ground.offset(corner[0] + dx, dy, corner[1] + dz);
                        // The tower core is cleared from dy 1 upward. At dy 0 the core is the wall
                        // corner itself, which is left as stone.
                        if (ring) {
                            set(level, pos, dy == 12 ? stoneTrim : stone);
                        } else if (dy > 0) {
                            set(level, pos, Blocks.AIR.defaultBlockState());
                        }
                    }
                }
            }
            set(level, ground.offset(corner[0], 13, corner[1]),
                    Blocks.RED_BANNER.defaultBlockState());
        }

        // Keep
        for (int y = 0; y < 10; y++) {
            // The keep is a 5 x 5 hollow shell, 10 layers tall. Its inner 3 x 3 cells are set to
            // air, and it has no opening.
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    boolean ring = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                    set(level, ground.offset(dx, y, dz), ring ? stone : Blocks.AIR.defaultBlockState());
                }
            }
        }
    }

    /** Floating island placed 28 blocks above the centre. */
    public static void island(ServerLevel level, BlockPos centre, RandomSource random, int radius) {
        // The island is placed relative to the given centre, with no heightmap lookup.
        BlockPos base = centre.above(28);
        // Each column gets deeper towards the middle, giving a lens shape.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // dist is normalised, so 1.0 marks the island rim. Columns beyond the rim are
                // skipped, giving a round outline.
                double dist = Math.sqrt(dx * dx + dz * dz) / radius;
                if (dist > 1.0) {
                    continue;
                }
                // For example, with radius 10 the centre column is 9 deep, a column at dist 0.5 is
                // 5 deep, and a column at the rim is 1 deep.
                int h = (int) ((1.0 - dist) * radius * 0.8) + 1;
                // dy runs from 0 down to -(h - 1), so the column holds exactly h blocks.
                for (int dy = 0; dy > -h; dy--) {
                    BlockState state;
                    // Each column has grass on top, dirt in the next two layers, and stone below
                    // that.
                    if (dy == 0) {
                        state = Blocks.GRASS_BLOCK.defaultBlockState();
                    } else if (dy > -3) {
                        state = Blocks.DIRT.defaultBlockState();
                    } else {
                        state = Blocks.STONE.defaultBlockState();
                    }
                    set(level, base.offset(dx, dy, dz), state);
                }
            }
        }
        // Trees on top
        int trees = 2 + random.nextInt(3);
        for (int i = 0; i < trees; i++) {
            // Tree offsets are drawn from -radius/2 up to radius - 1 - radius/2. For example,
            // radius 10 gives -5 to 4.
            int dx = random.nextInt(radius) - radius / 2;
            int dz = random.nextInt(radius) - radius / 2;
            // Trees are planted one layer above the grass surface.
            tree(level, base.offset(dx, 1, dz), random);
        }
        // Water column running down from the centre
        for (int y = 0; y < 26; y++) {
            set(level, base.offset(0, -y, 0), Blocks.WATER.defaultBlockState());
        }
    }

    /** Obsidian nether-portal frame in the column, filled with portal blocks. */
    public static void portal(ServerLevel level, BlockPos centre) {
        BlockPos ground = ground(level, centre);
        BlockState obsidian = Blocks.OBSIDIAN.defaultBlockState();
        // The frame is 4 wide (x offsets -1 to 2) and 5 tall, and lies in the x-y plane. Its 2 x 3
        // interior is filled with portal blocks.
        for (int dx = 0; dx < 4; dx++) {
            for (int dy = 0; dy < 5; dy++) {
                boolean edge = dx == 0 || dx == 3 || dy == 0 || dy == 4;
                BlockPos pos = ground.offset(dx - 1, dy, 0);
                if (edge) {
                    set(level, pos, obsidian);
                } else {
                    set(level, pos, Blocks.NETHER_PORTAL.defaultBlockState());
                }
            }
        }
    }

    // ---- piece primitives ----

    private static void tower(ServerLevel level, BlockPos centre, RandomSource random, int height) {
        BlockPos ground = ground(level, centre);
        // One of four concrete colours is picked per tower, each equally likely.
        BlockState concrete = switch (random.nextInt(4)) {
            case 0 -> Blocks.LIGHT_GRAY_CONCRETE.defaultBlockState();
            case 1 -> Blocks.WHITE_CONCRETE.defaultBlockState();
            case 2 -> Blocks.CYAN_CONCRETE.defaultBlockState();
            default -> Blocks.GRAY_CONCRETE.defaultBlockState();
        };
        // The tower radius is 3 or 4, giving a shell 7 or 9 blocks wide.
        int radius = 3 + random.nextInt(2);
        for (int dy = 0; dy < height; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    boolean shell = Math.abs(dx) == radius || Math.abs(dz) == radius;
                    BlockPos pos = ground.offset(dx, dy, dz);
                    // Every fourth layer (dy % 4 == 0) gets a smooth stone floor inside; all other
                    // interior layers are cleared to air.
                    if (!shell) {
                        set(level, pos, dy % 4 == 0 ? Blocks.SMOOTH_STONE.defaultBlockState() : Blocks.AIR.defaultBlockState());
                        continue;
                    }
                    // The shell repeats in bands of four: two glass layers (dy % 4 of 1 and 2),
                    // then two concrete layers.
                    boolean glass = (dy % 4 == 1) || (dy % 4 == 2);
                    if (glass) {
                        set(level, pos, Blocks.LIGHT_BLUE_STAINED_GLASS.defaultBlockState());
                    } else {
                        set(level, pos, concrete);
                    }
                }
            }
        }
        // Antenna
        set(level, ground.offset(0, height, 0), Blocks.REDSTONE_TORCH.defaultBlockState());
    }

    private static void well(ServerLevel level, BlockPos ground) {
        // The well is a 5 x 5 square at surface level: a cobblestone ring around a 3 x 3 pool of
        // water.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                boolean ring = Math.abs(dx) == 2 || Math.abs(dz) == 2;
                set(level, ground.offset(dx, 0, dz),
                        ring ? Blocks.COBBLESTONE.defaultBlockState() : Blocks.WATER.defaultBlockState());
            }
        }
        // Fence posts stand on the four corners, three blocks tall.
        for (int dy = 1; dy <= 3; dy++) {
            set(level, ground.offset(-2, dy, -2), Blocks.OAK_FENCE.defaultBlockState());
            set(level, ground.offset(-2, dy, 2), Blocks.OAK_FENCE.defaultBlockState());
            set(level, ground.offset(2, dy, -2), Blocks.OAK_FENCE.defaultBlockState());
            set(level, ground.offset(2, dy, 2), Blocks.OAK_FENCE.defaultBlockState());
        }
        // A full 5 x 5 slab roof sits on top of the posts.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                set(level, ground.offset(dx, 4, dz), Blocks.COBBLESTONE_SLAB.defaultBlockState());
            }
        }
    }

    private static void tree(ServerLevel level, BlockPos base, RandomSource random) {
        // Trunks are 4 to 6 logs tall.
        int trunk = 4 + random.nextInt(3);
        for (int dy = 0; dy < trunk; dy++) {
            set(level, base.above(dy), Blocks.OAK_LOG.defaultBlockState());
        }
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                // Leaves fill the layers from two below the trunk top to one above it.
                for (int dy = trunk - 2; dy <= trunk + 1; dy++) {
                    // The Manhattan distance is measured from the point (0, trunk, 0), and the
                    // cutoff at 4 rounds the crown. For example, with trunk 5, the layer at dy 3
                    // only gets cells where |dx| + |dz| <= 2.
                    int dist = Math.abs(dx) + Math.abs(dz) + Math.abs(dy - trunk);
                    if (dist > 4) {
                        continue;
                    }
                    BlockPos pos = base.offset(dx, dy, dz);
                    // Leaves go only into air, so they never replace the trunk logs, terrain, or
                    // blocks from earlier pieces.
                    if (level.getBlockState(pos).isAir()) {
                        set(level, pos, Blocks.OAK_LEAVES.defaultBlockState());
                    }
                }
            }
        }
    }

    private static void path(ServerLevel level, BlockPos from, BlockPos to) {
        // Gravel track along the straight line between the two points.
        int steps = (int) Math.max(1, Math.sqrt(from.distSqr(to)));
        for (int i = 0; i <= steps; i++) {
            // t runs from 0 to 1 inclusive, so both endpoints are sampled before the skip check.
            double t = (double) i / steps;
            int x = (int) Math.round(from.getX() + (to.getX() - from.getX()) * t);
            int z = (int) Math.round(from.getZ() + (to.getZ() - from.getZ()) * t);
            // The 5 x 5 well round from and the house round to, roof overhang included (9 x 9),
            // get no gravel: the path runs between them, not over their roofs.
            if (Math.max(Math.abs(x - from.getX()), Math.abs(z - from.getZ())) <= 2
                    || Math.max(Math.abs(x - to.getX()), Math.abs(z - to.getZ())) <= 4) {
                continue;
            }
            // Gravel replaces the surface block of each sampled column.
            BlockPos ground = ground(level, new BlockPos(x, from.getY(), z));
            set(level, ground.below(), Blocks.GRAVEL.defaultBlockState());
        }
    }

    // ---- helpers ----

    private static BlockPos ground(ServerLevel level, BlockPos around) {
        // The returned position keeps the input's x and z, but its y comes from the heightmap, so
        // the input y has no effect.
        return level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, around);
    }

    /**
     * Only client updates are requested. Without the neighbour flag, these placements do not
     * notify adjacent blocks.
     */
    private static final int FLAGS = Block.UPDATE_CLIENTS;

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        // The cheap build-height check runs first. Reading the current state for the protection
        // check happens only after both guard checks have passed.
        if (level.isOutsideBuildHeight(pos)) {
            return;
        }
        if (!BlastGuard.allowsBlast(level)
                || !BlastGuard.allowsChunk(level, new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4))) {
            return;
        }
        // Don't overwrite protected blocks.
        if (BlastGuard.isProtected(level.getBlockState(pos))) {
            return;
        }
        level.setBlock(pos, state, FLAGS);
    }

    /**
     * Doors face south, matching the door opening in the house's +z wall. Both halves must be
     * placed separately, with the lower half at y 0 and the upper at y 1.
     */
    private static BlockState doorState(Block door, DoubleBlockHalf half) {
        return door.defaultBlockState()
                .setValue(DoorBlock.HALF, half)
                .setValue(HorizontalDirectionalBlock.FACING, Direction.SOUTH);
    }

    /**
     * A palette holds the set of materials for one house. The door is stored as a Block rather
     * than a state, because doorState adds the half and facing.
     */
    private record Palette(BlockState wall, BlockState beam, BlockState roof, BlockState floor, Block door) {
        static Palette random(RandomSource random) {
            // Each of the three palettes is equally likely.
            return switch (random.nextInt(3)) {
                case 0 -> new Palette(Blocks.OAK_PLANKS.defaultBlockState(),
                        Blocks.OAK_LOG.defaultBlockState(),
                        stairs(Blocks.OAK_STAIRS),
                        Blocks.COBBLESTONE.defaultBlockState(),
                        Blocks.OAK_DOOR);
                case 1 -> new Palette(Blocks.SPRUCE_PLANKS.defaultBlockState(),
                        Blocks.SPRUCE_LOG.defaultBlockState(),
                        stairs(Blocks.SPRUCE_STAIRS),
                        Blocks.STONE.defaultBlockState(),
                        Blocks.SPRUCE_DOOR);
                default -> new Palette(Blocks.WHITE_TERRACOTTA.defaultBlockState(),
                        Blocks.STRIPPED_OAK_LOG.defaultBlockState(),
                        stairs(Blocks.BRICK_STAIRS),
                        Blocks.STONE_BRICKS.defaultBlockState(),
                        Blocks.BIRCH_DOOR);
            };
        }

        private static BlockState stairs(Block stair) {
            // Only the half is set to bottom; facing and the other stair properties keep their
            // defaults.
            return stair.defaultBlockState().setValue(StairBlock.HALF, Half.BOTTOM);
        }
    }
}
