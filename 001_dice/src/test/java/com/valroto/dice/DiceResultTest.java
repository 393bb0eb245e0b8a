/*
 * Plays one round with the first score slot forced to 5000 and checks, if the player gets a turn,
 * before the reveal. The result screen must raise the max level to 4, mark a new record and store
 * the player's chips in that slot. Setting the ScoreStore singleton to null then makes the asserts
 * run on the store getInstance hands out next, which must hold the same level, chips and store
 * name.
 */
package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class DiceResultTest {

    @Test
    public void aScoreOverTheNextThresholdUnlocksLevelsThatSurviveARestart() throws Exception {
        final GameScreen2 table = DicePhone.toLevelSelect(DicePhone.toMainMenu(Handset.RIGHT_SOFT));
        ScoreStore.getInstance().unlockScores[0] = 5000;
        DicePhone.startRound(table);
        Handset.waitFor("the player's turn", DicePhone.playerTurnOrReveal(table));
        // Phase 1 is the player's turn; phase 2 means the reveal came without one. RIGHT moves
        // selector to 1, the check, and FIRE takes it.
        if (Handset.num(table, "phase") == 1) {
            Handset.press(Handset.RIGHT, "check", new Handset.Condition() {
                public boolean holds() {
                    return Handset.num(table, "selector") == 1;
                }
            });
            Handset.press(Handset.FIRE);
        }
        Handset.waitFor("the reveal", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "phase") == 2;
            }
        });
        Handset.press(Handset.FIRE, "the result", Handset.modeIs(table, 21));
        // 5000 passes 500, 1000, 2500 and 4000
        assertEquals(4, ScoreStore.getInstance().getMaxLevel());
        assertTrue(ScoreStore.getInstance().isNewRecord());
        int chips = ScoreStore.getInstance().unlockScores[0];
        assertEquals(Handset.num(DicePhone.hand(table, 0), "chips"), chips);
        Handset.press(Handset.FIRE, "level select", Handset.modeIs(table, 16));

        // Clearing the static instance field makes the next getInstance call give another store
        // object, so the asserts below do not read the old one.
        Handset.set(ScoreStore.getInstance(), "instance", null);
        assertEquals(4, ScoreStore.getInstance().getMaxLevel());
        assertEquals(chips, ScoreStore.getInstance().unlockScores[0]);
        assertEquals("doushijiuba01", Handset.get(ScoreStore.getInstance(), "storeName"));
    }
}
