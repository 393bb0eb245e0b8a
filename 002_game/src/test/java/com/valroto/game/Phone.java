package com.valroto.game;

import unnamed.Handset;

/** Brings the Three Kingdoms game to its main menu. */
final class Phone {

    static MenuScreen toMainMenu(int soundKey) throws Exception {
        Handset.start("com.valroto.game.GameMidlet");
        final MenuScreen menu = (MenuScreen) Handset.screen();
        Handset.waitFor("the sound question", new Handset.Condition() {
            public boolean holds() {
                return ((Integer) Handset.get(menu, "frameCounter")).intValue() >= 10;
            }
        });
        Handset.press(soundKey, "the cover", modeIs(menu, 2));
        Handset.tap(120, 160);
        Handset.waitFor("the main menu", modeIs(menu, 3));
        Handset.waitFor("the wipe's end", new Handset.Condition() {
            public boolean holds() {
                return !menu.isWiping();
            }
        });
        return menu;
    }

    /** From the main menu through the skipped opening to level select. */
    static BoardScreen toLevelSelect(MenuScreen menu) throws Exception {
        choose(menu, 0);
        Handset.waitFor("the opening", modeIs(menu, 38));
        Handset.press(Handset.LEFT_SOFT, "level select", new Handset.Condition() {
            public boolean holds() {
                return Handset.screen() instanceof BoardScreen;
            }
        });
        BoardScreen board = (BoardScreen) Handset.screen();
        Handset.waitFor("level select", modeIs(board, 16));
        return board;
    }

    /** Starts a round on the unlocked first level. */
    static BoardScreen toRound() throws Exception {
        BoardScreen board = toLevelSelect(toMainMenu(Handset.RIGHT_SOFT));
        Handset.press(Handset.FIRE, "a round", modeIs(board, 14));
        return board;
    }

    static Emoticon seat(BoardScreen board, int i) {
        return ((Emoticon[]) Handset.get(board, "emoRoles"))[i];
    }

    static int num(Object o, String field) {
        return ((Number) Handset.get(o, field)).intValue();
    }

    /** The player's turn with the 2x2 chooser open, or the reveal. */
    static Handset.Condition playerTurnOrReveal(final BoardScreen board) {
        return new Handset.Condition() {
            public boolean holds() {
                return num(board, "gameMode") == 2 || num(board, "gameMode") == 1 && num(board, "idx_cur") == 0
                        && num(board, "menuMode") == 1 && !((Boolean) Handset.get(board, "yaoNot")).booleanValue()
                        && !seat(board, 0).isBusy() && !seat(board, 1).isBusy() && !seat(board, 2).isBusy() && !seat(board, 3).isBusy();
            }
        };
    }

    /** Presses a key that moves the 2x2 chooser, then waits for the cursor to reach index. */
    static void chooser(final BoardScreen board, int key, final int index) throws Exception {
        Handset.press(key, "chooser at " + index, new Handset.Condition() {
            public boolean holds() {
                return num(board, "menuIndex") == index;
            }
        });
    }

    /** Moves the main menu to the item at index and confirms it. */
    static void choose(final MenuScreen menu, int index) throws Exception {
        while (((Integer) Handset.get(menu, "selectedIndex")).intValue() != index) {
            final int before = ((Integer) Handset.get(menu, "selectedIndex")).intValue();
            Handset.press(Handset.RIGHT, "the next item", new Handset.Condition() {
                public boolean holds() {
                    return ((Integer) Handset.get(menu, "selectedIndex")).intValue() == (before + 1) % 6;
                }
            });
        }
        Handset.press(Handset.FIRE);
    }

    /** Waits until the MIDlet has ended and the phone has gone back to its launcher. */
    static void waitForQuit() throws Exception {
        final Object canvas = GameMidlet.getCanvas();
        Handset.waitFor("the MIDlet's end", new Handset.Condition() {
            public boolean holds() {
                return !(org.microemu.MIDletBridge.getCurrentMIDlet() instanceof GameMidlet)
                        && !((Boolean) Handset.get(canvas, "running")).booleanValue();
            }
        });
    }

    static Handset.Condition modeIs(final BaseCanvas screen, final int mode) {
        return new Handset.Condition() {
            public boolean holds() {
                return screen.mode == mode;
            }
        };
    }

    static Handset.Condition showing(final BaseCanvas screen) {
        return new Handset.Condition() {
            public boolean holds() {
                return Handset.screen() == screen;
            }
        };
    }
}
