package com.valroto.dice;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameView;
import unnamed.Menu;
import unnamed.Res;

/**
 * Title flow as a state machine on a byte: 110 handleIntro/drawIntro, 111 splash, 2 cover, 3 main
 * menu, 4 help, 5 about, 7 sound prompt, 38 story, 16 hands over to GameScreen2, 109
 * handleConfirm/drawConfirm.
 */
public final class GameScreen extends BaseScreen {
    /**
     * Option ids also pick the row of menu.png to draw, so the sheet must have six rows in this
     * order.
     */
    private int[] menuOptions = {0, 1, 2, 3, 4, 5};
    private int selectedIndex = 0;
    private GameScreen2 popup = null;

    public GameScreen() {
        // first state
        setState((byte) 110);
    }

    public final void update() {

    }

    /**
     * Keys are tested as bit masks through keyPressed, so one mask can cover several physical
     * keys.
     */
    public final void handleKey(int keyCode) {
        switch (this.state) {
            case 2: // cover: any key opens the main menu
                // Any nonzero code counts, so every key leaves the cover.
                if (keyCode != 0) {
                    this.setState((byte) 3);
                    return;
                }
                break;
            case 3: // main menu
                // While the exit question is open, menu navigation is ignored.
                if (this.confirming) {
                    // exit question: 32768 confirms, 65536 cancels
                    if (keyPressed(keyCode, 32768)) {
                        sound.stop();
                        this.setState((byte) 109);
                        break;
                    }
                    if (keyPressed(keyCode, 65536)) {
                        confirming = false;
                        break;
                    }
                } else if (!this.isBusy()) {
                    if (keyPressed(keyCode, 4112)) {
                        // Adding the length keeps the remainder non-negative, so index 0 wraps to
                        // 5.
                        selectedIndex = (selectedIndex - 1 + menuOptions.length) % menuOptions.length;
                        break;
                    }

                    if (keyPressed(keyCode, 8256)) {
                        // Index 5 wraps to 0.
                        selectedIndex = (selectedIndex + 1) % menuOptions.length;
                        break;
                    }

                    if (keyPressed(keyCode, 49184)) {
                        switch (menuOptions[selectedIndex]) {
                            case 0: //开始游戏
                                this.setState((byte) 38);
                                break;
                            case 1:
                                // Toggles sound in place without leaving the menu.
                                toggleSound();
                                break;
                            case 2: //音效设置
                                this.setState((byte) 7);
                                break;
                            case 3: //帮助
                                this.setState((byte) 4);
                                break;
                            case 4: //关于
                                this.setState((byte) 5);
                                break;
                            case 5: //退出
                                this.confirming = true;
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
                if (keyPressed(keyCode, 1028)) {
                    menu.selectNext();
                    break;
                }
                if (keyPressed(keyCode, 2304)) {
                    menu.selectPrevious();
                    break;
                }
                if (keyPressed(keyCode, 65536)) {
                    menu.confirm();
                    // popup exists only once a game has started and is cleared by transition(3),
                    // so help returns to a running game if there is one and to the main menu
                    // otherwise.
                    if (this.popup != null) {
                        GameView.setScreen(popup);
                        break;
                    }
                    this.setState((byte) 3);
                }
                return;
            case 5: // about
                if (keyPressed(keyCode, 1028)) {
                    menu.selectNext();
                    break;
                }
                if (keyPressed(keyCode, 2304)) {
                    menu.selectPrevious();
                    break;
                }
                if (keyPressed(keyCode, 65536)) {
                    this.setState((byte) 3);
                    menu.confirm();
                }
                return;
            case 7: // sound prompt
                if (keyPressed(keyCode, 32768)) {
                    BaseScreen.soundOn = true;
                    // Turning sound on restarts the menu music as an endless loop (-1).
                    BaseScreen.playMusic("/0.mid", -1);
                    if (this.popup != null) {
                        GameView.setScreen(popup);
                        break;
                    }
                    this.setState((byte) 3);
                    break;
                }
                if (keyPressed(keyCode, 65536)) {
                    BaseScreen.soundOn = false;
                    BaseScreen.sound.stop();
                    if (this.popup != null) {
                        GameView.setScreen(popup);
                        break;
                    }
                    this.setState((byte) 3);
                }
                return;
            case 38: // story text before the game
                if (keyPressed(keyCode, 32768)) {
                    // Confirm skips the rest of the story.
                    this.setState((byte) 16);
                }
                break;
            case 109:
                handleConfirm(keyCode);
                return;
            case 110:
                this.handleIntro(keyCode);
                return;
            default:
                break;
        }
    }

    public final void paint(Graphics g) {
        switch (state) {
            case 2:
                Res.drawImage(g, Res.loadImage("/cover.png"), 0, 0, 0);
                // blinking prompt
                if (Res.randomInt(0, 3) > 0) {
                    g.setFont(Res.font);
                    g.setColor(0xFFFFFF);
                    String prompt;
                    if (GameMidlet.getGameView().hasPointerEvents()) {
                        prompt = "点击屏幕继续";
                    } else {
                        prompt = "按任意键继续";
                    }
                    g.drawString(prompt, this.screenWidth / 2, this.screenHeight - 10, Graphics.BOTTOM | Graphics.HCENTER);
                }
                return;
            case 3:
                if (this.confirming) {
                    // The exit question reuses the sound prompt drawing.
                    this.drawSoundPrompt(g);
                    break;
                }
                Res.drawImage(g, Res.loadImage("/cover.png"), 0, 0, 0);

                int menuY;
                menuY = screenHeight - 50;

                int selected;
                selected = menuOptions[selectedIndex];

                // 绘制当前菜单项
                Res.drawImage(g, Res.loadImage("/menubg.png"), screenWidth >> 1, menuY - 7, Graphics.TOP | Graphics.HCENTER);
                Image menuSheet = Res.loadImage("/menu.png");
                // Six equal rows. For example, a 120-px-tall sheet gives 20-px rows, and option 3
                // is cut from y=60.
                int height = (int) menuSheet.getHeight() / 6;
                Res.drawImage(g, menuSheet, 0, selected * height, menuSheet.getWidth(), height, 0, screenWidth >> 1, menuY, Graphics.TOP | Graphics.HCENTER);

                // 绘制左右箭头动画
                Image img = Res.loadImage("/menujt.png");
                int offset = Res.randomInt(-1, 1);
                // menujt.png holds the left and right arrows side by side. Each half is drawn 50
                // px from centre with opposite jitter, so both arrows move in and out together.
                int top = img.getWidth() >> 1;
                Res.drawImage(g, img, 0, 0, top, img.getHeight(), 0, (screenWidth >> 1) - 50 + offset, menuY + 2, Graphics.TOP | Graphics.HCENTER);
                Res.drawImage(g, img, top, 0, top, img.getHeight(), 0, (screenWidth >> 1) + 50 - offset, menuY + 2, Graphics.TOP | Graphics.HCENTER);

                drawMenuPopup(g);

                return;
            case 4:
                /*****************
                 * 帮助
                 */
                drawBackground(g);

                g.setColor(0xFFFFFF);

                g.setFont(Res.font);
                g.drawString("帮 助", this.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);

                this.menu.paint(g);

                if (this.menu.hasPrevPage()) {
                    Res.drawImage(g, Res.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.menu.hasNextPage()) {
                    Res.drawImage(g, Res.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }

                drawMenuBar(g, (byte) -1, (byte) 2);
                return;
            case 5:
                /*****************
                 * 关于
                 */
                drawBackground(g);

                g.setColor(0xFFFFFF);

                g.setFont(Res.font);
                g.drawString("关 于", this.screenWidth >> 1, 10, Graphics.TOP | Graphics.HCENTER);

                this.menu.paint(g);

                if (this.menu.hasPrevPage()) {
                    Res.drawImage(g, Res.loadImage("/xx.png"), (this.screenWidth >> 1) - 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }
                if (this.menu.hasNextPage()) {
                    Res.drawImage(g, Res.loadImage("/ss.png"), (this.screenWidth >> 1) + 10, this.screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
                }

                drawMenuBar(g, (byte) -1, (byte) 2);
                return;
            case 7:
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(Res.font);
                g.drawString("开启音效？", this.screenWidth >> 1, this.screenHeight >> 1, Graphics.BOTTOM | Graphics.HCENTER);

                drawMenuBar(g, (byte) 3, (byte) 4);
                return;
            case 38:
                Res.drawImage(g, Res.loadImage("/xmbg.png"), 0, 0, 0);

                if (Res.randomInt(0, 1) == 1) {
                    Res.drawImage(g, Res.loadImage("/deng1.png"), this.screenWidth >> 1, this.screenHeight - 25, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    Res.drawImage(g, Res.loadImage("/deng2.png"), this.screenWidth >> 1, this.screenHeight - 25, Graphics.BOTTOM | Graphics.HCENTER);
                }

                // Reset on every paint, because the story text is laid out again each frame.
                this.menu.setCursor(5, 10);
                this.menu.paint(g);

                // The story advances from paint once the text reports itself selected, with no key
                // needed.
                if (this.menu.isSelected()) {
                    this.setState((byte) 16);
                    return;
                }
                drawMenuBar(g, (byte) 5, (byte) -1);
                break;
            case 109:
                drawConfirm(g);
                return;
            case 110:
                drawIntro(g);
                return;
            case 111:
                // drawSplash returns true when the splash is done. Music starts only then, before
                // the cover is shown.
                if (drawSplash(g)) {
                    playMusic("/0.mid", -1);
                    setState((byte) 2);
                    return;
                }
                break;
            default:
                break;
        }
    }

    private void drawBackground(Graphics g) {
        // Black fill first, so any area that cbg.png does not cover is cleared.
        g.setColor(0);
        g.fillRect(0, 0, this.screenWidth, this.screenHeight);
        g.drawImage(Res.loadImage("/cbg.png"), 0, 0, 0);
    }

    public final void setState(byte state) {
        // The state is stored before the switch. Every change clears the image cache and runs GC,
        // so images loaded during paint are reloaded in the new state.
        this.state = state;

        switch (state) {
            case 4:
                if (menu == null) {
                    menu = new Menu();
                }
                // The text box is inset 20 px at the sides and 30 px top and bottom. On a 240x320
                // screen that gives a 200x260 box.
                menu.setText(config.getRules(), Res.font, 20, 30,
                        screenWidth - (20 * 2), screenHeight - (30 + 30), 0);
                menu.setTextColor(0xFFFFFF);

                break;
            case 5:
                if (menu == null) {
                    menu = new Menu();
                }
                menu.setText(config.getAbout(), Res.font, 20, 30,
                        screenWidth - (20 * 2), screenHeight - (30 + 30), 0);
                menu.setTextColor(0xFFFFFF);

                break;
            case 16: // start the game screen
                // The game screen is kept between visits, so returning to it keeps its state until
                // transition(3) drops it.
                if (popup == null) {
                    popup = new GameScreen2(this);
                }
                GameView.setScreen(popup);
                break;
            case 38:
                menu.setText("大都市的夜晚在霓虹灯的妆点下陶醉而迷人，酒吧里的人们在音乐和酒精的催眠下，用一种特殊的吹牛方式，证明着自己的人生阅历和无穷的乐趣。。。 ",
                        config.getFont(), 5, 10,
                        screenWidth - (5 * 2), 100, 0);
                menu.setTextColor(0xFFFFFF);
                menu.setCentered(true);
                menu.setAlign((byte) 1);
                break;
            case 109:
                this.showSoundPrompt();
                break;
            default:
                break;
        }
        Res.clearCache();
        System.gc();
    }

    public final void transition(byte state) {
        // back to the main menu drops the game screen
        if (state == 3) {
            this.setState(state);
            popup = null;
        } else {
            this.setState(state);
        }
        // This screen is always made current after any transition.
        GameView.setScreen(this);
    }
}
