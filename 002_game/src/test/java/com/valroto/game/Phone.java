package com.valroto.game;

import unnamed.Handset;

/** Brings the Three Kingdoms game to its screens, and reads its table. */
final class Phone {

    static MenuScreen toMainMenu(int soundKey) throws Exception {
        return (MenuScreen) Handset.toMainMenu("com.valroto.game.GameMidlet", soundKey);
    }

    /** From the main menu through the skipped opening to level select. */
    static BoardScreen toLevelSelect(MenuScreen menu) throws Exception {
        Handset.choose(menu, 0);
        Handset.waitFor("the opening", Handset.modeIs(menu, 38));
        Handset.press(Handset.LEFT_SOFT, "level select", new Handset.Condition() {
            public boolean holds() {
                return Handset.screen() instanceof BoardScreen;
            }
        });
        BoardScreen board = (BoardScreen) Handset.screen();
        Handset.waitFor("level select", Handset.modeIs(board, 16));
        return board;
    }

    /** Starts a round on the unlocked first level. */
    static BoardScreen toRound() throws Exception {
        BoardScreen board = toLevelSelect(toMainMenu(Handset.RIGHT_SOFT));
        Handset.press(Handset.FIRE, "a round", Handset.modeIs(board, 14));
        return board;
    }

    static Emoticon seat(BoardScreen board, int i) {
        return ((Emoticon[]) Handset.get(board, "emoRoles"))[i];
    }

    /** The player's turn with the 2x2 chooser open, or the reveal. */
    static Handset.Condition playerTurnOrReveal(final BoardScreen board) {
        return new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "gameMode") == 2 || Handset.num(board, "gameMode") == 1 && Handset.num(board, "idx_cur") == 0
                        && Handset.num(board, "menuMode") == 1 && !((Boolean) Handset.get(board, "yaoNot")).booleanValue()
                        && !seat(board, 0).isBusy() && !seat(board, 1).isBusy() && !seat(board, 2).isBusy() && !seat(board, 3).isBusy();
            }
        };
    }

    /** Presses a key that moves the 2x2 chooser, then waits for the cursor to reach index. */
    static void chooser(final BoardScreen board, int key, final int index) throws Exception {
        Handset.press(key, "chooser at " + index, new Handset.Condition() {
            public boolean holds() {
                return Handset.num(board, "menuIndex") == index;
            }
        });
    }
}
