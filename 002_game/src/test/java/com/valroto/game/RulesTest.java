/*
 * Tests the board's rules on hand-built tables without playing a round. A board is built directly
 * on the first screen. Seats and the bid are set by reflection, and the private setPhase and
 * rollResult are called the same way. The tests cover wild zeros, who pays after a check, computer
 * bids that only rise, pass and fold weights, and the score thresholds for levels.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.Handset;

public class RulesTest {

    /**
     * Shared across tests; each test sets up its own seats and bid through table.
     */
    private static BoardScreen board;

    private static Emoticon[] seats;

    @BeforeClass
    public static void phone() throws Exception {
        Handset.start("com.valroto.game.GameMidlet");
        // Built once, on the MenuScreen the MIDlet shows first.
        board = new BoardScreen((MenuScreen) Handset.screen());
    }

    /**
     * Finds only methods declared by the object's own class, not inherited ones, and opens private
     * ones.
     */
    private static Object call(Object o, String name, Class[] types, Object[] args) throws Exception {
        Method m = o.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(o, args);
    }

    /**
     * Gives seat i the dice dice[i], sets the bid to count x face with checker as idx_cur, and
     * resets the static pot to 100, so every test starts from the same pot.
     */
    private void table(int[][] dice, int count, int face, int checker) throws Exception {
        seats = new Emoticon[4];
        for (int i = 0; i < 4; i++) {
            seats[i] = new Emoticon(i, i);
            seats[i].choices = dice[i];
        }
        Handset.set(board, "emoRoles", seats);
        Handset.set(board, "calledCount", new Integer(count));
        Handset.set(board, "face", new Integer(face));
        Handset.set(board, "idx_cur", new Integer(checker));
        BoardScreen.totalBet = 100;
    }

    private void check() throws Exception {
        // setPhase(2) performs the check; the tests then read lastDelta and gameMode.
        call(board, "setPhase", new Class[] {byte.class}, new Object[] {new Byte((byte) 2)});
    }

    /**
     * Counting 3s and wild 0s, the seats show 2, 2, 1 and 0.
     */
    private static final int[][] DICE = {{0, 3, 1, 1, 1}, {3, 3, 2, 2, 2}, {0, 4, 4, 4, 4}, {5, 5, 5, 5, 5}};

    @Test
    public void zerosAreWild() {
        Emoticon seat = new Emoticon(0, 0);
        seat.choices = new int[] {0, 3, 3, 5, 1};
        // For 3, the two 3s plus the 0 make 3. For 5, the single 5 plus the 0 make 2.
        assertEquals(3, seat.countChoice(3));
        assertEquals(2, seat.countChoice(5));
    }

    @Test
    public void aBidThatHoldsCostsTheChecker() throws Exception {
        // five dice show 3 or 0
        table(DICE, 5, 3, 2);
        check();
        // Five 3s hold, so checker seat 2, with a stake of 0, pays 100 - 5 = 95, and seat 1 gains
        // 5.
        assertEquals(-95, Handset.num(seats[2], "lastDelta"));
        assertEquals(5, Handset.num(seats[1], "lastDelta"));
        assertEquals(2, Handset.num(board, "gameMode"));
    }

    @Test
    public void aBidThatFailsCostsThePreviousBidderStillIn() throws Exception {
        // Six 3s fail against five shown. Stepping back from checker 2 skips folded seat 1 and
        // stops at seat 0, which becomes idx_cur and pays 95. The folded seat gets 0 and the
        // checker gains 5.
        table(DICE, 6, 3, 2);
        seats[1].fold();
        check();
        assertEquals(0, Handset.num(board, "idx_cur"));
        assertEquals(-95, Handset.num(seats[0], "lastDelta"));
        assertEquals(0, Handset.num(seats[1], "lastDelta"));
        assertEquals(5, Handset.num(seats[2], "lastDelta"));
    }

    @Test
    public void theComputersBidsOnlyRise() throws Exception {
        table(DICE, 1, 0, 1);
        int count = 1, face = 0;
        // With all weight on the second slot, rollResult must return 1, a bid, each time. Each new
        // bid must raise the count, or keep it and raise the face. The face must stay in 0..5 and
        // is never 0 above a count of 8.
        for (int i = 0; i < 40; i++) {
            assertEquals(new Integer(1), call(board, "rollResult", new Class[] {int.class, int.class, int.class, int.class},
                    new Object[] {new Integer(0), new Integer(10), new Integer(0), new Integer(0)}));
            int c = Handset.num(board, "calledCount"), f = Handset.num(board, "face");
            assertTrue(c + "x" + f + " after " + count + "x" + face, c > count || c == count && f > face);
            assertTrue(f >= 0 && f <= 5 && !(c > 8 && f == 0));
            count = c;
            face = f;
            // Above a count of 30 the table is reset to 1 x 0, so the loop keeps bidding from low
            // counts.
            if (count > 30) {
                table(DICE, 1, 0, 1);
                count = 1;
                face = 0;
            }
        }
    }

    @Test
    public void weightsChoosePassAndFold() throws Exception {
        table(DICE, 3, 2, 1);
        Class[] ints = {int.class, int.class, int.class, int.class};
        // Weight on the third slot must return 3 (pass), and weight on the fourth must return 2
        // (fold), after which seat 1 is done.
        assertEquals(new Integer(3), call(board, "rollResult", ints, new Object[] {new Integer(0), new Integer(0), new Integer(10), new Integer(0)}));
        assertEquals(new Integer(2), call(board, "rollResult", ints, new Object[] {new Integer(0), new Integer(0), new Integer(0), new Integer(10)}));
        assertTrue(seats[1].done);
    }

    @Test
    public void levelsFollowTheThresholds() throws Exception {
        // 499 stays at level 0, 500 reaches 1, 1199 is 2, 1200 is 3, 25000 is 9, and 99999999
        // stops at 10.
        int[] scores = {300, 499, 500, 1199, 1200, 25000, 99999999};
        int[] levels = {0, 0, 1, 2, 3, 9, 10};
        for (int i = 0; i < scores.length; i++) {
            assertEquals("score " + scores[i], new Integer(levels[i]),
                    call(SaveStore.getInstance(), "levelFor", new Class[] {int.class}, new Object[] {new Integer(scores[i])}));
        }
    }
}
