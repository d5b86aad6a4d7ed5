/*
 * Everything the guide asks of its host: filling rectangles, drawing text and images, measuring
 * text, translating keys, opening resources and links, playing sounds and closing.
 */
package net.valreren.tonitnt.guide;

import java.io.InputStream;

public interface GuideHost {
    int KEY_LEFT = 1, KEY_RIGHT = 2, KEY_UP = 3, KEY_DOWN = 4;
    int SOUND_PAGE = 0, SOUND_CLICK = 1;

    void fillRect(int x0, int y0, int x1, int y1, int argb);
    void drawText(String s, float x, float y, float scale, int argb, boolean shadow);
    int textWidth(String s);
    String translated(String key);
    void drawImage(int slot, int[] argb, int w, int h, int version, int x, int y, int drawW, int drawH);
    InputStream openResource(String path);
    void openLink(String url);
    boolean confirmsLinks();
    void playSound(int which);
    void closeGuide();
}
