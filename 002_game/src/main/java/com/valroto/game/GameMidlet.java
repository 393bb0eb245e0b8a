/*
 * Entry point of the game. The constructor fills the shared GameSettings (240 by 320 screen, sound
 * and vibration off, frame delay 80, key delay 200, help and about text) and records itself in
 * instance. startApp builds the GameCanvas once, gives it a MenuScreen, runs it on its own thread,
 * and shows it on every call. pauseApp passes pauses to the canvas, and quit ends the app through
 * the stored instance.
 */
package com.valroto.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.GameSettings;
import unnamed.GraphicsUtil;
import unnamed.Log;

public class GameMidlet extends MIDlet {
    private GameSettings settings=null;
    private static GameCanvas gameCanvas;
    private static GameMidlet instance ;
    
    protected void pauseApp() {
        if (gameCanvas != null) {
            gameCanvas.setPaused(true);
        }
    }
    
    public void startApp() {
        
        // startApp runs again after each resume, so the canvas and its thread are made only on the
        // first call.
        if (gameCanvas == null) {
            //此时初始化游戏
            gameCanvas = new GameCanvas(this);
            GameCanvas.setScreen(new MenuScreen());
            new Thread(gameCanvas).start();
        }
        
        try {
            Display.getDisplay(this).setCurrent(gameCanvas);
        } catch (Exception e) {
            System.out.println("Exception "+e);
        }
    }
    
    public void destroyApp(boolean unconditional) {        
    }
    
    public GameMidlet(){
        Log.setLevel(1);
        
        instance=this;
        settings=GameSettings.getInstance();
        settings.setScreenWidth(240);
        settings.setScreenHeight(320);
        settings.setFullScreen(false);
        settings.setSoundEnabled(false);
        settings.setFrameDelay(80);
        settings.setVibrationEnabled(false);
        settings.setKeyDelay(200);
        settings.setHelpText(""+"游戏操作\n"+
                "2键或向上键：上\n"+
                "8键或向下键：下\n"+
                "6键或向右键：右\n"+
                "4键或向左键：左\n"+
                "中键：确定\n"+
                "左软键：菜单\n"+
                "右软键：返回/退出");
        settings.setAboutText(""+"游戏名称：大话三国之谁是吹牛王\n"+
                "运营公司：示例运营商\n"+
                "客服电话：000-00000000\n"+
                "客服邮箱：support@publisher.example\n"+
                "开发商：示例开发商");
        settings.setLanguage(0);
        settings.setFont(GraphicsUtil.font);
    }
    
    public static void quit(){
        // Depends on the constructor having run, since instance is set there.
        instance.destroyApp(true);
        instance.notifyDestroyed();
        
    }
    public static GameCanvas getCanvas() {
        return gameCanvas;
    }
    
    public static GameMidlet getInstance() {
        return instance;
    }
}
