/*
 * Checks that a round won by three folds is settled only once. The player's coins must rise by the
 * whole pot, and every seat's coins must then stay fixed through the reveal and the result screen.
 */
package com.valroto.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import unnamed.Handset;

public class FoldTest {

    /**
     * Reads the four seats' coins in seat order 0 to 3 into a fresh array.
     */
    private int[] coins(BoardScreen board) {
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) {
            c[i] = Handset.num(Phone.seat(board, i), "coins");
        }
        return c;
    }

    @Test
    public void threeFoldsSettleOnceThenRevealAndResult() throws Exception {
        final BoardScreen board = Phone.toRound();
        Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
        // The turn condition also accepts gameMode 2, the reveal. In that case this round has
        // already ended, so it is run through the result (mode 21) and the next round (mode 14)
        // first.
        if (Handset.num(board, "gameMode") == 2) {
            Handset.press(Handset.FIRE, "the result", Handset.modeIs(board, 21));
            Handset.press(Handset.FIRE, "the next round", Handset.modeIs(board, 14));
            Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
        }
        // the player waits at the chooser while the other three give up
        int mine = Handset.num(Phone.seat(board, 0), "coins") + BoardScreen.totalBet;
        for (int i = 1; i < 4; i++) {
            // Seats that are already out are skipped, so no seat folds twice.
            if (!Phone.seat(board, i).done) {
                Phone.seat(board, i).fold();
            }
        }
        Handset.waitFor("the reveal", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "gameMode") == 2;
            }
        });
        // Two frames let the settlement land. The reads 30 frames later and after the result key
        // must equal this snapshot, so a second payout would fail.
        Handset.frames(2);
        int[] settled = coins(board);
        assertEquals(mine, settled[0]);
        Handset.frames(30);
        assertArrayEquals(settled, coins(board));
        Handset.press(Handset.FIRE, "the result", Handset.modeIs(board, 21));
        assertArrayEquals(settled, coins(board));
    }
}
