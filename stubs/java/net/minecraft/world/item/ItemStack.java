// Stand-in for Minecraft's ItemStack (stubs/): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/** A count of an item with its own components (starting as a copy of the item's defaults). */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);

    /**
     * Reads {"id":"ns:path","count":n,"components":{"ns:type":value,...}}; a component
     * prefixed with "!" is removed. Unknown items or components are errors.
     */
    public static final Codec<ItemStack> CODEC = new Codec<ItemStack>() {
        @Override
        public DataResult<ItemStack> decodeJson(JsonElement json) {
            if (!json.isJsonObject()) return DataResult.error(() -> "Not an item stack object: " + json);
            JsonObject o = json.getAsJsonObject();
            if (!o.has("id")) return DataResult.error(() -> "No key id in " + json);
            Identifier id = Identifier.tryParse(o.get("id").getAsString());
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) return DataResult.error(() -> "Unknown item: " + o.get("id"));
            Item item = BuiltInRegistries.ITEM.getValue(id);
            if (item == Items.AIR) return DataResult.error(() -> "Item must not be minecraft:air");
            int count = o.has("count") ? o.get("count").getAsInt() : 1;
            if (count < 1 || count > 99) return DataResult.error(() -> "Count out of range [1;99]: " + count);
            ItemStack stack = new ItemStack(item, count);
            if (o.has("components")) {
                if (!o.get("components").isJsonObject()) return DataResult.error(() -> "components must be an object");
                for (Map.Entry<String, JsonElement> e : o.getAsJsonObject("components").entrySet()) {
                    String name = e.getKey();
                    boolean remove = name.startsWith("!");
                    Identifier cid = Identifier.tryParse(remove ? name.substring(1) : name);
                    DataComponentType<?> type = cid == null ? null : BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(cid);
                    if (type == null) return DataResult.error(() -> "No such component type: " + name);
                    if (remove) { stack.components.set(type, null); continue; }
                    if (type.codec() == null) return DataResult.error(() -> "Component " + name + " cannot be read");
                    DataResult<?> r = type.codec().decodeJson(e.getValue());
                    if (r.isError()) return DataResult.error(() -> "Component " + name + ": " + r.errorMessage().orElse(""));
                    setRaw(stack, type, r.getOrThrow());
                }
            }
            return DataResult.success(stack);
        }

        @Override
        public DataResult<JsonElement> encodeJson(ItemStack stack) {
            if (stack.isEmpty()) return DataResult.error(() -> "Empty stack");
            JsonObject o = new JsonObject();
            o.addProperty("id", BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
            o.addProperty("count", stack.count);
            JsonObject comps = new JsonObject();
            for (DataComponentType<?> t : stack.components.keySet()) {
                Object def = stack.item.components().get(t);
                Object v = stack.components.get(t);
                if (Objects.equals(def, v) || t.codec() == null) continue;
                comps.add(String.valueOf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t)), encode(t, v));
            }
            for (DataComponentType<?> t : stack.item.components().keySet()) {
                if (!stack.components.has(t)) comps.add("!" + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(t), new JsonObject());
            }
            if (comps.size() > 0) o.add("components", comps);
            return DataResult.success(o);
        }
    };

    @SuppressWarnings("unchecked")
    private static <T> void setRaw(ItemStack stack, DataComponentType<T> type, Object value) { stack.components.set(type, (T) value); }

    @SuppressWarnings("unchecked")
    private static <T> JsonElement encode(DataComponentType<T> type, Object value) { return type.codec().encodeJson((T) value).getOrThrow(); }

    private final Item item;
    private int count;
    private final DataComponentMap components;

    private ItemStack(Void unused) {
        this.item = null;
        this.count = 0;
        this.components = DataComponentMap.EMPTY;
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.components = this.item == null ? new DataComponentMap() : new DataComponentMap(this.item.components());
    }

    private ItemStack(Item item, int count, DataComponentMap components) {
        this.item = item;
        this.count = count;
        this.components = new DataComponentMap(components);
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(net.minecraft.tags.TagKey<Item> tag) { return getItem().builtInRegistryHolder().is(tag); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { if (this != EMPTY) this.count = count; }

    public void grow(int n) { setCount(count + n); }

    public void shrink(int n) { grow(-n); }

    /** Takes up to n items off into a new stack. */
    public ItemStack split(int n) {
        int take = Math.min(n, getCount());
        ItemStack out = copyWithCount(take);
        shrink(take);
        return out;
    }

    /** Uses up n items unless the entity is a creative player. */
    public void consume(int n, LivingEntity entity) {
        if (entity instanceof Player && ((Player) entity).isCreative()) return;
        shrink(n);
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, components); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        s.setCount(n);
        return s;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack s = copy();
        setCount(0);
        return s;
    }

    public int getMaxStackSize() { return components.getOrDefault(DataComponents.MAX_STACK_SIZE, 1); }

    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamageableItem(); }

    // --- components -----------------------------------------------------------

    public DataComponentMap getComponents() { return components; }

    public <T> T get(DataComponentType<? extends T> type) { return components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { return components.getOrDefault(type, fallback); }

    public boolean has(DataComponentType<?> type) { return components.has(type); }

    /** Sets a component (null removes); returns the old value. */
    public <T> T set(DataComponentType<T> type, T value) {
        if (this == EMPTY) return null;
        return components.set(type, value);
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        if (this == EMPTY) return null;
        T old = components.get(type);
        components.keySet().remove(type);
        return old;
    }

    public <T> T update(DataComponentType<T> type, T fallback, UnaryOperator<T> f) {
        return set(type, f.apply(getOrDefault(type, fallback)));
    }

    // --- damage ---------------------------------------------------------------

    public boolean isDamageableItem() { return has(DataComponents.MAX_DAMAGE) && has(DataComponents.DAMAGE); }

    /**
     * Damage is only floored at zero in this stub, whereas Minecraft also caps it at the max
     * damage, both here and in setDamageValue below.
     */
    public int getDamageValue() { return Math.max(0, getOrDefault(DataComponents.DAMAGE, 0)); }

    public void setDamageValue(int d) { set(DataComponents.DAMAGE, Math.max(0, d)); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    /** Wears the item by amount (not for creative players); a worn-out stack loses one item. */
    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) { hurtAndBreak(amount, entity); }

    /** Same, for the item in that equipment slot (the slot does not change the wear). */
    public void hurtAndBreak(int amount, LivingEntity entity, net.minecraft.world.entity.EquipmentSlot slot) { hurtAndBreak(amount, entity); }

    /**
     * Wear is the plain amount in this stub: no enchantment reduces it, and the hand or slot sets
     * off no break effect, unlike Minecraft.
     */
    private void hurtAndBreak(int amount, LivingEntity entity) {
        if (!isDamageableItem() || amount <= 0) return;
        if (entity instanceof Player && ((Player) entity).isCreative()) return;
        int d = getDamageValue() + amount;
        if (d >= getMaxDamage()) {
            shrink(1);
            setDamageValue(0);
        } else {
            setDamageValue(d);
        }
    }

    // --- names and tooltips ---------------------------------------------------

    /** Custom name, else a written book's title, else the item's name. */
    public Component getHoverName() {
        Component custom = get(DataComponents.CUSTOM_NAME);
        if (custom != null) return custom;
        return getItemName();
    }

    public Component getItemName() {
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (book != null && !book.title().isEmpty()) return Component.literal(book.title());
        return getItem().getName(this);
    }

    /** The name in brackets, as shown in chat. */
    public Component getDisplayName() {
        // This stub only adds brackets, whereas Minecraft's version also italicises a renamed
        // stack, colours it by rarity and attaches a hover event showing the item.
        MutableComponent c = Component.literal("[").append(getHoverName()).append("]");
        return c;
    }

    /**
     * Tooltip lines: the name (italic when renamed), the item's own lines, book info, lore;
     * with the advanced flag the damage and the item id.
     */
    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // Minecraft builds more lines than this stub: the name takes the rarity colour,
        // enchantment, attribute and other component lines appear, and the advanced flag adds a
        // component count.
        TooltipDisplay display = getOrDefault(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT);
        List<Component> lines = new ArrayList<>();
        if (!flag.isCreative() && display.hideTooltip()) return lines;
        MutableComponent name = Component.empty().append(getHoverName());
        if (has(DataComponents.CUSTOM_NAME)) name.withStyle(ChatFormatting.ITALIC);
        lines.add(name);
        Consumer<Component> out = lines::add;
        getItem().appendHoverText(this, context, display, out, flag);
        WrittenBookContent book = get(DataComponents.WRITTEN_BOOK_CONTENT);
        if (book != null && display.shows(DataComponents.WRITTEN_BOOK_CONTENT)) book.addToTooltip(out);
        ItemLore lore = get(DataComponents.LORE);
        if (lore != null && display.shows(DataComponents.LORE)) lore.addToTooltip(out);
        if (flag.isAdvanced()) {
            if (isDamaged()) lines.add(Component.translatable("item.durability", getMaxDamage() - getDamageValue(), getMaxDamage()));
            lines.add(Component.literal(String.valueOf(BuiltInRegistries.ITEM.getKey(getItem()))).withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    // --- use ------------------------------------------------------------------

    /** Right-click in the air with this stack: the item's use. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    /** Right-click on a block with this stack: the item's useOn. */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    // --- comparisons ----------------------------------------------------------

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.getItem() != b.getItem()) return false;
        if (a.isEmpty() && b.isEmpty()) return true;
        return a.components.equals(b.components);
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
