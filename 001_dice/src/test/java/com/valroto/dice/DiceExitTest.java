/*
 * Drives the dice MIDlet from its main menu to the exit question, checks that the right soft key
 * backs out of it and FIRE asks again, then leaves through the quit screen. A listener on the
 * emulator's Message class appends every message text to a shared buffer, so the last step can
 * wait for the text it expects after the quit.
 */
package com.valroto.dice;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Handset;

public class DiceExitTest {

    /**
     * Appended to by the message listener and read by the final wait condition.
     */
    private final StringBuffer messages = new StringBuffer();

    @Test
    public void noKeepsTheMenuYesShowsTheQuitScreenWhichEndsTheDiceMidlet() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.append(text);
            }
        });
        final GameScreen menu = DicePhone.toMainMenu(Handset.RIGHT_SOFT);
        // LEFT from option 0 wraps to 5 in DiceMenuTest, so 5 is the last option; it opens the
        // exit question rather than quitting at once.
        Handset.choose(menu, 5);
        Handset.waitFor("the exit question", new Handset.Condition() {
            public boolean holds() {
                return menu.showingExitPrompt;
            }
        });
        Handset.press(Handset.RIGHT_SOFT, "the menu", new Handset.Condition() {
            public boolean holds() {
                return !menu.showingExitPrompt;
            }
        });
        Handset.press(Handset.FIRE, "the exit question", new Handset.Condition() {
            public boolean holds() {
                return menu.showingExitPrompt;
            }
        });
        // Mode 109 is the quit screen the label names; one more LEFT_SOFT there ends the MIDlet.
        Handset.press(Handset.LEFT_SOFT, "the quit screen", Handset.modeIs(menu, 109));
        Handset.press(Handset.LEFT_SOFT);
        Handset.waitForQuit();
        assertTrue(GameMidlet.getInstance() != null);
        // The page request is looked for only after the quit, in the texts the emulator's messages
        // carried.
        Handset.waitFor("the page request", new Handset.Condition() {
            public boolean holds() {
                return messages.toString().indexOf("games.publisher.example") >= 0;
            }
        });
    }
}
