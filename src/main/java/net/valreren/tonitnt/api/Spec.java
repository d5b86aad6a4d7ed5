package net.valreren.tonitnt.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The explosion configuration bag executed by the {@code blast} op: a radius plus
 * the recorded setter calls, each stored as its name followed by its arguments.
 *
 * <pre>
 * Spec.of(48)
 *     .shape(Shape.SPHERE)
 *     .ragged(0.25f)
 *     .fire(0.3f)
 *     .palette(Pal.of("minecraft:netherrack"))
 *     .damage(120f).knockback(1.6).silent()
 * </pre>
 */
public final class Spec {
    /**
     * The radius is stored as given and is not clamped here.
     */
    public final int radius;
    /**
     * Calls are kept in order and repeats are not merged, so a setter called twice appears twice.
     */
    public final List<Object[]> calls = new ArrayList<>();

    private Spec(int radius) {
        this.radius = radius;
    }

    public static Spec of(int radius) { return new Spec(radius); }

    /**
     * Stores the name at index 0, followed by the arguments. For example,
     * effect("minecraft:speed", 10, 1) stores ["effect", Ref, 1, 200].
     */
    private Spec add(String name, Object... args) {
        Object[] entry = new Object[args.length + 1];
        entry[0] = name;
        System.arraycopy(args, 0, entry, 1, args.length);
        calls.add(entry);
        return this;
    }

    public Spec shape(Shape shape) { return add("shape", shape); }

    public Spec palette(Pal pal) { return add("palette", pal); }

    public Spec replace(Replace scope) { return add("replace", scope); }

    public Spec ragged(float amount) { return add("ragged", amount); }

    public Spec fire(float chance) { return add("fire", chance); }

    public Spec damage(float amount) { return add("damage", amount); }

    public Spec knockback(double multiplier) { return add("knockback", multiplier); }

    public Spec ignite(int seconds) { return add("ignite", seconds); }

    public Spec effect(String effectId, int durationSeconds, int amplifier) {
        return add("effect", Ref.effect(effectId), amplifier, durationSeconds * 20);
    }

    /**
     * Flag setters store a one-element entry that holds only the name.
     */
    public Spec silent() { return add("silent"); }

    public Spec noParticles() { return add("noParticles"); }

    public Spec yOffset(double blocksUp) { return add("yOffset", blocksUp); }

    public Spec constructive() { return add("constructive"); }
}
