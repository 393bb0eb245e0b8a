/*
 * Models one player at the dice table: the seat's chips, bets, five dice and last announced
 * action, plus drawing of its avatar, info panel and speech bubble each frame. Chips are read from
 * and written back to ScoreStore.unlockScores by avatar index. resetRound takes a 5-chip ante,
 * placeBet moves chips into GameScreen2.stake, and endRound or collectChips settles the round and
 * picks the talk or blink animation. drawSeat and drawBlink share one frame counter.
 */
package com.valroto.dice;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

public final class PlayerSeat
{
	// 各玩家位置坐标。
	public static int[][] seatPositions = { { 94, 220 },
												{ 188, 111 },
												{ 94, 3 },
												{ 3, 110 } };

	// 头像动画参数。
	private int chipDelta = 0;
	private int frameIndex = 0;
	/**
	 * emptyFrames is two zeros, so an idle seat keeps showing frame 0.
	 */
	private int[] animSequence = PlayerSeat.emptyFrames;
	private static final int[] emptyFrames = new int[2];
	private static final int[] blinkFrames = new int[]{0,0,1,1};
	private static final int[] talkFrames = new int[]{4,5,6,7,8,9};
	
	private int seatIndex = 0;	// 座位下标。
	private int avatarIndex = 0;	// 头像下标。
	private int frameWidth = 0;	// 头像宽度。
	public int frameHeight = 0;	// 头像高度。
	private Image emoticonImage = null;	// 头像图片。

	// 筹码属性。
	private int chips = 100;	// 筹码。
	private int lastBet = 0;	// 上一次下注额。
	private int currentBet = 0;	// 实际下注额。
	
	// 回合属性。
	public boolean folded = false;	// 是否已弃牌。
	public int[] dice = new int[5];	// 骰子。
	/**
	 * Codes are -1 for none, 1 bid, 2 fold and 3 disbelieve; drawAction draws only codes above 0.
	 */
	private int lastAction = -1;		// 上一行动。
	private int actionTimer = 0;	// 行动显示时间。
	private int actionPoints = 0;	// 行动数值。
	private int actionExtra = 0;	// 行动骰子点数。

	// 构造函数。
	public PlayerSeat(int seatIndex, int avatarIndex)
	{
		this.seatIndex = seatIndex;
		this.avatarIndex = avatarIndex;
		this.emoticonImage = GraphicsUtil.loadImage("/biaoqing" + this.avatarIndex + ".png");
		// The avatar image is a strip of ten equal frames side by side.
		this.frameWidth = this.emoticonImage.getWidth()/10;
		this.frameHeight = this.emoticonImage.getHeight();

		ScoreStore s = ScoreStore.getInstance();
		// A seat resumes the chip total last written for its avatar.
		chips = s.unlockScores[this.avatarIndex];
	}

	// 清除上一回合数据。
	public final void resetRound()
	{
		this.folded = false;
		this.lastBet = 0;
		this.dice = new int[5];
		this.currentBet = 0;
		GameScreen2.stake += GameScreen2.funds;
		// This fixed 5-chip ante is part of the settlement arithmetic in endRound and
		// collectChips.
		this.chips -= 5;
		
		this.lastAction = -1;
		this.actionTimer = 0;
		this.animSequence = PlayerSeat.emptyFrames;
	}

	// 摇骰子。
	public final void rollDice()
	{
		for (int i=0;i<this.dice.length;i++)
			this.dice[i] = GraphicsUtil.random(0, 5);
	}

	// 绘制座位信息。
	public final void drawSeat(Graphics g)
	{
		int x = seatPositions[seatIndex][0];
		int y = seatPositions[seatIndex][1];
		// 头像动画。
		frameIndex = (frameIndex+1)%animSequence.length;
		// The counter above wraps at the current sequence length, which is why endRound and
		// collectChips reset it to 0 when they switch sequence.
		GraphicsUtil.drawRegion(g, emoticonImage, animSequence[frameIndex]*frameWidth, 0, frameWidth, frameHeight, 0, x, y, 0);
		// 信息栏。
		int goldwidth = GraphicsUtil.loadImage("/gold.png").getWidth()+8;
		int goldheight = GraphicsUtil.loadImage("/gold.png").getHeight()+2;
		// head_name图片
		Image iconImg = GraphicsUtil.loadImage("/headname.png");
		// Anchor 20 is TOP|LEFT and 36 is BOTTOM|LEFT: seats 0 and 2 put the name below the avatar
		// with figures to its right, seats 1 and 3 put the name above and figures underneath. Each
		// name is a 14-pixel row of headname.png.
		switch (seatIndex)
		{
		case 0:
		case 2:
			GraphicsUtil.drawRegion(g, iconImg, 0, avatarIndex*14, 50, 14, 0, x, y+frameHeight, 20);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gold.png"), x+frameWidth, y, 0);
			GameScreen2.drawSmallNumber(g, chips, x+frameWidth+goldwidth, y);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/jiazhu.png"), x+frameWidth, y+goldheight, 0);
			GameScreen2.drawSmallNumber(g, currentBet, x+frameWidth+goldwidth, y+goldheight+3);
			break;
		case 1:
		case 3:
			GraphicsUtil.drawRegion(g, iconImg, 0, avatarIndex*14, 50, 14, 0, x, y, 36);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gold.png"), x, y+frameHeight, 0);
			GameScreen2.drawSmallNumber(g, chips, x+goldwidth, y+frameHeight);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/jiazhu.png"), x, y+frameHeight+goldheight, 0);
			GameScreen2.drawSmallNumber(g, currentBet, x+goldwidth, y+frameHeight+goldheight+3);
			break;
		}
	}

	// 绘制眨眼表情。
	public final void drawBlink(Graphics g, int x, int y)
	{
		GraphicsUtil.drawRegion(g, emoticonImage, blinkFrames[frameIndex]*frameWidth, 0, frameWidth, frameHeight, 0, x, y, 0);
		frameIndex = (frameIndex+1)%blinkFrames.length;
	}
	
	// 绘制行动信息。
	public final void drawAction(Graphics g)
	{
		// Draws only while an action is set and its timer runs.
		if (lastAction <= 0 || actionTimer <= 0)
			return;
		Image ima = GraphicsUtil.loadImage("/gzdh.png");
		int x = seatPositions[seatIndex][0];
		int y = seatPositions[seatIndex][1];
		switch (seatIndex)
		{
		case 0:
			y -= 30;
			x += frameWidth/2;
			break;
		case 2:
			y += 50;
			x += frameWidth/2;
			break;
		case 3:
			x += 50;
			break;
		}
		// The bubble image has two halves; with the timer starting at 20, the right half shows on
		// the calls at 20 and 19, the left half after.
		if (actionTimer > 18)
			GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/gzdh.png"), ima.getWidth()>>1, 0, ima.getWidth()>>1, ima.getHeight(), 0, x, y, 3);
		else
			GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/gzdh.png"), 0, 0, ima.getWidth()>>1, ima.getHeight(), 0, x, y, 3);
		
		if (lastAction == 2)
		{
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/fangqi.png"), x, y, 3);
		}
		else if (lastAction == 1)
		{
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ge.png"), x, y, 3);
			GameScreen2.drawBigNumber(g, actionPoints, x-40, y-15);
			GameScreen2.drawDie(g, actionExtra, x+15, y-15);
		}
		else if (lastAction == 3)
		{
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/buxing.png"), x, y, 3);
		}
		
		// Each draw is one tick; at 0 the timer and action become -1, so isActionActive turns
		// false.
		actionTimer--;
		if (actionTimer == 0)
		{
			actionTimer = -1;
			lastAction = -1;
		}
	}

	// 下注。
	public final boolean placeBet(int num, int callAmount)
	{
		// Charges only the increase over this seat's earlier commitment: lastBet 10, callAmount 20
		// and num 5 give raiseAmount 15, so the pot gains 15, chips drop 15 and lastBet becomes
		// 25, while currentBet grows only by 5.
		currentBet += num;
		int raiseAmount = callAmount+num-lastBet;	// 与上次下注的差额。
		lastBet = callAmount+num;
		
		GameScreen2.stake += raiseAmount;
		chips -= raiseAmount;
		
		return true;
	}

	// 使用弃牌。
	public final boolean fold()
	{
		this.setAction(2, 0, 0);
		this.folded = true;
		return true;
	}

	// 使用不信。
	public final boolean check()
	{
		// Unlike fold, this leaves folded false.
		this.setAction(3, 0, 0);
		return true;
	}

	// 统计与指定点数相同的骰子个数（0 可当任意点数）。
	public final int countDice(int targetFace)
	{
		int found = 0;
		for (int i=0;i<this.dice.length;i++)
		{
			// Dice {0,3,3,5,1} with target 3 count 3, the 0 being wild; a target of 0 counts only
			// zeros.
			if (this.dice[i] == 0 || targetFace == this.dice[i])
			{
				found++;
				continue;
			}
		}
		return found;
	}

	// 展示行动。
	public final void setAction(int action, int count, int extra)
	{
		lastAction = action;
		// Only a bid stores the count and die face that drawAction shows.
		if (lastAction != 1)
		{
			actionTimer = 20;
		}
		else
		{
			actionTimer = 20;
			actionPoints = count;
			actionExtra = extra;
		}
	}

	public final boolean isActionActive()
	{
		return actionTimer > 0;
	}

	// 本回合已失败。
	public final void endRound(int cnt)
	{
		this.animSequence = PlayerSeat.talkFrames;
		this.frameIndex = 0;
		// With -1 the loss shown is lastBet and chips stay as placeBet left them; otherwise cnt 30
		// with lastBet 10 gives -(30-10-5) = -15 chips.
		if(cnt == -1)
			this.chipDelta = -this.lastBet;
		else
		{
			this.chipDelta = - (cnt-this.lastBet-5) ;
			this.chips+=this.chipDelta;
		}
		// Writes only the in-memory array; ScoreStore.saveData puts it in storage.
		ScoreStore s = ScoreStore.getInstance();
		s.unlockScores[avatarIndex] = chips;
		
	}

	// 本回合胜利。
	public final void collectChips(int amount)
	{
		this.animSequence = PlayerSeat.blinkFrames;
		this.frameIndex = 0;
		// A folded seat gains nothing; with -1, lastBet 10 gives delta 15 but chips grow by 2*15+5
		// = 35.
		if(folded)
			this.chipDelta = 0;
		else
		{
			if(amount == -1)
			{
				this.chipDelta = this.lastBet+5;
				this.chips+=(this.chipDelta<<1)+5;
			}
			else
			{
				this.chipDelta = amount ; 
				this.chips +=this.chipDelta;
			}
		}
		ScoreStore s = ScoreStore.getInstance();
		s.unlockScores[avatarIndex] = chips;
	}

	// 绘制本局筹码变化。
	public final void drawChipDelta(Graphics g, int rank)
	{
		// Rows sit 25 pixels apart by seat index, starting at y 120.
		int y = 120 + this.seatIndex*25;
		Image iconImg = GraphicsUtil.loadImage("/headname.png");
		GraphicsUtil.drawRegion(g, iconImg, 0, avatarIndex*14, 50, 14, 0, 40, y, 20);
		GameScreen2.drawSmallNumber(g, this.chipDelta, 110, y);
	}
}
