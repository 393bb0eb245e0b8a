/*
 * Walks the game menu that left soft opens during a round. The sound item turns sound on, and the
 * help item opens help on the menu screen, which right soft leaves. The first item goes back to
 * the table. The last item asks the return question, which right soft cancels and left soft
 * accepts, ending on the main menu.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class InGameMenuTest {

    /**
     * Set at the start of the test; menuAt and inMenu both read fields of it.
     */
    private BoardScreen board;

    /**
     * Sends one key press and waits until selectMenuIndex equals index, so the caller must pick a
     * key that reaches index in a single step.
     */
    private void menuAt(int key, final int index) throws Exception {
        Handset.press(key, "menu item " + index, new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "selectMenuIndex") == index;
            }
        });
    }

    /**
     * Reads the board's inMenu flag by reflection; the cast fails if the field is not a Boolean.
     */
    private boolean inMenu() {
        return ((Boolean) Handset.get(board, "inMenu")).booleanValue();
    }

    @Test
    public void continueSoundHelpAndBackToTheMainMenu() throws Exception {
        board = Phone.toRound();
        // The board keeps its MenuScreen in game2. Sound and help are shown on that screen, so
        // showing(menu) tells them apart from the board.
        final MenuScreen menu = (MenuScreen) Handset.get(board, "game2");
        Handset.press(Handset.LEFT_SOFT, "the game menu", new Handset.Condition() {
            public boolean holds() {
                return inMenu();
            }
        });
        menuAt(Handset.DOWN, 1);
        Handset.press(Handset.FIRE, "开启音效？", Handset.showing(menu));
        // Mode 7 is the sound question, the same mode MenuTest waits on.
        assertEquals(7, menu.mode);
        Handset.press(Handset.LEFT_SOFT, "the game again", Handset.showing(board));
        assertTrue(BaseCanvas.soundOn);

        menuAt(Handset.DOWN, 2);
        Handset.press(Handset.FIRE, "help", Handset.showing(menu));
        assertEquals(4, menu.mode);
        Handset.press(Handset.RIGHT_SOFT, "the game again", Handset.showing(board));

        // From item 2, two up presses pass through 1 to 0, one step each as menuAt needs.
        menuAt(Handset.UP, 1);
        menuAt(Handset.UP, 0);
        Handset.press(Handset.FIRE, "the table", new Handset.Condition() {
            public boolean holds() {
                return !inMenu();
            }
        });
        assertTrue(board.mode == 14);

        Handset.press(Handset.LEFT_SOFT, "the game menu", new Handset.Condition() {
            public boolean holds() {
                return inMenu();
            }
        });
        // From item 0 a single up press must reach item 3, so the cursor wraps from the top to the
        // bottom.
        menuAt(Handset.UP, 3);
        Handset.press(Handset.FIRE, "返回主菜单？", new Handset.Condition() {
            public boolean holds() {
                return board.showingReturnPrompt;
            }
        });
        // Right soft only closes the question and leaves the game menu open, which is why fire on
        // item 3 asks again.
        Handset.press(Handset.RIGHT_SOFT, "the game menu", new Handset.Condition() {
            public boolean holds() {
                return !board.showingReturnPrompt;
            }
        });
        Handset.press(Handset.FIRE, "返回主菜单？", new Handset.Condition() {
            public boolean holds() {
                return board.showingReturnPrompt;
            }
        });
        // Accepting must leave the menu screen in mode 3, with no return question pending and its
        // subScreen cleared.
        Handset.press(Handset.LEFT_SOFT, "the main menu", Handset.showing(menu));
        assertTrue(menu.mode == 3);
        assertFalse(board.showingReturnPrompt);
        assertTrue(Handset.get(menu, "subScreen") == null);
    }
}
