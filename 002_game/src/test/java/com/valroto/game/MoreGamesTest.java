/*
 * Checks that main menu item 1 ends the MIDlet and that the emulator reports a message containing
 * the page address the game asks to open.
 */
package com.valroto.game;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import unnamed.Handset;

public class MoreGamesTest {

    /**
     * Collects the text of every message the emulator reports to the listener added below.
     */
    private final StringBuffer messages = new StringBuffer();

    @Test
    public void moreGamesOpensThePublisherPageThenQuits() throws Exception {
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable t) {
                messages.append(text);
            }
        });
        MenuScreen menu = Phone.toMainMenu(Handset.RIGHT_SOFT);
        Handset.choose(menu, 1);
        Handset.waitForQuit();
        // The message can arrive after the MIDlet ends, so it is awaited separately under
        // waitFor's 20-second limit.
        Handset.waitFor("the page request", new Handset.Condition() {
            public boolean holds() {
                return messages.toString().indexOf("http://games.publisher.example/gamecms/go/jpgd") >= 0;
            }
        });
        assertTrue(messages.length() > 0);
    }
}
