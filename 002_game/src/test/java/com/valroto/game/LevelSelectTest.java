/*
 * Goes from a fresh save at level 0 through the opening to level select. It checks that left
 * cannot move below the first level, that level 2 shows its story but stays locked, and that level
 * 1 starts a round.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Handset;

public class LevelSelectTest {

    @Test
    public void openingSkipsToLevelsAndOnlyUnlockedLevelsStart() throws Exception {
        final BoardScreen board = Phone.toLevelSelect(Phone.toMainMenu(Handset.RIGHT_SOFT));
        assertEquals(0, Handset.num(board, "level"));
        assertEquals(0, SaveStore.getInstance().getLevel());
        // Left at index 0 must leave the index at 0 rather than wrap.
        Handset.press(Handset.LEFT);
        assertEquals(0, Handset.num(board, "level"));

        Handset.press(Handset.RIGHT, "level 2", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "level") == 1;
            }
        });
        Handset.waitFor("its story", Handset.boxShows(board, "textBox", "袁绍"));
        // level 2 is locked
        Handset.press(Handset.FIRE);
        // With saved level 0, fire on index 1 leaves the board in mode 16, level select.
        assertEquals(16, board.mode);

        Handset.press(Handset.LEFT, "level 1", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "level") == 0;
            }
        });
        Handset.press(Handset.FIRE, "a round", Handset.modeIs(board, 14));
    }
}
