/*
 * Picks two players and a one-point target in Options, then lets each side make at least one move
 * with the cursor, checking its pip count drops. It then forces a gammon for whichever side is to
 * move and checks the points, the winner's name and score field, and that the single-player
 * statistics stay as they were.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TwoPlayerTest {
    @Test
    public void bothSidesRollAndMoveAndTheWinnerGetsThePoints() {
        GameCanvas2 canvas = Phone.start();
        GameController game = canvas.controller;
        Phone.press("SOFT2");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame(canvas.optionsMenu, canvas.menu);
        // RIGHT on the first row picks two players; two LEFTs on the third row set the target to
        // 1.
        Phone.press("RIGHT");
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("LEFT");
        Phone.press("LEFT");
        Phone.press("SOFT1");
        assertTrue("the two-player option", GameCanvas2.humanFirst && canvas.humanGame);
        assertEquals(1, GameController.winTarget);
        Phone.press("SOFT1");
        assertEquals("the first roll waits for the Roll key", 1, game.state);
        // After a second and a half the state is still 1: nothing rolls until the key is pressed.
        Phone.pause(1500);
        assertEquals(1, game.state);

        boolean[] moved = new boolean[3];
        // Indexed by side, 1 or 2; slot 0 is unused.
        while (!moved[1] || !moved[2]) {
            MatchTest.waitForPlayersMove(canvas);
            int side = MoveGenerator.player;
            int before = side == 1 ? GameController.pipCountA : GameController.pipCountB;
            MatchTest.moveUnderCursor();
            Phone.waitFor("the move's animation", () -> !GameController.paused);
            int after = side == 1 ? GameController.pipCountA : GameController.pipCountB;
            assertTrue("side " + side + "'s pips count its move", after < before);
            moved[side] = true;
        }

        int matchesWon = GameController.matchesWon;
        int matchesLost = GameController.matchesLost;
        MatchTest.waitForPlayersMove(canvas);
        int side = MoveGenerator.player;
        int[] points = new int[28];
        // Side 1's last checker on 23 bears off with either die while side 2 still has all 15 on
        // the board, a gammon worth 2; side 2's case mirrors it, from 0 to 27 against side 1's 15
        // on 12.
        if (side == 1) {
            points[23] = 1;
            points[26] = 14;
            points[10] = -15;
        } else {
            points[0] = -1;
            points[27] = 14;
            points[12] = 15;
        }
        MatchTest.setPosition(game, points, 1, 2);
        MatchTest.moveUnderCursor();
        Phone.waitFor("the match's end", () -> game.state == 22);
        assertEquals("a gammon", 2, game.resultPoints);
        assertEquals(side == 1 ? "Noname" : "Player", game.resultText);
        // A win by side 1 is scored in scoreB and one by side 2 in scoreA.
        assertEquals(side == 1 ? 2 : 0, GameController.scoreB);
        assertEquals(side == 1 ? 0 : 2, GameController.scoreA);
        assertEquals("no statistics for two players", matchesWon, GameController.matchesWon);
        assertEquals(matchesLost, GameController.matchesLost);
    }
}
