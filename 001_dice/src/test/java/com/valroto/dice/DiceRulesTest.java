/*
 * Tests the round rules without keys. A GameScreen2 is built once over the started MIDlet's first
 * screen; each test seats four fixed hands, sets the call and checker by reflection, runs the
 * private runPhase or update, and reads each seat's chipDelta or chips. It also checks that zeros
 * count as any face and that ScoreStore's private levelFor maps scores onto levels.
 */
package com.valroto.dice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Handset;

public class DiceRulesTest {

    private static GameScreen2 table;

    private static PlayerSeat[] hands;

    /**
     * Counting 3s with zeros wild, seat 0 has 2, seat 1 has 2, seat 2 has 1 (its 0) and seat 3
     * none: 5 in all.
     */
    private static final int[][] DICE = {{0, 3, 1, 1, 1}, {3, 3, 2, 2, 2}, {0, 4, 4, 4, 4}, {5, 5, 5, 5, 5}};

    @BeforeClass
    public static void phone() throws Exception {
        Handset.start("com.valroto.dice.GameMidlet");
        table = new GameScreen2((GameScreen) Handset.screen());
    }

    /**
     * getDeclaredMethod finds only methods declared on o's own class, and setAccessible lets a
     * private one be called.
     */
    private static Object call(Object o, String name, Class type, Object arg) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, new Class[] {type});
        m.setAccessible(true);
        return m.invoke(o, new Object[] {arg});
    }

    /**
     * Each call makes new seats, so a fold in one test does not carry into the next, and resets
     * the static stake to 100.
     */
    private void table(int count, int face, int checker) throws Exception {
        hands = new PlayerSeat[4];
        for (int i = 0; i < 4; i++) {
            hands[i] = new PlayerSeat(i, i);
            hands[i].dice = DICE[i];
        }
        Handset.set(table, "hands", hands);
        Handset.set(table, "diceSum", new Integer(count));
        Handset.set(table, "face", new Integer(face));
        Handset.set(table, "handIndex", new Integer(checker));
        GameScreen2.stake = 100;
    }

    @Test
    public void zerosAreWild() {
        PlayerSeat seat = new PlayerSeat(0, 0);
        seat.dice = new int[] {0, 3, 3, 5, 0};
        // Two 3s plus two zeros make 4; one 5 plus two zeros make 3.
        assertEquals(4, seat.countDice(3));
        assertEquals(3, seat.countDice(5));
    }

    @Test
    public void aCallThatHoldsCostsTheChecker() throws Exception {
        // Five 3s called with seat 2 checking: five are shown, so the call holds and the checker
        // pays -(100 - 5) = -95 while seat 3 gains 5.
        table(5, 3, 2);
        call(table, "runPhase", byte.class, new Byte((byte) 2));
        assertEquals(-95, Handset.num(hands[2], "chipDelta"));
        assertEquals(5, Handset.num(hands[3], "chipDelta"));
    }

    @Test
    public void aCallThatFailsCostsThePreviousCallerStillIn() throws Exception {
        // Six 3s is one more than the five shown, so the call fails; seat 1, the caller before the
        // checker, has folded, so seat 0 pays and seat 1 gets 0.
        table(6, 3, 2);
        hands[1].fold();
        call(table, "runPhase", byte.class, new Byte((byte) 2));
        assertEquals(-95, Handset.num(hands[0], "chipDelta"));
        assertEquals(0, Handset.num(hands[1], "chipDelta"));
    }

    @Test
    public void threeFoldsEndTheRoundOnce() throws Exception {
        // Three folds in phase 1 of a round (mode 14) must move to phase 2 and give the remaining
        // seat the stake of 100; the second update must change no chips, so the payout is made
        // once.
        table(2, 3, 0);
        Handset.set(table, "mode", new Byte((byte) 14));
        Handset.set(table, "phase", new Byte((byte) 1));
        for (int i = 1; i < 4; i++) {
            hands[i].fold();
        }
        int before = Handset.num(hands[0], "chips");
        table.update();
        assertEquals(2, Handset.num(table, "phase"));
        assertEquals(before + 100, Handset.num(hands[0], "chips"));
        int[] chips = new int[4];
        for (int i = 0; i < 4; i++) {
            chips[i] = Handset.num(hands[i], "chips");
        }
        table.update();
        for (int i = 0; i < 4; i++) {
            assertEquals(chips[i], Handset.num(hands[i], "chips"));
        }
    }

    @Test
    public void levelsFollowTheThresholds() throws Exception {
        // Scores below and at thresholds: 499 stays 0, 500 gives 1, 2499 gives 2, 2500 gives 3,
        // 25000 gives 8, 99999999 gives 9.
        int[] scores = {300, 499, 500, 2499, 2500, 25000, 99999999};
        int[] levels = new int[scores.length];
        for (int i = 0; i < scores.length; i++) {
            levels[i] = ((Integer) call(ScoreStore.getInstance(), "levelFor", int.class, new Integer(scores[i]))).intValue();
        }
        assertArrayEquals(new int[] {0, 0, 1, 2, 3, 8, 9}, levels);
    }
}
