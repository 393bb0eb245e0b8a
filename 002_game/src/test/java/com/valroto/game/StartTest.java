/*
 * Starts the MIDlet and checks the opening. Mode 110 ignores keys until the sound question shows;
 * left soft then answers yes, bringing mode 111 and turning sound on. The cover loads the music
 * file, and a tap in the middle of the 240x320 screen opens the main menu.
 */
package com.valroto.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.Handset;

public class StartTest {

    @Test
    public void soundYesThenIntroThenCoverThenMenu() throws Exception {
        Handset.start("com.valroto.game.GameMidlet");
        final MenuScreen menu = (MenuScreen) Handset.screen();
        assertEquals(110, menu.mode);
        // keys wait for the question to show
        Handset.press(Handset.LEFT_SOFT);
        // A left soft press this early must leave the mode at 110.
        assertEquals(110, menu.mode);
        Handset.waitForSoundQuestion(menu);
        Handset.press(Handset.LEFT_SOFT, "the intro", Handset.modeIs(menu, 111));
        assertTrue(BaseCanvas.soundOn);
        Handset.waitFor("the cover", Handset.modeIs(menu, 2));
        assertEquals("/0.mid", Handset.get(BaseCanvas.sound, "fileName"));
        Handset.tap(120, 160);
        Handset.waitFor("the main menu", Handset.modeIs(menu, 3));
    }
}
