// Stand-in for Minecraft's MultiPlayerGameMode (stubs/): only what this mod calls.
package net.minecraft.client.multiplayer;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The client's side of the player's actions. In the stand-in the server is in the same process,
 * so each action is applied directly to the server-side player's open menu or inventory.
 *
 * <p>No mixin transformer runs in the stand-in, so {@code @Inject(at = @At("HEAD"))} handlers of a
 * mixin targeting this class are applied by {@link #applyMixin(Class)}: they run first in the
 * targeted method and may cancel it.
 */
public class MultiPlayerGameMode {
    private static final Map<String, List<Head>> HEADS = new HashMap<>();

    private final Minecraft minecraft;
    /** Stacks the player dropped from the creative inventory (the launcher may print them). */
    public final List<ItemStack> creativeDrops = Collections.synchronizedList(new ArrayList<>());

    public MultiPlayerGameMode(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private Player server(Player client) {
        Player p = client != null ? client : minecraft.player;
        if (p instanceof LocalPlayer) return ((LocalPlayer) p).serverPlayer();
        return p;
    }

    /** A menu button (clickMenuButton) on the open container with this id. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        Player sp = server(null);
        if (sp == null) return;
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu != null && menu.containerId == containerId && menu.stillValid(sp) && menu.clickMenuButton(sp, buttonId)) {
            menu.broadcastChanges();
        }
    }

    /** A slot click on the open container with this id. */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        Player sp = server(player);
        if (sp == null) return;
        AbstractContainerMenu menu = sp.containerMenu;
        if (menu == null || menu.containerId != containerId || !menu.isValidSlotIndex(slotId)) return;
        menu.clicked(slotId, button, type, sp);
        menu.broadcastChanges();
    }

    /** Creative inventory: puts the stack into the given slot of the player's inventory menu. */
    public void handleCreativeModeItemAdd(ItemStack stack, int slotId) {
        if (runHeads("handleCreativeModeItemAdd", stack, slotId)) return;
        Player sp = server(null);
        if (sp == null || !sp.getAbilities().instabuild) return;
        AbstractContainerMenu menu = sp.inventoryMenu;
        if (slotId >= 1 && slotId < menu.slots.size()) {
            menu.getSlot(slotId).setByPlayer(stack.copy());
            menu.broadcastChanges();
        }
    }

    /** Creative inventory: throws the stack out of the inventory screen. */
    public void handleCreativeModeItemDrop(ItemStack stack) {
        if (runHeads("handleCreativeModeItemDrop", stack)) return;
        Player sp = server(null);
        if (sp == null || !sp.getAbilities().instabuild || stack.isEmpty()) return;
        creativeDrops.add(stack.copy());
    }

    // ---- HEAD injections ------------------------------------------------------------------------

    private static final class Head {
        final Object self;
        final Method handler;
        final boolean cancellable;

        Head(Object self, Method handler, boolean cancellable) {
            this.self = self;
            this.handler = handler;
            this.cancellable = cancellable;
        }
    }

    /** True when a HEAD handler cancelled the call. */
    private static boolean runHeads(String method, Object... args) {
        List<Head> heads;
        synchronized (HEADS) {
            heads = HEADS.get(method);
            if (heads == null) return false;
            heads = new ArrayList<>(heads);
        }
        for (Head h : heads) {
            CallbackInfo ci = new CallbackInfo(method, h.cancellable);
            Object[] full = new Object[args.length + 1];
            System.arraycopy(args, 0, full, 0, args.length);
            full[args.length] = ci;
            try {
                h.handler.invoke(h.self, full);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("mixin handler " + h.handler + " failed", e.getCause() != null ? e.getCause() : e);
            }
            if (ci.isCancelled()) return true;
        }
        return false;
    }

    /**
     * Applies the {@code @Inject(at = @At("HEAD"))} handlers of a mixin class that targets this
     * class. Returns the number of handlers applied.
     */
    public static int applyMixin(Class<?> mixin) {
        if (!mixinTargets(mixin).contains(MultiPlayerGameMode.class.getName())) return 0;
        Object self = instantiate(mixin);
        int n = 0;
        for (Method method : mixin.getDeclaredMethods()) {
            Inject inject = method.getAnnotation(Inject.class);
            if (inject == null) continue;
            boolean head = false;
            for (At at : inject.at()) head |= "HEAD".equals(at.value());
            if (!head) continue;
            method.setAccessible(true);
            for (String target : inject.method()) {
                String name = target.contains("(") ? target.substring(0, target.indexOf('(')) : target;
                synchronized (HEADS) {
                    HEADS.computeIfAbsent(name, k -> new ArrayList<>()).add(new Head(self, method, inject.cancellable()));
                }
                n++;
            }
        }
        return n;
    }

    /**
     * The classes a mixin targets, read from its {@code @Mixin} annotation (kept only in the class
     * file, so it is read with ASM). Empty when the class is not a mixin.
     */
    static List<String> mixinTargets(Class<?> mixin) {
        List<String> out = new ArrayList<>();
        String file = "/" + mixin.getName().replace('.', '/') + ".class";
        try (java.io.InputStream in = mixin.getResourceAsStream(file)) {
            if (in == null) return out;
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            List<AnnotationNode> all = new ArrayList<>();
            if (node.invisibleAnnotations != null) all.addAll(node.invisibleAnnotations);
            if (node.visibleAnnotations != null) all.addAll(node.visibleAnnotations);
            for (AnnotationNode a : all) {
                if (!a.desc.equals(Type.getDescriptor(Mixin.class)) || a.values == null) continue;
                for (int i = 0; i + 1 < a.values.size(); i += 2) {
                    String key = (String) a.values.get(i);
                    Object value = a.values.get(i + 1);
                    if (!(value instanceof List)) continue;
                    for (Object v : (List<?>) value) {
                        if ("value".equals(key) && v instanceof Type) out.add(((Type) v).getClassName());
                        if ("targets".equals(key) && v instanceof String) out.add(((String) v).replace('/', '.'));
                    }
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read mixin " + mixin.getName(), e);
        }
        return out;
    }

    /** An instance of the (usually abstract) mixin class: a generated concrete subclass. */
    private static Object instantiate(Class<?> mixin) {
        try {
            if (!java.lang.reflect.Modifier.isAbstract(mixin.getModifiers())) {
                java.lang.reflect.Constructor<?> c = mixin.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            }
            String sup = Type.getInternalName(mixin);
            ClassWriter cw = new ClassWriter(0);
            cw.visit(Opcodes.V17, Opcodes.ACC_PUBLIC | Opcodes.ACC_SUPER, sup + "$Applied", null, sup, null);
            MethodVisitor mv = cw.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
            mv.visitCode();
            mv.visitVarInsn(Opcodes.ALOAD, 0);
            mv.visitMethodInsn(Opcodes.INVOKESPECIAL, sup, "<init>", "()V", false);
            mv.visitInsn(Opcodes.RETURN);
            mv.visitMaxs(1, 1);
            mv.visitEnd();
            cw.visitEnd();
            Class<?> concrete = MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(cw.toByteArray());
            return concrete.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot instantiate mixin " + mixin.getName(), e);
        }
    }
}
