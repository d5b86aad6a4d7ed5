/*
 * Static table mapping a namespaced id to a substitute id, filled once at class load from chains
 * of blocks, effects and entities. next returns the following id in a chain, or null when the key
 * has none, so a caller can walk a chain by feeding each result back in.
 */
package net.valreren.tonitnt.tnt;

import java.util.HashMap;
import java.util.Map;

final class Fallbacks {
    private static final Map<String, String> NEXT = new HashMap<>();

    static {
        add("minecraft:amethyst_block", "minecraft:purpur_block");
        add("minecraft:tuff", "minecraft:andesite");
        add("minecraft:basalt", "minecraft:andesite");
        add("minecraft:deepslate", "minecraft:stone");
        add("minecraft:crying_obsidian", "minecraft:obsidian");
        add("minecraft:blackstone", "minecraft:black_concrete");
        add("minecraft:netherite_block", "minecraft:black_terracotta");
        add("minecraft:honey_block", "minecraft:orange_stained_glass");
        add("minecraft:soul_soil", "minecraft:soul_sand");
        add("minecraft:darkness", "minecraft:blindness");

        add("minecraft:bee", "minecraft:bat");
        add("minecraft:cat", "minecraft:ocelot");
        add("minecraft:phantom", "minecraft:vex");
        add("minecraft:pillager", "minecraft:vindicator");
        add("minecraft:ravager", "minecraft:illusioner");
        add("minecraft:warden", "minecraft:wither_skeleton");
        // Four ids form three links: piglin_brute to piglin, piglin to zombified_piglin,
        // zombified_piglin to zombie_pigman.
        add("minecraft:piglin_brute", "minecraft:piglin", "minecraft:zombified_piglin",
                "minecraft:zombie_pigman");
        add("minecraft:hoglin", "minecraft:zombified_piglin");
    }

    // Links each entry of the chain to the one after it.
    private static void add(String... chain) {
        // A one-element chain adds nothing, and a key listed twice keeps the target from the later
        // add.
        for (int i = 0; i + 1 < chain.length; i++) NEXT.put(chain[i], chain[i + 1]);
    }

    private Fallbacks() {}

    static String next(String key) { return NEXT.get(key); }
}
