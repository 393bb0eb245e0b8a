/*
 * Starts the MIDlet and follows its opening: mode 110 before the sound question, LEFT_SOFT answers
 * yes into the intro (mode 111), which gives way by itself to the cover (mode 2) with /0.mid as
 * sound file, where DOWN opens the main menu.
 */
package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.game.BaseCanvas;

import unnamed.Handset;

public class DiceStartTest {

    @Test
    public void soundYesThenIntroThenCoverThenAnyKey() throws Exception {
        Handset.start("com.valroto.dice.GameMidlet");
        final GameScreen menu = (GameScreen) Handset.screen();
        assertEquals(110, Handset.num(menu, "mode"));
        Handset.waitForSoundQuestion(menu);
        Handset.press(Handset.LEFT_SOFT, "the intro", Handset.modeIs(menu, 111));
        assertTrue(BaseCanvas.soundOn);
        Handset.waitFor("the cover", Handset.modeIs(menu, 2));
        assertEquals("/0.mid", Handset.get(BaseCanvas.sound, "fileName"));
        Handset.press(Handset.DOWN, "the main menu", Handset.modeIs(menu, 3));
    }
}
