/*
 * MIDlet entry point that fills the shared GameSettings singleton in its constructor, before any
 * canvas exists. On the first startApp it builds the GameCanvas, installs GameScreen as its first
 * screen and runs the canvas on its own thread. Later startApp calls, such as a resume after
 * pauseApp, reuse that canvas and only make it current again. The static instance and gameView
 * fields let other classes reach the MIDlet and the canvas, and quit relies on the constructor
 * having set instance.
 */
package com.valroto.dice;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameSettings;
import unnamed.GraphicsUtil;
import unnamed.Log;

public class GameMidlet extends MIDlet {
    private static GameMidlet instance;
    /**
     * Stays null until the first startApp, so the canvas and its thread are created only once.
     */
    private static GameCanvas gameView;
    private GameSettings config = null;

    public GameMidlet() {
        Log.setLevel(1);
        instance = this;
        config = GameSettings.getInstance();
        config.setScreenWidth(240);
        config.setScreenHeight(320);
        config.setFullScreen(false);
        config.setVibrationEnabled(false);
        config.setFrameDelay(80);
        config.setShowFps(false);
        config.setVolume(200);
        config.setHelpText("" +
            "游戏规则：\n" +
            "游戏开始后需每人叫一次数字，如2个三点，下家如果不信有2个三点则可以开牌，这时所有人骰子点数加起来有2个三点则你赢，开牌者输；没有则你输！如下家相信，则下家叫数，继续玩下去。只能叫比前面大的数字，如有人叫了2个三点，你只能叫2个四点，或者3个三点，或比这更大的数字。" +
            "游戏操作:\n" +
            "2键或向上键：上\n" +
            "8键或向下键：下\n" +
            "6键或向右键：右\n" +
            "4键或向左键：左\n" +
            "中键：确定\n" +
            "左软键：菜单\n" +
            "右软键：返回/退出");
        config.setGameId("doushijiuba01");
        config.setAboutText("" +
            "游戏名称：都市酒吧吹牛王2011\n" +
            "运营公司：示例运营方\n" +
            "客服电话：000-00000000\n" +
            "客服邮箱：support@operator.example\n" +
            "开发商：示例工作室");
        config.setStartLevel(0);

        config.setFont(GraphicsUtil.font);
    }

    protected void pauseApp() {
        // The null check covers a pause that arrives before the first startApp.
        if (gameView != null) {
            gameView.setPaused(true);
        }
    }

    public void startApp() {
        if (gameView == null) {
            gameView = new GameCanvas(this);
            // The first screen is installed before the canvas thread is started.
            GameCanvas.setScreen(new GameScreen());
            Thread gameThread = new Thread(gameView);
            gameThread.start();
        }

        try {
            // Runs on every startApp, so a resumed MIDlet shows the existing canvas again.
            Display.getDisplay(this).setCurrent(gameView);
        } 
        catch(Exception e)
        {
            System.out.println("Exception " + e);
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void quit() {
        // destroyApp runs before notifyDestroyed tells the platform the MIDlet has ended.
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }

    public static GameCanvas getGameView() {
        return gameView;
    }

    public static GameMidlet getInstance() {
        return instance;
    }
}
