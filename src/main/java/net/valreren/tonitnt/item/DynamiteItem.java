/*
 * Handles the throwable dynamite, uranium and minecart items, which all use this class. On use,
 * Carts.use gets the first chance to act: a non-null result is returned as is, and otherwise the
 * item plays a throw sound, starts a cooldown, spawns a DynamiteEntity on the server and consumes
 * one item. Tooltips and names depend on the stack. Uranium and cart items get no lines from this
 * class. Custom designs go to custom$tooltip and custom$name. Other dynamite shows a destruction
 * rating taken from the type named in its registry path.
 */
package net.valreren.tonitnt.item;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.valreren.tonitnt.entity.DynamiteEntity;

/**
 * Throwable dynamite item. Right click throws a DynamiteEntity along the player's look,
 * with a short cooldown; cart and uranium items share this class.
 */
public class DynamiteItem extends Item {

    public DynamiteItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Carts.use receives the InteractionResult class and returns a plain Object. A non-null
        // value means it handled this stack: the value is cast back and returned, and the throw
        // below is skipped.
        Object cart = net.valreren.tonitnt.tnt.Carts.use(this, level, player, player.getItemInHand(hand),
                level.isClientSide(), net.minecraft.world.InteractionResult.class);
        if (cart != null) return (InteractionResult) cart;
        ItemStack dynamite = player.getItemInHand(hand);
        // The random float is in [0, 1), so the divisor is in [0.8, 1.2) and the pitch falls
        // between about 0.417 and 0.625.
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SNOWBALL_THROW, SoundSource.NEUTRAL, 0.5F,
                0.5F / (level.getRandom().nextFloat() * 0.4F + 0.8F));
        // The cooldown of 12 ticks (0.6 s at 20 ticks per second) applies to the stack's item, so
        // it blocks every other stack of the same item too.
        player.getCooldowns().addCooldown(dynamite, 12);

        // Only the server spawns the entity. The sound, cooldown, stat and consumption still run
        // on both sides.
        if (!level.isClientSide()) {
            DynamiteEntity dynamiteEntity = new DynamiteEntity(level, player, dynamite);
            // No roll offset, a speed of 1.4 and an inaccuracy of 1.0 along the player's pitch and
            // yaw.
            dynamiteEntity.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 1.4F, 1.0F);
            level.addFreshEntity(dynamiteEntity);
        }

        player.awardStat(Stats.ITEM_USED.get(this));
        dynamite.consume(1, player);
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> tooltip, TooltipFlag advanced) {
        // Uranium and cart items return before any line is added, so this method adds nothing to
        // their tooltip.
        if (net.valreren.tonitnt.tnt.Uranium.isItem(this)) return;
        if (net.valreren.tonitnt.tnt.Carts.isCart(this)) return;
        // hold receives the design of every stack that gets past the two checks above, custom or
        // not.
        net.valreren.tonitnt.custom.CustomDynamite.hold(net.valreren.tonitnt.item.CustomTntItem.design(stack));
        if (net.valreren.tonitnt.item.CustomTntItem.design(stack).dynamite()) {
            custom$tooltip(stack, context, display, tooltip, advanced);
            return;
        }
        // Destruction Rating: a quarter of the type's rating, at least 1.
        super.appendHoverText(stack, context, display, tooltip, advanced);
        // The Error 404 dynamite shows the infinity glyph instead of a number.
        var key = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
        // An item registered as "tnt_dynamite" gives the path "tnt_dynamite", and the stripping
        // below turns it into the type id "tnt".
        String path = key.getPath();
        net.valreren.tonitnt.tnt.TntType type = null;
        // The type id is the registry path without the "_dynamite" suffix.
        if (path.endsWith("_dynamite")) {
            String typeId = path.substring(0, path.length() - "_dynamite".length());
            // An id that byId rejects leaves type null, which shows rating 1 in green.
            try { type = net.valreren.tonitnt.custom.CustomDynamite.byId(typeId); }
            catch (IllegalArgumentException ignored) { type = null; }
        }
        // A type rating of 10 gives 2.5, which rounds to 3. A rating of 1 gives 0.25, which rounds
        // to 0 and is raised to 1. A rating of 450 gives 113, which is shown in dark red.
        int dynRating = type == null ? 1 : Math.max(1, Math.round(type.rating() / 4f));
        boolean dynInfinite = type != null && type.id().equals("error_404_tnt");
        String shown = dynInfinite ? "\u221e" : Integer.toString(dynRating);
        // The infinity glyph and anything above 100 are dark red, below 50 is green, and 50 to 100
        // inclusive is gold.
        net.minecraft.ChatFormatting dynColor = dynInfinite || dynRating > 100
                ? net.minecraft.ChatFormatting.DARK_RED
                : (dynRating < 50 ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.GOLD);
        tooltip.accept(net.minecraft.network.chat.Component
                .translatable("tooltip.tntexpansion.destruction_rating", shown)
                .withStyle(dynColor));
    }

    /** Tooltip lines for a custom design. */
    public void custom$tooltip(ItemStack stack, TooltipContext context, TooltipDisplay display,
                               Consumer<Component> tooltip, TooltipFlag advanced) {
        // The design is read from the stack again here, so this method also works when called
        // directly.
        net.valreren.tonitnt.custom.CustomDesign design = net.valreren.tonitnt.item.CustomTntItem.design(stack);
        // The power line shows the design's multiplier as "x" plus the grouped number, along with
        // the radius CustomDynamite.radius derives from that same multiplier.
        String grouped = net.valreren.tonitnt.custom.CustomCost.group(design.multiplier());
        int thrownRadius = net.valreren.tonitnt.custom.CustomDynamite.radius(design.multiplier());
        tooltip.accept(net.minecraft.network.chat.Component
                .translatable("tooltip.tntexpansion.custom.power", "x" + grouped, thrownRadius)
                .withStyle(net.minecraft.ChatFormatting.YELLOW));
        if (design.abilities().isEmpty()) {
            tooltip.accept(net.minecraft.network.chat.Component
                    .translatable("tooltip.tntexpansion.custom.no_abilities")
                    .withStyle(net.minecraft.ChatFormatting.DARK_GRAY));
        } else {
            // Each ability id adds one " + name" line, in the design's order. Extreme abilities
            // are red and the others aqua.
            for (String id : design.abilities()) {
                net.valreren.tonitnt.custom.Ability ability = net.valreren.tonitnt.custom.Abilities.byId(id);
                tooltip.accept(net.minecraft.network.chat.Component
                        .literal(" + ").append(net.minecraft.network.chat.Component.translatable(ability.nameKey()))
                        .withStyle(ability.extreme() ? net.minecraft.ChatFormatting.RED : net.minecraft.ChatFormatting.AQUA));
            }
        }
        // The custom rating comes straight from CustomDynamite.danger. Unlike the plain path, it
        // is neither quartered nor ever shown as infinity, but it uses the same colour thresholds.
        int rating = net.valreren.tonitnt.custom.CustomDynamite.danger(design);
        net.minecraft.ChatFormatting color = rating > 100 ? net.minecraft.ChatFormatting.DARK_RED
                : (rating < 50 ? net.minecraft.ChatFormatting.GREEN : net.minecraft.ChatFormatting.GOLD);
        tooltip.accept(net.minecraft.network.chat.Component
                .translatable("tooltip.tntexpansion.destruction_rating", Integer.toString(rating))
                .withStyle(color));
    }

    /** A named design shows its name in gold. */
    public net.minecraft.network.chat.Component custom$name(ItemStack stack) {
        net.valreren.tonitnt.custom.CustomDesign design = net.valreren.tonitnt.item.CustomTntItem.design(stack);
        // A named design gets its literal name instead of a translation.
        if (design.hasName()) return net.minecraft.network.chat.Component.literal(design.name())
                .withStyle(net.minecraft.ChatFormatting.GOLD);
        // An unnamed design falls back to the item's normal name.
        return super.getName(stack);
    }

    /**
     * Only stacks whose design is marked as dynamite get the custom name. Every other stack keeps
     * the default name.
     */
    @Override
    public net.minecraft.network.chat.Component getName(ItemStack stack) {
        // Custom dynamite designs use their own name.
        if (net.valreren.tonitnt.item.CustomTntItem.design(stack).dynamite()) return custom$name(stack);
        return super.getName(stack);
    }
}
