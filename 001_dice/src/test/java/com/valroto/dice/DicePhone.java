package com.valroto.dice;

import unnamed.Handset;

/** Brings the bar dice game to its screens, and reads its table. */
final class DicePhone {

    static GameScreen toMainMenu(int soundKey) throws Exception {
        return (GameScreen) Handset.toMainMenu("com.valroto.dice.GameMidlet", soundKey);
    }

    /** From the main menu through the skipped story to level select. */
    static GameScreen2 toLevelSelect(GameScreen menu) throws Exception {
        Handset.choose(menu, 0);
        Handset.waitFor("the story", Handset.modeIs(menu, 38));
        Handset.press(Handset.LEFT_SOFT, "level select", new Handset.Condition() {
            public boolean holds() {
                return Handset.screen() instanceof GameScreen2;
            }
        });
        GameScreen2 table = (GameScreen2) Handset.screen();
        Handset.waitFor("level select", Handset.modeIs(table, 16));
        return table;
    }

    /** Seats the players on the level shown and goes through the two messages to a round. */
    static GameScreen2 toRound() throws Exception {
        return startRound(toLevelSelect(toMainMenu(Handset.RIGHT_SOFT)));
    }

    static GameScreen2 startRound(final GameScreen2 table) throws Exception {
        Handset.press(Handset.FIRE, "the dialog", Handset.modeIs(table, 13));
        Handset.press(Handset.LEFT_SOFT, "the second message", new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "popupStep") == 2;
            }
        });
        Handset.press(Handset.LEFT_SOFT, "a round", Handset.modeIs(table, 14));
        return table;
    }

    static PlayerSeat hand(GameScreen2 table, int i) {
        return ((PlayerSeat[]) Handset.get(table, "hands"))[i];
    }

    /** The player's turn with the 2x2 chooser open, or the reveal. */
    static Handset.Condition playerTurnOrReveal(final GameScreen2 table) {
        return new Handset.Condition() {
            public boolean holds() {
                return Handset.num(table, "phase") == 2 || Handset.num(table, "phase") == 1 && Handset.num(table, "handIndex") == 0
                        && Handset.num(table, "subState") == 1 && !((Boolean) Handset.get(table, "settled")).booleanValue()
                        && !hand(table, 0).isActionActive() && !hand(table, 1).isActionActive()
                        && !hand(table, 2).isActionActive() && !hand(table, 3).isActionActive();
            }
        };
    }
}
