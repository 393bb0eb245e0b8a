/*
 * Opens the in-game menu of a running round with the left soft key and walks its items by cursor.
 * The sound and help items hand the display to the main-menu screen in modes 7 and 4 and come back
 * to the table, the first item just closes the menu, and the last asks before returning to the
 * main menu. Both helpers wait on the shared table field's private menuCursor and menuOpen through
 * Handset.
 */
package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.game.BaseCanvas;

import unnamed.Handset;

public class DiceInGameMenuTest {

    private GameScreen2 table;

    /**
     * Presses key and waits for the cursor to reach index; index is final because the anonymous
     * Condition reads it.
     */
    private void menuAt(int key, final int index) throws Exception {
        Handset.press(key, "menu item " + index, new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "menuCursor") == index;
            }
        });
    }

    private Handset.Condition menuOpen(final boolean open) {
        return new Handset.Condition() {
            public boolean holds() {
                return ((Boolean) Handset.get(table, "menuOpen")).booleanValue() == open;
            }
        };
    }

    @Test
    public void continueSoundHelpAndBackToTheMainMenu() throws Exception {
        table = DicePhone.toRound();
        // The table keeps the main-menu screen in its owner field, and the sound and help screens
        // appear on that screen.
        final GameScreen menu = (GameScreen) Handset.get(table, "owner");
        Handset.press(Handset.LEFT_SOFT, "the game menu", menuOpen(true));
        menuAt(Handset.DOWN, 1);
        Handset.press(Handset.FIRE, "开启音效？", Handset.showing(menu));
        assertEquals(7, Handset.num(menu, "mode"));
        Handset.press(Handset.LEFT_SOFT, "the game again", Handset.showing(table));
        // As on the start screen, LEFT_SOFT on the sound question leaves sound on.
        assertTrue(BaseCanvas.soundOn);

        menuAt(Handset.DOWN, 2);
        Handset.press(Handset.FIRE, "help", Handset.showing(menu));
        assertEquals(4, Handset.num(menu, "mode"));
        Handset.press(Handset.RIGHT_SOFT, "the game again", Handset.showing(table));

        menuAt(Handset.UP, 1);
        menuAt(Handset.UP, 0);
        Handset.press(Handset.FIRE, "the table", menuOpen(false));

        Handset.press(Handset.LEFT_SOFT, "the game menu", menuOpen(true));
        // UP from item 0 wraps round to item 3, the last one.
        menuAt(Handset.UP, 3);
        Handset.press(Handset.FIRE, "the return question", new Handset.Condition() {
            public boolean holds() {
                return table.showingReturnPrompt;
            }
        });
        Handset.press(Handset.LEFT_SOFT, "the main menu", Handset.showing(menu));
        assertEquals(3, Handset.num(menu, "mode"));
        // Coming back from the table leaves no popup open on the main menu.
        assertEquals(null, Handset.get(menu, "popup"));
    }
}
