// Stand-in for Minecraft's InteractionResult (stubs/): only what this mod calls.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Outcome of using an item or block. Sealed: Success (with where the arm swings and an
 * optional replacement for the held stack), Fail, Pass, TryEmptyHandInteraction.
 */
public sealed interface InteractionResult
        permits InteractionResult.Success, InteractionResult.Fail, InteractionResult.Pass, InteractionResult.TryEmptyHandInteraction {

    InteractionResult.Success SUCCESS = new Success(SwingSource.CLIENT, null);
    InteractionResult.Success SUCCESS_SERVER = new Success(SwingSource.SERVER, null);
    InteractionResult.Success CONSUME = new Success(SwingSource.NONE, null);
    InteractionResult.Fail FAIL = new Fail();
    InteractionResult.Pass PASS = new Pass();
    InteractionResult.TryEmptyHandInteraction TRY_WITH_EMPTY_HAND = new TryEmptyHandInteraction();

    /** True when the action happened (SUCCESS, SUCCESS_SERVER, CONSUME). */
    default boolean consumesAction() { return false; }

    enum SwingSource { NONE, CLIENT, SERVER }

    record Success(SwingSource swingSource, ItemStack heldItemTransformedTo) implements InteractionResult {
        @Override
        public boolean consumesAction() { return true; }

        public Success heldItemTransformedTo(ItemStack stack) { return new Success(swingSource, stack); }

        @Override
        public String toString() { return "SUCCESS(" + swingSource + ")"; }
    }

    record Fail() implements InteractionResult {
        @Override
        public String toString() { return "FAIL"; }
    }

    record Pass() implements InteractionResult {
        @Override
        public String toString() { return "PASS"; }
    }

    record TryEmptyHandInteraction() implements InteractionResult {
        @Override
        public String toString() { return "TRY_WITH_EMPTY_HAND"; }
    }
}
