// Stand-in for Minecraft's DataComponents (stubs/): only what this mod calls.
package net.minecraft.core.component;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.component.ItemLore;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.WrittenBookContent;

/** The item component types, registered in BuiltInRegistries.DATA_COMPONENT_TYPE under minecraft:. */
public final class DataComponents {
    /**
     * tooltip_display gets no codec here, so it can be neither saved nor read, while Minecraft
     * gives it a persistent codec. max_stack_size, max_damage and damage accept any int, without
     * Minecraft's checks: its stack limit of 1 to 99, its positive max damage and its non-negative
     * damage.
     */
    private DataComponents() {}

    private static final Codec<Integer> INT = simple(JsonElement::getAsInt, JsonPrimitive::new);
    private static final Codec<Boolean> BOOL = simple(JsonElement::getAsBoolean, JsonPrimitive::new);
    private static final Codec<Identifier> ID = simple(e -> Identifier.parse(e.getAsString()), v -> new JsonPrimitive(v.toString()));

    public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data", CustomData.CODEC);
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", INT);
    public static final DataComponentType<Integer> MAX_DAMAGE = register("max_damage", INT);
    public static final DataComponentType<Integer> DAMAGE = register("damage", INT);
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", ID);
    public static final DataComponentType<ItemLore> LORE = register("lore", ItemLore.CODEC);
    public static final DataComponentType<CustomModelData> CUSTOM_MODEL_DATA = register("custom_model_data", CustomModelData.CODEC);
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY = register("tooltip_display", null);
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = register("enchantment_glint_override", BOOL);
    public static final DataComponentType<WrittenBookContent> WRITTEN_BOOK_CONTENT = register("written_book_content", WrittenBookContent.CODEC);

    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        DataComponentType.Builder<T> b = DataComponentType.builder();
        if (codec != null) b.persistent(codec);
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), b.build());
    }

    private static <T> Codec<T> simple(Function<JsonElement, T> read, Function<T, JsonElement> write) {
        return new Codec<T>() {
            @Override
            public DataResult<T> decodeJson(JsonElement json) {
                if (!json.isJsonPrimitive()) return DataResult.error(() -> "Not a primitive: " + json);
                return DataResult.success(read.apply(json));
            }

            @Override
            public DataResult<JsonElement> encodeJson(T value) { return DataResult.success(write.apply(value)); }
        };
    }
}
