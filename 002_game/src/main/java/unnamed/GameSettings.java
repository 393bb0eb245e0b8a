/*
 * Holds one shared set of game settings, made on the first getInstance call and filled through the
 * setters before the first screen. GameCanvas reads the frame delay each frame, and the game id
 * doubles as the RMS store name.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The settings a MIDlet fills before its first screen is made, read by the engine and the screens.
 */
public final class GameSettings {

    /**
     * Made by the first getInstance call and reused after.
     */
    private static GameSettings instance = null;

    /**
     * Both sizes stay 0 until a MIDlet sets them.
     */
    private int width = 0;
    private int height = 0;
    private boolean fullScreen = false;
    private boolean soundEnabled = false;
    /**
     * GameCanvas sleeps this long less the time the frame took, at least 1 ms; 80 gives about 12
     * frames a second when frames are quick.
     */
    private int frameDelay = 80;
    private boolean vibrationEnabled = false;
    private int keyDelay = 0;
    private boolean showFps = false;
    private int volume = 0;
    private int startLevel = 0;
    private int language = 0;
    private String gameId = "";
    private String helpText = "";
    private String aboutText = "";
    /**
     * Stays null until setFont is called.
     */
    private Font font = null;

    public static GameSettings getInstance() {
        if (instance == null) {
            instance = new GameSettings();
        }
        return instance;
    }

    public int getWidth() {
        return width;
    }

    public void setScreenWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setScreenHeight(int height) {
        this.height = height;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    /** Milliseconds GameCanvas waits between two frames. */
    public int getFrameDelay() {
        return frameDelay;
    }

    public void setFrameDelay(int frameDelay) {
        this.frameDelay = frameDelay;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    public void setKeyDelay(int keyDelay) {
        this.keyDelay = keyDelay;
    }

    public void setShowFps(boolean showFps) {
        this.showFps = showFps;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setStartLevel(int startLevel) {
        this.startLevel = startLevel;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /** The game id, which also names the game's RMS store. */
    public String getRmsName() {
        return gameId;
    }

    public String getHelpText() {
        return helpText;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    public String getAboutText() {
        return aboutText;
    }

    public void setAboutText(String aboutText) {
        this.aboutText = aboutText;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }
}
