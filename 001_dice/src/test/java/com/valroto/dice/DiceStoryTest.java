/*
 * Opens the story in mode 38 and, pressing nothing, checks that its text box has not finished
 * scrolling after five frames and that the table screen then opens in level select.
 */
package com.valroto.dice;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import unnamed.Handset;

public class DiceStoryTest {

    @Test
    public void theStoryScrollsByItselfThenLevelSelectOpens() throws Exception {
        GameScreen menu = DicePhone.toMainMenu(Handset.RIGHT_SOFT);
        Handset.choose(menu, 0);
        Handset.waitFor("the story", Handset.modeIs(menu, 38));
        Handset.frames(5);
        // isSelected stays false until the story's last line has left the top of the box.
        assertFalse(menu.textBox.isSelected());
        Handset.waitFor("level select, with no key", new Handset.Condition() {
            public boolean holds() {
                return Handset.screen() instanceof GameScreen2;
            }
        });
        Handset.waitFor("level select", Handset.modeIs(Handset.screen(), 16));
    }
}
