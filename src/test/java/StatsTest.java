/*
 * Checks the per-level statistic counters in GameController, the paging of the statistics screen
 * and its reset key, and the Help and About screens, driving the game with helpers from MatchTest.
 * The counters are static fields, so tests set them directly; one test overwrites them before a
 * relaunch so that the values seen afterwards must come from what was saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The statistics kept per level, and the Help and About screens. */
public class StatsTest {
    /**
     * Each test instance gets the running canvas brought back to the title by Phone.start.
     */
    private GameCanvas2 canvas = Phone.start();

    private void openFromMainMenu(int item) {
        Phone.press("SOFT2");
        for (int i = 0; i < item; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SOFT1");
    }

    @Test
    public void aMatchWonOnLevelTwoCountsOnThatPageOnly() {
        GameController game = canvas.controller;
        MatchTest.setLevel(canvas, 2);
        Phone.press("SOFT1");
        Phone.press("SOFT1");
        MatchTest.waitForPlayersMove(canvas);
        GameController.scoreB = 2;
        // With scoreB raised to 2, this finishing move ends the match, which is what the level-2
        // counters below record.
        MatchTest.setPosition(game, MatchTest.lastChecker(5, 14), 1, 2);
        MatchTest.moveUnderCursor();
        Phone.waitFor("the match's end", () -> game.state == 22);
        Phone.press("SELECT");
        assertEquals("matches won on level 2", 1, GameController.secondMatchesWon);
        assertEquals(0, GameController.secondMatchesLost);
        // One match won and none lost gives 100 percent.
        assertEquals(100, GameController.secondWinPercent);
        assertEquals(1, GameController.secondGamesPlayed);
        assertEquals("nothing on level 1", 0, GameController.matchesWon + GameController.gamesPlayed);
        assertEquals("nothing on level 3", 0, GameController.thirdMatchesWon + GameController.thirdGamesPlayed);

        openFromMainMenu(2);
        assertSame(canvas.statsMenu, canvas.menu);
        assertEquals(0, BoardView.statsPage);
        Phone.press("RIGHT");
        assertEquals(1, BoardView.statsPage);
        Phone.press("LEFT");
        // The three pages wrap: RIGHT takes page 0 to 1, then two LEFTs go 1, 0 and round to 2.
        Phone.press("LEFT");
        assertEquals(2, BoardView.statsPage);
        Phone.press("SOFT2");
        assertSame(canvas.mainMenu, canvas.menu);
    }

    @Test
    public void resetClearsOnlyThePageShownAndStaysCleared() {
        GameController.matchesWon = 3;
        GameController.secondMatchesWon = 4;
        GameController.thirdMatchesWon = 5;
        canvas.controller.saveStats();
        openFromMainMenu(2);
        // statsPage is static and may hold an earlier test's page; from 0, RIGHT shows the level-2
        // page that SOFT1 then resets.
        BoardView.statsPage = 0;
        Phone.press("RIGHT");
        Phone.press("SOFT1");
        assertEquals(0, GameController.secondMatchesWon);
        assertEquals(3, GameController.matchesWon);
        assertEquals(5, GameController.thirdMatchesWon);

        Phone.press("SOFT2");
        for (int i = 0; i < 6; i++) {
            Phone.press("DOWN");
        }
        Phone.press("SOFT1");
        Main main = Main.instance;
        Phone.press("SOFT1");
        Phone.waitFor("the MIDlet to end", () -> MIDletBridge.getCurrentMIDlet() != main);
        // Set to 99 so that the values after launch can only come from the record store.
        GameController.matchesWon = GameController.secondMatchesWon = GameController.thirdMatchesWon = 99;
        Phone.launch();
        assertEquals(3, GameController.matchesWon);
        assertEquals(0, GameController.secondMatchesWon);
        assertEquals(5, GameController.thirdMatchesWon);
    }

    @Test
    public void helpHasTwoPagesAndComesBackToWhereItWasOpened() {
        GameController game = canvas.controller;
        openFromMainMenu(3);
        assertSame(canvas.helpMenu, canvas.menu);
        BoardView view = GameCanvas2.boardViewOf(canvas);
        assertEquals(0, view.helpPage);
        Phone.press("RIGHT");
        assertEquals(1, view.helpPage);
        Phone.press("RIGHT");
        assertEquals(0, view.helpPage);
        Phone.press("SOFT2");
        assertSame(canvas.mainMenu, canvas.menu);
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame(canvas.aboutMenu, canvas.menu);
        Phone.press("SOFT2");
        assertSame(canvas.mainMenu, canvas.menu);

        Phone.press("SOFT2");
        // A game is started and its menu opened, giving state 6; Help opened from there must lead
        // back to the board, now in state 7.
        Phone.press("SOFT1");
        Phone.press("SOFT2");
        assertEquals(6, game.state);
        Phone.press("DOWN");
        Phone.press("DOWN");
        Phone.press("SOFT1");
        assertSame(canvas.helpMenu, canvas.menu);
        Phone.press("SOFT2");
        assertEquals("back to the game", GameCanvas2.BOARD, canvas.screen);
        assertEquals(7, game.state);
    }
}
