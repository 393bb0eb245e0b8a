/*
 * Seeds level 1's score with 5000 and plays one round to the result. The save must then report
 * level 5 and a new record, and hold the player's coins as level 1's score. Both values must still
 * be there after the save's singleton is cleared.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class ResultTest {

    @Test
    public void aScoreOverTheNextThresholdUnlocksLevelsThatSurviveARestart() throws Exception {
        final BoardScreen board = Phone.toLevelSelect(Phone.toMainMenu(Handset.RIGHT_SOFT));
        SaveStore.getInstance().levelScores[0] = 5000;
        Handset.press(Handset.FIRE, "a round", Handset.modeIs(board, 14));
        Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
        // In gameMode 1 the player checks through chooser index 1. In mode 2 the reveal has
        // already come.
        if (Handset.num(board, "gameMode") == 1) {
            Phone.chooser(board, Handset.RIGHT, 1);
            Handset.press(Handset.FIRE);
        }
        Handset.waitFor("the reveal", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "gameMode") == 2;
            }
        });
        Handset.press(Handset.FIRE, "the result", Handset.modeIs(board, 21));
        // 5000 passes 500, 1000, 1200, 2500 and 4000
        assertEquals(5, SaveStore.getInstance().getLevel());
        assertTrue(SaveStore.getInstance().isNewRecord());
        int coins = SaveStore.getInstance().levelScores[0];
        assertEquals(Handset.num(Phone.seat(board, 0), "coins"), coins);
        Handset.press(Handset.FIRE, "level select", Handset.modeIs(board, 16));

        // Clearing the static instance field acts as a restart of the save; the same level and
        // score must come back afterwards.
        Handset.set(SaveStore.getInstance(), "instance", null);
        assertEquals(5, SaveStore.getInstance().getLevel());
        assertEquals(coins, SaveStore.getInstance().levelScores[0]);
    }
}
