/*
 * Holds the dice game's fixed tables: pairs of dialogue lines, ascending score thresholds that
 * ScoreStore.levelFor counts through to turn a score into a level, threshold label strings
 * concatenated once when the class loads, and one integer triple per row of level data.
 */
package com.valroto.dice;

/**
 * Only static arrays live here; the labels read scoreThresholds during class initialization, so
 * the thresholds must stay declared above them.
 */
public final class GameConfig
{
	// 对白。
	public static final String[][] messages = {{"不行了，有点醉了。。。", "少装了，你都没输过，继续！"},
										{"哈哈，你们这些大忽悠也有今天？。。。", "切！~运气好罢了"},
										{"喝喝，都要喝光哦，一滴都不许剩！", "臭小子，看我来让你趴下！"},
										{"这位仁兄脸不红，心不跳，很沉稳啊", "高手一直都是如此，哈哈"},
										{"洋酒后劲太厉害，头晕了", "要不再来点白的？比较给力！"},
										{"六啊六啊，我要六啊", "吵死了！~别叫！"},
										{"我全是六，你信不？", "你全是六，我就吃下去！"},
										{"我渴死了，快让我喝几口", "等下有你喝的，放心吧！"},
										{"来来，大小通吃啦。", "我才是吹牛王！"}};
	
	// 晋级分数参考。
	public static final int[] scoreThresholds = new int[]{500, 1000, 2500, 4000, 6000, 10000, 15000, 25000, 99999999};

	// 晋级分数(显示)。
	public static final String[] thresholdLabels = new String[]
	{"\n过关积分条件："+scoreThresholds[0], "\n过关积分条件："+scoreThresholds[1], "\n过关积分条件："+scoreThresholds[2],
	"\n过关积分条件："+scoreThresholds[3],"\n过关积分条件："+scoreThresholds[4],"\n过关积分条件："+scoreThresholds[5],
	"\n过关积分条件："+scoreThresholds[6],"\n过关积分条件："+scoreThresholds[7],"\n过关积分条件："+scoreThresholds[8],
	"\n过关积分条件："+scoreThresholds[8],"\n过关积分条件："+scoreThresholds[8]};
	
	// 各级别附加数据。
	public static final int[][] levelRanges = new int[][]
	{{171, 29, 0}, {83, 52, 0},
	{16, 73, 0},{133, 98, 0},
	{58, 119, 0},{164, 145, 0},
	{7, 161, 1},{92, 182, 0},
	{171, 214, 0}};
}
