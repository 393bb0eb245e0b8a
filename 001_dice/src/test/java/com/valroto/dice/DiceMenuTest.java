/*
 * Walks the main menu's options, indices 0 to 5. LEFT from the first wraps to 5 and RIGHT wraps
 * back to 0; option 1 turns the music on and off in place, option 2 asks the sound question in
 * mode 7, option 3 shows the rules in a paged text box and option 4 shows mode 5. Every step ends
 * back on the menu in mode 3.
 */
package com.valroto.dice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.valroto.game.BaseCanvas;

import unnamed.Handset;
import unnamed.TextBox;

public class DiceMenuTest {

    @Test
    public void optionsWrapToggleSoundAndComeBack() throws Exception {
        final GameScreen menu = DicePhone.toMainMenu(Handset.RIGHT_SOFT);
        Handset.press(Handset.LEFT, "the last option", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(menu, "selectedIndex") == 5;
            }
        });
        Handset.press(Handset.RIGHT, "the first option", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(menu, "selectedIndex") == 0;
            }
        });

        // option 1 turns the menu music on and off where it stands
        Handset.choose(menu, 1);
        Handset.waitFor("sound on", new Handset.Condition() {
            public boolean holds() {
                return BaseCanvas.soundOn;
            }
        });
        // Turning sound on here picks /0.mid, read from the private fileName field of
        // BaseCanvas.sound.
        assertEquals("/0.mid", Handset.get(BaseCanvas.sound, "fileName"));
        Handset.press(Handset.FIRE, "sound off", new Handset.Condition() {
            public boolean holds() {
                return !BaseCanvas.soundOn;
            }
        });
        assertEquals(3, Handset.num(menu, "mode"));

        Handset.choose(menu, 2);
        // LEFT_SOFT answers this question by turning sound on again, as the assert after it
        // checks.
        Handset.waitFor("开启音效？", Handset.modeIs(menu, 7));
        Handset.press(Handset.LEFT_SOFT, "the menu", Handset.modeIs(menu, 3));
        assertTrue(BaseCanvas.soundOn);

        Handset.choose(menu, 3);
        Handset.waitFor("the rules", Handset.boxShows(menu, "textBox", "右软键：返回/退出"));
        final TextBox rules = menu.textBox;
        assertTrue(rules.canScrollDown());
        assertFalse(rules.canScrollUp());
        // On this screen UP turns to the next page and DOWN to the one before.
        Handset.press(Handset.UP, "the next page", new Handset.Condition() {
            public boolean holds() {
                return rules.canScrollUp();
            }
        });
        Handset.press(Handset.DOWN, "the first page", new Handset.Condition() {
            public boolean holds() {
                return !rules.canScrollUp();
            }
        });
        Handset.press(Handset.RIGHT_SOFT, "the menu", Handset.modeIs(menu, 3));

        Handset.choose(menu, 4);
        Handset.waitFor("about", Handset.modeIs(menu, 5));
        Handset.press(Handset.RIGHT_SOFT, "the menu", Handset.modeIs(menu, 3));
    }
}
