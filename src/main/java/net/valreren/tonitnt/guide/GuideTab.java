/*
 * Builds the guide book as a game item stack by reflection and hands it to a creative tab output.
 * stack picks one of three routes. A GuideComponents class can be fed the result object of the
 * pack's guide recipe. A legacy path for the older Forge loaders fills the NBT by hand. Otherwise
 * a pair of item and NBT parser classes from STACK is fed an NBT string. put then delivers the
 * stack to a plain List, or through the first fitting one-argument void method on the output's
 * public interfaces; add warns at most once on failure, while test reports what was built.
 */
package net.valreren.tonitnt.guide;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.valreren.tonitnt.tnt.TabOrder;

/**
 * Puts the guide book into a creative tab, building the stack reflectively
 * for whichever game version is running.
 */
public final class GuideTab {

    /**
     * Loaded only by name through find, so the class may be absent; its presence selects the first
     * route in stack and enables the describe call in test.
     */
    private static final String COMPONENTS = "net.valreren.tonitnt.guide.GuideComponents";

    /**
     * Set on the first failure in add so later failures stay silent; nothing in this class resets
     * it.
     */
    private static boolean warned;

    private GuideTab() { }

    /**
     * Non-enum flags pass the first check; only an enum whose name is not FAMILY_FRIENDLY stops
     * it. Any exception or error while building or delivering is caught here, so none reaches the
     * caller.
     */
    public static void add(Object output, Object flags, Object type) {
        try {
            if (flags instanceof Enum && !"FAMILY_FRIENDLY".equals(((Enum) flags).name())) return;
            // Nothing is added when TabOrder.sorted() is empty.
            if (output == null || TabOrder.sorted().isEmpty()) return;

            Object stack = stack(type);
            if (stack != null) put(output, stack);
        } catch (Throwable error) {
            if (!warned) {
                warned = true;
                GuideBoot.say("[TNT Expansion Guide] creative tab without the book: " + error);
            }
        }
    }

    /**
     * Diagnostic run: the stack goes into a fresh list through put's List branch, so the reported
     * count is 1 on success, followed by GuideComponents.describe output when that class loads.
     */
    static void test(Object type) {
        try {
            List out = new ArrayList();
            Object stack = stack(type);
            if (stack == null) {
                GuideBoot.say("[TNT Expansion Guide] tab book: none");
                return;
            }
            put(out, stack);
            String components = "";
            Class comp = find(COMPONENTS);
            if (comp != null) {
                components = String.valueOf(comp.getMethod("describe", Object.class).invoke(null, stack));
            }
            GuideBoot.say("[TNT Expansion Guide] tab book: " + out.size() + " " + stack + " " + components);
        } catch (Throwable error) {
            // Reflective calls wrap failures in InvocationTargetException, so the cause, when
            // present, is the more telling message.
            GuideBoot.say("[TNT Expansion Guide] tab book failed: "
                    + (error.getCause() != null ? error.getCause() : error));
        }
    }

    /** The book built from what this version knows of items and NBT. */
    static Object stack(Object type) throws Exception {
        // With GuideComponents present no other route is tried: a missing recipe result gives null
        // rather than falling through.
        Class comp = find(COMPONENTS);
        if (comp != null) {
            String result = recipeResult();
            return result == null ? null
                    : comp.getMethod("make", Object.class, String.class).invoke(null, type, result);
        }

        // Either loader class marks an older game, where the hand-built NBT of oldStack is used.
        boolean legacy = find("cpw.mods.fml.common.Loader") != null
                || find("net.minecraftforge.fml.common.Loader") != null;
        if (legacy) return oldStack();

        // Pairs are tried in STACK order, and a pair is skipped unless both of its classes load.
        for (String[] names : STACK) {
            Class item = find(names[0]);
            Class nbt = find(names[1]);
            if (item == null || nbt == null) continue;

            // Any static String parser whose result the item class can build a stack from.
            for (Method parse : nbt.getMethods()) {
                Class[] p = parse.getParameterTypes();
                if (!Modifier.isStatic(parse.getModifiers()) || p.length != 1 || p[0] != String.class) continue;

                // getMethods has no fixed order, so when several parsers exist the first whose
                // return type the item class accepts is used; a parser with no matching builder is
                // passed over.
                Method build = staticOf(item, parse.getReturnType());
                if (build != null) {
                    // The NBT string wraps GuideBook.nbt() as the tag of a single written book.
                    return build.invoke(null, parse.invoke(null, "{id:\"minecraft:written_book\",Count:1b,tag:"
                            + GuideBook.nbt() + '}'));
                }
            }
        }
        return null;
    }

    /**
     * Finds a public static factory on item taking exactly the given type and returning item
     * itself; both checks use class equality, so a subtype or supertype does not match.
     */
    private static Method staticOf(Class<?> item, Class<?> nbt) {
        for (Method method : item.getMethods()) {
            if (Modifier.isStatic(method.getModifiers())
                    && method.getReturnType() == item
                    && method.getParameterTypes().length == 1
                    && method.getParameterTypes()[0] == nbt) {
                return method;
            }
        }
        return null;
    }

    /**
     * Looks the book item up in the registry, makes a stack of it, then attaches a compound
     * holding title, author and a list of string pages.
     */
    private static Object oldStack() throws Exception {
        // cpwLoader is true only under the cpw Loader, and legacyPages receives its negation.
        boolean cpwLoader = find("cpw.mods.fml.common.Loader") != null;
        Class item = Class.forName("net.minecraft.item.Item");
        Class itemStack = Class.forName("net.minecraft.item.ItemStack");

        Object book = null;
        Object registry = item.getField("field_150901_e").get(null);
        // Lookup methods named func_82594_a may take a String or a ResourceLocation, so the key is
        // built to fit each candidate's parameter type; the first non-null result wins.
        for (Method m : registry.getClass().getMethods()) {
            if (!m.getName().equals("func_82594_a")) continue;
            if (m.getParameterTypes().length != 1) continue;
            Class key = m.getParameterTypes()[0];
            m.setAccessible(true);
            Object arg;
            if (key == String.class) {
                arg = "minecraft:written_book";
            } else {
                Class loc = Class.forName("net.minecraft.util.ResourceLocation");
                arg = loc.getConstructor(String.class).newInstance("minecraft:written_book");
            }
            book = m.invoke(registry, arg);
            if (book != null) break;
        }
        // Without the item there is no stack, and the caller gets null.
        if (book == null) return null;

        // Count 1, with 0 as the third argument.
        Object stack = itemStack.getConstructor(item, int.class, int.class).newInstance(book, 1, 0);
        Class nbtBase = Class.forName("net.minecraft.nbt.NBTBase");
        Class tagClass = Class.forName("net.minecraft.nbt.NBTTagCompound");
        Class listClass = Class.forName("net.minecraft.nbt.NBTTagList");
        Class stringClass = Class.forName("net.minecraft.nbt.NBTTagString");
        Object tag = tagClass.getConstructor().newInstance();
        Method set = tagClass.getMethod("func_74778_a", String.class, String.class);
        set.invoke(tag, "title", "TNT Expansion Guide");
        set.invoke(tag, "author", "TNT Expansion");
        Object pages = listClass.getConstructor().newInstance();
        Method add = listClass.getMethod("func_74742_a", nbtBase);
        // Each page is wrapped in an NBTTagString and appended to the pages list.
        for (String page : GuideBook.legacyPages(!cpwLoader)) {
            add.invoke(pages, stringClass.getConstructor(String.class).newInstance(page));
        }
        tagClass.getMethod("func_74782_a", String.class, nbtBase).invoke(tag, "pages", pages);
        itemStack.getMethod("func_77982_d", tagClass).invoke(stack, tag);
        return stack;
    }

    /**
     * The result object of the guide's own recipe in the pack, or null when
     * there is none.
     */
    private static String recipeResult() throws Exception {
        // Falls back to the tntexpansion namespace when GuideData gives none, and tries the recipe
        // folder before recipes.
        String ns = GuideData.namespace();
        if (ns == null) ns = "tntexpansion";
        for (String folder : new String[] { "recipe", "recipes" }) {
            InputStream in = GuideData.packResource("data/" + ns + "/" + folder + "/guide.json");
            // Only the first folder that has guide.json is read; if that file has no result
            // object, null is returned without trying the other folder.
            if (in == null) continue;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) > 0) buf.write(chunk, 0, read);
            } finally {
                in.close();
            }
            // Example: the text {"type":"x","result":{"id":"y","count":1}} yields
            // {"id":"y","count":1}.
            return object(new String(buf.toByteArray(), "UTF-8"), "\"result\"");
        }
        return null;
    }

    /**
     * The {...} that follows a key, with its braces balanced so a nested value
     * never ends it early. Strings are walked because braces inside them are
     * literal and must not count.
     */
    static String object(String json, String key) {
        // First pass: find a quote outside any string where the key text begins. The key carries
        // its own quotes, as recipeResult passes "result", and any string there matches, whether
        // it is a key or a value.
        int at = -1;
        boolean string = false;
        for (int i = 0; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (string) {
                // A backslash skips the next character, so an escaped quote does not end the
                // string.
                if (ch == '\\') { i++; continue; }
                if (ch == '"') string = false;
                continue;
            }
            if (ch == '"') {
                if (json.startsWith(key, i)) { at = i + key.length(); break; }
                string = true;
            }
        }
        if (at < 0) return null;
        // The first brace after the key is taken, wherever it lies.
        int open = json.indexOf('{', at);
        if (open < 0) return null;

        // Second pass counts braces outside strings from the opening brace; when depth returns to
        // zero the object is complete. Example: for "result":{"id":"b}"} the brace inside the
        // string is ignored and {"id":"b}"} is returned.
        int depth = 0;
        boolean inString = false;
        for (int i = open; i < json.length(); i++) {
            char ch = json.charAt(i);
            if (inString) {
                if (ch == '\\') { i++; continue; }
                if (ch == '"') inString = false;
                continue;
            }
            if (ch == '"') inString = true;
            else if (ch == '{') depth++;
            else if (ch == '}' && --depth == 0) return json.substring(open, i + 1);
        }
        // Unbalanced or truncated text gives null.
        return null;
    }

    /** Item stack and NBT parser classes to try when there is no GuideComponents. */
    private static final String[][] STACK = {
        { "net.minecraft.world.item.ItemStack", "net.minecraft.nbt.TagParser" },
        { "net.minecraft.class_1799", "net.minecraft.class_2522" },
        { "net.minecraft.item.ItemStack", "net.minecraft.nbt.JsonToNBT" },
    };

    /**
     * A List output is filled directly; any other output gets the stack through a reflected
     * method.
     */
    static void put(Object output, Object stack) throws Exception {
        if (output instanceof List) {
            ((List) output).add(stack);
            return;
        }

        // Gathers every interface of the class and its superclasses, superinterfaces included, in
        // discovery order, so the output's own interfaces are tried first.
        Set<Class<?>> seen = new LinkedHashSet<Class<?>>();
        for (Class<?> c = output.getClass(); c != null; c = c.getSuperclass()) collect(c, seen);

        // Pass 0 wants a parameter of exactly the stack's class; pass 1 accepts any type the stack
        // is an instance of, so an exact match anywhere beats a looser one.
        for (int pass = 0; pass < 2; pass++) {
            for (Class<?> iface : seen) {
                // Methods of a non-public interface are skipped, since invoking through them can
                // fail the reflective access check.
                if (!Modifier.isPublic(iface.getModifiers())) continue;
                for (Method method : iface.getMethods()) {
                    Class[] p = method.getParameterTypes();
                    if (p.length != 1 || method.getReturnType() != void.class) continue;
                    // Object parameters are excluded because they would accept anything, not only
                    // an item stack.
                    if (p[0] == Object.class) continue;
                    boolean match = pass == 0 ? p[0] == stack.getClass() : p[0].isInstance(stack);
                    if (match) {
                        method.invoke(output, stack);
                        return;
                    }
                }
            }
        }
        // Reached when no public interface offers a fitting method; add catches this and warns.
        throw new IllegalStateException("no add/accept in " + output.getClass().getName());
    }

    /**
     * Recurses into superinterfaces; the set's add result stops an interface reached twice from
     * being walked again.
     */
    private static void collect(Class<?> c, Set<Class<?>> into) {
        for (Class<?> i : c.getInterfaces()) {
            if (into.add(i)) collect(i, into);
        }
    }

    /**
     * With initialize false a class can be probed without running its static initializers; any
     * failure, linkage errors included, reads as absent.
     */
    private static Class<?> find(String name) {
        try {
            return Class.forName(name, false, GuideTab.class.getClassLoader());
        } catch (Throwable ignored) {
            return null;
        }
    }
}
