package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of a game. GameCanvas hands it the keys pressed since the last frame, then updates and
 * paints it once a frame.
 */
public interface Screen {

    /** Advances the screen by one frame. */
    void update();

    /** Draws the screen. */
    void paint(Graphics g);

    /** Takes the key bits pressed since the last frame (see GameCanvas). */
    void handleKey(int key);
}
