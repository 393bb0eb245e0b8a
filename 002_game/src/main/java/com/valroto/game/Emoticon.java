/*
 * Models one seat at the table: its avatar animation, coin and bet counters, five dice choices and
 * a short result bubble. kind picks one of four corners from positions and the layout used by
 * draw, and style picks the sprite sheet and the slot in SaveStore.levelScores that holds the
 * seat's coins. A round runs reset, rollChoices, addBet, then fold, pass or setAction, and ends
 * with settle or raise, which both write coins back to the save store. setAction arms a 20-frame
 * timer that drawResult counts down and isBusy reports.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

public final class Emoticon {
    /**
     * Two zero entries, so draw keeps showing sheet frame 0.
     */
    private static final int[] zeroFrames=new int[2];
    
    private static final int[] wiggleFrames =
            new int[]{4,5,6,7,8,9};
    /**
     * Top-left corner of each seat, indexed by kind 0 to 3.
     */
    public static int[][] positions={
        {94,220},
        {188,111},
        {94,3},
        {  3,110}
    };
    /**
     * Coin change shown by drawName, set by settle or raise.
     */
    private int lastDelta = 0;
    private int kind = 0;
    private int style = 0;
    private int frameIndex=0;
    /**
     * Sheet frame numbers that draw cycles through; settle and raise swap in another sequence.
     */
    private int[] frames=zeroFrames;
    
    private static final int[] hideFrames=new int[]{0,0,1,1};
    private int frameWidth=0;
    private int frameHeight=0;
    private Image sheet=null;
    
    /**
     * Replaced in the constructor by the saved value for this style.
     */
    private int coins=100;
    
    /**
     * Total committed this round; addBet charges only the rise above it.
     */
    private int previousBet =0;
    private int bet=0;
    public boolean done = false;
    
    public int[] choices=new int[5];
    /**
     * 1 shows a number and a die, 2 fold, 3 pass; -1 shows nothing.
     */
    private int pendingAction=-1;
    private int timer = 0;
    private int valueA = 0;
    private int valueB = 0;
    
    public Emoticon(int kind, int style) {
        this.kind = kind;
        this.style = style;
        this.sheet =
                GraphicsUtil.loadImage(new StringBuffer("/biaoqing").append(this.style
                ).
                append(".png").toString());
        // The sheet holds ten equal frames side by side, so a 500-pixel-wide sheet gives 50-pixel
        // frames.
        this.frameWidth=sheet.getWidth()/10;
        this.frameHeight=sheet.getHeight();
        SaveStore store=SaveStore.getInstance();
        this.coins = store.levelScores[this.style];
    }
    
    /**
     * Starts a round: choices and bets are cleared, 5 coins are taken, and BoardScreen.totalMoney is
     * added to BoardScreen.totalBet.
     */
    public final void reset() {
        done = false;
        previousBet = 0;
        this.choices = new int[5];
        bet = 0;
        BoardScreen.totalBet += BoardScreen.totalMoney;
        // Ante taken every round; the formulas in settle and raise include this 5.
        this.coins -= 5;
        pendingAction = -1;
        timer = 0;

        this.frames=zeroFrames;
    }
    
    public final void rollChoices() {
        for (int i = 0; i < this.choices.length; i++) {
            this.choices[i] = GraphicsUtil.random(0,
                    5);
        }
    }
    
    public final void draw(Graphics g) {
        int x = positions[this.kind][0];
        int y = positions[this.kind][1];
        // Advanced before drawing, so with zeroFrames the index alternates 1, 0 and with
        // wiggleFrames a six-frame cycle plays.
        this.frameIndex++;
        this.frameIndex = this.frameIndex % this.frames.length;
        GraphicsUtil.drawRegion(g,  this.sheet, this.frames[this.frameIndex] *
                this.frameWidth, 0,
                this.frameWidth,this.frameHeight,0,x,y,0);
        int deltaX =
                GraphicsUtil.loadImage("/gold.png").getWidth() + 8;
        int deltaY =
                GraphicsUtil.loadImage("/gold.png").getHeight() + 2;
        Image tmp=GraphicsUtil.loadImage("/headname.png");
        // Seats 0 and 2 put the name under the avatar and coins and bet to its right; seats 1 and
        // 3 bottom-anchor the name at y and put coins and bet under the avatar.
        switch (this.kind) {
            case 0:
            case 2:
                GraphicsUtil.drawRegion(g, tmp, 0,
                        style*14,50,14,0,
                        x, y+this.frameHeight,Graphics.TOP | Graphics.LEFT);
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gold.png"),
                            x + this.frameWidth, y,
                        0);
                BoardScreen.drawSmallNumber(g, this.coins,
                        x + this.frameWidth + deltaX, y);
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/jiazhu.png"),
                            x + this.frameWidth, y + deltaY,
                        0);
                BoardScreen.drawSmallNumber(g, this.bet,
                        x + this.frameWidth + deltaX, y + deltaY+3);
                break;
            case 1:
            case 3:
                GraphicsUtil.drawRegion(g, tmp, 0, style*14,50,14,0,x,y,  Graphics.BOTTOM | Graphics.LEFT);
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gold.png"),
                        x, y + this.frameHeight,
                        0);
                BoardScreen.drawSmallNumber(g, this.coins,
                        x + deltaX, y + this.frameHeight);
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/jiazhu.png"),
                        x, y +
                        this.frameHeight + deltaY,
                        0);
                BoardScreen.drawSmallNumber(g, this.bet,
                        x + deltaX,
                        y + this.frameHeight + deltaY+3);
                break;
        }
    }
    
    public final void drawResult(Graphics g) {
        // Nothing is drawn before any action is set or once timer has dropped to -1.
        if (this.pendingAction > 0 && this.timer > 0) {
            Image bg=GraphicsUtil.loadImage("/gzdh.png");
            int x = positions[this.kind][0];
            int y = positions[this.kind][1];
            // Moves the bubble per seat; seat 0, for example, is drawn 30 px above its corner and
            // half a frame to the right.
            switch (this.kind) {
                case 0:
                    y -= 30;
                    x += this.frameWidth / 2;
                    break;
                case 1:
                    break;
                case 2:
                    y += 50;
                    x += this.frameWidth / 2;
                    break;
                case 3:
                    x += 50;
                    break;
            }
            
            // timer starts at 20, so values 20 and 19 show the right half of the bubble image and
            // the remaining 18 show the left half.
            if (this.timer > 18) {
                GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/gzdh.png"),
                        bg.getWidth()>>1,0,
                        bg.getWidth()>>1, bg.getHeight(),0, x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else {
                GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/gzdh.png"),
                        0,0,
                        bg.getWidth()>>1, bg.getHeight(),0, x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            if (this.pendingAction == 2) {
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/fangqi.png"),
                        x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
            } else if (this.pendingAction == 1) {
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ge.png"),
                        x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
                BoardScreen.drawBigNumber(g, this.valueA, x - 40, y-15);
                BoardScreen.drawDie(g, this.valueB, x + 15, y-15);
            } else if (this.pendingAction == 3) {
                GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/buxing.png"),
                        x, y,
                        Graphics.VCENTER | Graphics.HCENTER);
            }
            this.timer--;
            // Parking at -1 keeps the bubble hidden until setAction arms it again.
            if (this.timer == 0) {
                this.timer = -1;
                this.pendingAction = -1;
            }
        }
    }
    
    /**
     * previousBet is the total this seat has committed this round, and only the difference is
     * charged. With previousBet 10, myHighest 12 and max 3: delta is 5, previousBet becomes 15,
     * coins lose 5, totalBet gains 5, and bet grows by 3.
     */
    public final boolean addBet(int max, int myHighest) {
        this.bet += max;
        int delta = myHighest + max - this.previousBet;
        this.previousBet = myHighest + max;
        BoardScreen.totalBet += delta;
        this.coins -= delta;
        return true;
    }
    
    public final boolean fold() {
        this.setAction(2, 0, 0);
        this.done = true;
        return true;
    }
    
    public final boolean pass() {
        this.setAction(3, 0, 0);
        return true;
    }
    
    /**
     * Counts dice equal to himChoice, with 0 matching any value; choices {0,3,3,5,1} and himChoice
     * 3 give 3.
     */
    public final int countChoice(int himChoice) {
        int n = 0;
        for (int i = 0; i < this.choices.length; i++) {
            if (this.choices[i] == 0 ||
                    himChoice == this.choices[i]) {
                n++;
            }
        }
        return n;
    }
    
    public final void setAction(int action, int a, int b) {
        this.pendingAction = action;
        if (this.pendingAction == 1) {
            this.timer = 20;
            this.valueA = a;
            this.valueB = b;
        } else {
            // Other actions keep the earlier valueA and valueB, which drawResult shows only for
            // action 1.
            this.timer = 20;
        }
    }
    
    /**
     * True during the 20 frames of a result bubble; afterwards timer is 0 or -1.
     */
    public final boolean isBusy() {
        if (this.timer > 0) {
            return true;
        }
        return false;
    }
    
    public final void settle(int bonus) {
        this.frames = wiggleFrames;
        frameIndex = 0;
        // With -1 only the shown figure changes: lastDelta becomes minus the amount committed and
        // coins stay as they are.
        if (bonus == -1) {
            this.lastDelta = -this.previousBet ;
        } else {
            // Otherwise coins move by previousBet + 5 - bonus; previousBet 15 and bonus 30 give
            // lastDelta -10.
            this.lastDelta = -(bonus - this.previousBet - 5);
            this.coins += lastDelta;
        }
        
        SaveStore store=SaveStore.getInstance();
        store.levelScores[this.style] = this.coins;
    }
    
    public final void raise(int delta) {
        this.frames = hideFrames;
        frameIndex = 0;
        // A folded seat gets no change.
        if (this.done) {
            this.lastDelta = 0;
        } else if (delta == -1) {
            // With -1 the seat gains 2*(previousBet+5)+5 coins but shows previousBet+5;
            // previousBet 10 gives lastDelta 15 and 35 coins added.
            this.lastDelta = this.previousBet + 5;
            this.coins += lastDelta *2+5;
        } else {
            this.lastDelta = delta;
            this.coins += lastDelta;
        }
        
        SaveStore store=SaveStore.getInstance();
        store.levelScores[this.style] = this.coins;
    }
    
    public final void drawName(Graphics g, int style) {
        // One row per seat, 25 pixels apart, so seat 2 is drawn at y 170.
        int y = 120 + this.kind * 25;
        GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/headname.png"), 0,
                this.style*14, 50,14,0,
                40,y,Graphics.TOP|Graphics.LEFT);
        BoardScreen.drawSmallNumber(g,this.lastDelta, 110,y);
    }
}
