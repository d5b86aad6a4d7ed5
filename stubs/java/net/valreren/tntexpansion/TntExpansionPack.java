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
                    Category.HEAVY_ORDNANCE, 100)
            .add("echo_tnt", "Echo TNT", 40, Fx.all(Fx.delay(10, Fx.vanilla(1f, false)),
                    Fx.repeat(2, 5, Fx.terraform(2, Shape.SPHERE, Pal.of("minecraft:glass")))), Category.FAMILY_FRIENDLY, 49)
            .add("fallout_tnt", "Fallout TNT", 20, Fx.fallout(4, 10), Category.HEAVY_ORDNANCE, 50)
            .add("tsar_bomb_tnt", "Tsar Bomb TNT", 200, Fx.mega(40, 1.5f), Category.HEAVY_ORDNANCE, 150)
            .add("chunk_wipe_tnt", "Chunk Wipe TNT", 100, Fx.chunkWipe(1), Category.WORLD_BUSTER, 400)
            .add("error_404_tnt", "Error 404 TNT", 100, Fx.error404(), Category.WORLD_BUSTER, 1000)
            .add("the_last_tnt", "The Last TNT", 200, Fx.all(Fx.mega(60), Fx.delay(20, Fx.chunkWipe(2))),
                    Category.WORLD_BUSTER, 900)
            .add("nuclear_tnt", "Nuclear TNT", 10, Fx.nuke(16, 5), Category.WORLD_BUSTER, 300)
            .add("biohazard_tnt", "Biohazard TNT", 10, Fx.fallout(4, 10), Category.HEAVY_ORDNANCE, 40)
            .add("atomic_tnt", "Atomic TNT", 10, Fx.all(Fx.mega(5), Fx.mushroomCloud()), Category.HEAVY_ORDNANCE, 80)
            .add("gravity_tnt", "Gravity TNT", 10, Fx.collapse(6, 12, 0.6), Category.INDUSTRIAL, 25)
            .add("cluster_tnt", "Cluster TNT", 10, Fx.chain("mini_tnt", 4, 3, 20, 40), Category.INDUSTRIAL, 30)
            .add("carpet_bomb_tnt", "Carpet Bomb TNT", 10, Fx.rain("mini_tnt", 4, 6, 30, 60, 80), Category.INDUSTRIAL, 40)
            .add("meteor_tnt", "Meteor TNT", 10, Fx.meteorStorm(2, 8, 4), Category.HEAVY_ORDNANCE, 60)
            .add("comet_tnt", "Comet TNT", 10, Fx.cometStorm(2, 8, 4), Category.HEAVY_ORDNANCE, 60)
            .add("lightning_tnt", "Lightning TNT", 10, Fx.lightning(3, 4), Category.FAMILY_FRIENDLY, 10)
            .add("thunder_tnt", "Thunder TNT", 10, Fx.storm(true, 600), Category.FAMILY_FRIENDLY, 5)
            .add("time_tnt", "Time TNT", 10, Fx.setTime(18000), Category.FAMILY_FRIENDLY, 1)
            .add("zombie_tnt", "Zombie TNT", 10, Fx.mobs("minecraft:zombie", 3, 4), Category.FAMILY_FRIENDLY, 10)
            .add("creeper_tnt", "Creeper TNT", 10, Fx.mobs("minecraft:creaking|minecraft:creeper", 2, 3), Category.FAMILY_FRIENDLY, 10)
            .add("phantom_tnt", "Phantom TNT", 10, Fx.flyingMobs("minecraft:phantom", 2, 4, 12), Category.FAMILY_FRIENDLY, 10)
            .add("xp_tnt", "XP TNT", 10, Fx.xpOrbs(7, 3, 2), Category.FAMILY_FRIENDLY, 1)
            .add("plague_tnt", "Plague TNT", 10, Fx.effectArea("minecraft:poison", 1, 200, 6), Category.FAMILY_FRIENDLY, 8)
            .add("bouncy_tnt", "Bouncy TNT", 10, Fx.fling(8, 3, true), Category.FAMILY_FRIENDLY, 5)
            .add("teleport_tnt", "Teleport TNT", 10, Fx.teleport(8, 20), Category.FAMILY_FRIENDLY, 5)
            .add("acid_tnt", "Acid TNT", 10, Fx.blast(Spec.of(3).effect("minecraft:speed", 10, 1)), Category.FAMILY_FRIENDLY, 5)
            .add("crystal_tnt", "Crystal TNT", 10, Fx.grow(4, Shape.SPHERE, Pal.of("minecraft:glass")), Category.FAMILY_FRIENDLY, 5)
            .add("tornado_tnt", "Tornado TNT", 10, Fx.tornado(6, 100), Category.HEAVY_ORDNANCE, 60)
            .add("earthquake_tnt", "Earthquake TNT", 10, Fx.earthquake(6, 60), Category.HEAVY_ORDNANCE, 60)
            .add("volcano_tnt", "Volcano TNT", 10, Fx.volcano(8, 100), Category.HEAVY_ORDNANCE, 80)
            .add("black_hole_tnt", "Black Hole TNT", 10, Fx.blackHole(8, 80, 6), Category.WORLD_BUSTER, 200)
            .add("tsunami_tnt", "Tsunami TNT", 10, Fx.tsunami(6, 60), Category.HEAVY_ORDNANCE, 60)
            .add("house_tnt", "House TNT", 10, Fx.build(Fx.Build.HOUSE, 1), Category.FAMILY_FRIENDLY, 1)
            .add("village_tnt", "Village TNT", 10, Fx.build(Fx.Build.VILLAGE, 3), Category.FAMILY_FRIENDLY, 1)
            .add("city_tnt", "City TNT", 10, Fx.build(Fx.Build.CITY, 1), Category.FAMILY_FRIENDLY, 1)
            .add("castle_tnt", "Castle TNT", 10, Fx.build(Fx.Build.CASTLE, 8), Category.FAMILY_FRIENDLY, 1)
            .add("island_tnt", "Island TNT", 10, Fx.build(Fx.Build.ISLAND, 8), Category.FAMILY_FRIENDLY, 1)
            .add("portal_tnt", "Portal TNT", 10, Fx.build(Fx.Build.PORTAL, 1), Category.FAMILY_FRIENDLY, 1)
            .add("shape_tnt", "Shape TNT", 10, Fx.all(Fx.sound("launch", 1f, 1f), Fx.at(0, 6, 0, Fx.sound("scream", 1f, 1f)),
                    Fx.ring(4, 5, Fx.sound("boom", 1f, 1f)), Fx.line(3, 4, Fx.sound("splash", 1f, 1f)),
                    Fx.cross(1, 3, Fx.sound("teleport", 1f, 1f)), Fx.grid(2, 4, Fx.sound("beacon", 1f, 1f)),
                    Fx.pattern("X.X/.X", 4, 3, Fx.sound("sonic", 1f, 1f))), Category.FAMILY_FRIENDLY, 1)
            .add("cascade_tnt", "Cascade TNT", 10, Fx.all(Fx.wave(1, 4, 5, Fx.sound("thunder", 1f, 1f)),
                    Fx.spiral(3, 6, 0.5, 4, Fx.sound("lava", 1f, 1f)), Fx.column(3, 5, 2, Fx.sound("launch", 1f, 1f)),
                    Fx.walk(4, 3, 2, Fx.dud())), Category.FAMILY_FRIENDLY, 1)
            .add("timer_tnt", "Timer TNT", 10, Fx.all(Fx.delay(10, Fx.sound("scream", 1f, 1f)),
                    Fx.repeat(3, 5, Fx.sound("boom", 1f, 1f)), Fx.sequence(4, Fx.sound("splash", 1f, 1f),
                    Fx.sound("teleport", 1f, 1f), Fx.sound("beacon", 1f, 1f)), Fx.chance(1f, Fx.sound("sonic", 1f, 1f)),
                    Fx.chance(0f, Fx.sound("lava", 1f, 1f)), Fx.oneOf(Fx.sound("thunder", 1f, 1f), Fx.sound("launch", 1f, 1f)),
                    Fx.scatter(6, 8, Fx.sound("splash", 1f, 0.5f)), Fx.shatter(Fx.sound("lava", 1f, 2f))), Category.FAMILY_FRIENDLY, 1)
            .add("siren_tnt", "Siren TNT", 10, Fx.all(Fx.sound("boom", 2f, 0.5f), Fx.sound("tntexpansion:siren|thunder", 1f, 1f),
                    Fx.sound("kaboom", 1f, 1f), Fx.delay(5, Fx.sound("tntexpansion:Siren|scream", 1f, 1f)),
                    Fx.delay(10, Fx.sound("tntexpansion:siren|thunder", 1f, 1f))), Category.FAMILY_FRIENDLY, 1)
            .add("airshow_tnt", "Airshow TNT", 10, Fx.all(Fx.call("flyover", "c130", 30.0, 25.0, 40),
                    Fx.at(0, 0, 40, Fx.call("drop", "warhead", 20.0, 4.0, 20)), Fx.at(0, 0, -40, Fx.call("giant", "big_one", 30))),
                    Category.HEAVY_ORDNANCE, 50)
            // A repeated id: the lib keeps the first definition and warns about this one.
            .add("mini_tnt", "Mini TNT (again)", 60, Fx.dud(), Category.FAMILY_FRIENDLY, 1)
            .icon(Category.FAMILY_FRIENDLY, "mini_tnt")
            .icon(Category.INDUSTRIAL, "tnt_x20")
            .icon(Category.HEAVY_ORDNANCE, "tsar_bomb_tnt")
            .icon(Category.WORLD_BUSTER, "the_last_tnt")
            .fallback("tnt_x5");
    }
}
