/*
 * Turns a declarative Fx tree into a TntBehavior by calling a static method named after each
 * clause's op, on FxPlus when FxPlus itself declares that name and on the reflectively loaded
 * Behaviors class otherwise. Each argument is converted to the parameter type of a candidate
 * overload: nested Fx clauses compile recursively, Pal becomes a palette, Spec becomes a function
 * that builds a BlastSpec, and Ref is looked up through Ids. compile calls init before any of
 * this, since the Class fields stay null until then.
 */
package net.valreren.tonitnt.tnt;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.valreren.tonitnt.api.Fx;
import net.valreren.tonitnt.api.Pal;
import net.valreren.tonitnt.api.Ref;
import net.valreren.tonitnt.api.Spec;

/** compila el vocabulario declarativo `Fx` en closures `TntBehavior`, despachando por REFLEXION contra Behaviors/FxPlus, Palettes y BlastSpec. */
public final class FxCompiler {
    private FxCompiler() {}

    private static final String PKG = "net.valreren.tonitnt.";
    /**
     * Loaded with initialize set to false, so none of these classes runs its static initializer
     * here.
     */
    private static Class<?> behaviors, palettes, palette, spec, context;

    private static void init() throws ClassNotFoundException {
        if (behaviors != null) return;
        ClassLoader cl = FxCompiler.class.getClassLoader();
        behaviors = Class.forName(PKG + "tnt.Behaviors", false, cl);
        palettes = Class.forName(PKG + "blast.Palettes", false, cl);
        palette = Class.forName(PKG + "blast.BlastPalette", false, cl);
        spec = Class.forName(PKG + "blast.BlastSpec", false, cl);
        context = Class.forName(PKG + "tnt.BlastContext", false, cl);
    }

    /** compila `fx` a un TntBehavior. `blast` = nombre del blast para los avisos. no aborta NUNCA: una cláusula mala queda en NADA y avisa (el blast corre igual). */
    public static TntBehavior compile(Fx fx, String blast) {
        try {
            init();
            // An exception thrown by the target method itself arrives wrapped in
            // InvocationTargetException and also ends in the catch below.
            return (TntBehavior) invoke(plus(fx.op) ? FxPlus.class : behaviors, fx.op, fx.args, blast);
        } catch (Throwable t) {
            TntTypes.warn(blast + ": " + fx.op + " -> nada (" + t + ")");
            return c -> {};
        }
    }

    private static boolean plus(String op) { // `getMethods()` incluye heredados: sólo cuenta lo declarado en FxPlus.
        for (var m : FxPlus.class.getMethods()) if (m.getName().equals(op) && m.getDeclaringClass() == FxPlus.class) return true;
        return false;
    }

    /**
     * Calls the first public static method with this name and arity whose arguments all convert;
     * for an int overload and a String overload given a String, the int one is rejected and the
     * String one runs. With no candidate it throws NoSuchMethodException, else the last conversion
     * error.
     */
    private static Object invoke(Class<?> clazz, String name, Object[] args, String blast) throws Exception {
        IllegalArgumentException lastConv = null;
        for (var m : clazz.getMethods()) {
            if (!m.getName().equals(name) || m.getParameterCount() != args.length || !Modifier.isStatic(m.getModifiers())) continue;
            Object[] converted;
            try {
                converted = convertAll(m.getParameterTypes(), args, blast); // si no convierte, se prueba la siguiente sobrecarga y se guarda el motivo.
            } catch (IllegalArgumentException e) { lastConv = e; continue; }
            return m.invoke(null, converted);
        }
        throw lastConv != null
            ? lastConv : new NoSuchMethodException(clazz.getSimpleName() + "." + name + "/" + args.length);
    }

    /**
     * Callers have already matched the arity, so params and args have the same length.
     */
    private static Object[] convertAll(Class<?>[] params, Object[] args, String blast) throws Exception {
        Object[] out = new Object[args.length];
        for (int j = 0; j < args.length; j++) out[j] = convert(args[j], params[j], blast);
        return out;
    }

    /**
     * Picks the conversion by the argument's runtime class; any mismatch is an
     * IllegalArgumentException, which makes invoke or specFn move on to the next overload.
     */
    private static Object convert(Object arg, Class<?> to, String blast) throws Exception {
        if (arg instanceof Fx f) {
            if (!to.isAssignableFrom(TntBehavior.class)) throw new IllegalArgumentException("Fx -> " + to);
            // A bad inner clause is caught inside this nested compile and becomes a no-op, so it
            // does not reject the outer overload.
            return compile(f, blast);
        }
        if (arg instanceof Fx[] a) {
            if (!to.isArray() || !to.getComponentType().isAssignableFrom(TntBehavior.class)) throw new IllegalArgumentException("Fx[] -> " + to);
            TntBehavior[] out = (TntBehavior[]) Array.newInstance(to.getComponentType(), a.length);
            for (int i = 0; i < a.length; i++) out[i] = compile(a[i], blast);
            return out;
        }
        if (arg instanceof Pal p) {
            if (!to.isAssignableFrom(palette)) throw new IllegalArgumentException("Pal -> " + to);
            return palette(p, blast);
        }
        if (arg instanceof Spec sp) {
            if (to != Function.class) throw new IllegalArgumentException("Spec -> " + to);
            return specFn(sp, blast);
        }
        if (arg instanceof Ref r) {
            if (to == Supplier.class) return supplier(r);
            if (to == String.class) { // id que no existe en esta versión: error reportado, la cláusula queda en NADA.
                String found = first(r);
                if (found == null) throw new IllegalArgumentException("no existe en esta version: " + r);
                return Ids.legacyName(r.kind.name(), found);
            }
            Object v = resolve(r);
            if (!to.isInstance(v)) throw new IllegalArgumentException(r + " -> " + to);
            return v;
        }
        if (arg instanceof Ref[] rs) {
            if (!to.isArray()) throw new IllegalArgumentException("Ref[] -> " + to);
            Object out = Array.newInstance(to.getComponentType(), rs.length);
            // Array.set throws IllegalArgumentException when the resolved value doesn't fit the
            // component type, so that also counts as a failed conversion.
            for (int i = 0; i < rs.length; i++) Array.set(out, i, resolve(rs[i]));
            return out;
        }
        if (arg instanceof Enum<?> e) {
            if (!to.isEnum()) throw new IllegalArgumentException(arg + " -> " + to);
            // Matches constants across enum classes by name; a name missing in the target enum
            // makes valueOf throw IllegalArgumentException.
            return Enum.valueOf((Class) to, e.name());
        }
        if (arg instanceof Number n) {
            // Only primitive targets are accepted: an Integer 5 for a double parameter becomes
            // 5.0, but for a boxed or Object parameter it is rejected.
            if (to == int.class) return n.intValue();
            if (to == long.class) return n.longValue();
            if (to == float.class) return n.floatValue();
            if (to == double.class) return n.doubleValue();
            throw new IllegalArgumentException(arg + " -> " + to);
        }
        if (arg instanceof Boolean) {
            if (to != boolean.class) throw new IllegalArgumentException(arg + " -> " + to);
            return arg;
        }
        if (arg instanceof String) {
            if (to != String.class) throw new IllegalArgumentException(arg + " -> " + to);
            return arg;
        }
        throw new IllegalArgumentException("? " + arg);
    }

    private static Object palette(Pal p, String blast) throws Exception {
        if (p.args.length == 0) return palettes.getField(p.op).get(null); // valor (campo estático), no llamada
        // A Pal with arguments goes through invoke on Palettes like any clause.
        return invoke(palettes, p.op, p.args, blast);
    }

    /**
     * Resolves every call's method and converted arguments once, at compile time; the returned
     * function then, for a context b, scales sp.radius with b.scale, builds a spec with
     * BlastSpec.of and applies the calls in order to that same instance.
     */
    private static Function<Object, Object> specFn(Spec sp, String blast) throws Exception {
        Method of = spec.getMethod("of", int.class), scale = context.getMethod("scale", int.class);
        List<Method> methods = new ArrayList<>();
        List<Object[]> argsList = new ArrayList<>();
        for (Object[] c : sp.calls) {
            String op = (String) c[0];
            Object[] rest = new Object[c.length - 1];
            System.arraycopy(c, 1, rest, 0, rest.length);
            Method picked = null; Object[] conv = null;
            for (var m : spec.getMethods()) // primer método de instancia con ese nombre y aridad cuyos argumentos convierten.
                if (m.getName().equals(op) && m.getParameterCount() == rest.length && !Modifier.isStatic(m.getModifiers()))
                    try { conv = convertAll(m.getParameterTypes(), rest, blast); picked = m; break; }
                    catch (IllegalArgumentException e) {}
            if (picked == null) throw new NoSuchMethodException("BlastSpec." + op + "/" + rest.length);
            methods.add(picked); argsList.add(conv);
        }
        // Reflection errors surface at blast time as RuntimeException, since Function.apply cannot
        // throw checked exceptions.
        return b -> { try { Object s = of.invoke(null, scale.invoke(b, sp.radius)); for (int i = 0; i < methods.size(); i++) methods.get(i).invoke(s, argsList.get(i)); return s; } catch (ReflectiveOperationException e) { throw new RuntimeException(e); } };
    }

    private static java.util.function.Supplier<Object> supplier(Ref r) {
        // A missing id throws IllegalArgumentException here, so the overload taking this Supplier
        // is rejected.
        if (Ids.ready()) if (r.id.startsWith("minecraft:")) resolve(r); // fail-fast: los ids de minecraft se validan ya, no recién al primer uso.
        // One-element array holds the lazily resolved value; resolve never returns null, so after
        // the first success later calls reuse it.
        Object[] cache = new Object[1];
        return () -> {
            if (cache[0] == null) cache[0] = resolve(r);
            return cache[0];
        };
    }

    /** resuelve el primer id existente de `r` (ver {@link #first}); si ninguno existe en esta versión, tira IllegalArgumentException. */
    static Object resolve(Ref r) {
        String found = first(r);
        Object v = found == null ? null : Ids.find(r.kind.name(), found);
        if (v == null) throw new IllegalArgumentException("no existe en esta version: " + r);
        return v;
    }

    /** el primero que exista: alternativas separadas por `|`, cada una seguida por su cadena de `Fallbacks`. */
    private static String first(Ref r) {
        // For "a|b", it tries "a", then each id Fallbacks.next yields from it until null, then "b"
        // the same way, and returns the first that Ids.find knows.
        String[] parts = r.id.split("\\|");
        for (String p : parts) for (String c = p.trim(); c != null; c = Fallbacks.next(c)) {
            if (Ids.find(r.kind.name(), c) != null) return c;
        }
        return null;
    }
}
