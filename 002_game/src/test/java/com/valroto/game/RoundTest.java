package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class RoundTest {

    private BoardScreen board;

    private void raiseAndCall() throws Exception {
        Emoticon me = Phone.seat(board, 0);
        int coins = Phone.num(me, "coins"), pot = BoardScreen.totalBet, money = BoardScreen.totalMoney;
        int paid = money + 20 - Phone.num(me, "previousBet");
        Handset.press(Handset.FIRE, "the bets", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "menuMode") == 2;
            }
        });
        Handset.press(Handset.RIGHT, "the bet of 20", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "betIndex") == 1;
            }
        });
        Handset.press(Handset.FIRE, "the count", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "menuMode") == 3;
            }
        });
        assertEquals(money + 20, BoardScreen.totalMoney);
        assertEquals(coins - paid, Phone.num(me, "coins"));
        assertEquals(pot + paid, BoardScreen.totalBet);
        final int count = Phone.num(board, "checkPointMin") + 1;
        Handset.press(Handset.RIGHT, "one more", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "lastMaxOffset") == 1;
            }
        });
        Handset.press(Handset.FIRE, "the face", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "menuMode") == 4;
            }
        });
        Handset.press(Handset.FIRE, "the call", new Handset.Condition() {
            public boolean holds() {
                return Phone.num(board, "idx_cur") != 0 || Phone.num(board, "gameMode") == 2;
            }
        });
        assertEquals(count, Phone.num(board, "countSafes"));
    }

    @Test
    public void raiseCallThenCheckSettlesByTheDiceCount() throws Exception {
        board = Phone.toRound();
        boolean raised = false;
        for (int round = 0; round < 8; round++) {
            Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
            while (Phone.num(board, "gameMode") == 1) {
                if (!raised) {
                    raiseAndCall();
                    raised = true;
                } else {
                    int count = Phone.num(board, "countSafes"), face = Phone.num(board, "numberSafe");
                    Phone.chooser(board, Handset.RIGHT, 1);
                    Handset.press(Handset.FIRE, "the reveal", new Handset.Condition() {
                        public boolean holds() {
                            return Phone.num(board, "gameMode") == 2;
                        }
                    });
                    int shown = 0;
                    for (int i = 0; i < 4; i++) {
                        shown += Phone.seat(board, i).countChoice(face);
                    }
                    int loser = 0;
                    if (count > shown) {
                        do {
                            loser = (loser + 3) % 4;
                        } while (Phone.seat(board, loser).done);
                    }
                    for (int i = 0; i < 4; i++) {
                        Emoticon seat = Phone.seat(board, i);
                        int expected = i == loser ? -(BoardScreen.totalBet - Phone.num(seat, "previousBet") - 5)
                                : seat.done ? 0 : Phone.num(seat, "previousBet") + 5;
                        assertEquals("seat " + i, expected, Phone.num(seat, "lastDelta"));
                    }
                    Handset.press(Handset.FIRE, "the result", Phone.modeIs(board, 21));
                    assertEquals(Phone.num(Phone.seat(board, 0), "coins"), SaveStore.getInstance().levelScores[0]);
                    Handset.press(Handset.FIRE, "the next round", Phone.modeIs(board, 14));
                    return;
                }
                Handset.waitFor("the player's turn", Phone.playerTurnOrReveal(board));
            }
            // a computer seat checked first, or three folded: on to the next round
            Handset.press(Handset.FIRE, "the result", Phone.modeIs(board, 21));
            Handset.press(Handset.FIRE, "the next round", Phone.modeIs(board, 14));
        }
        assertTrue("the player never checked", false);
    }
}
