/*
 * Plays up to eight rounds until the player gets to check. The player's first turn raises by 20
 * and bids one above the minimum count; a later turn checks. The test then recomputes, from the
 * revealed dice, who loses and every seat's lastDelta. Rounds in which a computer checks first, or
 * three seats fold, are finished and skipped. Eight rounds without a check fail the test.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class RoundTest {

    private BoardScreen board;

    /**
     * Steps through the bet (menuMode 2), the count (menuMode 3) and the face (menuMode 4), one
     * fire each, and checks the money at the bet step.
     */
    private void raiseAndCall() throws Exception {
        Emoticon me = Phone.seat(board, 0);
        int coins = Handset.num(me, "coins"), pot = BoardScreen.totalBet, money = BoardScreen.totalMoney;
        // The player pays the new table money minus what the seat already staked. With money 10
        // and previousBet 5, that is 10 + 20 - 5 = 25, taken from coins and added to the pot.
        int paid = money + 20 - Handset.num(me, "previousBet");
        Handset.press(Handset.FIRE, "the bets", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "menuMode") == 2;
            }
        });
        Handset.press(Handset.RIGHT, "the bet of 20", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "betIndex") == 1;
            }
        });
        Handset.press(Handset.FIRE, "the count", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "menuMode") == 3;
            }
        });
        assertEquals(money + 20, BoardScreen.totalMoney);
        assertEquals(coins - paid, Handset.num(me, "coins"));
        assertEquals(pot + paid, BoardScreen.totalBet);
        // One press of right moves the count one above checkPointMin; lastMaxOffset reaching 1
        // shows that the press was taken.
        final int count = Handset.num(board, "checkPointMin") + 1;
        Handset.press(Handset.RIGHT, "one more", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "lastMaxOffset") == 1;
            }
        });
        Handset.press(Handset.FIRE, "the face", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "menuMode") == 4;
            }
        });
        // After the call, either another seat acts or the round has gone straight to the reveal.
        Handset.press(Handset.FIRE, "the call", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "idx_cur") != 0 || Handset.num(board, "gameMode") == 2;
            }
        });
        assertEquals(count, Handset.num(board, "calledCount"));
    }

    @Test
    public void raiseCallThenCheckSettlesByTheDiceCount() throws Exception {
        board = Phone.toRound();
        boolean raised = false;
        // Eight rounds bound the search, and each skipped round is run on to the next round
        // screen.
        for (int round = 0; round < 8; round++) {
            Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
            // Loops while it is the player's turn; after the raise it waits for the turn to come
            // round again.
            while (Handset.num(board, "gameMode") == 1) {
                if (!raised) {
                    raiseAndCall();
                    raised = true;
                } else {
                    // Read before the check, so the reveal is compared with the bid that was
                    // checked.
                    int count = Handset.num(board, "calledCount"), face = Handset.num(board, "face");
                    // Chooser index 1 is the check; fire on it must bring the reveal.
                    Phone.chooser(board, Handset.RIGHT, 1);
                    Handset.press(Handset.FIRE, "the reveal", new Handset.Condition() {
                        public boolean holds() {
                            return Handset.num(board, "gameMode") == 2;
                        }
                    });
                    int shown = 0;
                    for (int i = 0; i < 4; i++) {
                        // countChoice counts zeros as wild, and all four seats count, folded seats
                        // included.
                        shown += Phone.seat(board, i).countChoice(face);
                    }
                    int loser = 0;
                    // The player (seat 0) checked, so seat 0 loses if the bid holds. If the bid
                    // fails, the loser is the nearest earlier seat still in: from 0, (0 + 3) % 4 =
                    // 3, then 2, skipping seats that are done.
                    if (count > shown) {
                        do {
                            loser = (loser + 3) % 4;
                        } while (Phone.seat(board, loser).done);
                    }
                    for (int i = 0; i < 4; i++) {
                        Emoticon seat = Phone.seat(board, i);
                        // The loser pays the pot minus its own stake minus 5. Other seats still in
                        // gain their stake plus 5, and folded seats get 0. With a pot of 100 and a
                        // stake of 0, the loser gets -95, as in RulesTest.
                        int expected = i == loser ? -(BoardScreen.totalBet - Handset.num(seat, "previousBet") - 5)
                                : seat.done ? 0 : Handset.num(seat, "previousBet") + 5;
                        assertEquals("seat " + i, expected, Handset.num(seat, "lastDelta"));
                    }
                    Handset.press(Handset.FIRE, "the result", Handset.modeIs(board, 21));
                    // After the result, the player's coins must be saved as level 1's score.
                    assertEquals(Handset.num(Phone.seat(board, 0), "coins"), SaveStore.getInstance().levelScores[0]);
                    Handset.press(Handset.FIRE, "the next round", Handset.modeIs(board, 14));
                    // One checked round is enough, so the test ends here.
                    return;
                }
                Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
            }
            // a computer seat checked first, or three folded: on to the next round
            Handset.press(Handset.FIRE, "the result", Handset.modeIs(board, 21));
            Handset.press(Handset.FIRE, "the next round", Handset.modeIs(board, 14));
        }
        // Reached only when none of the eight rounds gave the player a check.
        assertTrue("the player never checked", false);
    }
}
