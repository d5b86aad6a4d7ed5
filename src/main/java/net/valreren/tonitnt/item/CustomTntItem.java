/*
 * Stores a custom TNT design as an encoded string in an item's CUSTOM_DATA under the key
 * TntExpansionDesign, and turns that string back into a CustomDesign. stack, dynamiteStack and
 * stackFor write the string. design reads it and falls back to defaults when it is absent or does
 * not decode. The item name, the tooltip and block placement all read the design through design.
 * Placement also hands the encoded design to CustomTnt through a ThreadLocal that holds it only
 * while the place call runs.
 */
package net.valreren.tonitnt.item;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.valreren.tonitnt.custom.Abilities;
import net.valreren.tonitnt.custom.Ability;
import net.valreren.tonitnt.custom.CustomCost;
import net.valreren.tonitnt.custom.CustomDesign;
import net.valreren.tonitnt.reg.ModBlocks;
import net.valreren.tonitnt.reg.ModItems;
import net.valreren.tonitnt.tnt.TntTypes;

/** Предмет кастомного TNT: дизайн хранится в CUSTOM_DATA; может выдаваться как блок или как динамит. */
public class CustomTntItem extends BlockItem {
    public CustomTntItem(Block block, Item.Properties props) { super(block, props); }

    /**
     * A missing component, a missing key (read as an empty string) and a null result from decode
     * all end in CustomDesign.defaults(), so a null from decode never reaches callers.
     */
    public static CustomDesign design(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        CompoundTag t = data == null ? null : data.copyTag();
        var d = t == null ? null : CustomDesign.decode(t.getStringOr("TntExpansionDesign", ""));
        return d == null ? CustomDesign.defaults() : d;
    }

    public static ItemStack stack(CustomDesign d) {
        ItemStack s = new ItemStack(ModBlocks.CUSTOM_TNT);
        CompoundTag t = new CompoundTag();
        // This is the same key that design() reads, so changing it on one side breaks the round
        // trip.
        t.putString("TntExpansionDesign", d.encode());
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    /** Передаёт закодированный дизайн в ThreadLocal на время постановки блока. */
    @Override
    public net.minecraft.world.InteractionResult place(net.minecraft.world.item.context.BlockPlaceContext ctx) {
        // The design is re-encoded through design(), so a stack without data passes the default
        // design. The finally block clears the value even when super.place throws, so a later
        // placement on this thread cannot pick up a stale design.
        net.valreren.tonitnt.custom.CustomTnt.PLACING.set(design(ctx.getItemInHand()).encode());
        try { return super.place(ctx); }
        finally { net.valreren.tonitnt.custom.CustomTnt.PLACING.remove(); }
    }

    @Override
    public Component getName(ItemStack stack) {
        CustomDesign d = design(stack);
        if (d.hasName()) return Component.literal(d.name()).withStyle(net.minecraft.ChatFormatting.GOLD);
        return super.getName(stack);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tip, TooltipFlag flag) {
        CustomDesign d = design(stack);
        tip.accept(Component.translatable("tooltip.tntexpansion.custom.look",
                Component.translatable("block.tntexpansion." + d.look())).withStyle(net.minecraft.ChatFormatting.GRAY));
        tip.accept(Component.translatable("tooltip.tntexpansion.custom.power",
                "x" + CustomCost.group(d.multiplier()), CustomCost.radius(d.multiplier()))
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
        // An empty ability list gets its own line rather than showing no ability lines at all.
        if (d.abilities().isEmpty()) {
            tip.accept(Component.translatable("tooltip.tntexpansion.custom.no_abilities").withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        }
        for (String id : d.abilities()) {
            Ability ab = Abilities.byId(id);
            tip.accept(net.minecraft.network.chat.Component.literal(" + ")
                    .append(Component.translatable(ab.nameKey()))
                    .withStyle(ab.extreme() ? net.minecraft.ChatFormatting.RED : net.minecraft.ChatFormatting.AQUA));
        }
        // The colour bands are: above 100 dark red, 50 to 100 gold, below 50 green. For example,
        // 49 is green, 100 is gold and 101 is dark red.
        int danger = CustomCost.danger(d);
        tip.accept(Component.translatable("tooltip.tntexpansion.destruction_rating", Integer.toString(danger))
                .withStyle(danger > 100 ? net.minecraft.ChatFormatting.DARK_RED
                        : danger >= 50 ? net.minecraft.ChatFormatting.GOLD : net.minecraft.ChatFormatting.GREEN));
    }

    // ======================== Динамит =========================

    /** ItemStack кастомного динамита с дизайном в NBT. */
    public static ItemStack dynamiteStack(CustomDesign d) {
        ItemStack s = ModItems.dynamiteStack4(TntTypes.customDynamite());
        CompoundTag t = new CompoundTag();
        t.putString("TntExpansionDesign", d.encode());
        // set replaces the whole CUSTOM_DATA component, so after this call the design key is the
        // only entry in it.
        s.set(DataComponents.CUSTOM_DATA, CustomData.of(t));
        return s;
    }

    /** Блок или динамит — в зависимости от дизайна. */
    public static ItemStack stackFor(CustomDesign d) {
        return d.dynamite() ? dynamiteStack(d) : stack(d);
    }
}
