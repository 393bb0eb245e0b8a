package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class DiceLevelSelectTest {

    private GameScreen2 table;

    private void level(int key, final int level) throws Exception {
        Handset.press(key, "level " + level, new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "level") == level;
            }
        });
    }

    private static String lines(Object box) {
        return Handset.get(box, "lines").toString();
    }

    @Test
    public void lockedLevelsWaitUnlockedOnesOpenTheDialog() throws Exception {
        final GameScreen menu = DicePhone.toMainMenu(Handset.RIGHT_SOFT);
        table = DicePhone.toLevelSelect(menu);
        Handset.press(Handset.UP);
        Handset.frames(3);
        assertEquals(0, Handset.num(table, "level"));
        level(Handset.DOWN, 1);
        level(Handset.RIGHT, 2);
        level(Handset.LEFT, 1);
        // level 2 is locked
        Handset.press(Handset.FIRE);
        Handset.frames(5);
        assertEquals(16, Handset.num(table, "mode"));
        assertEquals(null, Handset.get(table, "hands"));
        Handset.press(Handset.RIGHT_SOFT, "the main menu", Handset.showing(menu));
        assertEquals(3, Handset.num(menu, "mode"));

        table = DicePhone.toLevelSelect(menu);
        Handset.press(Handset.FIRE, "the dialog", Handset.modeIs(table, 13));
        Handset.frames(2);
        assertEquals(4, ((PlayerSeat[]) Handset.get(table, "hands")).length);
        assertTrue(lines(table.textBox).indexOf("过关积分条件：500") >= 0);
        assertTrue(lines(Handset.get(table, "popup")).indexOf("不行了，有点醉了") >= 0);
        Handset.press(Handset.LEFT_SOFT, "the second message", new Handset.Condition() {
            public boolean holds() {
                return lines(Handset.get(table, "popup")).indexOf("少装了") >= 0;
            }
        });
        Handset.press(Handset.LEFT_SOFT, "a round", Handset.modeIs(table, 14));
    }
}
