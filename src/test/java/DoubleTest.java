/*
 * Drives a canvas from Phone.start with simulated keys to test the cube: SOFT2 opens the in-game
 * menu, SOFT1 chooses, DOWN moves the cursor, and the pip counts are set directly to steer the
 * computer's answer to a double.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** The in-game menu: Double, Resign, and the computer's offer of the cube. */
public class DoubleTest {
    /**
     * Both fields are set as each test instance is made, so game is the controller of this first
     * canvas.
     */
    private GameCanvas2 canvas = Phone.start();
    private GameController game = canvas.controller;

    @Test
    public void theComputerTakesTheDoubleAndAResignedGammonGivesTwiceTheStake() {
        MatchTest.playToTheRollPrompt(canvas);
        // 110 × 4 = 440 ≤ 100 × 5 = 500, so the computer takes.
        GameController.pipCountA = 100;
        GameController.pipCountB = 110;
        Phone.press("SOFT2");
        assertSame("Double is offered before the roll", canvas.gameMenu, canvas.menu);
        Phone.press("SOFT1");
        assertEquals(2, game.multiplier);
        assertEquals("the cube passes to the computer", 2, GameController.cubeOwner);
        assertEquals(GameCanvas2.BOARD, canvas.screen);
        assertEquals(4, game.state);

        Phone.press("SOFT2");
        assertSame("no Double without the cube", canvas.gameMenuNoDouble, canvas.menu);
        Phone.press("SOFT1");
        assertSame(canvas.resignMenu, canvas.menu);
        // DOWN selects Gammon, so the resignation costs twice the stake of 2.
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame(canvas.resignConfirm, canvas.menu);
        // DOWN then SOFT1 answers No.
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame("No goes back to the menu", canvas.gameMenuNoDouble, canvas.menu);
        assertEquals(0, GameController.scoreA);
        // Resign again, Gammon, then Yes.
        Phone.press("SOFT1");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        assertEquals("a gammon at a stake of 2", 4, game.resultPoints);
        assertEquals(4, GameController.scoreA);
        assertEquals("AI", game.resultText);
        Phone.waitFor("the match's end", () -> game.state == 22);
    }

    @Test
    public void theComputerDropsADoubleFarBehind() {
        MatchTest.playToTheRollPrompt(canvas);
        // 150 × 4 = 600 > 50 × 5 = 250, so the computer drops and the player wins the undoubled
        // stake of 1.
        GameController.pipCountA = 50;
        GameController.pipCountB = 150;
        Phone.press("SOFT2");
        Phone.press("SOFT1");
        assertEquals("the doubler wins at the stake before the double", 1, game.resultPoints);
        assertEquals(1, GameController.scoreB);
        assertEquals(0, GameController.scoreA);
        assertEquals("Noname", game.resultText);
        assertEquals(1, game.multiplier);
        Phone.waitFor("the next game", () -> game.state == 7);
    }

    /** On level 3 the computer offers the cube once its pips are down to 10 or 11. */
    private void playIntoTheComputersOffer() {
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        MatchTest.waitForPlayersMove(canvas);
        int[] points = new int[28];
        // Fifteen player checkers on point 10, the computer's two on point 4 and thirteen off, so
        // its pips are 2 × (4 + 1) = 10.
        points[10] = 15;
        points[4] = -2;
        points[27] = 13;
        MatchTest.setPosition(game, points, 1, 2);
        MatchTest.moveUnderCursor();
        MatchTest.moveUnderCursor();
        Phone.waitFor("the computer's offer", () -> canvas.menu == canvas.doubleMenu);
    }

    @Test
    public void theComputersOfferAnsweredBothWays() {
        MatchTest.setLevel(canvas, 3);
        playIntoTheComputersOffer();
        Phone.press("SOFT1");
        assertEquals(2, game.multiplier);
        assertEquals("the player owns the cube", 1, GameController.cubeOwner);
        assertEquals("the computer's turn", 5, game.state);

        // A fresh canvas for the declining half; a declined computer offer gives scoreA the stake
        // of 1 under AI.
        canvas = Phone.start();
        playIntoTheComputersOffer();
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertEquals(1, game.resultPoints);
        assertEquals(1, GameController.scoreA);
        assertEquals("AI", game.resultText);
    }
}
