package net.valreren.tonitnt.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.valreren.tonitnt.block.TntExpansionBlock;
import net.valreren.tonitnt.tnt.DestructionRating;
import net.valreren.tonitnt.tnt.Uranium;

/** The item of a TNT type's block; its tooltip shows the type's destruction rating. */
public class TntExpansionBlockItem extends BlockItem {

    public TntExpansionBlockItem(TntExpansionBlock block, Item.Properties props) {
        super(block, props);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag advanced) {
        // The uranium ore is no TNT, so it shows no tooltip lines at all, like the uranium item.
        if (Uranium.isOreItem(this)) return;
        super.appendHoverText(stack, context, display, tooltip, advanced);
        tooltip.accept(DestructionRating.line(((TntExpansionBlock) getBlock()).type()));
    }
}
