package net.valreren.tonitnt.tnt;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Compone la línea de rating de destrucción del tooltip: el número coloreado según gravedad (<50 verde, 50–100 dorado, >100 rojo oscuro) con la etiqueta traducible. `error_404_tnt` muestra ∞ en vez del número. */
public final class DestructionRating {
    private DestructionRating() {}

    public static Component line(TntType type) {
        String num = type.id().equals("error_404_tnt") ? "∞" : RatingText.of(type.rating());
        // color por número: verde → dorado → rojo oscuro; ∞ y >100 en rojo oscuro.
        ChatFormatting color = (type.rating() <= 100 && !num.equals("∞"))
            ? (type.rating() >= 50 ? ChatFormatting.GOLD : ChatFormatting.GREEN)
            : ChatFormatting.DARK_RED;
        // Colour bands: below 50 is green, 50 to 100 inclusive is gold, above 100 or ∞ is dark
        // red. So 49 is green, 100 is gold and 101 is dark red.
        return Component.translatable("tooltip.tntexpansion.destruction_rating", num).withStyle(color);
    }
}
