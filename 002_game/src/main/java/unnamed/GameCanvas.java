package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The canvas and game loop. Each frame the current screen takes the keys pressed since the last
 * frame, is updated and painted, then the loop waits the settings' frame delay. A key press reaches
 * the screen as bits: digit keys 0-9 set bits 0-9, UP, DOWN, LEFT, RIGHT and FIRE bits 10-14, the
 * left soft key (-6) bit 15 and the right soft key (-7) bit 16; a tap counts as FIRE.
 */
public class GameCanvas extends Canvas implements Runnable {

    private static GameCanvas instance = null;

    private static Screen screen = null;

    private final MIDlet midlet;

    private volatile boolean running = true;

    private volatile boolean paused = false;

    /** Key bits pressed since the loop last took them. */
    private int keys = 0;

    public GameCanvas(MIDlet midlet) {
        this.midlet = midlet;
        instance = this;
        // The screens draw over the whole set screen size, soft key labels included.
        setFullScreenMode(true);
    }

    public static void setScreen(Screen s) {
        screen = s;
    }

    /** The MIDlet the running canvas was built with. */
    public static MIDlet getMidlet() {
        return instance.midlet;
    }

    /** Ends the loop and the MIDlet. */
    public static void exit() {
        instance.running = false;
        instance.midlet.notifyDestroyed();
    }

    /** A paused loop does no work until the canvas is shown again. */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    protected void showNotify() {
        paused = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            if (!paused && screen != null) {
                int k;
                synchronized (this) {
                    k = keys;
                    keys = 0;
                }
                if (k != 0) {
                    screen.handleKey(k);
                }
                screen.update();
                repaint();
                serviceRepaints();
            }
            long wait = GameSettings.getInstance().getFrameDelay() - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(Math.max(1, wait));
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        if (screen != null) {
            screen.paint(g);
        }
    }

    protected void keyPressed(int keyCode) {
        int bits = 0;
        if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) {
            bits = 1 << (keyCode - KEY_NUM0);
        } else if (keyCode == -6) {
            bits = 1 << 15;
        } else if (keyCode == -7) {
            bits = 1 << 16;
        }
        switch (getGameAction(keyCode)) {
            case UP:
                bits |= 1 << 10;
                break;
            case DOWN:
                bits |= 1 << 11;
                break;
            case LEFT:
                bits |= 1 << 12;
                break;
            case RIGHT:
                bits |= 1 << 13;
                break;
            case FIRE:
                bits |= 1 << 14;
                break;
        }
        synchronized (this) {
            keys |= bits;
        }
    }

    protected void pointerPressed(int x, int y) {
        synchronized (this) {
            keys |= 1 << 14;
        }
    }
}
