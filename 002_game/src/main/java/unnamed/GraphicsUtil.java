package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Images kept in a cache, drawing helpers and random numbers. */
public final class GraphicsUtil {

    /** The font the games draw their text with. */
    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);

    private static final Hashtable cache = new Hashtable();

    private static final Random rand = new Random();

    /** Loads a resource image once; later calls take it from the cache until clearCache(). */
    public static Image loadImage(String path) {
        Image img = (Image) cache.get(path);
        if (img == null) {
            try {
                img = Image.createImage(path);
            } catch (IOException e) {
                Log.print("no image " + path);
                return null;
            }
            cache.put(path, img);
        }
        return img;
    }

    public static void clearCache() {
        cache.clear();
    }

    public static void drawImage(Graphics g, Image img, int x, int y, int anchor) {
        g.drawImage(img, x, y, anchor);
    }

    /** Draws the w x h part of img at (sx, sy), turned by transform, anchored at (x, y). */
    public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
    }

    /** A random number from a to b, both included. */
    public static int random(int a, int b) {
        return a + rand.nextInt(b - a + 1);
    }
}
