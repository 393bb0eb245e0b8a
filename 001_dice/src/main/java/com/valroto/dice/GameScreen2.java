/*
 * Runs a four-seat dice bidding game: the player picks a level, reads an intro dialogue, then bids
 * against three computer seats until a check or three folds, and sees a result overlay. onAction
 * alone sets the inherited mode (16 level select, 13 intro, 14 table, 21 result) and prepares it,
 * while handleKey, paint and update each switch on that mode. Within table play, phase goes 0
 * reset, 1 bidding, 2 reveal, and subState steps the player's turn through action, chips, count
 * and face. hands is built only when a level is confirmed, so later modes rely on it; settlement
 * fires from paintBoard and computer turns from update.
 */
package com.valroto.dice;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.valroto.game.BaseCanvas;
import com.valroto.game.MenuScreen;

import unnamed.GraphicsUtil;
import unnamed.TextBox;

//骰子游戏
public final class GameScreen2 extends BaseCanvas {
	//当前选中的关卡
	private int level;
	/**
	 * Item ids for the four pause menu rows, passed to MenuScreen.drawMenuItem; their order
	 * matches menuCursor cases 0 to 3 in handleKey.
	 */
	private int[] menuIcons;
	/**
	 * Cup positions as four x,y pairs: seat i uses entries 2i and 2i+1; seat 0 is the player's
	 * cup, the one that slides away in the opening animation.
	 */
	private int[] seatPositions;
	/**
	 * Picks the /tableN.png background; set from level when a level is confirmed, always 0 to 3.
	 */
	private int tableIndex;
	/**
	 * The three chip amounts a bet can take; indexed by betSelector for the player and picked at
	 * random for computer raises.
	 */
	private static final int[] bets;
	/**
	 * Four seats; index 0 is the player's seat driven by keys, and 1 to 3 are driven by update.
	 * Null until a level is confirmed.
	 */
	private PlayerSeat[] hands;
	/**
	 * Round phase: 0 reset, 1 bidding, 2 reveal and payout.
	 */
	private byte phase;
	/**
	 * Seat that opens bidding; runPhase(0) advances it before each round, so the first round after
	 * construction starts at seat 1.
	 */
	private int banker;
	/**
	 * Seat whose turn it is; moved forward by nextHand and, at reveal, possibly stepped back.
	 */
	private int handIndex;
	/**
	 * Round values shared as statics; runPhase(0) resets stake to 0 and funds to 5, and each bet
	 * in this class adds its chip amount to funds.
	 */
	public static int stake;
	public static int funds;
	/**
	 * Count part of the current bid; starts at 1 each round and is never lowered by the shown
	 * bidding code.
	 */
	private int diceSum;
	/**
	 * Face of the current bid as a 0-based index 0 to 5; shown to the player as face + 1.
	 */
	private int face;
	/**
	 * Cursor over the 2x2 action grid, column selector % 2 and row selector / 2: 0 leads to a chip
	 * bet, 1 checks, 2 bids without betting, 3 folds.
	 */
	private int selector;
	/**
	 * Index into bets while the player chooses chips, 0 to 2.
	 */
	private int betSelector;
	/**
	 * Step of the player's turn: 1 choose action, 2 choose chips, 3 choose count, 4 choose face.
	 */
	private byte subState;
	/**
	 * Lowest count the player may bid; the picker shows minChoice + choiceOffset, capped at 20 by
	 * handleKey.
	 */
	private int minChoice;
	private int choiceOffset;
	/**
	 * The face picker shows baseFace + faceOffset, with faceOffset kept between 0 and 5 - baseFace
	 * so the face never passes 5.
	 */
	private int baseFace;
	private int faceOffset;
	/**
	 * Set when a seat checks; paintBoard then runs the reveal once that seat's action display has
	 * finished.
	 */
	private boolean settled;
	/**
	 * While true, keys and painting go to the pause menu instead of the table.
	 */
	private boolean menuOpen;
	private int menuCursor;
	/**
	 * Screen that receives transition calls when this game is left.
	 */
	private GameScreen owner;
	/**
	 * Dialogue box for the intro lines; created on first use by showRollPopup and dropped on
	 * entering table play.
	 */
	private TextBox popup;
	/**
	 * Index of the next intro line; after onAction(13) it is 1, the second line brings it to 2,
	 * and the next key then starts play.
	 */
	private int popupStep;
	/**
	 * Opening animation step: 0 waits for the wipe, 1 shakes the cups, 2 slides the player's cup
	 * away, 3 holds the final picture.
	 */
	private int animPhase;
	private int animTick;
	/**
	 * Four x,y shake steps, (-5,0), (5,5), (5,0) and (-5,-5), chosen by animTick % 4.
	 */
	private int[] shakeOffsets;

	static {
		//下注筹码数
		bets = new int[] { 10, 20, 50 };
	}

	/**
	 * Starts on level select through onAction(16); hands stays null until a level is confirmed
	 * there.
	 */
	public GameScreen2(final GameScreen owner) {
		this.level = 0;
		this.menuIcons = new int[] { 7, 3, 4, 9 };
		this.seatPositions = new int[] { screenWidth >> 1, 190, 160, 140, screenWidth >> 1, 110, 70, 140 };
		this.tableIndex = 0;
		this.hands = null;
		this.phase = 0;
		this.banker = 0;
		this.handIndex = 0;
		this.minChoice = 1;
		this.settled = false;
		this.menuOpen = false;
		this.menuCursor = 0;
		this.popup = null;
		this.popupStep = 0;
		this.animPhase = 0;
		this.animTick = 0;
		this.shakeOffsets = new int[] { -5, 0, 5, 5, 5, 0, -5, -5 };
		this.owner = owner;
		this.onAction((byte) 16);
	}

	//按键处理
	@Override
	public final void handleKey(final int n) {
		// Keys are tested with hasFlag against fixed masks; each mode reads only its own keys.
		switch (mode) {
		case 16: {
			if (hasFlag(n, 5140)) {
				// Level moves between 0 and 8; the bounds are checked here because adjustLevel
				// does not clamp.
				if (this.level > 0) {
					this.adjustLevel(-1);
				}
			} else if (hasFlag(n, 10560)) {
				if (this.level < 8) {
					this.adjustLevel(1);
					return;
				}
			} else {
				if (hasFlag(n, 49184)) {
					// Levels above the saved maximum are drawn as locked and cannot be entered.
					if (this.level > ScoreStore.getInstance().getMaxLevel()) {
						return;
					}
					// Seat 0 gets 0 as its second argument and seat i gets level + i, so for level
					// 2 the computer seats get 3, 4 and 5.
					this.hands = new PlayerSeat[4];
					for (int i = 0; i < this.hands.length; ++i) {
						if (i == 0) {
							this.hands[i] = new PlayerSeat(i, 0);
						} else {
							this.hands[i] = new PlayerSeat(i, this.level + i);
						}
					}
					// Levels 0 to 3 use their own table image and every higher level reuses table
					// 2: level 3 gives table3, level 4 gives table2.
					if (this.level > 3) {
						this.tableIndex = 2;
					} else {
						this.tableIndex = this.level;
					}
					this.onAction((byte) 13);
					return;
				}
				if (hasFlag(n, 65536)) {
					this.owner.transition((byte) 3);
					return;
				}
				return;
			}
			return;
		}
		case 13: {
			// The first such key in the intro shows the second line; the next one starts table
			// play.
			if (hasFlag(n, 32768)) {
				if (this.popupStep == 1) {
					//显示下一条提示
					this.showRollPopup();
				} else {
					this.onAction((byte) 14);
				}
			}
			return;
		}
		case 14: {
			if (this.menuOpen) {
				// The return prompt takes precedence over the menu: mask 32768 confirms leaving,
				// mask 65536 cancels back to the menu.
				if (this.showingReturnPrompt) {
					if (hasFlag(n, 32768)) {
						this.showingReturnPrompt = false;
						this.owner.transition((byte) 3);
					} else {
						if (hasFlag(n, 65536)) {
							this.showingReturnPrompt = false;
							return;
						}
                    }
					return;
				}
				if (hasFlag(n, 1028)) {
					// Adding 3 modulo 4 moves the cursor up one row with wraparound, so row 0 goes
					// to row 3.
					this.menuCursor = (this.menuCursor + 3) % 4;
					return;
				}
				if (hasFlag(n, 2304)) {
					this.menuCursor = (this.menuCursor + 1) % 4;
					return;
				}
				if (!hasFlag(n, 49184)) {
					return;
				}
				// Row 0 resumes play, rows 1 and 2 hand over to other screens, and row 3 asks for
				// confirmation before leaving.
				switch (this.menuCursor) {
				case 0: {
					this.menuOpen = false;
					this.menuCursor = 0;
					return;
				}
				case 1: {
					this.owner.transition((byte) 7);
					return;
				}
				case 2: {
					this.owner.transition((byte) 4);
					return;
				}
				case 3: {
					this.showingReturnPrompt = true;
					return;
				}
				default:
					break;
				}
			}
            else if (!hasFlag(n, 32768)) {
				// Mask 32768 opens the pause menu in the else branch below; other keys play. In
				// the reveal phase any key moves to the result overlay.
				if (this.phase == 2) {
					if (n != 0) {
						this.onAction((byte) 21);
						return;
					}
				} else if (this.phase == 1 && this.handIndex == 0 && !this.anyHandActive()) {
					switch (this.subState) {
					case 1: {
						if (hasFlag(n, 4112)) {
							// Adding 3 or 1 steps back or forward through 0 to 3 with wraparound,
							// so from 0 the previous step gives 3; adding 2 or 6 both jump to the
							// other row, since 6 mod 4 is 2.
							this.selector = (this.selector + 3) % 4;
							return;
						}
						if (hasFlag(n, 8256)) {
							this.selector = (this.selector + 1) % 4;
							return;
						}
						if (hasFlag(n, 2304)) {
							this.selector = (this.selector + 2) % 4;
							return;
						}
						if (hasFlag(n, 1028)) {
							this.selector = (this.selector + 6) % 4;
							return;
						}
						if (!hasFlag(n, 16416)) {
							return;
						}
						// Choosing 1 checks at once and 3 folds and passes the turn; 0 and 2 go on
						// to the chip and count pickers.
						switch (this.selector) {
						case 0: {
							this.setSubState((byte) 2);
							return;
						}
						case 1: {
							this.hands[0].check();
							this.settled = true;
							return;
						}
						case 2: {
							this.setSubState((byte) 3);
							return;
						}
						case 3: {
							this.hands[0].fold();
							this.nextHand();
							return;
						}
						default:
							break;
						}
						return;
					}
					case 2: {
						if (hasFlag(n, 4112)) {
							this.betSelector = (this.betSelector + 2) % 3;
							return;
						}
						if (hasFlag(n, 8256)) {
							this.betSelector = (this.betSelector + 1) % 3;
							return;
						}
						if (hasFlag(n, 16416)) {
							// placeBet receives funds as it was before this bet; funds rises only
							// after the count picker is set up.
							this.hands[0].placeBet(GameScreen2.bets[this.betSelector], GameScreen2.funds);
							this.setSubState((byte) 3);
							GameScreen2.funds += GameScreen2.bets[this.betSelector];
							return;
						}
						return;
					}
					case 3: {
						if (hasFlag(n, 4112)) {
							// Offset stays at 0 or above and stops once minChoice + offset reaches
							// 20; with minChoice 18 the offset can reach 2.
							this.choiceOffset += ((this.choiceOffset == 0) ? 0 : -1);
							return;
						}
						if (hasFlag(n, 8256)) {
							this.choiceOffset += ((this.choiceOffset + this.minChoice > 19) ? 0 : 1);
							return;
						}
						if (hasFlag(n, 16416)) {
							this.setSubState((byte) 4);
							return;
						}
						return;
					}
					case 4: {
						if (hasFlag(n, 4112)) {
							this.faceOffset += ((this.faceOffset == 0) ? 0 : -1);
							return;
						}
						if (hasFlag(n, 8256)) {
							// Face stops at index 5: with baseFace 3 the offset can reach 2.
							this.faceOffset += ((this.faceOffset == 5 - this.baseFace) ? 0 : 1);
							return;
						}
						if (hasFlag(n, 16416)) {
							// Confirming fixes the bid; setSubState(4) then recomputes baseFace
							// and clears faceOffset from the new bid before the turn passes on.
							this.diceSum = this.choiceOffset + this.minChoice;
							this.face = this.faceOffset + this.baseFace;
							this.setSubState((byte) 4);
							this.hands[0].setAction(1, this.diceSum, this.face);
							this.nextHand();
							return;
						}
						return;
					}
					default:
						break;
					}
				}
			} else {
				// The menu always opens at its first row.
				this.menuOpen = true;
				this.menuCursor = 0;
			}
			return;
		}
		case 21: {
			// After a new record the result leads back to level select and clears the flag;
			// otherwise a new round starts on the same level.
			if (n != 0) {
				if (ScoreStore.getInstance().isNewRecord()) {
					ScoreStore.getInstance().clearNewRecord(false);
					this.onAction((byte) 16);
					return;
				}
				this.onAction((byte) 14);
				return;
			}
		}
		default:
			break;
		}
	}

	//调整关卡
	private void adjustLevel(final int n) {
		// Adds n to level without clamping; callers keep it inside 0 to 8.
		this.level += n;
	}

	//绘图函数
	@Override
	public final void paint(final Graphics graphics) {
		switch (mode) {
		case 16: {
			// Each level name is a strip of /zi1.png one ninth of the image tall, drawn at that
			// level's map position from levelRanges, whose third entry picks the /xN.png marker.
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/mapbg.png"), 0, 0, 0);
			for (int i = 0; i < GameConfig.levelRanges.length; ++i) {
				final Image labels = GraphicsUtil.loadImage("/zi1.png");
				final int rowHeight = labels.getHeight() / 9;
				GraphicsUtil.drawRegion(graphics, labels, 0, rowHeight * i, labels.getWidth(), rowHeight, 0, GameConfig.levelRanges[i][0] + 3, GameConfig.levelRanges[i][1] + 1, 0);
			}
			// The arrow's y shifts by random(0,1) each frame, so it jitters over the selected
			// level.
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/xjt.png"), GameConfig.levelRanges[this.level][0] + 25, GameConfig.levelRanges[this.level][1] - GraphicsUtil.random(0, 1), 36);
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/x" + GameConfig.levelRanges[this.level][2] + ".png"), GameConfig.levelRanges[this.level][0], GameConfig.levelRanges[this.level][1], 0);
			// Unlocked levels get the first strip of /zi.png over their name; locked ones get
			// /wkq.png.
			if (this.level <= ScoreStore.getInstance().getMaxLevel()) {
				final Image openLabel = GraphicsUtil.loadImage("/zi.png");
				GraphicsUtil.drawRegion(graphics, openLabel, 0, 0, openLabel.getWidth(), openLabel.getHeight() / 9, 0, GameConfig.levelRanges[this.level][0] + 3, GameConfig.levelRanges[this.level][1] + 1, 0);
			} else {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/wkq.png"), GameConfig.levelRanges[this.level][0] + 10, GameConfig.levelRanges[this.level][1] + 1, 0);
			}
			this.drawEdgeMarkers(graphics, (byte) 1, (byte) 2);
			return;
		}
		case 13: {
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/cbg.png"), 0, 0, 0);
			this.textBox.paint(graphics);
			final Image dialogImage = GraphicsUtil.loadImage("/diabj.png");
			GraphicsUtil.drawImage(graphics, dialogImage, 0, this.screenHeight - 15, 36);
			this.popup.setPosition(10, this.screenHeight - dialogImage.getHeight() - 15 + 5);
			this.popup.paint(graphics);
			// The dialogue image ends 15 pixels above the bottom, so its top is screenHeight -
			// height - 15; the portrait's frame height is subtracted from that to sit it just
			// above.
			final int portraitY = this.screenHeight - dialogImage.getHeight() - 15 - this.hands[0].frameHeight;
			// While the first line is shown seat 0's portrait is used; from the second line on,
			// seat 1's.
			if (this.popupStep == 1) {
				this.hands[0].drawBlink(graphics, 0, portraitY);
			} else {
				this.hands[1].drawBlink(graphics, 0, portraitY);
			}
			this.drawEdgeMarkers(graphics, (byte) 1, (byte) -1);
			return;
		}
		case 14: {
			this.paintBoard(graphics);
			return;
		}
		case 21: {
			this.paintBoard(graphics);
			this.paintRate(graphics);
			return;
		}
		default:
			break;
		}
	}

	/**
	 * Draws the table for modes 14 and 21, or the pause menu when open. It also moves the game on:
	 * paintAnimation steps the opening animation, and a pending check is settled here once the
	 * checking seat's action display ends, so the reveal happens during a paint call.
	 */
	private void paintBoard(final Graphics graphics) {
		if (this.menuOpen) {
			if (this.showingReturnPrompt) {
				this.drawReturnPrompt(graphics);
				return;
			}
			graphics.setColor(0);
			graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
			final int centerX = this.screenWidth >> 1;
			int y = 100;
			// Rows start at y 100 and are 20 apart; the selected row gets a 13-pixel bar across
			// the screen.
			for (int i = 0; i < this.menuIcons.length; ++i) {
				if (this.menuCursor == i) {
					graphics.setColor(6695174);
					graphics.fillRect(0, y, this.screenWidth, 13);
				}
				MenuScreen.drawMenuItem(graphics, this.menuIcons[i], centerX, y);
				y += 20;
			}
			return;
		}
		GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/table" + this.tableIndex + ".png"), 0, 0, 0);
		if (mode == 14) {
			this.drawEdgeMarkers(graphics, (byte) 0, (byte) -1);
		}
		this.paintHands(graphics);
		this.paintAnimation(graphics);
		// During bidding only seat 0's dice are shown, with the chooser only on the player's turn;
		// at reveal every seat's dice are drawn.
		if (this.phase == 1) {
			this.drawHand(graphics, 0);
			if (this.handIndex == 0) {
				this.paintBetChooser(graphics);
			}
		} else if (this.phase == 2) {
			for (int j = 0; j < this.hands.length; ++j) {
				this.drawHand(graphics, j);
			}
		}
		// runPhase(2) clears settled, so the reveal runs once per check.
		if (this.settled && !this.hands[this.handIndex].isActionActive()) {
			this.runPhase((byte) 2);
		}
		this.paintScore(graphics);
		// The wipe overlay is drawn only while the opening animation waits for it.
		if (this.animPhase == 0) {
			this.drawWipe(graphics);
		}
	}

	//下注选择器
	private void paintBetChooser(final Graphics graphics) {
		// Four action boxes in a 2x2 grid at x 151 or 191 and y 272 or 292; each label is row i of
		// /choosefont.png, 11 pixels tall.
		for (int i = 0; i < 4; ++i) {
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/chooseborder.png"), 151 + i % 2 * 40, 272 + i / 2 * 20, 0);
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/choosefont.png"), 0, i * 11, 23, 11, 0, 151 + i % 2 * 40 + 8, 272 + i / 2 * 20 + 3, 0);
		}
		switch (this.subState) {
        case 1: {
				//选择操作阶段
            if (GraphicsUtil.random(0, 1) == 0) {
                graphics.drawImage(GraphicsUtil.loadImage("/choose.png"), 151 + this.selector % 2 * 40, 272 + this.selector / 2 * 20, 0);
                return;
            }
            return;
        }
		case 2: {
			for (int j = 0; j < 3; ++j) {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/chooseborder.png"), 30 + j * 40, 290, 0);
				GameScreen2.drawSmallNumber(graphics, GameScreen2.bets[j], 43 + j * 40, 295);
			}
			if (GraphicsUtil.random(0, 1) == 0) {
				graphics.drawImage(GraphicsUtil.loadImage("/choose.png"), 30 + this.betSelector * 40, 290, 0);
				return;
			}
			return;
		}
		case 3: {
			// Arrows appear only where the count can still move, matching the limits in handleKey.
			if (this.choiceOffset > 0) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/lr.png"), 0, 0, 15, 15, 0, 45, 290, 24);
			}
			if (this.choiceOffset + this.minChoice < 20) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/lr.png"), 15, 0, 15, 15, 0, 95, 290, 0);
			}
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/chooseborder.png"), 50, 290, 0);
			GameScreen2.drawSmallNumber(graphics, this.minChoice + this.choiceOffset, 63, 295);
			return;
		}
		case 4: {
			if (this.faceOffset > 0) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/lr.png"), 0, 0, 15, 15, 0, 45, 290, 24);
			}
			if (this.faceOffset < 5 - this.baseFace) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/lr.png"), 15, 0, 15, 15, 0, 95, 290, 0);
			}
			GameScreen2.drawDie(graphics, this.baseFace + this.faceOffset, 53, 280);
			return;
		}
		default:
			break;
		}
	}

	/**
	 * Faces are 32-pixel cells side by side in /saizi.png, so face index n is cut from x n*32.
	 */
	public static void drawDie(final Graphics graphics, final int n, final int x, final int y) {
		GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/saizi.png"), n * 32, 0, 32, 32, 0, x, y, 0);
	}

	//绘制玩家的骰子
	private void drawHand(final Graphics graphics, final int seat) {
		// Dice go right to left from x 153 in 25-pixel steps; each seat's row is 37 pixels above
		// the previous one, seat 0 at y 186.
		int x = 153;
		final int y = 186 - seat * 37;
		for (int i = 0; i < this.hands[seat].dice.length; ++i) {
			GameScreen2.drawDie(graphics, this.hands[seat].dice[i], x, y);
			x -= 25;
		}
	}

	//绘制座位人物信息
	private void paintHands(final Graphics graphics) {
		if (this.hands != null) {
			for (int i = 0; i < 4; ++i) {
				this.hands[i].drawSeat(graphics);
			}
		}
	}

	//绘制分数
	private void paintScore(final Graphics graphics) {
		GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/border2.png"), 0, 8, 0);
		GameScreen2.drawSmallNumber(graphics, GameScreen2.stake, 25, 14);   //赌注
		GameScreen2.drawSmallNumber(graphics, GameScreen2.funds, 25, 35);
        GameScreen2.drawSmallNumber(graphics, this.diceSum, 8, 56);         //骰子个数
        GameScreen2.drawSmallNumber(graphics, this.face + 1, 35, 56);       //骰子面数
		// Seats 1 and 3 get the banker mark 15 pixels above their seat position; seats 0 and 2 get
		// it at the position with a different anchor.
		if (this.banker == 1 || this.banker == 3) {
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/zhuang.png"), PlayerSeat.seatPositions[this.banker][0], PlayerSeat.seatPositions[this.banker][1] - 15, 36);
		} else if (this.banker == 0 || this.banker == 2) {
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/zhuang.png"), PlayerSeat.seatPositions[this.banker][0], PlayerSeat.seatPositions[this.banker][1], 24);
		}
		for (int i = 0; i < this.hands.length; ++i) {
			this.hands[i].drawAction(graphics);
		}
	}

	/**
	 * Draws n with 7x9 cells from /smallnum.png, digit d at x d*7 and the minus at x 70. Digits go
	 * from the rightmost slot leftward, the last at x + 7*(digits - 1). Example: -42 draws 2 at
	 * x+7, 4 at x and the minus at x-7, left of x.
	 */
	public static void drawSmallNumber(final Graphics graphics, final int n, final int x, int y) {
		int digitX;
		int length = 0;
		if (n == 0) {
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), 0, 0, 7, 9, 0, x, y, 0);
		} else {
			boolean negative = false;
			if (n < 0) {
				negative = true;
				digitX = x + 7 * (String.valueOf(-n).length() - 1);
				length = -n;
			} else {
				digitX = x + 7 * (String.valueOf(n).length() - 1);
				length = n;
			}
			while (length > 0) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), length % 10 * 7, 0, 7, 9, 0, digitX, y, 0);
				length /= 10;
				digitX -= 7;
			}
			if (negative) {
				GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/smallnum.png"), 70, 0, 7, 9, 0, digitX, y, 0);
			}
		}
	}

	/**
	 * Same scheme with 14x27 cells from /bignum.png and no minus sign. For 0 the single glyph
	 * lands at x, since "0" has one digit.
	 */
	public static void drawBigNumber(final Graphics graphics, int n, final int x, final int y) {
		int digitX = x + 14 * (String.valueOf(n).length() - 1);
        if (n == 0) {
            GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/bignum.png"), 0, 0, 14, 27, 0, digitX, y, 0);
            return;
        }
		while (n > 0) {
			GraphicsUtil.drawRegion(graphics, GraphicsUtil.loadImage("/bignum.png"), n % 10 * 14, 0, 14, 27, 0, digitX, y, 0);
			n /= 10;
			digitX -= 14;
		}
	}

    //动画函数
	private void paintAnimation(final Graphics graphics) {
        //开局动画：等待
		if (this.animPhase == 0) {
			++this.animTick;
			// The cups stay still until isWiping reports false.
			if (!this.isWiping()) {
				this.animPhase = 1;
				this.animTick = 0;
			}
			// Every cup is drawn closed at its seat while waiting.
			for (int i = 0; i < 4; ++i) {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[i * 2], this.seatPositions[i * 2 + 1], 3);
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[i * 2], this.seatPositions[i * 2 + 1] - 15, 3);
			}
			return;
        }
        //开局动画：摇晃
		if (this.animPhase == 1) {
			++this.animTick;
			// animTick % 4 picks one of four shake steps, so the cups repeat the offsets every
			// four frames; the lid is drawn 5 pixels above the cup.
			final int n = this.animTick % 4;
			for (int j = 0; j < 4; ++j) {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s2.png"), this.seatPositions[j * 2] + this.shakeOffsets[n * 2], this.seatPositions[j * 2 + 1] + this.shakeOffsets[n * 2 + 1], 3);
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[j * 2] + this.shakeOffsets[n * 2], this.seatPositions[j * 2 + 1] + this.shakeOffsets[n * 2 + 1], 3);
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[j * 2] + this.shakeOffsets[n * 2], this.seatPositions[j * 2 + 1] + this.shakeOffsets[n * 2 + 1] - 5, 3);
			}
			// After 31 shaking frames the player's cup starts to slide away.
			if (this.animTick > 30) {
				this.animPhase = 2;
				this.animTick = 0;
			}
			return;
		}
        //开局动画：移开玩家的骰盅
		if (this.animPhase == 2) {
			++this.animTick;
			for (int k = 1; k < 4; ++k) {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[k * 2], this.seatPositions[k * 2 + 1], 3);
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[k * 2], this.seatPositions[k * 2 + 1] - 5, 3);
			}
			// The player's cup moves 10 right and 20 down per frame; once animTick passes 4 it
			// stays at 5 steps, (50,100) from its seat, and runPhase(1) rolls the dice.
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[0] + this.animTick * 10, this.seatPositions[1] + this.animTick * 20, 3);
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[0] + this.animTick * 10, this.seatPositions[1] + this.animTick * 20 - 5, 3);
			if (this.animTick > 4) {
				this.animPhase = 3;
				this.runPhase((byte) 1);
			}
        }
        //开局动画结束后保持画面
		else {
			// animTick is not reset after step 2, so the player's cup is held at its last offset
			// until the next round.
			for (int l = 1; l < 4; ++l) {
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[l * 2], this.seatPositions[l * 2 + 1], 3);
				GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[l * 2], this.seatPositions[l * 2 + 1] - 5, 3);
			}
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s0.png"), this.seatPositions[0] + this.animTick * 10, this.seatPositions[1] + this.animTick * 20, 3);
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/s1.png"), this.seatPositions[0] + this.animTick * 10, this.seatPositions[1] + this.animTick * 20 - 5, 3);
		}
	}

	//绘制游戏结算信息：“OVER”提醒，最后的筹码数目
	private void paintRate(final Graphics graphics) {
		// Panel centred on the screen; each seat draws its chip change at 120, and the over label
		// appears only for a new record.
		final int centerX = screenWidth >> 1;
		GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/rateb.png"), centerX, 100, 17);
		if (this.hands != null) {
			for (int i = 0; i < 4; ++i) {
				this.hands[i].drawChipDelta(graphics, 120);
			}
		}
		if (ScoreStore.getInstance().isNewRecord()) {
			GraphicsUtil.drawImage(graphics, GraphicsUtil.loadImage("/overfont.png"), centerX, 100, 33);
		}
	}

	/**
	 * Sets phase and runs its entry work: 0 resets the round, 1 rolls and starts bidding at the
	 * banker, 2 counts the bid face and pays out.
	 */
	private void runPhase(final byte phase) {
		this.phase = phase;
		switch (this.phase) {
		case 0: {
			GameScreen2.stake = 0;
			//初始值5
			GameScreen2.funds = 5;
			//当前叫的骰子个数
			this.diceSum = 1;
            //骰子面点数
            this.face = 0;
			this.phase = 0;
			this.animPhase = 0;
			++this.animTick;
			// Banker moves one seat per round, wrapping after seat 3.
			this.banker = (this.banker + 1) % 4;
			for (int i = 0; i < this.hands.length; ++i) {
				this.hands[i].resetRound();
			}
			this.settled = false;
			this.menuOpen = false;
			this.menuCursor = 0;
			// Restarting the wipe holds the animation at step 0 until the wipe ends.
			this.resetWipe();
			return;
		}
		case 1: {
			// If the banker is a computer seat, update takes turns from here; otherwise the
			// player's chooser opens.
			this.handIndex = this.banker;
			for (int j = 0; j < this.hands.length; ++j) {
				this.hands[j].rollDice();
			}
			if (this.handIndex == 0) {
				this.setSubState((byte) 1);
				return;
			}
			break;
		}
		case 2: {
			// Counts, across all four hands, how many dice show the bid face.
			int total = 0;
			for (int l = 0; l < this.hands.length; ++l) {
				total += this.hands[l].countDice(face);
			}
			// When the bid is above that count, handIndex steps back with +3 modulo 4 to the
			// nearest unfolded seat before the checker, and that seat gets endRound with the
			// stake; otherwise the checker does. Example: seat 2 checks a bid of 6 with 5 showing,
			// seat 1 unfolded, so seat 1 is chosen.
			if (diceSum > total) {
				this.handIndex = (this.handIndex + 3) % 4;
                while (this.hands[this.handIndex].folded) {
                    this.handIndex = (this.handIndex + 3) % 4;
                }
                for (int k = 0; k < this.hands.length; ++k) {
                    if (k == this.handIndex) {
                        this.hands[k].endRound(GameScreen2.stake);
                    } else {
                        this.hands[k].collectChips(-1);
                    }
                }
            }
            else {
				for (int k = 0; k < this.hands.length; ++k) {
					if (k == this.handIndex) {
						this.hands[k].endRound(GameScreen2.stake);
					} else {
						this.hands[k].collectChips(-1);
					}
				}
            }
			// Clearing settled stops paintBoard from starting the reveal again.
			this.settled = false;
			break;
		}
		default:
			break;
		}
	}

	@Override
	public final void onAction(final byte state) {
		// Each mode change ends by clearing the image cache and requesting garbage collection, so
		// the next paint reloads its images.
		mode = state;
		switch (mode) {
		case 21: {
			// Scores are saved as the result overlay opens.
			ScoreStore.getInstance().saveData();
			break;
		}
		case 13: {
			// Intro text comes from thresholdLabels for the level, and the first line of messages
			// is loaded at once.
			this.textBox.setText(GameConfig.thresholdLabels[this.level], this.game.getFont(), 10, 50, this.screenWidth - 20, 90, 0);
			this.textBox.setColor(16777215);
			this.popupStep = 0;
			this.showRollPopup();
			break;
		}
		case 16: {
			ScoreStore.getInstance();
			// adjustLevel(0) leaves level unchanged, so returning to level select keeps the last
			// choice.
			this.adjustLevel(0);
			break;
		}
		case 14: {
			// The dialogue box is dropped before runPhase(0) resets the table.
			this.popup = null;
			this.popupStep = 0;
			this.runPhase((byte) 0);
			break;
		}
		default:
			break;
		}
		GraphicsUtil.clearCache();
		System.gc();
	}

	/**
	 * Loads messages[level][popupStep] into the dialogue box and advances popupStep; the box is
	 * made once and reused.
	 */
	private void showRollPopup() {
		if (this.popup == null) {
			this.popup = new TextBox();
		}
		this.popup.setText(GameConfig.messages[this.level][this.popupStep], this.game.getFont(), 10, 0, this.screenWidth - 20, 90, 0);
		this.popup.setColor(16777215);
		++this.popupStep;
	}

	/**
	 * Drives computer seats during bidding in table play; other modes and phases do nothing. A
	 * computer acts only when no check is pending, it is not the player's turn and no action
	 * display runs, so each move waits for the previous display to end.
	 */
	@Override
	public final void update() {
		switch (mode) {
		case 14: {
			switch (this.phase) {
			case 1: {
				int foldedCount = 0;
				if (!this.settled && this.handIndex != 0 && !this.anyHandActive()) {
					if (this.hands[this.handIndex].folded) {
						this.nextHand();
					} else {
						int rollOutcome;
						// Weights are raise, bid, check, fold, and higher bids lean toward
						// checking: above 14 a seat always checks; at 6 to 8 the roll is out of 11
						// with 5 raise, 5 bid, 1 check; at 5 or less, 5 raise, 5 bid, 1 fold. Bids
						// of 9 or 10 on face index 0 are always checked.
						if (this.diceSum > 14) {
							rollOutcome = this.rollOutcome(0, 0, 10, 0);
						} else if (this.diceSum > 12) {
							rollOutcome = this.rollOutcome(2, 2, 7, 1);
						} else if (this.diceSum > 10) {
							rollOutcome = this.rollOutcome(2, 2, 5, 1);
						} else if (this.diceSum > 8) {
							if (this.face == 0) {
								rollOutcome = this.rollOutcome(0, 0, 10, 0);
							} else {
								rollOutcome = this.rollOutcome(3, 3, 5, 1);
							}
						} else if (this.diceSum > 5) {
							rollOutcome = this.rollOutcome(5, 5, 1, 0);
						} else {
							rollOutcome = this.rollOutcome(5, 5, 0, 1);
						}
						// Only a check ends bidding. A call or a fold passes the turn below.
						if (rollOutcome == 3) {
							this.settled = true;
						}
					}
					if (!this.settled) {
						this.nextHand();
					}
				}
				// When three seats have folded, the one left collects the stake, the folded ones
				// get endRound(-1), and phase jumps to 2 without counting dice.
				for (int i = 0; i < this.hands.length; ++i) {
					if (this.hands[i].folded) {
						++foldedCount;
					}
				}
				if (foldedCount == 3) {
					for (int j = 0; j < this.hands.length; ++j) {
						if (this.hands[j].folded) {
							this.hands[j].endRound(-1);
						} else {
							this.hands[j].collectChips(GameScreen2.stake);
						}
					}
					this.settled = false;
					this.phase = 2;
				}
			}
			case 0: {}
			default:
				break;
			}
		}
		default:
			break;
		}
	}

	/**
	 * True while any seat's action display is running; input and computer turns wait until it
	 * ends.
	 */
	private boolean anyHandActive() {
		for (int i = 0; i < this.hands.length; ++i) {
			if (this.hands[i].isActionActive()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Moves the turn forward, skipping folded seats by recursion; reaching seat 0 resets the
	 * player's turn to the action grid.
	 */
	private void nextHand() {
		this.handIndex = (this.handIndex + 1) % 4;
		if (this.hands[this.handIndex].folded) {
			this.nextHand();
			return;
		}
		if (this.handIndex == 0) {
			this.setSubState((byte) 1);
		}
	}
	//机器人策略
	private int rollOutcome(final int raiseWeight, final int callWeight, final int checkWeight, final int foldWeight) {
		int result = -1;
		// One roll spread over the weights: values below raiseWeight raise, the next callWeight
		// values bid, then check, then fold. Returns 1 for a bid with or without a raise, 3 for a
		// check, 2 for a fold, and -1 if no branch matched.
		final int roll = GraphicsUtil.random(0, raiseWeight + callWeight + checkWeight + foldWeight - 1);
		// The chip amount is drawn even when the branch taken does not use it.
		final int bet = GameScreen2.bets[GraphicsUtil.random(0, GameScreen2.bets.length - 1)];
		//加注并叫点
		if (roll < raiseWeight) {
			// A raise passes funds to placeBet before adding the bet, then bids as well.
			this.hands[this.handIndex].placeBet(bet, GameScreen2.funds);
			GameScreen2.funds += bet;
			this.dealDie();
			result = 1;
        }
        //叫点
        else if (roll < raiseWeight + callWeight) {
			this.dealDie();
			result = 1;
        }
        //开点
        else if (roll < raiseWeight + callWeight + checkWeight) {
			this.hands[this.handIndex].check();
			result = 3;
        }
        //弃权
        else if (roll < raiseWeight + callWeight + checkWeight + foldWeight) {
			this.hands[this.handIndex].fold();
			result = 2;
		}
		return result;
	}

	//电脑叫点
	private void dealDie() {
		int n = 0;
		//决定增加的骰子个数
		if (this.diceSum < 3) {
			n = GraphicsUtil.random(2, 3);
		} else {
			if (this.diceSum < 6) {
				n = GraphicsUtil.random(0, 3);
			} else {
				n = GraphicsUtil.random(0, 1);
			}
		}
		//面数已是最大时必须增加个数
		if (this.face == 5 && n == 0) {
			n = 1;
		}
		// With no added dice the face must rise. random(1, 5 - face) keeps it at 5 or below, so
		// the % 6 never wraps. Example: face 2 becomes 3, 4 or 5.
		if (n == 0) {
			//只提高面数
			this.face = (this.face + GraphicsUtil.random(1, 5 - this.face)) % 6;
		} else {
			this.diceSum += n;
			// When the count rises, the face moves a random 0 to 5 steps with wraparound, so it
			// may go down; above 8 dice, face index 0 is replaced by 1 to 5.
			this.face = (this.face + GraphicsUtil.random(0, 5)) % 6;
			if (this.diceSum > 8 && this.face == 0) {
				this.face = GraphicsUtil.random(1, 5);
			}
		}
		// The new bid is shown on the acting seat.
		this.hands[this.handIndex].setAction(1, this.diceSum, this.face);
	}

	/**
	 * Enters a step of the player's turn and resets that step's cursor.
	 */
	private void setSubState(final byte subState) {
		this.subState = subState;
		switch (this.subState) {
		case 1: {
			this.selector = 0;
			//设置cursor位置
			break;
		}
		case 2: {
			this.betSelector = 0;
			break;
		}
		case 3: {
			this.choiceOffset = 0;
			// At face 5 the count must rise by one. If the lowest allowed count passes 19 the
			// player checks automatically: a bid of 19 at face 5 gives minChoice 20 and ends the
			// turn with a check.
			this.minChoice = ((this.face == 5) ? (this.diceSum + 1) : this.diceSum);
			if (this.minChoice > 19) {
				this.hands[0].check();
				this.settled = true;
				return;
			}
			break;
		}
		case 4: {
			this.faceOffset = 0;
			// Raising the count frees every face from 0; keeping it means the face must rise, so
			// the picker starts one above the current face. Example: bid 5 at face 2, count kept
			// at 5, gives faces 3 to 5.
			if (this.minChoice + this.choiceOffset > this.diceSum) {
				this.baseFace = 0;
				break;
			}
			this.baseFace = this.face + 1;
			break;
		}
		default:
			break;
		}
	}
}
