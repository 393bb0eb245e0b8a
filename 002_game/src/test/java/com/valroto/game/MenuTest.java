/*
 * Checks the main menu with sound off. Left from the first item wraps to the last; the sound item
 * turns sound on and loads the music file; help and about return with right soft; and the exit
 * question closes on any key other than left soft.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class MenuTest {

    private MenuScreen menu;

    /**
     * Each sub screen must come back to mode 3, and the test then also waits for the wipe to end,
     * so the next choose starts from a settled menu.
     */
    private void backToMenu() throws Exception {
        Handset.waitFor("the main menu", Handset.modeIs(menu, 3));
        Handset.waitFor("the wipe's end", new Handset.Condition() {
            public boolean holds() {
                return !menu.isWiping();
            }
        });
    }

    @Test
    public void itemsWrapAndSoundHelpAboutComeBack() throws Exception {
        menu = Phone.toMainMenu(Handset.RIGHT_SOFT);
        // toMainMenu answered the sound question with right soft, so sound starts off and no file
        // is loaded.
        assertFalse(BaseCanvas.soundOn);
        assertEquals(null, Handset.get(BaseCanvas.sound, "fileName"));
        // Left from index 0 must reach 5, the top of the wrap that choose uses with (before + 1) %
        // 6.
        Handset.press(Handset.LEFT, "the last item", new Handset.Condition() {
            public boolean holds() {
                return ((Integer) Handset.get(menu, "selectedIndex")).intValue() == 5;
            }
        });

        Handset.choose(menu, 2);
        // Item 2 asks the sound question again; the left soft press below answers yes.
        Handset.waitFor("开启音效？", Handset.modeIs(menu, 7));
        Handset.press(Handset.LEFT_SOFT);
        backToMenu();
        assertTrue(BaseCanvas.soundOn);
        assertEquals("/0.mid", Handset.get(BaseCanvas.sound, "fileName"));

        Handset.choose(menu, 3);
        Handset.waitFor("help", Handset.boxShows(menu, "textBox", "游戏操作"));
        // The heading must be the first laid-out line, not only somewhere in the text as boxShows
        // checks.
        assertEquals("游戏操作", ((java.util.Vector) Handset.get(menu.textBox, "lines")).elementAt(0));
        Handset.press(Handset.RIGHT_SOFT);
        backToMenu();

        Handset.choose(menu, 4);
        Handset.waitFor("about", Handset.modeIs(menu, 5));
        Handset.press(Handset.RIGHT_SOFT);
        backToMenu();

        Handset.choose(menu, 5);
        Handset.waitFor("确定退出？", new Handset.Condition() {
            public boolean holds() {
                return menu.showingExitPrompt;
            }
        });
        // any key but left soft closes the question
        Handset.press(Handset.DOWN, "the menu again", new Handset.Condition() {
            public boolean holds() {
                return !menu.showingExitPrompt;
            }
        });
        // DOWN must close the question and leave the menu in mode 3.
        assertEquals(3, menu.mode);
    }
}
