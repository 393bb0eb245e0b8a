/*
 * Provides the shared screen behaviour that subclasses build on: a three-logo boot animation, a
 * music yes/no prompt, confirmation overlays for returning to the menu and for quitting, a quit
 * screen with a promo text box, a black strip wipe transition, and music control through one
 * static AudioPlayer. The drawing methods are meant to run once per frame, and most of them
 * advance their own counters as they draw, so the call rate sets the animation speed. The intro
 * animation and the sound prompt share frameCounter. handleSoundChoice resets that counter and
 * introStep, then passes action code 0x6f to the subclass's onAction. Music starts in this class
 * go through playSound, which checks soundOn.
 */
package com.valroto.game;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GameSettings;
import unnamed.GraphicsUtil;
import unnamed.Screen;
import unnamed.TextBox;

/**
 * Shared canvas base: boot logos, prompts, wipes, and audio for gameplay and menus.
 */
public abstract class BaseCanvas implements Screen {

    /** Shared game instance (screen/font info). */
    protected GameSettings game = GameSettings.getInstance();

    /** Promo text box for the quit screen. */
    public TextBox textBox = new TextBox();

    /**
     * Read once at construction, so all layout here uses the screen size from that moment.
     */
    protected int screenWidth = GameSettings.getInstance().getWidth();

    protected int screenHeight = GameSettings.getInstance().getHeight();

    /** Menu mode for subclasses. */
    protected byte mode = 0;

    /** True while the return-to-menu prompt is shown. */
    public boolean showingReturnPrompt = false;

    /** True while the quit prompt is shown. */
    public boolean showingExitPrompt = false;

    /** Whether music is enabled. */
    public static boolean soundOn = false;

    /**
     * Boot animation phase from 0 to 2; only handleSoundChoice sets it back to 0.
     */
    private int introStep = 0;

    /**
     * Frame count shared by the intro phases and the sound prompt; the intro phases end at 10, 25
     * and 10 frames, and handleSoundChoice ignores keys until the count reaches 10.
     */
    private int frameCounter = 0;

    /**
     * Left, centre and right logo images for the current intro frame, drawn 71 pixels apart.
     */
    private Image[] logos = new Image[3];

    /** Shared background music loop. */
    public static AudioPlayer sound = new AudioPlayer();

    /**
     * Spacing in pixels between wipe strips; each strip grows to this width, so at its peak the
     * screen is fully covered.
     */
    private int wipeStep = 20;

    /**
     * Wipe phase: 1 while the strips grow, -1 while they shrink, 0 when idle.
     */
    private byte wipeState = 0;

    private int wipeOffset = 0;

    /**
     * Pixels added or removed per drawn frame; with a step of 20, each phase lasts 10 frames.
     */
    private int wipeSpeed = 2;

    /** True when flags contain the given bit. */
    protected static boolean hasFlag(int key, int value) {
        // Any overlapping bit counts, so a key value that carries several bits matches each of
        // them.
        return (key & value) != 0;
    }

    /** Plays a MIDI resource when sound is enabled. */
    public static void playSound(String s, int loopCount) {
        // Does nothing when music is off; playback errors are printed and swallowed, so a failed
        // MIDI load does not propagate into the caller's frame.
        if (soundOn)
            try {
                sound.play(s, loopCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /** Draws the return-to-menu confirmation overlay. */
    public final void drawReturnPrompt(Graphics g) {
        // Draws nothing unless the flag is set, so it can be called every frame after the normal
        // scene; the black fill hides what was drawn before it, and both labels sit 8 pixels above
        // the bottom corners.
        if (showingReturnPrompt) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.drawString("返回主菜单？", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
            g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }


    /** Draws the quit confirmation overlay. */
    public final void drawExitPrompt(Graphics g) {
        // Same layout as the return prompt, drawn only while showingExitPrompt is true.
        if (showingExitPrompt) {
            g.setColor(0x000000);
            g.fillRect(0, 0, screenWidth, screenHeight);
            g.setColor(0xffffff);
            g.drawString("确定退出？", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
            g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("返回", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }


    /** Opens the publisher's game page, then quits. */
    public static void openWebsite() {
        // The finally block stops music and calls GameCanvas.exit on both paths, whether the
        // platform request succeeds or throws.
        try {
            GameCanvas.getMidlet().platformRequest("http://games.publisher.example/gamecms/go/jpgd");
        } catch (ConnectionNotFoundException e) {
            e.printStackTrace();
        } finally {

            sound.stop();

            GameCanvas.exit();
        }
    }

    /** Draws the exit artwork and action labels. */
    public final void drawQuitScreen(Graphics g) {
        // Clears to black and reloads the artwork on each call; initTextBox is expected to run
        // first so the text box has content to paint.
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        Image tmp = GraphicsUtil.loadImage("/bbx/last.png");
        GraphicsUtil.drawImage(g, tmp, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        g.setFont(GameSettings.getInstance().getFont());
        g.setColor(0x00ffffff);
        textBox.paint(g);
        g.drawString("确定", 0, screenHeight - 8, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("退出", screenWidth, screenHeight - 8, Graphics.BOTTOM | Graphics.RIGHT);
    }

    /** Builds the quit-screen promo text. */
    public final void initTextBox() {
        // Recreates the box if the field was set to null, so the calls below have an object to
        // work on.
        if (textBox == null) {
            textBox = new TextBox();
        }


        // The numbers follow the screen size: 10 and screenHeight / 3, then screenWidth - 20 and
        // screenHeight / 2; on a 176 by 208 screen that gives 10, 69, 156 and 104.
        textBox.setText("更多精彩游戏\n尽在游戏频道\nwap.publisher.example", Font.getDefaultFont(), 10, screenHeight / 3
        , screenWidth - 20, screenHeight / 2
        , 0);
        textBox.setColor(0x00ffffff);
        textBox.setStyle((byte) 2);
    }

    /** Handles exit-screen keys. */
    public final void handleConfirm(int key) {
        // Bit 32768 takes the open-site path, which also exits; bit 65536 stops music and exits
        // directly; other keys are ignored.
        if (hasFlag(key, 32768)) {

            openWebsite();
        } else if (hasFlag(key, 65536)) {

            sound.stop();

            GameCanvas.exit();
        }
    }

    /** Plays the boot logo animation; returns true when it has finished. */
    protected final boolean drawIntroAnimation(Graphics g) {

        // The background is redrawn every frame before the phase logic runs, and each image is
        // loaded by path on every call.
        Image tmp = GraphicsUtil.loadImage("/bbx/bg.png");
        GraphicsUtil.drawImage(g, tmp, 0, 0, 0);

        switch (introStep) {
            default:

                break;
            case 0:

                // Phase 0 shows the first logo set for 10 frames, then sets all three slots to the
                // same image before phase 1 begins.
                logos[0] = GraphicsUtil.loadImage("/bbx/logo2.png");
                logos[1] = GraphicsUtil.loadImage("/bbx/logo0.png");
                logos[2] = GraphicsUtil.loadImage("/bbx/logo1.png");
                frameCounter++;
                if (frameCounter == 10) {
                    introStep++;
                    frameCounter = 0;

                    logos[0] = GraphicsUtil.loadImage("/bbx/logo50.png");
                    logos[1] = GraphicsUtil.loadImage("/bbx/logo50.png");
                    logos[2] = GraphicsUtil.loadImage("/bbx/logo50.png");

                }
                break;
            case 1:

                // Phase 1 flickers between suffixes 1 and 2 by frame parity: at frameCounter 4 the
                // left and right slots get logo51 and the centre gets logo52. The left slot
                // settles after frame 15 and the centre after frame 20, while the right slot
                // flickers until the phase ends at 25.
                logos[0] = frameCounter > 15 ? GraphicsUtil.loadImage("/bbx/logo4.png") : GraphicsUtil.loadImage("/bbx/logo5" + ((frameCounter % 2) + 1) + ".png");
                logos[1] = frameCounter > 20 ? GraphicsUtil.loadImage("/bbx/logo2.png") : GraphicsUtil.loadImage("/bbx/logo5" + (((frameCounter + 1) % 2) + 1) + ".png");

                logos[2] = GraphicsUtil.loadImage("/bbx/logo5" + ((frameCounter % 2) + 1) + ".png");


                frameCounter++;
                if (frameCounter == 25) {
                    introStep++;
                    frameCounter = 0;
                }
                break;

            case 2:

                // Phase 2 holds the final set for 10 frames. On the tenth frame it draws the logos
                // once, empties the image cache, drops the references and returns true instead of
                // reaching the shared draw below.
                logos[0] = GraphicsUtil.loadImage("/bbx/logo4.png");
                logos[1] = GraphicsUtil.loadImage("/bbx/logo2.png");
                logos[2] = GraphicsUtil.loadImage("/bbx/logo3.png");

                frameCounter++;
                if (frameCounter == 10) {
                    GraphicsUtil.drawImage(g, logos[0], (screenWidth >> 1) - 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    GraphicsUtil.drawImage(g, logos[1], (screenWidth >> 1), screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    GraphicsUtil.drawImage(g, logos[2], (screenWidth >> 1) + 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
                    GraphicsUtil.clearCache();


                    logos[0] = null;
                    logos[1] = null;
                    logos[2] = null;
                    System.gc();
                    return true;
                }
                break;
        }

        // Shared draw for every frame that did not finish the animation; the x offsets of -71, 0
        // and +71 place the three logos side by side around the centre.
        GraphicsUtil.drawImage(g, logos[0], (screenWidth >> 1) - 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

        GraphicsUtil.drawImage(g, logos[1], (screenWidth >> 1), screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

        GraphicsUtil.drawImage(g, logos[2], (screenWidth >> 1) + 71, screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
        return false;
    }

    /** Draws the music Y/N prompt. */
    protected final void drawSoundPrompt(Graphics g) {

        // Shows the game logo first, and the question image appears only once frameCounter has
        // reached 10. The intro leaves the counter at 10 when it returns true, so a prompt drawn
        // right after the intro shows the question at once.
        g.setColor(0x000000);
        g.fillRect(0, 0, screenWidth, screenHeight);
        Image tmp = GraphicsUtil.loadImage("/bbx/gamelogo.png");
        GraphicsUtil.drawImage(g, tmp, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        if (frameCounter < 10) {
            frameCounter++;
        } else {
            tmp = GraphicsUtil.loadImage("/bbx/soundask.png");
            GraphicsUtil.drawImage(g, tmp, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM);
        }
    }

    /** Applies Y/N sound settings and continues boot. */
    protected final void handleSoundChoice(int key) {
        // Keys are ignored until the question image has been shown.
        if (frameCounter < 10) {
            return;
        }
        // Bit 32768 enables sound and plays sound1.mid with loop count 1, and bit 65536 disables
        // sound. Both branches reset the intro counters and pass action code 0x6f to onAction.
        if (hasFlag(key, 32768)) {
            soundOn = true;
            playSound("/bbx/sound1.mid", 1);
            introStep = 0;
            frameCounter = 0;
            onAction((byte) 0x6f);
        } else if (hasFlag(key, 65536)) {
            soundOn = false;
            introStep = 0;
            frameCounter = 0;
            onAction((byte) 0x6f);
        }
    }

    /** Draws the bottom-left and bottom-right button images; -1 skips a side. */
    public final void drawEdgeMarkers(Graphics g, byte left, byte right) {
        // The button sheet holds 5 rows of equal height, and left and right each pick a row; on a
        // 100-pixel-high sheet, a value of 2 copies rows 40 to 59. The right image is placed at
        // screenWidth - width with a LEFT anchor, so it ends flush with the right edge.
        Image tmp = GraphicsUtil.loadImage("/bu.png");
        int width = tmp.getWidth(), height = tmp.getHeight() / 5;
        if (left != -1) {
            GraphicsUtil.drawRegion(g, tmp, 0, height * left, width, height, 0, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != -1) {
            GraphicsUtil.drawRegion(g, tmp, 0, height * right, width, height, 0, screenWidth - width, screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /** Starts a wipe transition. */
    public final void resetWipe() {
        // Restarts from an empty overlay even if a wipe is already running.
        wipeStep = 20;

        wipeState = 1;

        wipeOffset = 0;
        wipeSpeed = 2;
    }

    /** Returns true while a wipe is animating. */
    public final boolean isWiping() {
        return wipeState != 0;
    }

    /** Draws the wipe overlay. */
    public final void drawWipe(Graphics g) {
        if (isWiping()) {
            g.setColor(0x0);

            // Draws one strip every wipeStep pixels; on the first frame the width is zero, so
            // nothing shows.
            for (int x = 0; x < screenWidth; x += wipeStep) {
                g.fillRect(x, 0, wipeOffset, screenHeight);
            }
            g.setColor(0xffffff);
            // Worked cycle with the defaults: while growing, the drawn widths go 0, 2, … 18. The
            // offset then reaches 20 and the phase flips to shrinking, drawing 20, 18, … 2 until
            // the offset hits 0 and the wipe stops. That is about 20 frames in all, with the
            // screen fully black at the midpoint.
            if (wipeState == 1) {
                wipeOffset += wipeSpeed;
                if (wipeOffset >= wipeStep) {
                    wipeState = -1;
                    wipeOffset = wipeStep;
                    return;
                }
            } else if (wipeState == -1) {
                wipeOffset -= wipeSpeed;
                if (wipeOffset <= 0) {
                    wipeState = 0;
                    wipeOffset = 0;
                    return;
                }
            }
        }
    }

    /** Starts or stops shared background music. */
    public final void setMusicActive(boolean isPlaying) {
        // Starting loops /0.mid with loop count -1, and only when sound is on; stopping calls
        // stopIfInfinite regardless of soundOn.
        if (isPlaying) {
            if (BaseCanvas.soundOn) {
                BaseCanvas.playSound("/0.mid", -1);
            }
        } else {
            BaseCanvas.sound.stopIfInfinite();
        }
    }

    /** Turns sound on or off from the menu, starting or stopping the looping menu music. */
    public final void toggleSound() {
        // Flips the flag before calling setMusicActive, so it sees the new value: turning sound on
        // starts the loop, and turning it off stops it.
        soundOn = !soundOn;
        setMusicActive(soundOn);
    }

    /** Handles a screen action code. */
    public abstract void onAction(byte operation);
}
