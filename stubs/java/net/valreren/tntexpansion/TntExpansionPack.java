// Stand-in for the TNT Expansion content pack (stubs/): another mod that defines TNT through the lib's api.
package net.valreren.tntexpansion;

import net.valreren.tonitnt.api.Category;
import net.valreren.tonitnt.api.Fx;
import net.valreren.tonitnt.api.Pal;
import net.valreren.tonitnt.api.Shape;
import net.valreren.tonitnt.api.Spec;
import net.valreren.tonitnt.api.TntPack;
import net.valreren.tonitnt.api.Tnts;

/** A few TNT definitions in every category, with the icons and the fallback the lib reads. */
public final class TntExpansionPack implements TntPack {
    @Override
    public String namespace() {
        return "tntexpansion";
    }

    @Override
    public void define(Tnts tnts) {
        tnts.add("mini_tnt", "Mini TNT", 60, Fx.vanilla(2f, false), Category.FAMILY_FRIENDLY, 5)
            .add("tnt_x5", "TNT x5", 80, Fx.mega(5), Category.INDUSTRIAL, 20)
            .add("tnt_x20", "TNT x20", 80, Fx.mega(20), Category.INDUSTRIAL, 60)
            .add("crater_tnt", "Crater TNT", 80, Fx.terraform(8, Shape.CRATER, Pal.AIR), Category.INDUSTRIAL, 30)
            .add("nether_tnt", "Nether TNT", 80, Fx.blast(Spec.of(10).shape(Shape.SPHERE)
                    .palette(Pal.of("minecraft:netherrack")).damage(20f).knockback(1.5)), Category.HEAVY_ORDNANCE, 70)
            .add("cube_tnt", "Cube TNT", 80, Fx.blast(Spec.of(40).shape(Shape.CUBE).palette(Pal.AIR)),
                    Category.HEAVY_ORDNANCE, 90)
            .add("echo_tnt", "Echo TNT", 40, Fx.all(Fx.delay(10, Fx.vanilla(1f, false)),
                    Fx.repeat(2, 5, Fx.terraform(2, Shape.SPHERE, Pal.of("minecraft:glass")))), Category.FAMILY_FRIENDLY, 8)
            .add("tsar_bomb_tnt", "Tsar Bomb TNT", 200, Fx.mega(40, 1.5f), Category.HEAVY_ORDNANCE, 150)
            .add("chunk_wipe_tnt", "Chunk Wipe TNT", 100, Fx.chunkWipe(1), Category.WORLD_BUSTER, 400)
            .add("error_404_tnt", "Error 404 TNT", 100, Fx.error404(), Category.WORLD_BUSTER, 1000)
            .add("the_last_tnt", "The Last TNT", 200, Fx.all(Fx.mega(60), Fx.delay(20, Fx.chunkWipe(2))),
                    Category.WORLD_BUSTER, 900)
            // A repeated id: the lib keeps the first definition and warns about this one.
            .add("mini_tnt", "Mini TNT (again)", 60, Fx.dud(), Category.FAMILY_FRIENDLY, 1)
            .icon(Category.FAMILY_FRIENDLY, "mini_tnt")
            .icon(Category.INDUSTRIAL, "tnt_x20")
            .icon(Category.HEAVY_ORDNANCE, "tsar_bomb_tnt")
            .icon(Category.WORLD_BUSTER, "the_last_tnt")
            .fallback("tnt_x5");
    }
}
