/*
 * Drives the emulated phone through the Options menu and the exit question, then ends and
 * relaunches the MIDlet to see what the record store gives back. The first test saves options,
 * checks that Cancel discards edits, and reads the saved options again after a restart. The second
 * leaves a match at the roll prompt, then takes the continue offer once with Yes, checking that
 * board, dice and score return, and once with No.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Options kept in the record store, and an unfinished game offered again at the next start. */
public class OptionsTest {
    private static void press(String key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }

    /**
     * SOFT1 here confirms the exit question, so the caller must already be on the EXIT screen; the
     * statics are touched only after the old MIDlet has been replaced.
     */
    private static GameCanvas2 restart() {
        Main main = Main.instance;
        Phone.press("SOFT1");
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != main);
        // These fields are static and outlive the MIDlet in this JVM; putting them back to
        // defaults means any saved value seen after launch was read back from the record store.
        GameController.winTarget = 0;
        GameController.volumeLevel = 0;
        GameController.soundOn = true;
        GameCanvas2.colorSwap = 1;
        MoveGenerator.board = new byte[28];
        GameController.scoreA = GameController.scoreB = 0;
        return Phone.launch();
    }

    @Test
    public void savedOptionsOutliveARestartAndCancelDropsChanges() {
        GameCanvas2 canvas = Phone.start();
        Phone.press("SOFT2");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame(canvas.optionsMenu, canvas.menu);
        Phone.press("DOWN");
        Phone.press("RIGHT");
        Phone.press("DOWN");
        press("RIGHT", 2);
        Phone.press("DOWN");
        Phone.press("RIGHT");
        Phone.press("DOWN");
        Phone.press("RIGHT");
        Phone.press("DOWN");
        Phone.press("LEFT");
        press("DOWN", 2);
        Phone.press("RIGHT");
        // RIGHT on the name row opens a TextBox, and SOFT2 on it stores the text as that row's
        // value.
        TextBox name = (TextBox) Phone.current();
        name.setString("Ann");
        Phone.press("SOFT2");
        assertEquals("Ann", canvas.menuValues[7][0]);
        Phone.press("SOFT1");
        assertSame(canvas.mainMenu, canvas.menu);
        assertEquals(2, canvas.level);
        assertEquals(5, GameController.winTarget);
        assertEquals("black checkers", 0, GameCanvas2.colorSwap);
        assertFalse(GameController.soundOn);
        assertEquals(4, GameController.volumeLevel);
        assertEquals("Ann", canvas.playerName);

        Phone.press("DOWN");
        Phone.press("SOFT1");
        press("DOWN", 2);
        Phone.press("RIGHT");
        Phone.press("UP");
        Phone.press("LEFT");
        // Win target and level are changed and then left with SOFT2, which must discard both.
        Phone.press("SOFT2");
        assertEquals("Cancel drops the changes", 5, GameController.winTarget);
        assertEquals(2, canvas.level);
        assertEquals(1, canvas.menuChoices[1]);

        // The main-menu cursor stops at Exit, item 6, so six DOWNs reach it from Options at item
        // 1; SOFT1 then opens the exit question that restart confirms.
        press("DOWN", 6);
        Phone.press("SOFT1");
        canvas = restart();
        assertEquals(2, canvas.level);
        assertEquals(5, GameController.winTarget);
        assertEquals(0, GameCanvas2.colorSwap);
        assertFalse(GameController.soundOn);
        assertEquals(4, GameController.volumeLevel);
        assertEquals("Ann", canvas.playerName);
        assertArrayEquals(new byte[] {0, 1, 0, 1, 1, 0, 0, 0, 0}, canvas.menuChoices);
    }

    @Test
    public void aGameLeftMidMatchIsOfferedAndRestored() {
        GameCanvas2 canvas = Phone.start();
        GameController game = canvas.controller;
        MatchTest.playToTheRollPrompt(canvas);
        GameController.scoreB = 1;
        // Copied now for comparison after the relaunch, since restart replaces MoveGenerator.board
        // with 28 zeros.
        byte[] board = MoveGenerator.board.clone();
        byte[] dice = MoveGenerator.dice.clone();
        Phone.press("SOFT2");
        // In the game's menu, Exit is reached with four DOWNs.
        press("DOWN", 4);
        Phone.press("SOFT1");
        assertEquals(GameCanvas2.EXIT, canvas.screen);

        canvas = restart();
        game = canvas.controller;
        assertSame("Last game has not finished. Continue?", canvas.continueMenu, canvas.menu);
        Phone.press("SOFT1");
        assertEquals(GameCanvas2.BOARD, canvas.screen);
        assertArrayEquals(board, MoveGenerator.board);
        assertArrayEquals(dice, MoveGenerator.dice);
        assertEquals(1, GameController.scoreB);
        assertEquals(4, game.state);
        assertTrue(canvas.winPending);
        MatchTest.waitForPlayersMove(canvas);
        MatchTest.moveUnderCursor();
        assertEquals("the restored game goes on", 1, game.validator.moveCount);

        Phone.waitFor("the move's end", () -> !GameController.hasHighlight);
        Phone.press("SOFT2");
        press("DOWN", 4);
        Phone.press("SOFT1");
        canvas = restart();
        // DOWN moves to No on the continue offer before SOFT1 picks it.
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertEquals("No starts afresh", GameCanvas2.TITLE, canvas.screen);
        // A new game is started and left the same way, to see what the next start shows.
        Phone.press("SOFT1");
        Phone.press("SOFT2");
        press("DOWN", 4);
        Phone.press("SOFT1");
        canvas = restart();
        Phone.press("SOFT2");
        assertEquals(GameCanvas2.TITLE, canvas.screen);
    }
}
