/*
 * Runs a four-seat dice bidding game on one canvas, with three screens picked by mode: 16 is the
 * level picker, 14 is the table and 21 is the rating overlay. onAction switches screens, and
 * handleKey, update and paint then branch on mode. Inside the table, setPhase moves a round
 * through gameMode 0 (reset and intro animation), 1 (dealing and bidding) and 2 (counting the
 * dice). Seat 0 bids through the chooser driven by menuMode 1 to 4, while update makes moves for
 * the other seats through rollResult and makeBid. The static totalBet and totalMoney values, and
 * the face and calledCount fields, hold the state of the round shared by all of these.
 */
package com.valroto.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GraphicsUtil;

public final class BoardScreen extends BaseCanvas
{
	/**
	 * 当前选择的关卡
	 */
	private int level = 0;
	/**
	 * 菜单
	 */
	private int[] menuItems = { 7, 3, 4, 9 };
	/**
	 * 角色动画坐标
	 */
	private int[] po = { screenWidth >> 1, 190, 160, 140, screenWidth >> 1, 110, 70, 140 };

	/**
	 * 表格背景
	 */
	private int bgPath = 0;
	/**
	 * 下注额
	 */
	private static final int[] zhuang = { 10, 20, 50 };
	/**
	 * 角色对象
	 */
	private Emoticon[] emoRoles = null;
	/**
	 * 游戏阶段
	 */
	private byte gameMode = 0;
	/**
	 * 本局先手
	 */
	private int idx_turn = 0;
	/***
	 * 当前角色idx
	 */
	private int idx_cur = 0;
	/**
	 * 底分
	 */
	public static int totalBet = 0;
	/**
	 * 金币
	 */
	public static int totalMoney = 0;
	/**
	 * 叫的个数
	 */
	private int calledCount = 0;
	/**
	 * 叫的点数
	 */
	private int face = 0;
	// 菜单逻辑
	/**
	 * 菜单光标
	 */
	private int menuIndex = 0;
	/**
	 * 暂停菜单光标
	 */
	private int selectMenuIndex = 0;
	/**
	 * 下注选项
	 */
	private int betIndex = 0;
	/**
	 * 选择阶段
	 */
	private byte menuMode = 0;
	/**
	 * 可叫个数最小值
	 */
	private int checkPointMin = 1;
	/**
	 * 点数偏移
	 */
	private int safeDefaultRange = 0;
	/**
	 * 可叫点数最小值
	 */
	private int lastMax = 0;
	/**
	 * 个数偏移
	 */
	private int lastMaxOffset = 0;
	/**
	 * 等待开骰
	 */
	private boolean yaoNot = false;
	/**
	 * 游戏菜单
	 */
	private boolean inMenu = false;
	/**
	 * 菜单画面
	 */
	private MenuScreen game2;

	/**
	 * Keeps the menu screen for the later changeState calls and opens the level picker, so
	 * emoRoles stays null until a level is confirmed.
	 */
	public BoardScreen(MenuScreen menu)
	{
		this.game2 = menu;
		this.onAction((byte) 16);
	}

	public final void handleKey(int key_pressed)
	{
		switch (mode)
		{
			// Any non-zero key leaves the rating overlay. After a new record the flag is cleared
			// and play goes back to the picker; otherwise a fresh round starts with the same
			// roles.
			case 21:// 评分
				if (key_pressed != 0)
				{// 任意键继续
					if (SaveStore.getInstance().isNewRecord())
					{
						SaveStore.getInstance().resetNewRecord(false);
						this.onAction((byte) 16);
					}
					else
					{
						this.onAction((byte) 14);
					}
					return;
				}
				break;
			case 16:// 箭头选层
				if (hasFlag(key_pressed, 2304))
				{
					this.textBox.scrollDown();
					break;
				}
				if (hasFlag(key_pressed, 1028))
				{
					this.textBox.scrollUp();
					break;
				}
				if (hasFlag(key_pressed, 4112))
				{
					// Callers keep level within 0..8, which matches the nine rows of levfont.png
					// drawn in paint.
					if (this.level > 0)
					{
						this.showLevel(-1);
					}
				}
				else if (hasFlag(key_pressed, 8256))
				{
					if (this.level < 8)
					{
						this.showLevel(1);
					}
				}
				else if (hasFlag(key_pressed, 49184) && this.level <= SaveStore.getInstance().getLevel())
				{
					this.emoRoles = new Emoticon[4];
					for (int i = 0; i < this.emoRoles.length; i++)
					{
						// Seat 0 is the player: its dice feed the chooser and are drawn during
						// bidding. The other seats are built with level + i.
						if (i == 0)
						{
							this.emoRoles[i] = new Emoticon(i, 0);
						}
						else
						{
							this.emoRoles[i] = new Emoticon(i, this.level + i);
						}
					}
					// Levels 0..3 use table0..table3, and every higher level reuses table2, e.g.
					// level 6 gives bgPath 2.
					this.bgPath = this.level > 3 ? 2 : this.level;
					this.onAction((byte) 14);
				}
				break;
			case 14:
				if (this.inMenu)// 游戏中
				{
					// While the return prompt is up, only the confirm key, which goes to menu
					// state 3, or the dismiss key is handled.
					if (this.showingReturnPrompt)
					{
						if (hasFlag(key_pressed, 32768))
						{
							this.showingReturnPrompt = false;
							this.game2.changeState((byte) 3);
							break;
						}
						if (hasFlag(key_pressed, 65536))
						{
							this.showingReturnPrompt = false;
							break;
						}
					}
					else
					{
						if (hasFlag(key_pressed, 1028))
						{
							// Adding 3 modulo 4 steps back one row with wrap-around, e.g. row 0
							// goes to row 3.
							this.selectMenuIndex = (this.selectMenuIndex + 3) % 4;
							break;
						}
						if (hasFlag(key_pressed, 2304))
						{
							this.selectMenuIndex = (this.selectMenuIndex + 1) % 4;
							break;
						}
						if (hasFlag(key_pressed, 49184))
						{
							switch (this.selectMenuIndex)
							{
								// Row 0 resumes play. Rows 1 and 2 hand control to the menu
								// screen. Row 3 asks before leaving.
								case 0:
									this.inMenu = false;
									this.selectMenuIndex = 0;
									break;
								case 1:
									this.game2.changeState((byte) 7);
									break;
								case 2:
									this.game2.changeState((byte) 4);
									break;
								case 3:
									this.showingReturnPrompt = true;
									break;
							}
							break;
						}
					}
				}
				else
				{
					// This key is tested before the phase checks, so the pause menu opens in every
					// phase of a round.
					if (hasFlag(key_pressed, 32768))
					{
						this.inMenu = true;
						this.selectMenuIndex = 0;
						break;
					}
					if (this.gameMode == 2)
					{
						if (key_pressed != 0)
						{
							this.onAction((byte) 21);
							break;
						}
					}
					else if (this.gameMode == 1 && this.idx_cur == 0 && !this.anyPieceActive())
					{
						switch (this.menuMode)
						{
							case 1:
								// The four actions sit in a 2x2 grid: left and right move by one,
								// and up and down move by two. (menuIndex + 6) % 4 equals +2, e.g.
								// cell 1 goes to 3.
								if (hasFlag(key_pressed, 4112))
								{
									this.menuIndex = (this.menuIndex + 3) % 4;
									break;
								}
								if (hasFlag(key_pressed, 8256))
								{
									this.menuIndex = (this.menuIndex + 1) % 4;
									break;
								}
								if (hasFlag(key_pressed, 2304))
								{
									this.menuIndex = (this.menuIndex + 2) % 4;
									break;
								}
								if (hasFlag(key_pressed, 1028))
								{
									this.menuIndex = (this.menuIndex + 6) % 4;
									break;
								}
								if (hasFlag(key_pressed, 16416))
								{
									switch (this.menuIndex)
									{
										case 0:
											this.setChoose((byte) 2);
											break;
										case 1:
											// A pass sets yaoNot; paintBoard opens the dice once
											// seat 0 is no longer busy.
											this.emoRoles[0].pass();
											this.yaoNot = true;
											break;
										case 2:
											this.setChoose((byte) 3);
											break;
										case 3:
											this.emoRoles[0].fold();
											this.advanceTurn();
											break;
										default:
											break;
									}
								}
								break;
							case 2:
								if (hasFlag(key_pressed, 4112))
								{
									this.betIndex = (this.betIndex + 2) % 3;
									break;
								}
								if (hasFlag(key_pressed, 8256))
								{
									this.betIndex = (this.betIndex + 1) % 3;
									break;
								}
								if (hasFlag(key_pressed, 16416))
								{
									// addBet receives totalMoney before this stake is added to it.
									// The bid-count chooser then opens, so a stake is always
									// followed by a bid.
									this.emoRoles[0].addBet(zhuang[this.betIndex], totalMoney);
									this.setChoose((byte) 3);
									totalMoney += zhuang[this.betIndex];
								}
								break;
							case 3:
								if (hasFlag(key_pressed, 4112))
								{
									// The count shown is checkPointMin + lastMaxOffset, and it is
									// kept within checkPointMin..20. With a minimum of 18, right
									// works twice (19, then 20) and then stops.
									this.lastMaxOffset += this.lastMaxOffset == 0 ? 0 : -1;
									break;
								}
								if (hasFlag(key_pressed, 8256))
								{
									this.lastMaxOffset += this.lastMaxOffset + this.checkPointMin > 19 ? 0 : 1;
									break;
								}
								if (hasFlag(key_pressed, 16416))
								{
									this.setChoose((byte) 4);
								}
								break;
							case 4:
								if (hasFlag(key_pressed, 4112))
								{
									// The face chosen is lastMax + safeDefaultRange, and it is
									// kept within lastMax..5.
									this.safeDefaultRange += this.safeDefaultRange == 0 ? 0 : -1;
									break;
								}
								if (hasFlag(key_pressed, 8256))
								{
									this.safeDefaultRange += this.safeDefaultRange == 5 - this.lastMax ? 0 : 1;
									break;
								}
								if (hasFlag(key_pressed, 16416))
								{
									this.calledCount = this.lastMaxOffset + this.checkPointMin;
									this.face = this.safeDefaultRange + this.lastMax;
									// calledCount and face are copied first, so re-entering
									// mode 4 here only resets the chooser and does not change this
									// bid.
									this.setChoose((byte) 4);
									this.emoRoles[0].setAction(1, this.calledCount, this.face);
									this.advanceTurn();
								}
								break;
							default:
								break;
						}
					}
				}
				break;
			default:
		}
	}

	/**
	 * A step of 0 only reloads the text for the current level, which onAction(16) uses. The text
	 * box is placed 80 pixels down with a 10-pixel margin.
	 */
	private void showLevel(int step)
	{
		this.level += step;
		this.textBox.setText(GameConstants.levelPrompts[this.level] + GameConstants.storyTexts[this.level], GraphicsUtil.font, 10, 80, screenWidth - 20, screenHeight - 100, 0);
		this.textBox.setColor(0xffffff);
		this.textBox.setStyle((byte) 2);
	}

	public final void paint(Graphics g)
	{
		switch (mode)
		{
			case 14:
				this.paintBoard(g);
				break;
			case 21:// 评分
				this.paintBoard(g);
				final int xPoint = screenWidth >> 1;
				// The rating screen redraws the frozen table under the rating image, the role
				// names and, after a new record, an extra banner.
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/rateb.png"), xPoint, 100, Graphics.HCENTER | Graphics.TOP);
				if (this.emoRoles != null)
				{
					for (int i = 0; i < 4; i++)
					{
						this.emoRoles[i].drawName(g, 120);
					}
				}
				if (SaveStore.getInstance().isNewRecord())
				{
					GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/overfont.png"), xPoint, 100, Graphics.HCENTER | Graphics.BOTTOM);
				}
				break;
			case 16:// 箭头选层
				final int yPoint = 40;
				final int centerX = screenWidth >> 1;
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/gatebg.png"), 0, 0, 0);
				final Image arrow = GraphicsUtil.loadImage("/menujt.png");
				// A random 0 or 1 pixel offset each frame makes the side arrows flicker.
				final int offset = GraphicsUtil.random(0, 1);// draw effect
				GraphicsUtil.drawRegion(g, arrow, 0, 0, arrow.getWidth() >> 1, arrow.getHeight(), 0, centerX - 80 - offset, yPoint, Graphics.HCENTER | Graphics.VCENTER);
				GraphicsUtil.drawRegion(g, arrow, arrow.getWidth() >> 1, 0, arrow.getWidth() >> 1, arrow.getHeight(), 0, centerX + 80 + offset, yPoint, Graphics.HCENTER | Graphics.VCENTER);
				// draw name
				final Image layfont = GraphicsUtil.loadImage("/levfont.png");
				// The sheet holds nine stacked level names, and the row picked is level * (height
				// / 9).
				final int h = layfont.getHeight() / 9;
				final int w = layfont.getWidth();
				GraphicsUtil.drawRegion(g, layfont, 0, this.level * h, w, h, 0, screenWidth >> 1, yPoint, Graphics.HCENTER | Graphics.VCENTER);
				// level story
				g.setColor(0xff0000);
				// The same test as the confirm key decides between the unlocked and locked label.
				if (this.level <= SaveStore.getInstance().getLevel())
				{
					g.drawString("<<已开启>>", centerX, 60, 17);
				}
				else
				{
					g.drawString("<<未开启>>", centerX, 60, 17);
				}
				this.textBox.paint(g);
				if (this.textBox.canScrollDown())
				{
					GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/xx.png"), (screenWidth >> 1) - 10, screenHeight - 2, 33);
				}
				if (this.textBox.canScrollUp())
				{
					GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/ss.png"), (screenWidth >> 1) + 10, screenHeight - 2, 33);
				}
				this.drawEdgeMarkers(g, (byte) 1, (byte) -1);
		}
	}

	private void paintBoard(Graphics g)
	{
		if (this.inMenu)
		{
			// The pause menu replaces the whole table drawing, and the prompt replaces the menu.
			if (this.showingReturnPrompt)
			{
				this.drawReturnPrompt(g);
				return;
			}
			g.setColor(0x000000);
			g.fillRect(0, 0, this.screenWidth, this.screenHeight);
			final int centerX = this.screenWidth >> 1;
			int y = 100;
			// Menu rows start at y 100 and sit 20 pixels apart, and the selected row gets a
			// 13-pixel bar behind it.
			for (int i = 0; i < this.menuItems.length; i++)
			{
				if (this.selectMenuIndex == i)
				{
					g.setColor(0x662906);
					g.fillRect(0, y, this.screenWidth, 13);
				}
				MenuScreen.drawMenuItem(g, this.menuItems[i], centerX, y);
				y += 20;
			}
			return;
		}
		// draw table
		final Image bg = GraphicsUtil.loadImage("/table" + this.bgPath + ".png");
		GraphicsUtil.drawImage(g, bg, 0, 0, 0);
		if (this.mode == 14)
		{
			this.drawEdgeMarkers(g, (byte) 0, (byte) -1);
		}
		this.paintPieces(g);
		this.paintAnimation(g);
		// During bidding only seat 0's dice and chooser are shown; in gameMode 2 every seat's dice
		// are revealed.
		if (this.gameMode == 1)
		{
			this.drawPieceDice(g, 0);
			if (this.idx_cur == 0)
			{
				this.paintChooser(g);
			}
		}
		else
		{
			if (this.gameMode == 2)
			{
				for (int i = 0; i < this.emoRoles.length; i++)
				{
					this.drawPieceDice(g, i);
				}
			}
		}

		// The reveal starts from paint: once a pass has set yaoNot and the current role stops
		// being busy, setPhase(2) counts the dice. Without repaints the round does not advance.
		if (this.yaoNot && !this.emoRoles[this.idx_cur].isBusy())
		{
			this.setPhase((byte) 2);
		}
		this.paintHud(g);

		// The wipe is drawn over the intro animation only while animPhase is 0.
		if (this.animPhase == 0)
		{
			this.drawWipe(g);
		}
	}

	private void paintChooser(Graphics g)
	{
		for (int i = 0; i < 4; i++)
		{
			// Cell i sits at column i % 2 and row i / 2, 40 by 20 pixels apart. The labels are
			// 11-pixel rows of choosefont.png in cell order.
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/chooseborder.png"), 151 + i % 2 * 40, 272 + i / 2 * 20, 0);
			GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/choosefont.png"), 0, 0 + i * 11, 23, 11, 0, 151 + 8 + i % 2 * 40, 272 + 3 + i / 2 * 20, 0);
		}
		switch (this.menuMode)
		{
			case 1:
				// The cursor is drawn only when random(0, 1) gives 0, so it blinks at random.
				if (GraphicsUtil.random(0, 1) == 0)
				{
					g.drawImage(GraphicsUtil.loadImage("/choose.png"), 151 + this.menuIndex % 2 * 40, 272 + this.menuIndex / 2 * 20, 0);

				}
				break;
			case 2:
				for (int i = 0; i < 3; i++)
				{
					GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/chooseborder.png"), 30 + i * 40, 290, 0);
					drawSmallNumber(g, zhuang[i], 30 + 13 + i * 40, 295);

				}
				if (GraphicsUtil.random(0, 1) == 0)
				{
					g.drawImage(GraphicsUtil.loadImage("/choose.png"), 30 + this.betIndex * 40, 290, 0);

				}
				break;
			case 3:
				// Each arrow appears only when handleKey would move in that direction, using the
				// same limits.
				if (this.lastMaxOffset > 0)
				{
					GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/lr.png"), 0, 0, 15, 15, 0, 45, 290, Graphics.TOP | Graphics.RIGHT);
				}
				if (this.lastMaxOffset + this.checkPointMin < 20)
				{
					GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/lr.png"), 15, 0, 15, 15, 0, 95, 290, 0);
				}
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/chooseborder.png"), 45 + 5, 290, 0);
				drawSmallNumber(g, this.checkPointMin + this.lastMaxOffset, 45 + 5 + 13, 295);
				break;
			case 4:
				if (this.safeDefaultRange > 0)
				{
					GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/lr.png"), 0, 0, 15, 15, 0, 45, 290, Graphics.TOP | Graphics.RIGHT);

				}
				if (this.safeDefaultRange < 5 - this.lastMax)
				{
					GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/lr.png"), 15, 0, 15, 15, 0, 95, 290, 0);
				}
				// The die shows the face index 0..5 that confirming would bid.
				drawDie(g, this.safeDefaultRange + this.lastMax, 45 + 8, 270 + 10);
				break;
			default:
		}
	}

	/**
	 * saizi.png is a strip of 32x32 frames, and val picks the frame, so val must be 0..5.
	 */
	public static void drawDie(Graphics g, int val, int x, int y)
	{
		GraphicsUtil.drawRegion(g, GraphicsUtil.loadImage("/saizi.png"), val * 32, 0, 32, 32, 0, x, y, 0);
	}

	private void drawPieceDice(Graphics g, int roleIndex)
	{
		int x = 153;
		// Each seat's dice form a row 37 pixels above the previous seat's, drawn right to left 25
		// pixels apart from x 153.
		int y = 186 - roleIndex * 37;
		for (int i = 0; i < this.emoRoles[roleIndex].choices.length; i++)
		{
			drawDie(g, this.emoRoles[roleIndex].choices[i], x, y);
			x -= 25;
		}
	}

	private void paintPieces(Graphics g)
	{
		if (this.emoRoles == null)
		{
			return;
		}
		for (int i = 0; i < 4; i++)
		{
			this.emoRoles[i].draw(g);
		}
	}

	private void paintHud(Graphics g)
	{
		// score
		GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/border2.png"), 0, 8, 0);
		// The called face is shown one higher below, while the count is shown as is.
		drawSmallNumber(g, totalBet, 8 + 17, 14);// top
		drawSmallNumber(g, totalMoney, 8 + 17, 32 + 3);// bottom
		drawSmallNumber(g, this.calledCount, 3 + 5, 53 + 3);
		// The face is a 0-based index, shown as 1..6.
		drawSmallNumber(g, this.face + 1, 3 + 32, 53 + 3);
		// The dealer marker sits above the anchor of seats 1 and 3, and to the left of the anchor
		// of seats 0 and 2.
		if (this.idx_turn == 1 || this.idx_turn == 3)
		{
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/zhuang.png"), Emoticon.positions[this.idx_turn][0], Emoticon.positions[this.idx_turn][1] - 15, Graphics.BOTTOM | Graphics.LEFT);
		}
		else if (this.idx_turn == 0 || this.idx_turn == 2)
		{
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/zhuang.png"), Emoticon.positions[this.idx_turn][0], Emoticon.positions[this.idx_turn][1], Graphics.TOP | Graphics.RIGHT);
		}
		for (int i = 0; i < this.emoRoles.length; i++)
		{
			this.emoRoles[i].drawResult(g);
		}
	}

	/**
	 * Draws 7x9 glyphs from smallnum.png, with 0..9 at frames 0..9 and a minus sign at frame 10.
	 */
	public static void drawSmallNumber(Graphics graphics, int val, int x, int y)
	{
		// Zero needs its own case because the digit loop below draws nothing when val is 0.
		if (val == 0)
		{
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), 0, 0, 7, 9, 0, x, y, 0);
			return;
		}
		boolean flag = false;
		if (val < 0)
		{
			flag = true;
			val = -val;
		}
		final String s = new StringBuffer(String.valueOf(val)).toString();
		final int temp = s.length() - 1;
		// The number is left-aligned at x: the digits are drawn from the last position backwards.
		// For -42, x moves to x+7, then 2 is drawn at x+7, 4 at x, and the minus at x-7.
		x += 7 * temp;
		while (val > 0)
		{
			final int i = val % 10;
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), i * 7, 0, 7, 9, 0, x, y, 0);
			val /= 10;
			x -= 7;
		}
		if (flag)
		{
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), 10 * 7, 0, 7, 9, 0, x, y, 0);
		}
	}

	/**
	 * Works like drawSmallNumber with 14x27 glyphs and no sign. For 305, x moves to x+28, and 5, 0
	 * and 3 are drawn right to left.
	 */
	public static void drawBigNumber(Graphics graphics, int val, int x, int y)
	{
		final String s = new StringBuffer(String.valueOf(val)).toString();
		final int temp = s.length() - 1;
		x += 14 * temp;
		if (val == 0)
		{
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/bignum.png"), 0, 0, 14, 27, 0, x, y, 0);
			return;
		}
		while (val > 0)
		{
			final int index = val % 10;
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/bignum.png"), index * 14, 0, 14, 27, 0, x, y, 0);
			val /= 10;
			x -= 14;
		}
	}

	// 动画逻辑
	/**
	 * 动画阶段
	 */
	private int animPhase = 0;
	/**
	 * Counts frames within an animation phase. It is reset from 0 to 1 and from 1 to 2, but not
	 * from 2 to 3, so phase 3 keeps the final offset.
	 */
	private int animTick = 0;
	/**
	 * Four (dx, dy) pairs that the shake steps through in turn.
	 */
	private int[] jitter = new int[] { -5, 0, 5, 5, 5, 0, -5, -5 };

	private void paintAnimation(Graphics g)
	{// 动画 阶段
		if (this.animPhase == 0)
		{
			// Phase 0 lasts as long as the table wipe, drawing the four figures at rest.
			this.animTick++;
			if (!this.isWiping())
			{
				this.animPhase++;
				this.animTick = 0;
			}
			for (int i = 0; i < 4; i++)
			{
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[i * 2], this.po[i * 2 + 1], Graphics.HCENTER | Graphics.VCENTER);
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[i * 2], this.po[i * 2 + 1] - 15, Graphics.HCENTER | Graphics.VCENTER);
			}

		}
		else if (this.animPhase == 1)
		{
			this.animTick++;
			// (animTick % 4) * 2 picks the start of a pair, e.g. tick 6 gives w 4, which is the
			// offset (5, 0).
			final int w = this.animTick % 4 * 2;
			for (int i = 0; i < 4; i++)
			{
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s2.png"), this.po[i * 2] + this.jitter[w], this.po[i * 2 + 1] + this.jitter[w + 1], Graphics.HCENTER | Graphics.VCENTER);// shadow
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[i * 2] + this.jitter[w], this.po[i * 2 + 1] + this.jitter[w + 1], Graphics.HCENTER | Graphics.VCENTER);// body
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[i * 2] + this.jitter[w], this.po[i * 2 + 1] + this.jitter[w + 1] - 5, Graphics.HCENTER | Graphics.VCENTER);// head
			}
			// The shake lasts 31 frames, until animTick passes 30.
			if (this.animTick > 30)
			{// 屏幕震动
				this.animPhase++;
				this.animTick = 0;
			}
		}
		else if (this.animPhase == 2)
		{// 小角色 跳
			this.animTick++;
			for (int i = 1; i < 4; i++)
			{
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[i * 2], this.po[i * 2 + 1], Graphics.HCENTER | Graphics.VCENTER);
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[i * 2], this.po[i * 2 + 1] - 5, Graphics.HCENTER | Graphics.VCENTER);
			}
			// Seat 0's figure moves 10 right and 20 down per frame. After 5 frames it is at (50,
			// 100), where phase 3 keeps it.
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[0] + this.animTick * 10, this.po[1] + this.animTick * 20, Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[0] + this.animTick * 10, this.po[1] + this.animTick * 20 - 5, Graphics.HCENTER | Graphics.VCENTER);
			// The end of this movement is what deals the dice and starts bidding, via setPhase(1).
			if (this.animTick > 4)
			{
				this.animPhase++;
				this.setPhase((byte) 1);
			}
		}
		else
		{
			for (int i = 1; i < 4; i++)
			{
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[i * 2], this.po[i * 2 + 1], Graphics.HCENTER | Graphics.VCENTER);
				GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[i * 2], this.po[i * 2 + 1] - 5, Graphics.HCENTER | Graphics.VCENTER);
			}
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s0.png"), this.po[0] + this.animTick * 10, this.po[1] + this.animTick * 20, Graphics.HCENTER | Graphics.VCENTER);
			GraphicsUtil.drawImage(g, GraphicsUtil.loadImage("/s1.png"), this.po[0] + this.animTick * 10, this.po[1] + this.animTick * 20 - 5, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	// 进入 阶段-- 重置每局
	private void setPhase(byte phase)
	{
		// Sets the stage of a round. Each case needs emoRoles to be filled.
		this.gameMode = phase;
		switch (this.gameMode)
		{
			case 0:// 准备
				// A new round clears the bid to 1 of face 0 (shown as 1) and sets totalMoney to 5
				// before any stakes.
				totalBet = 0;
				totalMoney = 5;
				this.calledCount = 1;
				this.face = 0;
				this.gameMode = 0;
				this.animPhase = 0;
				this.animTick++;
				// The dealer moves one seat forward each round, e.g. seat 3 gives way to seat 0.
				this.idx_turn = (this.idx_turn + 1) % 4;

				for (int i = 0; i < this.emoRoles.length; i++)
				{
					this.emoRoles[i].reset();
				}

				this.yaoNot = false;
				this.inMenu = false;
				this.selectMenuIndex = 0;
				this.resetWipe();
				break;
			case 1:// 回合
				// The dealer acts first. All dice are rolled at once, and seat 0 gets the main
				// chooser if it leads.
				this.idx_cur = this.idx_turn;
				for (int i = 0; i < this.emoRoles.length; i++)
				{
					this.emoRoles[i].rollChoices();
				}

				if (this.idx_cur == 0)
				{
					this.setChoose((byte) 1);
				}
				break;
			case 2:
				// Adds up, across every seat, the dice that countChoice matches with the called
				// face.
				int counts = 0;
				for (int i = 0; i < this.emoRoles.length; i++)
				{
					counts += this.emoRoles[i].countChoice(this.face);
				}

				// The bid holds when at least calledCount dice across all roles show the called
				// face.
				if (this.calledCount <= counts)
				{
					for (int i = 0; i < this.emoRoles.length; i++)
					{
						if (i == this.idx_cur)
						{
							this.emoRoles[i].settle(totalBet);
						}
						else
						{
							this.emoRoles[i].raise(-1);
						}
					}
				}
				else
				{
					// When the bid fails, idx_cur steps back ((x + 3) % 4 is minus one) to the
					// nearest earlier seat not done, e.g. from 0 past a finished seat 3 to seat 2,
					// and that seat is settled instead. This loop needs at least one seat that is
					// not done.
					this.idx_cur = (this.idx_cur + 3) % 4;
					while (this.emoRoles[this.idx_cur].done)
					{
						this.idx_cur = (this.idx_cur + 3) % 4;
					}

					for (int i = 0; i < this.emoRoles.length; i++)
					{
						if (i == this.idx_cur)
						{
							this.emoRoles[i].settle(totalBet);
						}
						else
						{
							this.emoRoles[i].raise(-1);
						}
					}
				}
				this.yaoNot = false;
		}
	}

	/**
	 * Every screen change ends by clearing GraphicsUtil's cache and running the garbage collector.
	 * The paint code loads every image by path on each frame.
	 */
	public final void onAction(byte state)
	{
		this.mode = state;
		switch (this.mode)
		{
			case 14:
				this.setPhase((byte) 0);
				break;
			case 16:
				SaveStore.getInstance();
				this.showLevel(0);
				break;
			case 21:
				SaveStore.getInstance().save();
				break;
		}
		// 释放垃圾
		GraphicsUtil.clearCache();
		System.gc();
	}

	/**
	 * Drives the seats other than seat 0 during bidding. Each move waits until every animation
	 * ends and until no reveal is pending.
	 */
	public final void update()
	{
		switch (mode)
		{
			case 14:/* 回合 */
				switch (this.gameMode)
				{
					case 0:
						break;
					case 1:
						if (!this.yaoNot)
						{
							if (this.idx_cur != 0)
							{
								if (!this.anyPieceActive())
								{
									if (this.emoRoles[this.idx_cur].done)
									{
										this.advanceTurn();
									}
									else
									{
										int yaoCount;
										// Higher standing counts weigh the pick toward passing.
										// For example, a count of 13 calls rollResult(2, 2, 7, 1):
										// a roll of 0..11 gives stake and bid for 0..1, bid for
										// 2..3, pass for 4..10 and fold for 11. Above 8 with face
										// 0, the seat always passes.
										if (this.calledCount > 14)
										{
											yaoCount = this.rollResult(0, 0, 10, 0);
										}
										else if (this.calledCount > 12)
										{
											yaoCount = this.rollResult(2, 2, 7, 1);
										}
										else if (this.calledCount > 10)
										{
											yaoCount = this.rollResult(2, 2, 5, 1);
										}
										else if (this.calledCount > 8)
										{
											if (this.face == 0)
											{
												yaoCount = this.rollResult(0, 0, 10, 0);
											}
											else
											{
												yaoCount = this.rollResult(3, 3, 5, 1);
											}
										}
										else if (this.calledCount > 5)
										{
											yaoCount = this.rollResult(5, 5, 1, 0);
										}
										else
										{
											yaoCount = this.rollResult(5, 5, 0, 1);
										}

										// Result 3 is a pass, which holds the turn here until
										// paint starts the reveal.
										if (yaoCount == 3)
										{
											this.yaoNot = true;
										}
									}

									if (!this.yaoNot)
									{
										this.advanceTurn();
									}
								}
							}
						}

						// 只剩一人未出局时结算
						int doneCount = 0;
						for (int i = 0; i < this.emoRoles.length; i++)
						{
							if (this.emoRoles[i].done)
							{
								doneCount++;
							}
						}

						if (doneCount == 3)
						{
							for (int i = 0; i < this.emoRoles.length; i++)
							{
								if (this.emoRoles[i].done)
								{
									this.emoRoles[i].settle(-1);
								}
								else
								{
									this.emoRoles[i].raise(totalBet);
								}
							}
							this.gameMode = 2;
						}

						break;
				}
			default:
		}
	}

	/**
	 * True while any role reports isBusy. It is used to hold turns and input until animations
	 * finish.
	 */
	private boolean anyPieceActive()
	{
		for (int i = 0; i < this.emoRoles.length; i++)
		{
			if (this.emoRoles[i].isBusy())
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves to the next seat that is not done, wrapping after seat 3. At least one seat must not
	 * be done, or this loop never ends. Reaching seat 0 reopens the main chooser.
	 */
	private void advanceTurn()
	{
		do
			this.idx_cur = (this.idx_cur + 1) % 4;
		while (this.emoRoles[this.idx_cur].done);

		if (this.idx_cur == 0)
		{
			this.setChoose((byte) 1);
		}
	}

	/**
	 * Picks one action by weight: roll falls in 0..sum-1 and is checked against the bands bet,
	 * bid, pass and fold in that order. It returns 1 for a bid, 3 for a pass and 2 for a fold. A
	 * stake is a random entry of zhuang, passed to addBet before totalMoney grows.
	 */
	private int rollResult(int betWeight, int bidWeight, int passWeight, int foldWeight)
	{
		int result = -1;
		int roll = GraphicsUtil.random(0, betWeight + bidWeight + passWeight + foldWeight - 1);
		int bet = zhuang[GraphicsUtil.random(0, zhuang.length - 1)];
		if (roll < betWeight)
		{
			this.emoRoles[this.idx_cur].addBet(bet, totalMoney);
			totalMoney += bet;
			this.makeBid();
			result = 1;
		}
		else if (roll < betWeight + bidWeight)
		{
			this.makeBid();
			result = 1;
		}
		else if (roll < betWeight + bidWeight + passWeight)
		{
			this.emoRoles[this.idx_cur].pass();
			result = 3;
		}
		else if (roll < betWeight + bidWeight + passWeight + foldWeight)
		{
			this.emoRoles[this.idx_cur].fold();
			result = 2;
		}

		return result;
	}

	/**
	 * Raises the bid. A step of 0 raises only the face, and any other step raises the count. Small
	 * counts always raise by 2 or 3, counts 3..5 by 0..3, and larger counts by 0 or 1.
	 */
	private void makeBid()
	{
		int step;
		if (this.calledCount < 3)
		{
			step = GraphicsUtil.random(2, 3);
		}
		else if (this.calledCount < 6)
		{
			step = GraphicsUtil.random(0, 3);
		}
		else
		{
			step = GraphicsUtil.random(0, 1);
		}

		// Face 5 cannot be raised, so a step of 0 becomes a count increase of 1.
		if (this.face == 5 && step == 0)
		{
			step = 1;
		}

		if (step == 0)
		{
			// The random span is limited by 5 - face, so the face only rises and stays at
			// most 5; e.g. face 2 becomes 3..5. The % 6 never wraps here.
			this.face = (this.face + GraphicsUtil.random(1, 5 - this.face)) % 6;
		}
		else
		{
			this.calledCount += step;
			this.face = (this.face + GraphicsUtil.random(0, 5)) % 6;
			// After a count rise the face is rolled again. Above 8 the face is kept off 0, which
			// matches update making every seat pass on such a bid.
			if (this.calledCount > 8 && this.face == 0)
			{
				this.face = GraphicsUtil.random(1, 5);
			}
		}

		this.emoRoles[this.idx_cur].setAction(1, this.calledCount, this.face);
	}

	/**
	 * Enters a chooser step and resets its cursor. Steps 3 and 4 work out the lowest bid that
	 * beats the current one.
	 */
	private void setChoose(byte mode)
	{
		this.menuMode = mode;
		switch (this.menuMode)
		{
			case 1:
				this.menuIndex = 0;
				break;
			case 2:
				this.betIndex = 0;
				break;
			case 3:
				this.lastMaxOffset = 0;
				// With face 5 no higher face exists, so the count must grow: e.g. a bid of 6 on
				// face 5 gives a minimum count of 7.
				this.checkPointMin = this.face == 5 ? this.calledCount + 1 : this.calledCount;
				// If even the minimum count is past 20, seat 0 cannot bid, so it passes
				// automatically and the reveal follows.
				if (this.checkPointMin > 19)
				{
					this.emoRoles[0].pass();
					this.yaoNot = true;
					return;
				}
				break;
			case 4:
				this.safeDefaultRange = 0;
				// A larger count allows any face. The same count requires a higher face: after a
				// bid of 4 on face 2, choosing 4 allows faces 3..5, while choosing 5 allows 0..5.
				if (this.checkPointMin + this.lastMaxOffset > this.calledCount)
				{
					this.lastMax = 0;
				}
				else
				{
					this.lastMax = this.face + 1;
				}
		}
	}
}
