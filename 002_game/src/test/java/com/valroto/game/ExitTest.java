/*
 * Checks the main menu's exit item: after the exit question shows, left soft must bring mode 109
 * (labelled the quit screen), and right soft there must end the MIDlet.
 */
package com.valroto.game;

import org.junit.Test;

import unnamed.Handset;

public class ExitTest {

    @Test
    public void exitQuestionThenQuitScreenThenRightSoftQuits() throws Exception {
        final MenuScreen menu = Phone.toMainMenu(Handset.RIGHT_SOFT);
        // Index 5 is the last of the six items that Handset.choose steps through.
        Handset.choose(menu, 5);
        Handset.waitFor("确定退出？", new Handset.Condition() {
            public boolean holds() {
                return menu.showingExitPrompt;
            }
        });
        Handset.press(Handset.LEFT_SOFT, "the quit screen", Handset.modeIs(menu, 109));
        Handset.press(Handset.RIGHT_SOFT);
        Handset.waitForQuit();
    }
}
