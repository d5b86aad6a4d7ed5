// Stand-in for Minecraft's Item (stubs/): only what this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/** An item kind. Subclasses override use / useOn / appendHoverText / getName. */
public class Item implements ItemLike {
    /** Block -> its block item; filled by BlockItem's constructor. */
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    private final DataComponentMap components;
    private final ResourceKey<Item> id;
    private final String descriptionPrefix;
    private String descriptionId;

    public Item(Properties properties) {
        this.components = new DataComponentMap(properties.components);
        this.id = properties.id;
        this.descriptionPrefix = properties.descriptionPrefix;
        this.descriptionId = properties.descriptionId;
    }

    /** The item of a block, or AIR when the block has none. */
    public static Item byBlock(Block block) {
        Item item = BY_BLOCK.get(block);
        return item != null ? item : Items.AIR;
    }

    @Override
    public Item asItem() { return this; }

    /** Default components every new stack of this item starts with. */
    public DataComponentMap components() { return components; }

    public ItemStack getDefaultInstance() { return new ItemStack(this); }

    public Holder.Reference<Item> builtInRegistryHolder() { return BuiltInRegistries.ITEM.wrapAsHolder(this); }

    /** "item.ns.path" or "block.ns.path", from the id given in Properties (or the registry id). */
    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier key = id != null ? id.identifier() : BuiltInRegistries.ITEM.getKey(this);
            if (key == null) return descriptionPrefix + ".unregistered";
            descriptionId = descriptionPrefix + "." + key.getNamespace() + "." + key.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    /** Name of a stack: its item_name component, else the translated description id. */
    public Component getName(ItemStack stack) {
        Component n = stack.get(DataComponents.ITEM_NAME);
        return n != null ? n : getName();
    }

    public Component getName() { return Component.translatable(getDescriptionId()); }

    /** Right-click in the air. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** Right-click on a block. */
    public InteractionResult useOn(UseOnContext context) { return InteractionResult.PASS; }

    /** Extra tooltip lines; the base item adds none. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {}

    @Override
    public String toString() {
        Identifier key = BuiltInRegistries.ITEM.getKey(this);
        return key != null ? key.toString() : getClass().getName();
    }

    /** Item settings. */
    public static class Properties {
        private final DataComponentMap components = new DataComponentMap();
        private ResourceKey<Item> id;
        private String descriptionPrefix = "item";
        private String descriptionId;

        public Properties() { components.set(DataComponents.MAX_STACK_SIZE, 64); }

        public Properties stacksTo(int max) { components.set(DataComponents.MAX_STACK_SIZE, max); return this; }

        /** Damageable: max damage, a stack of one, starting undamaged. */
        public Properties durability(int max) {
            components.set(DataComponents.MAX_DAMAGE, max);
            components.set(DataComponents.MAX_STACK_SIZE, 1);
            components.set(DataComponents.DAMAGE, 0);
            return this;
        }

        public Properties setId(ResourceKey<Item> id) { this.id = id; return this; }

        public Properties useBlockDescriptionPrefix() { this.descriptionPrefix = "block"; return this; }

        public <T> Properties component(DataComponentType<T> type, T value) { components.set(type, value); return this; }
    }

    /** What a tooltip may look at besides the stack. */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};

        default float tickRate() { return 20.0F; }

        static TooltipContext of(Level level) {
            if (level == null) return EMPTY;
            return new TooltipContext() {};
        }
    }
}
