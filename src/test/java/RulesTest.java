/*
 * Unit tests that write positions straight into the static MoveGenerator.board and dice, call
 * generateMoves and inspect the PositionHistory rows it returns, without the emulator. A position
 * has 28 slots: side 1's checkers count positive, move up, enter from 24 and bear off to 26; side
 * 2's count negative, move down and bear off to 27. Each row holds up to four moves of four bytes,
 * from and to first, and a from byte of -127 ends it early. MoveSolver is checked against the list
 * generateMoves made for the same position.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The move rules (MoveGenerator, PositionHistory) and the computer's choice (MoveSolver). */
public class RulesTest {
    private final MoveGenerator generator = new MoveGenerator();

    /**
     * Every slot is overwritten, so no checker from an earlier test is left, and the turn is set
     * before the dice.
     */
    private PositionHistory movesFor(int side, int[] points, int die1, int die2) {
        for (int i = 0; i < 28; i++) {
            MoveGenerator.board[i] = (byte) points[i];
        }
        generator.setTurn(side);
        MoveGenerator.dice[0] = (byte) die1;
        MoveGenerator.dice[1] = (byte) die2;
        return generator.generateMoves();
    }

    /**
     * Counting stops at four, so a row with four moves needs no -127 after them.
     */
    private static int movesIn(byte[] row) {
        int count = 0;
        while (count < 4 && row[count * 4] != -127) {
            count++;
        }
        return count;
    }

    private static boolean hasMove(byte[] row, int from, int to) {
        for (int i = 0; i < movesIn(row); i++) {
            if (row[i * 4] == from && row[i * 4 + 1] == to) {
                return true;
            }
        }
        return false;
    }

    /** The program's own opening position. */
    private int[] startPosition() {
        generator.resetBoard();
        int[] points = new int[28];
        for (int i = 0; i < 28; i++) {
            points[i] = MoveGenerator.board[i];
        }
        return points;
    }

    @Test
    public void aCheckerOnTheBarEntersFirstAndNeverOnABlockedPoint() {
        int[] points = new int[28];
        points[24] = 1;
        points[10] = 14;
        points[2] = -2;
        points[13] = -2;
        points[6] = -11;
        // From 24 a die d enters on d-1: the 3 would land on 2, where side 2 holds two, so every
        // row enters with the 5 on 4 and plays the 3 elsewhere, never 10 to 13.
        PositionHistory moves = movesFor(1, points, 3, 5);
        assertTrue(moves.size > 0);
        for (int i = 0; i < moves.size; i++) {
            byte[] row = moves.getRow(i);
            assertEquals("enters with the 5, the 3 point is held", 24, row[0]);
            assertEquals(4, row[1]);
            assertEquals(2, movesIn(row));
            assertFalse("no landing on two of the opponent's", hasMove(row, 10, 13));
        }
    }

    @Test
    public void doublesFromTheBarEnterFirstAndPlayOn() {
        int[] points = new int[28];
        points[24] = 2;
        points[10] = 13;
        points[6] = -15;
        // With 3-3 and two on the bar, the first two moves of every row are both entries, 24 to 2.
        PositionHistory moves = movesFor(1, points, 3, 3);
        assertTrue(moves.size > 0);
        for (int i = 0; i < moves.size; i++) {
            byte[] row = moves.getRow(i);
            assertEquals(24, row[0]);
            assertEquals(24, row[4]);
            assertEquals(2, row[5]);
            assertEquals("four moves with a double", 4, movesIn(row));
        }

        points = new int[28];
        points[24] = 1;
        points[10] = 14;
        points[20] = -15;
        // With one on the bar, the entered checker may take the other three 3s: 24 to 2, then 2 to
        // 5, 5 to 8 and 8 to 11.
        moves = movesFor(1, points, 3, 3);
        boolean entryPlaysOn = false;
        for (int i = 0; i < moves.size; i++) {
            byte[] row = moves.getRow(i);
            assertEquals(4, movesIn(row));
            entryPlaysOn |= hasMove(row, 2, 5) && hasMove(row, 5, 8) && hasMove(row, 8, 11);
        }
        assertTrue("the entered checker may play the other three", entryPlaysOn);
    }

    @Test
    public void doublesPlayFourMovesForEitherSide() {
        PositionHistory moves = movesFor(1, startPosition(), 2, 2);
        assertTrue(moves.size > 1);
        for (int i = 0; i < moves.size; i++) {
            assertEquals(4, movesIn(moves.getRow(i)));
        }
        moves = movesFor(2, startPosition(), 4, 4);
        for (int i = 0; i < moves.size; i++) {
            byte[] row = moves.getRow(i);
            assertEquals(4, movesIn(row));
            for (int m = 0; m < 4; m++) {
                // Side 2 moves to lower slots, so from minus to equals the die, 4 in each move.
                assertEquals("the second side moves down the board", 4, row[m * 4] - row[m * 4 + 1]);
            }
        }
    }

    @Test
    public void bearingOffOnlyWithAllHomeAndTheFarthestCheckerFirst() {
        int[] points = new int[28];
        points[10] = 1;
        points[20] = 14;
        points[3] = -15;
        // The checker on 10 is outside the home, so no row may bear off from 20 even with the 6.
        PositionHistory moves = movesFor(1, points, 6, 4);
        for (int i = 0; i < moves.size; i++) {
            assertFalse("not all home: no bearing off", hasMove(moves.getRow(i), 20, 26));
        }

        points[10] = 0;
        points[18] = 1;
        // 18 plus 6 is 24, an exact bear-off; from 20 both dice overshoot, which is allowed only
        // when no checker lies farther back, so a row may not open with 20 to 26 while 18 is
        // occupied.
        moves = movesFor(1, points, 6, 5);
        boolean exact = false;
        for (int i = 0; i < moves.size; i++) {
            byte[] row = moves.getRow(i);
            exact |= hasMove(row, 18, 26);
            assertFalse("a larger die bears off from 20 only once 18 is clear", row[0] == 20 && row[1] == 26);
        }
        assertTrue("the 6 bears off the checker on 18", exact);

        int[] top = new int[28];
        top[1] = -2;
        top[4] = -13;
        top[20] = 15;
        // 4 minus 5 goes past 0, and 4 is side 2's farthest checker, so every row bears it off to
        // 27.
        moves = movesFor(2, top, 5, 2);
        assertTrue(moves.size > 0);
        for (int i = 0; i < moves.size; i++) {
            assertTrue("the second side bears off to 27", hasMove(moves.getRow(i), 4, 27));
        }
    }

    @Test
    public void theHistoryKeepsOneRowForEachResultingPosition() {
        int[] points = startPosition();
        for (int i = 0; i < 28; i++) {
            MoveGenerator.board[i] = (byte) points[i];
        }
        generator.setTurn(1);
        PositionHistory history = new PositionHistory();
        // Judging by the sizes asserted, recordMove adds a row that ends at that move, while
        // setMove only fills a move slot before it.
        history.init(generator);
        history.setMove(0, 0, 2, 0, 0);
        history.recordMove(1, 2, 5, 0, 1);
        history.setMove(0, 0, 3, 0, 1);
        history.recordMove(1, 3, 5, 0, 0);
        assertEquals("0-2-5 and 0-3-5 end alike", 1, history.size);
        history.init(generator);
        history.recordMove(0, 11, 14, 0, 0);
        history.setMove(0, 0, 2, 0, 0);
        history.recordMove(1, 2, 5, 0, 1);
        history.prune();
        assertEquals("rows with fewer moves go", 1, history.size);
        assertEquals(2, movesIn(history.getRow(0)));
        history.setMove(0, 24, 4, 0, 0);
        history.recordMove(1, 20, 26, 0, 1);
        // mirror maps a point p to 23-p and the slots 24 and 26 to 25 and 27: 24 to 4 and 20 to 26
        // become 25 to 19 and 3 to 27.
        history.mirror();
        assertArrayEquals(new byte[] {25, 19, 0, 0, 3, 27, 0, 1}, java.util.Arrays.copyOf(history.getRow(1), 8));
    }

    @Test
    public void theComputerChoosesOneOfTheLegalMovesOnEachLevel() {
        for (int level = 1; level <= 3; level++) {
            MoveSolver solver = new MoveSolver();
            solver.configure(level, 2);
            PositionHistory legal = movesFor(2, startPosition(), 6, 3);
            // The rows are copied before chooseMove so the legal list being compared is the one
            // that stood before the solver ran.
            byte[][] rows = new byte[legal.size][];
            for (int i = 0; i < legal.size; i++) {
                rows[i] = legal.getRow(i).clone();
            }
            byte[] choice = solver.chooseMove(generator);
            assertNotNull(choice);
            boolean found = false;
            for (byte[] row : rows) {
                found |= java.util.Arrays.equals(row, choice);
            }
            assertTrue("level " + level + " plays a legal move", found);
        }
        // Side 1 holds 18 to 23 and one side 2 checker waits on 25; entering on 25-6 or 25-3 would
        // land on 19 or 22, both held, so no move exists.
        int[] closed = new int[28];
        closed[25] = 1;
        for (int p = 18; p < 24; p++) {
            closed[p] = 2;
        }
        closed[10] = 3;
        closed[12] = -14;
        MoveSolver solver = new MoveSolver();
        solver.configure(3, 2);
        movesFor(2, closed, 6, 3);
        assertEquals("no move from the bar against a closed board", null, solver.chooseMove(generator));

        int[] twoPoints = new int[28];
        twoPoints[4] = -11;
        twoPoints[18] = -2;
        twoPoints[19] = -2;
        twoPoints[5] = 3;
        twoPoints[20] = 12;
        movesFor(2, twoPoints, 2, 6);
        byte[] choice = solver.chooseMove(generator);
        for (int m = 0; m < movesIn(choice); m++) {
            assertTrue("the computer keeps its point on 19", choice[m * 4] != 19);
        }

        int[] fourPoint = {2, 0, 0, 0, 0, -5, 0, -3, 0, 0, 0, 5, -5, 0, 0, 0, 1, 0, 5, 0, 0, 1, 1, -2, 0, 0, 0, 0};
        // With 1-1 the solver must step from 5 to 4, a slot side 2 does not yet hold.
        movesFor(2, fourPoint, 1, 1);
        choice = solver.chooseMove(generator);
        assertTrue("1-1 makes the computer's point on 4", hasMove(choice, 5, 4));

        int[] noneHome = new int[28];
        noneHome[9] = noneHome[10] = noneHome[11] = 5;
        noneHome[23] = -2;
        noneHome[5] = -13;
        // Side 1 has no checkers on 18 to 23, and with 3-1 the solver must leave side 2's two on
        // 23 where they are.
        movesFor(2, noneHome, 3, 1);
        choice = solver.chooseMove(generator);
        for (int m = 0; m < movesIn(choice); m++) {
            assertTrue("none of the player's home, the back checkers stay", choice[m * 4] != 23);
        }
    }
}
