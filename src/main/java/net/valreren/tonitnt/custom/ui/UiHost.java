package net.valreren.tonitnt.custom.ui;

import java.util.List;

import net.valreren.tonitnt.custom.CustomCost;

/** What the workbench UI needs from the game. */
public interface UiHost {
    List<String> lookIds();
    String lookName(String id);
    int lookRating(String id);
    String itemName(String id);
    String tr(String key, Object... args);

    /** The contents of the input slots. */
    CustomCost.Slots inputs();
    boolean outputEmpty();
    boolean creative();

    /** Whether shift is held. */
    boolean shiftDown();

    /** Sends a button id. */
    void sendButton(int id);

    /** Plays the click sound. */
    void clickSound();

    int[] viewport();
}
