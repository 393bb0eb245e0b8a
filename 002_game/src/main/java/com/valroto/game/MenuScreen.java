/*
 * Drives the title, intro, main menu, help, about, sound and quit screens from one mode value held
 * by BaseCanvas. paint draws the current mode and can advance it, handleKey reacts to key-state
 * masks per mode, and onAction is where mode is set and prepared. Start-up runs 110 (sound
 * prompt), 111 (intro), 2 (cover), then 3 (main menu). From the menu, 38 plays an animation and
 * then 16 creates or reuses a BoardScreen and hands the canvas to it. Other screens come back
 * through changeState.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;
import unnamed.GraphicsUtil;
import unnamed.TextBox;

public final class MenuScreen extends BaseCanvas {
    
    /**
     * Each value is a row of /menufont.png, listed in display order, and it is also the key of the
     * action switch in handleKey.
     */
    private int[] menuItems={1,8,3,4,5,6};
    /**
     * Index into menuItems of the highlighted entry; key handling wraps it at both ends.
     */
    private int selectedIndex=0;
    /**
     * Board kept across visits to the menu; changeState(3) drops it so the next game builds a new
     * one.
     */
    private BoardScreen subScreen = null;
    /**
     * Paint counter for the mode 38 animation.
     */
    private int animFrame = 0;
    public final void update() {
    }
    
    public final void paint(Graphics g) {
        switch (mode) {
            case 2:{
                //封面，提示文字闪烁
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/cover.png"),
                        0, 0, 0);
                // The hint is skipped on frames where random gives 0, which makes it flicker.
                if(GraphicsUtil.random(0,3)>0){
                    g.setFont(GraphicsUtil.font);
                    g.setColor(0xFFFFFF);
                    String hint;
                    if(GameMidlet.getCanvas().hasPointerEvents()){
                        hint="点击屏幕继续";
                    }
                    else{
                        hint="按任意键继续";
                    }
                    g.drawString(hint, screenWidth/2, screenHeight-10,
                            Graphics.BOTTOM|Graphics.HCENTER);
                }
            }break;
            case 110:
                drawSoundPrompt(g);
                break;
            case 111:
                // Once the animation reports it has finished, looping music starts and the cover
                // is shown.
                if(drawIntroAnimation(g)){
                    playSound("/0.mid",-1);
                    onAction((byte)2);
                }
                break;
            case 3:{
                // The exit prompt is drawn in place of the menu, not over it.
                if(showingExitPrompt==true){
                    drawExitPrompt(g);
                }
                else{
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/bg1.png"),
                            0, 0, 0);
                    //主菜单
                    //选中项
                    int x = screenWidth>>1;
                    int y = screenHeight-50;
                    drawMenuItem(g, menuItems[selectedIndex], x, y);
                    
                    Image img=GraphicsUtil.loadImage("/menujt.png");
                    // A jitter of -1 to 1 moves the two halves of /menujt.png in opposite
                    // directions, 50 px either side of the centre.
                    int w=GraphicsUtil.random(-1,1);
                    int iw=img.getWidth()>>1;
                    int ih=img.getHeight();
                    x=screenWidth>>1;
                    GraphicsUtil.drawRegion(g, img, 0,  0, iw, ih, 0, x-50+w, y,
                            Graphics.TOP|Graphics.HCENTER);
                    GraphicsUtil.drawRegion(g, img, iw,  0, iw, ih, 0, x+50-w, y,
                            Graphics.TOP|Graphics.HCENTER);
                    this.drawWipe(g);
                }
            }break;
            
            case 4:{
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(GraphicsUtil.font);
                
                g.drawString("帮 助", screenWidth>>1, 10, Graphics.TOP
                        | Graphics.HCENTER);
                textBox.paint(g);
                if(textBox.canScrollDown()  ){
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xx.png"),
                            (screenWidth>>1)-10,
                            screenHeight-2,Graphics.BOTTOM|Graphics.HCENTER);
                }
                if(textBox.canScrollUp()){
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ss.png"),
                            (screenWidth>>1)+10,
                            screenHeight-2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                
                this.drawEdgeMarkers(g ,(byte)(-1), (byte)2);
            }break;
            case 5:{
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(GraphicsUtil.font);
                
                g.drawString("关 于", (screenWidth>>1), 10, Graphics.TOP
                        | Graphics.HCENTER);
                textBox.paint(g);
                if(textBox.canScrollDown()  ){
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xx.png"),
                            (screenWidth>>1)-10,
                            screenHeight-2,Graphics.BOTTOM|Graphics.HCENTER);
                }
                if(textBox.canScrollUp()){
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ss.png"),
                            (screenWidth>>1)+10,
                            screenHeight-2, Graphics.BOTTOM|Graphics.HCENTER);
                }
                
                this.drawEdgeMarkers(g ,(byte)(-1), (byte)2);
            }break;
            case 109:
                drawQuitScreen(g);
                break;
            case 7:{
                drawBackground(g);
                g.setColor(0xFFFFFF);
                g.setFont(GraphicsUtil.font);
                g.drawString("开启音效？",(screenWidth>>1) , (screenHeight>>1),
                        Graphics.BOTTOM| Graphics.HCENTER);
                this.drawEdgeMarkers(g ,(byte)3, (byte)4);
            }break;
            // Driven by paint calls: animFrame grows by 2 per paint, so after 91 paints it passes
            // 180 and the board starts.
            case 38:
                //片头动画
                int iw,ih;
                g.setColor(0x000000);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setColor(0xFFFFFF);
                g.drawString("跳过",0,screenHeight,Graphics.BOTTOM|Graphics.LEFT);
                // Past 120 a single still image is shown; before that cg2 sits at (100,66) until
                // 60, then from 60 to 69 it slides right 20 px and up 5 px per step over cg21.
                if(this.animFrame>120){
                    GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/startamin.png"),
                            screenWidth>>1,screenHeight>>1, Graphics.VCENTER|
                            Graphics.HCENTER);
                }
                else{
                    iw = GraphicsUtil.loadImage("/cg2.png").getHeight();
                    if(this.animFrame<60){
                        g.drawImage(GraphicsUtil.loadImage("/cg2.png"), 100,66,0);
                    }
                    else{
                        g.drawImage(GraphicsUtil.loadImage("/cg21.png"), 100,66,0);
                        if(this.animFrame<70){
                            g.drawImage(GraphicsUtil.loadImage("/cg2.png"),
                                    100+(this.animFrame-60)*20,
                                    66-(this.animFrame-60)*5,0);
                        }
                    }
                    Image img=GraphicsUtil.loadImage("/cg1.png");
                    ih=img.getHeight();
                    // cg1 is drawn as two slices so it scrolls vertically and wraps, with offset
                    // cycling over cg2's height.
                    int offset=this.animFrame%iw;
                    if(offset<ih){
                        GraphicsUtil.drawRegion(g, img,0,offset,img.getWidth(),ih-offset,
                                0,100,66,Graphics.RIGHT|Graphics.TOP);
                        GraphicsUtil.drawRegion(g, img,
                                0,0,img.getWidth(),iw-(ih-offset),
                                0,100,66+ih-offset,Graphics.RIGHT|Graphics.TOP);
                    }
                }
                
                this.animFrame+=2;
                // animFrame is reset so the animation can play again on a later visit.
                if(animFrame>180){
                    this.onAction((byte)16);
                    animFrame=0;
                }
                break;
            default:
                break;
        }
        
    }
    
    private void drawBackground(Graphics g){
        g.setColor(0x000000);
        g.fillRect(0,0, screenWidth,screenHeight);
        g.drawImage(GraphicsUtil.loadImage("/cbg.png"), 0,0,0);
    }
    public static void drawMenuItem(Graphics g, int item, int x, int y) {
        Image img=GraphicsUtil.loadImage("/menufont.png");
        // The sheet is ten equal rows and item picks one; a 300-pixel-tall sheet gives 30-pixel
        // rows, and item 4 starts at y 120.
        int ih=img.getHeight()/10;
        GraphicsUtil.drawRegion(g, img, 0,ih*item,img.getWidth(), ih, 0, x, y, Graphics.TOP|Graphics.HCENTER);
    }
    
    
    /**
     * mode is set before the switch, so a mode with no case here still becomes current.
     */
    public final void onAction(byte var) {
        mode=var;
        switch(mode){
            case 4:
                // One TextBox is shared by help and about and only refilled with the other text.
                if(textBox==null){
                    textBox=new TextBox();
                }
                // The text area leaves 20 px on each side and 30 px at the top and bottom.
                textBox.setText(game.getHelpText(),GraphicsUtil.font,20,30,screenWidth-40, screenHeight-60,0);
                textBox.setColor(0xFFFFFF);
                resetWipe();
                break;
            case 5:{
                if(textBox==null){
                    textBox=new TextBox();
                }
                textBox.setText(game.getAboutText(),GraphicsUtil.font,20,30,screenWidth-40, screenHeight-60,0);
                textBox.setColor(0xFFFFFF);
                resetWipe();
            }
            break;
            case 3:
                resetWipe();
                break;
            case 109:
                this.initTextBox();
                break;
            case 16:
                if(subScreen==null){
                    subScreen = new BoardScreen(this);
                }
                // An existing board is reused, so returning to play keeps its state.
                GameCanvas.setScreen(subScreen);
                break;
            case 7:
                resetWipe();
                break;
        }
        GraphicsUtil.clearCache();
        System.gc();
    }
    
    
    public final void handleKey(int keyStates) {
        
        switch (mode) {
            
            case 2:
                // Any non-zero key state leaves the cover.
                if(!(keyStates == 0)){
                    onAction((byte)3);
                }
                break;
            case 38:
                // Skipping resets animFrame here because onAction does not.
                if(hasFlag(keyStates, 32768)){
                    onAction((byte)16);
                    this.animFrame=0;
                }
                break;
            case 110:
                handleSoundChoice(keyStates);
                break;
            case 109:
                handleConfirm(keyStates);
                break;
            case 3:{
                if(showingExitPrompt==true){
                    // Only mask 32768 confirms quitting; any other key state closes the prompt.
                    if(hasFlag(keyStates,32768)){
                        onAction((byte)109);
                    }
                    else{
                        showingExitPrompt=false;
                    }
                }
                else if(!isWiping()){
                    if (hasFlag(keyStates, 4112)){
                        // Adding the length keeps the result non-negative: from index 0 it gives
                        // (0-1+6)%6 = 5, the last item.
                        selectedIndex = (selectedIndex-1+menuItems.length)%menuItems.length;
                    }
                    else if (hasFlag(keyStates, 8256)){
                        selectedIndex = (selectedIndex+1)%menuItems.length;
                    }
                    else if (hasFlag(keyStates, 49184)){
                        // Switches on the row value, not the position, so reordering menuItems
                        // needs no change here.
                        switch(menuItems[selectedIndex]){
                            case 2:
                                if(subScreen==null){
                                    subScreen = new BoardScreen(this);
                                }
                                GameCanvas.setScreen(subScreen);
                                break;
                            case 4:
                                this.onAction((byte)4);
                                break;
                            case 5:
                                this.onAction((byte)5);
                                break;
                            case 6:
                                showingExitPrompt = true;
                                break;
                            case 7:
                                break;
                            case 8:
                                openWebsite();
                                break;
                            case 0:
                                this.onAction((byte)38);
                                break;
                            case 1:
                                this.onAction((byte)38);
                                break;
                            case 3:
                                this.onAction((byte)7);
                                break;
                        }
                    }
                }
            }break;
            case 4:
                if(hasFlag(keyStates,1028)){
                    textBox.scrollDown();
                }
                else if(hasFlag(keyStates,2304)){
                    textBox.scrollUp();
                }
                else if(hasFlag(keyStates,65536)){
                    textBox.reset();
                    if(this.subScreen!=null){
                        GameCanvas.setScreen(subScreen);
                    }
                    else{
                        onAction((byte)3);
                    }
                }
                
                break;
            case 5 :{
                if(hasFlag(keyStates,1028)){
                    textBox.scrollDown();
                }
                else if(hasFlag(keyStates,2304)){
                    textBox.scrollUp();
                }
                else if(hasFlag(keyStates,65536)){
                    onAction((byte)3);
                    textBox.reset();
                }
                
            }break;
            case 7:{
                // Both answers return to the board if one is held, else to the menu; only
                // confirming starts the looping music.
                if(hasFlag(keyStates,32768)){
                    soundOn=true;
                    playSound("/0.mid",-1);
                    if(this.subScreen!=null){
                        GameCanvas.setScreen(subScreen);
                    }
                    else{
                        onAction((byte)3);
                    }
                }
                else if(hasFlag(keyStates,65536)){
                    soundOn=false;
                    sound.stop();
                    if(this.subScreen!=null){
                        GameCanvas.setScreen(subScreen);
                    }
                    else{
                        onAction((byte)3);
                    }
                }
            }break;
        }
    }
    
    public final void changeState(byte mode) {
        // Going back to the menu discards the board after onAction, so the next game starts fresh.
        if(mode==3){
            this.onAction(mode);
            this.subScreen=null;
        }
        else{
            this.onAction(mode);
        }
        // Runs after onAction, so this screen takes the canvas even when the mode handed it to the
        // board.
        GameCanvas.setScreen(this);
    }
    
    /**
     * A new menu begins at the sound prompt.
     */
    public MenuScreen() {
        onAction((byte)110);
    }
}
