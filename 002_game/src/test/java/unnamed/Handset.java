package unnamed;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Runs a MIDlet in MicroEmulator's headless 240x320 phone, in this JVM, and presses its keys the
 * way the phone does for a player.
 */
public final class Handset {

    public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    /** A condition the test waits for. */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Starts the MIDlet and lets it run at 10 ms a frame. */
    public static void start(String midlet) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "--appclassloader", "system", midlet});
        waitFor("the first screen", new Condition() {
            public boolean holds() {
                return screen() != null;
            }
        });
        GameSettings.getInstance().setFrameDelay(10);
    }

    public static Screen screen() {
        return (Screen) get(GameCanvas.class, null, "screen");
    }

    /** Presses and releases a key, and waits until the game loop has taken it. */
    public static void press(int keyCode) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        taken();
    }

    public static void tap(int x, int y) throws Exception {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        taken();
    }

    /**
     * The phone hands keys to the canvas from its event queue; a call queued after them runs once
     * they are in the canvas, so two presses never reach the screen in one frame. The screen gets
     * two frames' time to finish what the key does.
     */
    private static void taken() throws Exception {
        final boolean[] queued = {true};
        Display.getDisplay(GameCanvas.getMidlet()).callSerially(new Runnable() {
            public void run() {
                queued[0] = false;
            }
        });
        final Object canvas = get(GameCanvas.class, null, "instance");
        waitFor("the key to be taken", new Condition() {
            public boolean holds() {
                return !queued[0] && num(canvas, "keys") == 0;
            }
        });
        frames(2);
    }

    /** Presses a key, then waits for what it should bring. */
    public static void press(int keyCode, String what, Condition c) throws Exception {
        press(keyCode);
        waitFor(what, c);
    }

    public static void waitFor(String what, Condition c) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                fail("waited in vain for " + what);
            }
            Thread.sleep(5);
        }
    }

    /** Goes through the sound question (answered with soundKey), the intro and the cover. */
    public static Screen toMainMenu(String midlet, int soundKey) throws Exception {
        start(midlet);
        Screen menu = screen();
        waitForSoundQuestion(menu);
        press(soundKey, "the cover", modeIs(menu, 2));
        tap(120, 160);
        waitFor("the main menu", modeIs(menu, 3));
        final Screen shown = menu;
        waitFor("the wipe's end", new Condition() {
            public boolean holds() {
                return num(shown, "wipeState") == 0;
            }
        });
        return menu;
    }

    /** Waits until the sound question shows and takes keys. */
    public static void waitForSoundQuestion(final Screen menu) throws Exception {
        waitFor("the sound question", new Condition() {
            public boolean holds() {
                return num(menu, "frameCounter") >= 10;
            }
        });
    }

    /** Moves the main menu right to the item at index and confirms it. */
    public static void choose(final Screen menu, int index) throws Exception {
        while (num(menu, "selectedIndex") != index) {
            final int before = num(menu, "selectedIndex");
            press(RIGHT, "the next item", new Condition() {
                public boolean holds() {
                    return num(menu, "selectedIndex") == (before + 1) % 6;
                }
            });
        }
        press(FIRE);
    }

    /** Waits until the MIDlet has ended and the phone has gone back to its launcher. */
    public static void waitForQuit() throws Exception {
        final Object canvas = get(GameCanvas.class, null, "instance");
        final Object midlet = GameCanvas.getMidlet();
        waitFor("the MIDlet's end", new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() != midlet && !((Boolean) get(canvas, "running")).booleanValue();
            }
        });
    }

    public static Condition modeIs(final Object screen, final int mode) {
        return new Condition() {
            public boolean holds() {
                return num(screen, "mode") == mode;
            }
        };
    }

    /** The text box in the screen's field box has laid out a text holding text. */
    public static Condition boxShows(final Object screen, final String box, final String text) {
        return new Condition() {
            public boolean holds() {
                Object b = get(screen, box);
                return b != null && get(b, "lines").toString().indexOf(text) >= 0;
            }
        };
    }

    public static Condition showing(final Screen screen) {
        return new Condition() {
            public boolean holds() {
                return screen() == screen;
            }
        };
    }

    public static int num(Object o, String field) {
        return ((Number) get(o, field)).intValue();
    }

    /** Lets the game run for about n frames. */
    public static void frames(int n) throws InterruptedException {
        Thread.sleep(10L * n);
    }

    /** A field of o (or a static one of type) by name, private or not. */
    public static Object get(Object o, String name) {
        return get(o.getClass(), o, name);
    }

    private static Object get(Class type, Object o, String name) {
        try {
            return field(type, name).get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    /** The field name of type or of a superclass, made accessible. */
    private static Field field(Class type, String name) {
        for (Class c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException(name);
    }
}
