/*
 * Plays up to eight rounds until the player gets to check. On the player's first turn it raises
 * and calls; on a later turn it checks, then recomputes every seat's chipDelta from the dice
 * shown, the call and the stake. Rounds that end without the player checking pass through the
 * result screen to the next. Both helpers wait on private fields of the shared table field through
 * Handset.
 */
package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class DiceRoundTest {

    private GameScreen2 table;

    /**
     * Presses key and waits until the named int field of the table equals value.
     */
    private void pressUntil(int key, final String field, final int value) throws Exception {
        Handset.press(key, field + " " + value, new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, field) == value;
            }
        });
    }

    /**
     * Opens the bet choice, steps betSelector to 2 and confirms, which must raise funds by 50 and
     * move what the player pays from its chips into the stake; then raises the call by one over
     * minChoice and confirms it.
     */
    private void raiseAndCall() throws Exception {
        PlayerSeat me = DicePhone.hand(table, 0);
        int chips = Handset.num(me, "chips"), stake = GameScreen2.stake, funds = GameScreen2.funds;
        // What the player pays tops its lastBet up to the new funds; with funds 100 and lastBet
        // 30, paid is 100 + 50 - 30 = 120.
        int paid = funds + 50 - Handset.num(me, "lastBet");
        pressUntil(Handset.FIRE, "subState", 2);
        pressUntil(Handset.LEFT, "betSelector", 2);
        pressUntil(Handset.FIRE, "subState", 3);
        assertEquals(funds + 50, GameScreen2.funds);
        assertEquals(chips - paid, Handset.num(me, "chips"));
        assertEquals(stake + paid, GameScreen2.stake);
        // choiceOffset 1 puts the call one above minChoice, so the count called must be minChoice
        // + 1.
        int count = Handset.num(table, "minChoice") + 1;
        pressUntil(Handset.RIGHT, "choiceOffset", 1);
        pressUntil(Handset.FIRE, "subState", 4);
        // The call is done once the turn passes to another seat or the reveal starts.
        Handset.press(Handset.FIRE, "the call", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "handIndex") != 0 || Handset.num(table, "phase") == 2;
            }
        });
        assertEquals(count, Handset.num(table, "diceSum"));
    }

    @Test
    public void raiseCallThenCheckSettlesByTheDiceCount() throws Exception {
        table = DicePhone.toRound();
        boolean raised = false;
        for (int round = 0; round < 8; round++) {
            Handset.waitFor("the player's turn", DicePhone.playerTurnOrReveal(table));
            // After the raise and call the loop waits for the player's next turn in the same round
            // and checks there.
            while (Handset.num(table, "phase") == 1) {
                if (!raised) {
                    raiseAndCall();
                    raised = true;
                } else {
                    // The standing call, read before the check ends the round.
                    int count = Handset.num(table, "diceSum"), face = Handset.num(table, "face");
                    pressUntil(Handset.RIGHT, "selector", 1);
                    pressUntil(Handset.FIRE, "phase", 2);
                    int shown = 0;
                    // Every seat's dice count, folded ones included, with zeros wild as
                    // DiceRulesTest shows.
                    for (int i = 0; i < 4; i++) {
                        shown += DicePhone.hand(table, i).countDice(face);
                    }
                    // If the call holds (count <= shown) the checker, seat 0, loses; if not, the
                    // loser is the last caller still in, found by stepping back one seat at a
                    // time, 0 to 3 to 2, past folded seats.
                    int loser = 0;
                    if (count > shown) {
                        do {
                            loser = (loser + 3) % 4;
                        } while (DicePhone.hand(table, loser).folded);
                    }
                    for (int i = 0; i < 4; i++) {
                        PlayerSeat seat = DicePhone.hand(table, i);
                        // The loser pays the stake less its lastBet and 5; each seat still in
                        // gains its lastBet plus 5, folded seats 0. With stake 100 and lastBet 0
                        // the loser's delta is -(100 - 0 - 5) = -95.
                        int expected = i == loser ? -(GameScreen2.stake - Handset.num(seat, "lastBet") - 5)
                                : seat.folded ? 0 : Handset.num(seat, "lastBet") + 5;
                        assertEquals("seat " + i, expected, Handset.num(seat, "chipDelta"));
                    }
                    Handset.press(Handset.FIRE, "the result", Handset.modeIs(table, 21));
                    // After the result the first score slot holds the player's chips.
                    assertEquals(Handset.num(DicePhone.hand(table, 0), "chips"), ScoreStore.getInstance().unlockScores[0]);
                    Handset.press(Handset.FIRE, "the next round", Handset.modeIs(table, 14));
                    return;
                }
                Handset.waitFor("the player's turn", DicePhone.playerTurnOrReveal(table));
            }
            // a computer seat checked first, or three folded: on to the next round
            Handset.press(Handset.FIRE, "the result", Handset.modeIs(table, 21));
            Handset.press(Handset.FIRE, "the next round", Handset.modeIs(table, 14));
        }
        // Reached only when eight rounds pass without the player checking.
        assertTrue("the player never checked", false);
    }
}
