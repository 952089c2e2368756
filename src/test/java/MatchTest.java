/*
 * Plays whole turns through Phone key presses and checks the rules on the board: static helpers
 * wait for the player's turn, put positions and dice straight into MoveGenerator's arrays, and
 * count pips from the board so the controller's counts can be compared with them. The board is 28
 * bytes: points 0 to 23 with the player's checkers positive and the computer's negative, 24 and 25
 * the player's and the computer's bar, 26 and 27 the checkers each has borne off. The tests start
 * from the title on a fresh canvas made in start.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class MatchTest {
    private GameCanvas2 canvas;
    private GameController game;

    @Before
    public void start() {
        canvas = Phone.start();
        game = canvas.controller;
    }

    /** Waits for a player's turn, pressing Roll when it asks and taking the computer's offer of the cube. */
    static void waitForPlayersMove(GameCanvas2 canvas) {
        GameController game = canvas.controller;
        // Fails after 90 seconds; meanwhile SOFT1 answers the roll prompt, states 18 and 19, state
        // 1 of a two-player game and the computer's offer of the cube, which it takes.
        long end = System.currentTimeMillis() + 90000;
        while (!(game.isHumanTurn() && GameController.awaitingInput && ready(game))) {
            assertTrue("the player's turn" + Phone.describe(), System.currentTimeMillis() < end);
            if (game.isHumanTurn() && !GameController.awaitingInput || game.state == 18 || game.state == 19
                    || canvas.humanGame && game.state == 1
                    || canvas.menu == canvas.doubleMenu && canvas.screen == GameCanvas2.MENU) {
                Phone.press("SOFT1");
            }
            Phone.pause(20);
        }
    }

    /** Chooses the computer's level in the options, from the title screen. */
    static void setLevel(GameCanvas2 canvas, int level) {
        // SOFT2 opens the main menu, DOWN and SOFT1 open Options, DOWN moves to Level, each RIGHT
        // steps the choice so level 3 needs two, SOFT1 applies it and SOFT2 leaves the main menu
        // for the title.
        Phone.press("SOFT2");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        Phone.press("DOWN");
        for (int i = 1; i < level; i++) {
            Phone.press("RIGHT");
        }
        Phone.press("SOFT1");
        assertEquals(level, canvas.level);
        Phone.press("SOFT2");
    }

    /** Puts a position on the program's board and the dice in hand for the side on turn. */
    static void setPosition(GameController game, int[] points, int die1, int die2) {
        for (int i = 0; i < 28; i++) {
            // All three board copies get the same position so they agree whichever one is read
            // next.
            MoveGenerator.board[i] = MoveGenerator.boardBackup[i] = MoveGenerator.boardCopy[i] = (byte) points[i];
        }
        MoveGenerator.dice[0] = (byte) die1;
        MoveGenerator.dice[1] = (byte) die2;
        // Pip counts and their previous values are recomputed from the new board before the move
        // validator starts from it.
        GameController.pipCountA = GameController.prevPipsA = pips(1);
        GameController.pipCountB = GameController.prevPipsB = pips(2);
        game.validator.begin(game.board);
    }

    /** The player's last checker on point 23, the computer's fifteen as given. */
    static int[] lastChecker(int computerPoint, int computerCount) {
        int[] points = new int[28];
        // One pip left for the player (24 - 23 = 1) with fourteen off; the computer's checkers not
        // on computerPoint are off, so a count of 15 leaves none off and makes the win a gammon.
        points[23] = 1;
        points[26] = 14;
        points[computerPoint] = -computerCount;
        points[27] = 15 - computerCount;
        return points;
    }

    /** From the title: starts a game and plays the player's turns until the Roll key of a turn, where the cube may be offered. */
    static void playToTheRollPrompt(GameCanvas2 canvas) {
        GameController game = canvas.controller;
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        long end = System.currentTimeMillis() + 90000;
        // Stops at a roll prompt where cubeOffered is set, taking the computer's offers, answering
        // state 18 and playing the player's moves on the way.
        while (!(game.state == 4 && !GameController.awaitingInput && GameController.cubeOffered)) {
            assertTrue("the Roll key" + Phone.describe(), System.currentTimeMillis() < end);
            if (canvas.menu == canvas.doubleMenu && canvas.screen == GameCanvas2.MENU || game.state == 18) {
                Phone.press("SOFT1");
            } else if (game.isHumanTurn() && GameController.awaitingInput && ready(game)) {
                moveUnderCursor();
            }
            Phone.pause(20);
        }
    }

    /** No checker moving, and the turn's moves laid out. */
    static boolean ready(GameController game) {
        // The same conditions under which boardKey ignores keys.
        return !GameController.paused && !(game.state == 4 && game.firstTurnPending)
                && !(game.state == 5 && game.secondTurnPending);
    }

    /** Move, twice: picks the checker under the cursor, then puts it on the target the cursor shows. */
    static void moveUnderCursor() {
        GameController game = ((GameCanvas2) Phone.current()).controller;
        Phone.waitFor("the turn's moves", () -> ready(game));
        // The first SELECT picks the checker, the second places it.
        Phone.press("SELECT");
        Phone.press("SELECT");
    }

    @Test
    public void keysAlonePlayTheTurnsAgainstTheComputer() {
        Phone.press("SOFT1");
        assertEquals("Start shows who is white and the Roll key", 7, game.state);
        Phone.press("SOFT1");
        int playerMoves = 0;
        boolean computerMoved = false;
        int computerPips = pips(2);
        // Runs until the player has moved three times and the computer's pip count has dropped at
        // least once.
        while (playerMoves < 3 || !computerMoved) {
            waitForPlayersMove(canvas);
            computerMoved |= pips(2) < computerPips;
            assertEquals("the player's pips as counted on the board", pips(1), GameController.pipCountA);
            assertEquals("the computer's pips as counted on the board", pips(2), GameController.pipCountB);
            int moves = game.validator.moveCount;
            moveUnderCursor();
            // A press that ends the turn changes the state instead of adding to moveCount.
            assertTrue("a move of the player" + Phone.describe(), game.validator.moveCount > moves || game.state != 4);
            computerPips = pips(2);
            playerMoves++;
        }
    }

    /** Pips to bear off, counted from the board. */
    static int pips(int side) {
        byte[] board = MoveGenerator.board;
        // A checker on the bar counts 25; a player's checker on point p needs 24 - p pips and a
        // computer's p + 1, so the player's checker on 23 counts 1 and a computer checker on 5
        // counts 6.
        int total = side == 1 ? board[24] * 25 : board[25] * 25;
        for (int point = 0; point < 24; point++) {
            if (side == 1 && board[point] > 0) {
                total += board[point] * (24 - point);
            } else if (side == 2 && board[point] < 0) {
                total -= board[point] * (point + 1);
            }
        }
        return total;
    }

    @Test
    public void aGammonAndThenTheMatchAreWonFromAPositionNearTheEnd() {
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        waitForPlayersMove(canvas);
        // Fifteen computer checkers on point 5 and none off, so the last bear-off wins a gammon
        // worth 2.
        setPosition(game, lastChecker(5, 15), 1, 2);
        moveUnderCursor();
        Phone.waitFor("the game's end", () -> game.state == 15);
        assertEquals("a gammon", 2, game.resultPoints);
        assertEquals("Noname", game.resultText);
        assertEquals(2, GameController.scoreB);
        Phone.waitFor("the next game", () -> game.state == 7);

        Phone.press("SOFT1");
        waitForPlayersMove(canvas);
        // With one computer checker off the next win is a single game, bringing scoreB to 3 and
        // ending the match.
        setPosition(game, lastChecker(5, 14), 1, 2);
        moveUnderCursor();
        Phone.waitFor("the match's end", () -> game.state == 22);
        assertEquals("a single game", 1, game.resultPoints);
        assertEquals(3, GameController.scoreB);
        assertEquals("matches won on level 1", 1, GameController.matchesWon);
        assertEquals(100, GameController.winPercent);
        assertEquals(0, GameController.secondMatchesWon);
        Phone.press("SELECT");
        assertEquals("a key leads back to the title", GameCanvas2.TITLE, canvas.screen);
    }

    @Test
    public void theExactDieBearsOffAndTheLargerOneStays() throws Exception {
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        waitForPlayersMove(canvas);
        int[] points = new int[28];
        // Two checkers on point 21 need 3 pips each: the 3 bears one off exactly and the 6 stays
        // unused.
        points[21] = 2;
        points[26] = 13;
        points[5] = -15;
        setPosition(game, points, 6, 3);
        moveUnderCursor();
        assertEquals(14, MoveGenerator.board[26]);
        // slots is private to PathFinder, so it is read by reflection; unused slots hold -1.
        java.lang.reflect.Field slots = PathFinder.class.getDeclaredField("slots");
        slots.setAccessible(true);
        assertArrayEquals("the 3 is used, the 6 is left", new byte[] {6, -1, -1, -1}, (byte[]) slots.get(game.validator));
    }

    @Test
    public void theCursorEntersFromTheBarAndHits() {
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        waitForPlayersMove(canvas);
        int[] points = new int[28];
        // With a 3 the bar checker would need point 2, held by two, so only the 5 enters: 25 - 5 =
        // 20 pips, point 4, hitting the blot there onto bar 25.
        points[24] = 1;
        points[10] = 14;
        points[2] = -2;
        points[4] = -1;
        points[6] = -12;
        setPosition(game, points, 3, 5);
        assertEquals("the checker on the bar is the only one to move", 24, GameController.highlightFrom);
        moveUnderCursor();
        Phone.waitFor("the move's animation", () -> !GameController.paused);
        assertEquals("entered on the open point", 1, MoveGenerator.board[4]);
        assertEquals(0, MoveGenerator.board[24]);
        assertEquals("the blot is hit", 1, MoveGenerator.board[25]);
        assertEquals(-2, MoveGenerator.board[2]);
        assertEquals(pips(1), GameController.pipCountA);
        assertEquals(pips(2), GameController.pipCountB);
    }

    @Test
    public void cancelDropsTheSelectionAndUpUndoesTheMove() {
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        waitForPlayersMove(canvas);
        byte[] before = MoveGenerator.board.clone();
        Phone.press("SELECT");
        Phone.waitFor("the Cancel key", () -> GameController.hasHighlight);
        // With a checker picked, SOFT2 drops the selection and stays on the board, as the asserts
        // below check.
        Phone.press("SOFT2");
        assertEquals("Cancel keeps the board", GameCanvas2.BOARD, canvas.screen);
        assertEquals(-1, game.validator.selected);
        assertEquals(4, game.state);
        moveUnderCursor();
        assertEquals(1, game.validator.moveCount);
        Phone.waitFor("the move's animation", () -> !GameController.paused);
        // UP undoes the move and restores the board as the turn began.
        Phone.press("UP");
        assertEquals(0, game.validator.moveCount);
        assertArrayEquals("the board as the turn began", before, MoveGenerator.board);
        assertEquals(pips(1), GameController.pipCountA);
    }

    @Test
    public void theWinPointsAreSingleGammonOrBackgammonTimesTheCube() {
        Phone.press("SOFT1");
        game.pauseGame();
        canvas.resetGame();
        // At a stake of 2 a gammon is worth 4, a single game 2 and a backgammon 6.
        game.multiplier = 2;
        int[] points = new int[28];
        points[26] = 15;
        points[5] = -15;
        assertEquals("a gammon", 4, winPoints(points, 2));
        points[5] = -14;
        points[27] = 1;
        assertEquals("a single game", 2, winPoints(points, 2));
        // A computer checker left on point 20, with 13 on point 5, turns the gammon into a
        // backgammon.
        points[20] = -1;
        points[5] = -13;
        assertEquals("a backgammon", 6, winPoints(points, 2));
        assertEquals("Noname", game.resultText);
        points = new int[28];
        points[27] = 15;
        // The computer has all fifteen off and the player none, a gammon of 2 at stake 1, credited
        // to scoreA.
        points[20] = 15;
        game.multiplier = 1;
        assertEquals("the computer's gammon", 2, winPoints(points, 1));
        assertEquals("AI", game.resultText);
        assertEquals(2, GameController.scoreA);
    }

    private int winPoints(int[] points, int nextSide) {
        for (int i = 0; i < 28; i++) {
            MoveGenerator.board[i] = (byte) points[i];
        }
        // finishTurn scores the board when the game is over, leaving state 15 as asserted.
        game.finishTurn(nextSide, 0L);
        assertEquals(15, game.state);
        return game.resultPoints;
    }
}
