/*
 * Hooks the start of the client's creative-mode add and drop handlers and cancels either one when
 * ServerCheck.allow rejects the stack, so the rest of that handler does not run.
 */
package net.valreren.tonitnt.mixin.client;

import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.world.item.ItemStack;
import net.valreren.tonitnt.client.ServerCheck;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Проверяет с сервером возможность взять предмет
 *  до инвентаря игрока. */
@Mixin(MultiPlayerGameMode.class)
public abstract class CreativeTakeMixin {

    /**
     * require = 0 makes this injection optional, so loading does not fail if the target method is
     * not found.
     */
    @Inject(method = "handleCreativeModeItemAdd", at = @At("HEAD"), cancellable = true, require = 0)
    private void tntexpansion$checkServerHasItem(ItemStack stack, int slot, CallbackInfo ci) {
        if (!ServerCheck.allow(stack, slot)) ci.cancel();
    }

    @Inject(method = "handleCreativeModeItemDrop", at = @At("HEAD"), cancellable = true, require = 0)
    private void tntexpansion$checkServerHasDrop(ItemStack stack, CallbackInfo ci) {
        // The slot is passed as -1 because a drop has no slot.
        if (!ServerCheck.allow(stack, -1)) ci.cancel();
    }
}
