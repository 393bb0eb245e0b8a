/*
 * Checks level select on the table screen. The arrow keys move the private level field, FIRE on a
 * locked level keeps the table in mode 16 with no seats made, and FIRE on the level a fresh select
 * starts on seats four hands, shows the pass score and steps through two popup messages into a
 * round in mode 14. The level helper waits on that field through Handset.
 */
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

    @Test
    public void lockedLevelsWaitUnlockedOnesOpenTheDialog() throws Exception {
        final GameScreen menu = DicePhone.toMainMenu(Handset.RIGHT_SOFT);
        table = DicePhone.toLevelSelect(menu);
        // UP on the first level leaves it at 0; the level does not wrap below it.
        Handset.press(Handset.UP);
        assertEquals(0, Handset.num(table, "level"));
        // DOWN and RIGHT both step forward, LEFT steps back.
        level(Handset.DOWN, 1);
        level(Handset.RIGHT, 2);
        level(Handset.LEFT, 1);
        // level 2 is locked
        Handset.press(Handset.FIRE);
        assertEquals(16, Handset.num(table, "mode"));
        assertEquals(null, Handset.get(table, "hands"));
        Handset.press(Handset.RIGHT_SOFT, "the main menu", Handset.showing(menu));
        assertEquals(3, Handset.num(menu, "mode"));

        // A new level select is made from the main menu, so it starts on the open level again.
        table = DicePhone.toLevelSelect(menu);
        Handset.press(Handset.FIRE, "the dialog", Handset.boxShows(table, "popup", "不行了，有点醉了"));
        assertEquals(4, ((PlayerSeat[]) Handset.get(table, "hands")).length);
        // The 500 shown matches the first threshold, where ScoreStore's levelFor(500) gives 1 in
        // DiceRulesTest.
        assertTrue(Handset.boxShows(table, "textBox", "过关积分条件：500").holds());
        Handset.press(Handset.LEFT_SOFT, "the second message", Handset.boxShows(table, "popup", "少装了"));
        Handset.press(Handset.LEFT_SOFT, "a round", Handset.modeIs(table, 14));
    }
}
