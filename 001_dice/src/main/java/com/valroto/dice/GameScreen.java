/*
 * Drives the title flow by switching on the inherited mode byte. onAction sets mode, does the
 * setup for the new state (text box contents, the game screen, the quit text), then clears the
 * image cache and runs the garbage collector. handleKey and paint both read mode: keys move
 * between states, and paint makes two moves of its own, from the finished splash to the cover and
 * from a finished story to the game. transition is how another screen hands control back, and
 * returning to the main menu also discards the cached game screen.
 */
package com.valroto.dice;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.game.BaseCanvas;

import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.TextBox;

/**
 * Title flow as a state machine on a byte: 110 handleSoundChoice/drawSoundPrompt, 111 splash,
 * 2 cover, 3 main menu, 4 help, 5 about, 7 sound prompt, 38 story, 16 hands over to GameScreen2,
 * 109 handleConfirm/drawQuitScreen.
 */
public final class GameScreen extends BaseCanvas {
    /**
     * Maps each menu position to an action id, and paint uses that id as the row index in the menu
     * strip image.
     */
    private int[] menuOptions = {0, 1, 2, 3, 4, 5};
    private int selectedIndex = 0;
    /**
     * The game screen is created on the first entry to state 16 and kept, so help and the sound
     * prompt can return to it. It is dropped by transition(3).
     */
    private GameScreen2 popup = null;

    public GameScreen() {
        // first state
        onAction((byte) 110);
    }

    public final void update() {

    }

    /**
     * Keys are tested as bit masks through hasFlag, so one mask can cover several physical
     * keys.
     */
    public final void handleKey(int keyCode) {
        switch (this.mode) {
            case 2: // cover: any key opens the main menu
                // A key code of 0 is ignored, so any real key moves from the cover to the menu.
                if (keyCode != 0) {
                    this.onAction((byte) 3);
                    return;
                }
                break;
            case 3: // main menu
                // While the exit question is up, only confirm and cancel are handled, and paint
                // draws the question instead of the menu.
                if (this.showingExitPrompt) {
                    // exit question: 32768 confirms, 65536 cancels
                    if (hasFlag(keyCode, 32768)) {
                        sound.stop();
                        // Sound is stopped before moving to the quit screen.
                        this.onAction((byte) 109);
                        break;
                    }
                    if (hasFlag(keyCode, 65536)) {
                        showingExitPrompt = false;
                        break;
                    }
                } else if (!this.isWiping()) {
                    if (hasFlag(keyCode, 4112)) {
                        // Adding the length before the modulo keeps the index non-negative: from 0
                        // it gives (0 - 1 + 6) % 6 = 5, so up from the first item wraps to the
                        // last.
                        selectedIndex = (selectedIndex - 1 + menuOptions.length) % menuOptions.length;
                        break;
                    }

                    if (hasFlag(keyCode, 8256)) {
                        // Down from 5 gives (5 + 1) % 6 = 0 and wraps to the first item.
                        selectedIndex = (selectedIndex + 1) % menuOptions.length;
                        break;
                    }

                    // The 49184 mask includes the 32768 bit, so the key that confirms the exit
                    // question also selects a menu item.
                    if (hasFlag(keyCode, 49184)) {
                        // The switch runs on the option value, not on the position. Option 1
                        // toggles sound without changing state, and option 5 only raises the exit
                        // question, which the next key answers in this same case.
                        switch (menuOptions[selectedIndex]) {
                            case 0: //开始游戏
                                this.onAction((byte) 38);
                                break;
                            case 1:
                                toggleSound();
                                break;
                            case 2: //音效设置
                                this.onAction((byte) 7);
                                break;
                            case 3: //帮助
                                this.onAction((byte) 4);
                                break;
                            case 4: //关于
                                this.onAction((byte) 5);
                                break;
                            case 5: //退出
                                this.showingExitPrompt = true;
                                break;
                            case 7:
                                break;
                            default:
                                break;
                        }
                    }
                }
                return;
            case 4: // help
                // In help, 1028 scrolls down, 2304 scrolls up and 65536 goes back.
                if (hasFlag(keyCode, 1028)) {
                    textBox.scrollDown();
                    break;
                }
                if (hasFlag(keyCode, 2304)) {
                    textBox.scrollUp();
                    break;
                }
                if (hasFlag(keyCode, 65536)) {
                    textBox.reset();
                    // Once the game screen exists, going back returns to it instead of the main
                    // menu.
                    if (this.popup != null) {
                        GameCanvas.setScreen(popup);
                        break;
                    }
                    this.onAction((byte) 3);
                }
                return;
            case 5: // about
                if (hasFlag(keyCode, 1028)) {
                    textBox.scrollDown();
                    break;
                }
                if (hasFlag(keyCode, 2304)) {
                    textBox.scrollUp();
                    break;
                }
                // About always returns to the main menu.
                if (hasFlag(keyCode, 65536)) {
                    this.onAction((byte) 3);
                    textBox.reset();
                }
                return;
            case 7: // sound prompt
                if (hasFlag(keyCode, 32768)) {
                    // A loop count of -1 makes the music repeat until it is stopped. Either answer
                    // then returns to the game screen if one exists, otherwise to the menu.
                    BaseCanvas.soundOn = true;
                    BaseCanvas.playSound("/0.mid", -1);
                    if (this.popup != null) {
                        GameCanvas.setScreen(popup);
                        break;
                    }
                    this.onAction((byte) 3);
                    break;
                }
                if (hasFlag(keyCode, 65536)) {
                    BaseCanvas.soundOn = false;
                    BaseCanvas.sound.stop();
                    if (this.popup != null) {
                        GameCanvas.setScreen(popup);
                        break;
                    }
                    this.onAction((byte) 3);
                }
                return;
            case 38: // story text before the game
                // Confirm skips the story, and paint also moves on to state 16 once the text box
                // reports it is selected.
                if (hasFlag(keyCode, 32768)) {
                    this.onAction((byte) 16);
                }
                break;
            case 109:
                handleConfirm(keyCode);
                return;
            case 110:
                this.handleSoundChoice(keyCode);
                return;
            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        switch (mode) {
            case 2:
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/cover.png"), 0, 0, 0);
                // blinking prompt
                if (GraphicsUtil.random(0, 3) > 0) {
                    g.setFont(GraphicsUtil.font);
                    g.setColor(0xFFFFFF);
                    String prompt;
                    // On devices with pointer events the prompt asks for a tap instead of a key.
                    if (GameMidlet.getGameView().hasPointerEvents()) {
                        prompt = "点击屏幕继续";
                    } else {
                        prompt = "按任意键继续";
                    }
                    g.drawString(prompt, this.screenWidth / 2, this.screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                }
                return;
            case 3:
                if (this.showingExitPrompt) {
                    // While the exit question is active, the menu state draws it with
                    // drawSoundPrompt.
                    this.drawSoundPrompt(g);
                    break;
                }
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/cover.png"), 0, 0, 0);

                int menuY = screenHeight - 50;

                int selected = menuOptions[selectedIndex];

                // 绘制当前菜单项
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/menubg.png"), screenWidth >> 1, menuY - 7, Graphics.TOP | Graphics.HCENTER);
                Image menuSheet = GraphicsUtil.loadImage("/menu.png");
                // menu.png holds six rows of equal height, one per option value. For example, a
                // 120 px sheet gives 20 px rows, so option 3 is cut from y = 60.
                int height = menuSheet.getHeight() / 6;
                GraphicsUtil.drawRegion(g, menuSheet, 0, selected * height, menuSheet.getWidth(), height, 0, screenWidth >> 1, menuY, Graphics.TOP | Graphics.HCENTER);

                // 绘制左右箭头动画
                Image img = GraphicsUtil.loadImage("/menujt.png");
                // The offset is added on the left and subtracted on the right, so the two arrows
                // jitter in opposite directions.
                int offset = GraphicsUtil.random(-1, 1);
                // Half the image width: the left half is drawn 50 px left of centre and the right
                // half 50 px right of it.
                int top = img.getWidth() >> 1;
                GraphicsUtil.drawRegion(g, img, 0, 0, top, img.getHeight(), 0, (screenWidth >> 1) - 50 + offset, menuY + 2, Graphics.TOP | Graphics.HCENTER);
                GraphicsUtil.drawRegion(g, img, top, 0, top, img.getHeight(), 0, (screenWidth >> 1) + 50 - offset, menuY + 2, Graphics.TOP | Graphics.HCENTER);

                // Drawn after the menu so the wipe covers it.
                drawWipe(g);

                return;
            case 4:
                /*****************
                 * 帮助
                 */
                drawBackground(g);

                g.setColor(0xFFFFFF);

                g.setFont(GraphicsUtil.font);
                g.drawString("帮 助", this.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);

                this.textBox.paint(g);

                // The arrow images appear only while more text lies in that direction.
                if (this.textBox.canScrollDown()) {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.textBox.canScrollUp()) {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }

                drawEdgeMarkers(g, (byte) -1, (byte) 2);
                return;
            case 5:
                /*****************
                 * 关于
                 */
                drawBackground(g);

                g.setColor(0xFFFFFF);

                g.setFont(GraphicsUtil.font);
                g.drawString("关 于", this.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);

                this.textBox.paint(g);

                if (this.textBox.canScrollDown()) {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.textBox.canScrollUp()) {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }

                drawEdgeMarkers(g, (byte) -1, (byte) 2);
                return;
            case 7:
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(GraphicsUtil.font);
                g.drawString("开启音效？", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);

                drawEdgeMarkers(g, (byte) 3, (byte) 4);
                return;
            case 38:
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xmbg.png"), 0, 0, 0);

                // Picks one of two lamp images at random each frame to make a flicker.
                if (GraphicsUtil.random(0, 1) == 1) {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/deng1.png"), this.screenWidth >> 1, this.screenHeight - 25, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/deng2.png"), this.screenWidth >> 1, this.screenHeight - 25, Graphics.BOTTOM | Graphics.HCENTER);
                }

                // Keeps the box at the same (5, 10) origin that onAction(38) gave it.
                this.textBox.setPosition(5, 10);
                this.textBox.paint(g);

                // The return skips the edge markers on the frame that leaves the story.
                if (this.textBox.isSelected()) {
                    this.onAction((byte) 16);
                    return;
                }
                drawEdgeMarkers(g, (byte) 5, (byte) -1);
                break;
            case 109:
                drawQuitScreen(g);
                return;
            case 110:
                drawSoundPrompt(g);
                return;
            case 111:
                // drawIntroAnimation is true once the splash ends. Music starts only then, before
                // the cover is shown.
                if (drawIntroAnimation(g)) {
                    playSound("/0.mid", -1);
                    onAction((byte) 2);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void drawBackground(Graphics g) {
        // The screen is filled black first, then cbg.png is drawn at the origin.
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(GraphicsUtil.loadImage("/cbg.png"), 0, 0, 0);
    }

    public final void onAction(byte state) {
        // mode is set before the setup switch, and every call ends by clearing the image cache and
        // running gc, so images loaded for the old state are released and paint loads them again.
        this.mode = state;

        switch (mode) {
            case 4:
                if (textBox == null) {
                    textBox = new TextBox();
                }
                // The box is inset 20 px at each side and 30 px at the top and bottom. On a
                // 240x320 screen that is a 200x260 area at (20, 30).
                textBox.setText(game.getHelpText(), GraphicsUtil.font, 20, 30,
                        screenWidth - (20 * 2), screenHeight - (30 + 30), 0);
                textBox.setColor(0xFFFFFF);

                break;
            case 5:
                if (textBox == null) {
                    textBox = new TextBox();
                }
                textBox.setText(game.getAboutText(), GraphicsUtil.font, 20, 30,
                        screenWidth - (20 * 2), screenHeight - (30 + 30), 0);
                textBox.setColor(0xFFFFFF);

                break;
            case 16: // start the game screen
                // Later entries to state 16 reuse the same game screen instead of building a new
                // one.
                if (popup == null) {
                    popup = new GameScreen2(this);
                }
                GameCanvas.setScreen(popup);
                break;
            case 38:
                // The story box starts at (5, 10), is screenWidth - 10 wide and 100 px tall, which
                // is 230 px wide on a 240 px screen.
                textBox.setText("大都市的夜晚在霓虹灯的妆点下陶醉而迷人，酒吧里的人们在音乐和酒精的催眠下，用一种特殊的吹牛方式，证明着自己的人生阅历和无穷的乐趣。。。 ",
                        game.getFont(), 5, 10,
                        screenWidth - (5 * 2), 100, 0);
                textBox.setColor(0xFFFFFF);
                textBox.setStyle((byte) 2);
                textBox.setStyle((byte) 1);
                break;
            case 109:
                // The quit screen prepares its text through initTextBox before it is first
                // painted.
                this.initTextBox();
                break;
            default:
                break;
        }
        GraphicsUtil.clearCache();
        System.gc();
    }

    public final void transition(byte state) {
        // back to the main menu drops the game screen
        if (state == 3) {
            this.onAction(state);
            // popup is cleared after onAction has run, so the next entry to state 16 builds a new
            // GameScreen2.
            popup = null;
        } else {
            this.onAction(state);
        }
        // Every transition ends with this screen current, which is how another screen hands
        // control back.
        GameCanvas.setScreen(this);
    }
}
