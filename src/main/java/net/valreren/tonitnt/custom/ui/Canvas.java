package net.valreren.tonitnt.custom.ui;

/** Drawing surface for the workbench UI. */
public interface Canvas {
    /**
     * Colors are packed ARGB ints.
     */
    void fill(int x, int y, int w, int h, int argb);
    void text(String s, int x, int y, int argb, boolean shadow);
    /** Draws text at {@code scale}. */
    void textScaled(String s, int x, int y, int argb, float scale);
    int textWidth(String s);
    void item(String id, int x, int y);
    void block(String id, int x, int y, float yaw, float pitch);
    /** Everything until {@link #endClip()} stays inside the rect. */
    void clip(int x, int y, int w, int h);
    void endClip();
    /** Everything until {@link #endOverlay()} draws as an overlay. */
    void overlay();
    void endOverlay();
}
