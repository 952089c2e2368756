/*
 * Holds a two-sided backgammon position in shared static arrays and generates, applies and
 * measures moves on it. Side one's checkers are positive counts moving from point 0 toward 23, and
 * side two's are negative counts moving toward 0; each side's bar and borne-off total are positive
 * counts in the extra slots. generateMoves mirrors side two's position so that every search runs
 * through the side-one routines canMoveFrom and applyMoveOne. It handles bar entries first, then
 * fills a PositionHistory with the longest plays the dice allow, and mirrors back. Moves applied
 * to the live board also update GameController pip counts, the pause flag and highlight state.
 */
import java.util.Random;

public class MoveGenerator {

  public static int moveCount = 0;
  /**
   * Set by makeMove when a live move lands at index 24 or beyond; bearOffSecond then records which
   * side made it: false for player 1, true otherwise.
   */
  public static boolean bearOffSeen = false;
  public static boolean bearOffSecond = false;
  /**
   * Side to move, 1 or 2; it is 0 until rollForStart picks a side, and it selects which apply
   * routine and which home test run.
   */
  public static int player;
  /**
   * Die faces from the last roll; equal faces make generateMoves plan four moves instead of two.
   */
  public static byte[] dice = new byte[2];
  // points 0-23, bars at 24 and 25, borne-off counts at 26 and 27
  public static byte[] board = new byte[28];
  /**
   * Both are filled with the opening layout by resetBoard.
   */
  public static byte[] boardBackup = new byte[28];
  public static byte[] boardCopy = new byte[28];
  /**
   * Seeded from the clock, so each run rolls a different sequence.
   */
  private static Random random = new Random(System.currentTimeMillis());
  /**
   * mirrorBoard builds the flipped position here before copying it back, because flipping in place
   * would overwrite points that are still to be read.
   */
  private byte[] tempBoard = new byte[28];
  /**
   * Raw value of the most recent nextInt call, kept by rollDie and randomBelow.
   */
  static int lastRandom;
  public static boolean diceRolled = false;
  /**
   * Destination of the first move applied to the live board; applyMoveOne and applyMoveTwo record
   * a move and adjust pip counts only while this is -1.
   */
  public static int landingPoint = -1;
  /**
   * Guards so a hit is added back to a pip count once: firstSideHit covers side one's checker hit
   * by side two, and secondSideHit covers the reverse.
   */
  public static boolean firstSideHit = false;
  public static boolean secondSideHit = false;
  public static boolean secondMoveSet = false;
  public static boolean hasFirstMove = false;
  /**
   * All four are set from the same move, so the start and end pairs hold identical values after an
   * apply.
   */
  public static int startFrom = -1;
  public static int startTo = -1;
  public static int endFrom = -1;
  public static int endTo = -1;

  /**
   * Turns the position around so side two looks like side one: point i takes the negated count
   * from point 23 - i, and the bar and borne-off slots trade places. For example, -2 on point 23
   * becomes 2 on point 0. Applying it twice restores the input, which generateMoves relies on.
   */
  private void mirrorBoard(byte[] board) {
    for (int i = 0; i < 24; i++) {
      tempBoard[i] = (byte) (-board[23 - i]);
    }
    tempBoard[24] = board[25];
    tempBoard[25] = board[24];
    tempBoard[26] = board[27];
    tempBoard[27] = board[26];
    for (int i = 0; i < 28; i++) {
      board[i] = tempBoard[i];
    }
  }

  public MoveGenerator() {
    player = 0;
  }

  /**
   * Reduces the absolute value of a random int modulo 6; callers add 1 to make a face.
   */
  public static int rollDie() {
    lastRandom = random.nextInt();
    return (lastRandom < 0 ? -lastRandom : lastRandom) % 6;
  }

  /**
   * Same reduction as rollDie for a caller-given limit; a zero limit throws ArithmeticException.
   */
  public static int randomBelow(int limit) {
    lastRandom = random.nextInt();
    return (lastRandom < 0 ? -lastRandom : lastRandom) % limit;
  }
  
  /**
   * Rolls one die per side. A higher first die makes player 1 start and sets
   * GameController.awaitingInput; a higher second die makes player 2 start. Both cases set
   * hintRequested. Returns true only on a tie, which leaves player unchanged.
   */
  public boolean rollForStart() {
    dice[0] = (byte) (1 + rollDie());
    dice[1] = (byte) (1 + rollDie());
    diceRolled = true;
    if (dice[0] > dice[1]) {
      player = 1;
      GameController.awaitingInput = true;
      GameController.hintRequested = true;
      return false;
    }
    if (dice[0] < dice[1]) {
      player = 2;
      GameController.hintRequested = true;
      return false;
    }
    return true;
  }

  /**
   * Unlike rollForStart, this leaves diceRolled and player untouched.
   */
  public void rollDice() {
    dice[0] = (byte) (1 + rollDie());
    dice[1] = (byte) (1 + rollDie());
  }

  /**
   * Lays out the standard opening with fifteen checkers each: side one on points 0, 11, 16 and 18,
   * and side two on the mirror points 23, 12, 7 and 5. The bars and borne-off slots start at zero.
   */
  public void resetBoard() {
    for (int i = 0; i < board.length; i++) {
      board[i] = 0;
    }
    board[0] = 2;
    board[5] = -5;
    board[7] = -3;
    board[11] = 5;
    board[12] = -5;
    board[16] = 3;
    board[18] = 5;
    board[23] = -2;

    for (int i = 0; i < boardBackup.length; i++) {
      boardBackup[i] = board[i];
      boardCopy[i] = board[i];
    }

    // The previous and last trackers for each side start equal to the live pip counts.
    GameController.prevPipsA = GameController.lastPipsA = GameController.pipCountA;
    GameController.prevPipsB = GameController.lastPipsB = GameController.pipCountB;
  }

  /**
   * Returns whether the side to move has no checker on its bar and none outside its home quarter,
   * which is the condition for bearing off; player 1 uses isWonByTwo and any other value uses
   * isWonByOne.
   */
  public boolean isWon() {
    if (player == 1) return isWonByTwo();
    else return isWonByOne();
  }

  /**
   * True when side two has nothing on bar 25 and no checker on points 6 to 23, so all of its
   * checkers are on points 0 to 5 or already off.
   */
  public boolean isWonByOne() {
    if (board[25] != 0) return false;
    for (int i = 23; i > 5; i--) {
      if (board[i] < 0) return false;
    }
    return true;
  }

  /**
   * True when side one has nothing on bar 24 and no checker on points 0 to 17.
   */
  public boolean isWonByTwo() {
    if (board[24] != 0) return false;
    for (int i = 0; i < 18; i++) {
      if (board[i] > 0) return false;
    }
    return true;
  }

  /**
   * Same test as isWonByTwo, but on a scratch board, so search positions are judged without
   * reading the live one.
   */
  private boolean isWinningBoard(byte[] tempBoard) {
    if (tempBoard[24] != 0) return false;
    for (int i = 0; i < 18; i++) {
      if (tempBoard[i] > 0) return false;
    }
    return true;
  }

  /**
   * Checks one side-one step from start to endIndex, where an endIndex of 24 or more means bearing
   * off. A destination is open unless it holds two or more opponents, that is, a value of at least
   * -1. Bar priority is left to generateMoves, which runs addBarMoves before any point move.
   */
  public boolean canMoveFrom(int start, int endIndex, int moveVal, byte[] tempBoard) {
    if (tempBoard[start] <= 0) return false;
    if (start == 24) return tempBoard[endIndex] >= -1;
    // Bearing off first needs every side-one checker home; isPathClear then decides whether this
    // die may be used.
    if (endIndex >= 24) {
      if (isWinningBoard(tempBoard)) {
        return isPathClear(start, endIndex, moveVal, tempBoard);
      }
      return false;
    }
    return tempBoard[endIndex] >= -1;
  }

  /**
   * An exact roll always bears off; a larger one is allowed only when no side-one checker sits on
   * a home point below start. Example: die 3 from point 21 is exact (24 - 3), while die 3 from
   * point 22 needs points 18 to 21 free of side one.
   */
  public boolean isPathClear(int start, int endIndex, int moveVal, byte[] tempBoard) {
    if (start == 24 - moveVal) return true;
    for (int i = 18; i < start; i++) {
      if (tempBoard[i] > 0) return false;
    }
    return true;
  }

  /**
   * Side-two counterpart of canMoveFrom: start must hold a negative count, and the destination may
   * hold at most one side-one checker. Bearing off, signalled by a negative endIndex, depends on
   * isWonByOne, which reads the shared board rather than tempBoard.
   */
  public boolean canMoveOther(int start, int endIndex, int moveVal, byte[] tempBoard) {
    if (tempBoard[start] >= 0) return false;
    if (start == 25) return tempBoard[endIndex] <= 1;
    if (endIndex < 0) {
      if (isWonByOne()) {
        return isPathClearOther(start, endIndex, moveVal, tempBoard);
      }
      return false;
    }
    return tempBoard[endIndex] <= 1;
  }

  /**
   * An exact bear-off is start == moveVal - 1, for example die 4 from point 3; an overshoot needs
   * points start + 1 to 5 free of side two.
   */
  public boolean isPathClearOther(int start, int endIndex, int moveVal, byte[] tempBoard) {
    if (start == moveVal - 1) return true;
    for (int i = 5; i > start; i--) {
      if (tempBoard[i] < 0) return false;
    }
    return true;
  }

  public void copyBoardTo(byte[] dest) {
    copyBoard(board, dest);
  }

  private void copyBoard(byte[] src, byte[] dest) {
    for (int i = 0; i < 28; i++) dest[i] = src[i];
  }

  /**
   * Moves one side-one checker on tempBoard. Start 24 takes it from the bar, and an endIndex of 24
   * or more puts it in borne-off slot 26. When isBlot is 1, the lone opponent is sent to bar 25.
   */
  private void applyMoveOne(byte[] tempBoard, byte start, byte endIndex, byte isBlot) {
    tempBoard[start]--;
    // Bookkeeping for the live board only: the first side-one move while landingPoint is -1 and
    // the game is unpaused is recorded, and pipCountA drops by its distance. Example: entering
    // from the bar to point 3 subtracts 4, and bearing off from point 20 subtracts 4.
    if (tempBoard == board && landingPoint == -1 && getTurn() == 1 && !GameController.paused) {
      BoardView.highlightSide = 1;
      landingPoint = endIndex;
      GameController.paused = true;
      startFrom = start;
      startTo = endIndex;
      endFrom = start;
      endTo = endIndex;
      if (endIndex < 24 && start != 24) {
        GameController.pipCountA -= endIndex - start;
      } else if (endIndex == 26) {
        GameController.pipCountA -= 24 - start;
      } else if (start == 24) {
        GameController.pipCountA -= endIndex + 1;
      }
    }
    if (endIndex >= 24) {
      tempBoard[26]++;
    } else {
      tempBoard[endIndex]++;
      if (isBlot == 1) {
        if (tempBoard == board && !secondSideHit && getTurn() == 1 && GameController.paused) {
          secondSideHit = true;
          // The hit checker now counts 25 pips for side two instead of endIndex + 1, so 24 -
          // endIndex is added; a hit on point 10 adds 14.
          GameController.pipCountB += 24 - endIndex;
        }
        // The first increment only cancelled the opponent's -1; the second leaves one side-one
        // checker there, so -1 goes to 0 and then to 1.
        tempBoard[25]++;
        tempBoard[endIndex]++;
      }
    }
  }

  /**
   * Side-two counterpart of applyMoveOne. Leaving a point increments its negative count, while bar
   * 25 holds a positive count and is decremented. Destinations below 0, or equal to 24 or 27, are
   * borne off into slot 27.
   */
  private void applyMoveTwo(byte[] tempBoard, byte start, byte endIndex, byte isBlot) {
    if (start == 25) {
      tempBoard[start]--;
    } else {
      tempBoard[start]++;
    }
    // Same first-move bookkeeping for side two, additionally requiring hasFirstMove or
    // GameCanvas2.humanFirst. Examples for pipCountB: point 10 to point 6 subtracts 4, the bar to
    // point 20 subtracts 4, and bearing off to slot 27 from point 3 subtracts 4.
    if (tempBoard == board && landingPoint == -1 && getTurn() == 2 && !GameController.paused && (hasFirstMove || GameCanvas2.humanFirst)) {
      BoardView.highlightSide = 2;
      landingPoint = endIndex;
      GameController.paused = true;
      startFrom = start;
      startTo = endIndex;
      endFrom = start;
      endTo = endIndex;
      if (endIndex < 24 && start != 25) {
        GameController.pipCountB -= start - endIndex;
      } else if (endIndex == 27) {
        GameController.pipCountB -= start + 1;
      } else if (start == 25) {
        GameController.pipCountB -= 24 - endIndex;
      }
    }
    if (endIndex < 0 || endIndex == 24 || endIndex == 27) {
      tempBoard[27]++;
    } else {
      tempBoard[endIndex]--;
      if (isBlot == 1) {
        if (tempBoard == board && !firstSideHit && getTurn() == 2 && GameController.paused) {
          firstSideHit = true;
          // Side one's hit checker goes from 24 - endIndex pips to 25, hence endIndex + 1 is
          // added; a hit on point 10 adds 11.
          GameController.pipCountA += endIndex + 1;
        }
        // Mirror of the side-one hit: a single side-one checker goes from 1 through 0 to -1, and
        // one checker joins bar 24.
        tempBoard[24]++;
        tempBoard[endIndex]--;
      }
    }
  }

  /**
   * Replays up to four moves from a packed record onto tempBoard for the side to move, skipping
   * empty slots.
   */
  public void applyMoves(byte[] tempBoard, byte[] moves) {
    // each move takes four bytes: from, to, hit flag, die; -127 marks an empty slot
    for (int i = 0; i < 4; i++) {
      if (moves[4 * i] != -127) {
        if (player == 1) applyMoveOne(tempBoard, moves[4 * i], moves[4 * i + 1], moves[4 * i + 2]);
        else applyMoveTwo(tempBoard, moves[4 * i], moves[4 * i + 1], moves[4 * i + 2]);
      }
    }
  }

  public void applyMoveTo(byte start, byte endIndex, byte isBlot, byte[] tempBoard) {
    if (player == 1) applyMoveOne(tempBoard, start, endIndex, isBlot);
    else applyMoveTwo(tempBoard, start, endIndex, isBlot);
  }

  /**
   * Applies one move to the live board for the side to move, marking a bear-off first. Only an
   * endIndex of 24 or more sets the flags, so a side-two bear-off given as a negative index leaves
   * them as they were.
   */
  public void makeMove(byte start, byte endIndex, byte isBlot) {
    if (player == 1) {
      if (endIndex >= 24) {
        bearOffSeen = true;
        bearOffSecond = false;
      }
      applyMoveOne(board, start, endIndex, isBlot);
    } else {
      if (endIndex >= 24) {
        bearOffSeen = true;
        bearOffSecond = true;
      }
      applyMoveTwo(board, start, endIndex, isBlot);
    }
  }

  /**
   * Always uses applyMoveOne, because stored rows are in side-one orientation during generation.
   */
  private void applyMoveSet(byte[] target, byte[] moves) {
    for (int i = 0; i < 4; i++) {
      if (moves[4 * i] != -127) {
        applyMoveOne(target, moves[4 * i], moves[4 * i + 1], moves[4 * i + 2]);
      }
    }
  }

  /**
   * Builds the list of legal plays for the side to move. Distinct dice give two move values and
   * doubles give four. The search runs on workBoard, which is mirrored for player 2, and falls
   * back from the most dice used to fewer: four, three, two, then one move for doubles, and two,
   * then one otherwise. Rows started by bar entries are extended with the remaining dice and then
   * pruned.
   */
  public PositionHistory generateMoves() {
    moveList.init(this);
    if (dice[0] != dice[1]) {
      dieCount = 2;
      moveValues[0] = dice[0];
      moveValues[1] = dice[1];
    } else {
      dieCount = 4;
      for (int i = 0; i < 4; i++) moveValues[i] = dice[0];
    }
    copyBoard(board, workBoard);
    // moves are always generated from player one's point of view
    if (player == 2) mirrorBoard(workBoard);
    // candidate is scratch space; addBarMoves may apply entries to it, which leaves workBoard as
    // the starting position.
    copyBoard(workBoard, candidate);
    // When addBarMoves returns false, checkers are stuck on the bar, so no point moves are
    // generated and the list keeps only the bar entries already recorded, if any.
    if (addBarMoves(candidate)) {
      // No rows yet, so the full search runs from workBoard, trying the longest plays first.
      if (moveList.size == 0) {
        if (dieCount == 2) {
          if (!addTwoMoveSequences(workBoard, candidate)) {
            addSingleMoves(workBoard);
          }
        } else if (dieCount == 4 && !addQuadSequence(workBoard, candidate, tempA, tempB)
            && !addDoubleMoves(workBoard, candidate, tempA) && !addTwoMoveSequences(workBoard, candidate)) {
          addSingleMoves(workBoard);
        }
      } else {
        for (int i = 0; i < moveList.size; i++) {
          // candidate is reset for each row, because the helpers replay that row's moves onto it.
          copyBoard(workBoard, candidate);
          // filled counts the moves the row already holds, and the remaining dice are tried
          // longest first. Example: doubles with two checkers entered leaves 2, so
          // addDoubleSequence runs, and addMove runs only if it found nothing.
          int filled = moveList.countFilled(i);
          if (dieCount - filled == 0) continue;
          if (dieCount - filled == 1) {
            addMove(i, filled, candidate);
          } else if (dieCount - filled == 2) {
            if (!addDoubleSequence(i, filled, candidate, tempA))
              addMove(i, filled, candidate);
          } else if (dieCount - filled == 3) {
            if (!addTripleSequence(i, filled, candidate, tempA, tempB))
              if (!addDoubleSequence(i, filled, candidate, tempA))
                addMove(i, filled, candidate);
          }
        }
        moveList.prune();
      }
    }
    // For player 2, the scratch board is flipped back and moveList.mirror is called on the stored
    // rows.
    if (player == 2) {
      mirrorBoard(workBoard);
      moveList.mirror();
    }
    return moveList;
  }

  /**
   * Records every ordered pair of legal moves that uses both dice: from each start point it tries
   * die 0 then die 1, and then the reverse order. The first move is applied to buffer so the
   * second move sees its effect. A destination past 23 is clamped to 26, the bear-off slot.
   * Returns whether any pair was found.
   */
  private boolean addTwoMoveSequences(byte[] tempBoard, byte[] buffer) {
    int step0 = 0, step1 = 1;
    boolean hasResult = false;
    for (byte start = 0; start < 24; start++) {
      copyBoard(tempBoard, buffer);
      int endIndex = start + moveValues[step0];
      if (endIndex >= 24) endIndex = 26;
      if (canMoveFrom(start, endIndex, moveValues[step0], buffer)) {
        byte isBlot = (byte) (hasOpponentAt(endIndex, buffer) ? 1 : 0);
        applyMoveOne(buffer, start, (byte) endIndex, isBlot);
        for (int j = 0; j < 24; j++) {
          int secondEnd = (byte) (j + moveValues[step1]);
          if (secondEnd >= 24) secondEnd = 26;
          if (canMoveFrom(j, secondEnd, moveValues[step1], buffer)) {
            moveList.setMove(0, start, (byte) endIndex, isBlot, (byte) step0);
            moveList.recordMove(1, (byte) j, (byte) secondEnd, (byte) (hasOpponentAt(secondEnd, buffer) ? 1 : 0), (byte) step1);
            hasResult = true;
          }
        }
      }
      // buffer is restored before the other order is tried, which undoes the first pass's move.
      copyBoard(tempBoard, buffer);
      endIndex = start + moveValues[step1];
      if (endIndex >= 24) endIndex = 26;
      if (canMoveFrom(start, endIndex, moveValues[step1], buffer)) {
        byte isBlot = (byte) (hasOpponentAt(endIndex, buffer) ? 1 : 0);
        applyMoveOne(buffer, start, (byte) endIndex, isBlot);
        for (int j = 0; j < 24; j++) {
          int secondEnd = (byte) (j + moveValues[step0]);
          if (secondEnd >= 24) secondEnd = 26;
          if (canMoveFrom(j, secondEnd, moveValues[step0], buffer)) {
            moveList.setMove(0, start, (byte) endIndex, isBlot, (byte) step1);
            moveList.recordMove(1, (byte) j, (byte) secondEnd, (byte) (hasOpponentAt(secondEnd, buffer) ? 1 : 0), step0);
            hasResult = true;
          }
        }
      }
    }
    return hasResult;
  }

  /**
   * Fallback when no full sequence exists: records each legal single move from the unchanged
   * board, storing the die index 0 or 1. The second die is skipped on doubles, because it would
   * repeat the first.
   */
  private boolean addSingleMoves(byte[] tempBoard) {
    int i = 0;
    boolean hasResult = false;
    while (i < 24) {
      int endIndex = (byte) (i + moveValues[0]);
      if (endIndex >= 24) endIndex = 26;
      if (canMoveFrom(i, endIndex, moveValues[0], tempBoard)) {
        moveList.recordMove(0, i, (byte) endIndex, (byte) (hasOpponentAt(endIndex, tempBoard) ? 1 : 0), (byte) 0);
        hasResult = true;
      }
      if (dice[0] != dice[1]) {
        endIndex = (byte) (i + moveValues[1]);
        if (endIndex >= 24) endIndex = 26;
        if (canMoveFrom(i, endIndex, moveValues[1], tempBoard)) {
          moveList.recordMove(0, i, (byte) endIndex, (byte) (hasOpponentAt(endIndex, tempBoard) ? 1 : 0), (byte) 1);
          hasResult = true;
        }
      }
      i++;
    }
    return hasResult;
  }

  /**
   * Extends row moveIndex by one move. The row is replayed onto tempBoard, and every legal step of
   * the chosen die is recorded at slot filled, each after the row's earlier moves are reloaded.
   */
  private void addMove(int moveIndex, int filled, byte[] tempBoard) {
    moveList.copyRow(moveIndex, moveRecord);
    applyMoveSet(tempBoard, moveRecord);
    // Die 0 is used otherwise; on doubles all move values are equal, so the index does not change
    // the step.
    int useDie = 0;
    // with one move already made, use the die that move did not use
    if (filled == 1) useDie = moveRecord[3] == 0 ? 1 : 0;
    int displacement = 0;
    for (int i = 0; i < 24; i++) {
      displacement = (byte) (i + moveValues[useDie]);
      if (displacement >= 24) displacement = 26;
      if (canMoveFrom(i, displacement, moveValues[useDie], tempBoard)) {
        moveList.loadRow(filled, moveRecord);
        moveList.recordMove(filled, (byte) i, (byte) displacement, hasOpponentAt(displacement, tempBoard) ? (byte) 1 : (byte) 0, (byte) useDie);
      }
    }
  }

  /**
   * Extends row index by two moves of the doubles value. The row is applied to tempBoard once.
   * Each first move is tested there and applied to buffer, and the second is tested on buffer, so
   * it may reuse a checker just moved. Both moves store die index step0.
   */
  private boolean addDoubleSequence(int index, int filled, byte[] tempBoard, byte[] buffer) {
    int step0 = 0, step1 = 1;
    boolean hasResult = false;
    moveList.copyRow(index, moveRecord);
    applyMoveSet(tempBoard, moveRecord);
    for (byte start = 0; start < 24; start++) {
      copyBoard(tempBoard, buffer);
      int endIndex = start + moveValues[step0];
      if (endIndex >= 24) endIndex = 26;
      if (canMoveFrom(start, endIndex, moveValues[step0], tempBoard)) {
        byte isBlot = (byte) (hasOpponentAt(endIndex, buffer) ? 1 : 0);
        applyMoveOne(buffer, start, (byte) endIndex, isBlot);
        for (int j = 0; j < 24; j++) {
          int secondEnd = (byte) (j + moveValues[step1]);
          if (secondEnd >= 24) secondEnd = 26;
          if (canMoveFrom(j, secondEnd, moveValues[step1], buffer)) {
            moveList.loadRow(filled, moveRecord);
            moveList.setMove(filled, (byte) start, (byte) endIndex, isBlot, (byte) step0);
            moveList.recordMove(filled + 1, (byte) j, (byte) secondEnd, (byte) (hasOpponentAt(secondEnd, buffer) ? 1 : 0), (byte) step0);
            hasResult = true;
          }
        }
      }
    }
    return hasResult;
  }

  /**
   * Extends row index by three moves of moveValues[0]. buffer1 is rebuilt from tempBoard plus the
   * row for each first start, and buffer2 from buffer1 for each second, so every level starts from
   * the board left by the earlier moves.
   */
  private boolean addTripleSequence(int index, int filled, byte[] tempBoard, byte[] buffer1, byte[] buffer2) {
    int step = 0;
    boolean hasResult = false;
    moveList.copyRow(index, moveRecord);
    for (byte start = 0; start < 24; start++) {
      copyBoard(tempBoard, buffer1);
      applyMoveSet(buffer1, moveRecord);
      int endIndex = start + moveValues[step];
      if (endIndex >= 24) endIndex = 26;
      if (canMoveFrom(start, endIndex, moveValues[step], buffer1)) {
        byte isBlot = (byte) (hasOpponentAt(endIndex, buffer1) ? 1 : 0);
        applyMoveOne(buffer1, start, (byte) endIndex, isBlot);
        for (int j = 0; j < 24; j++) {
          copyBoard(buffer1, buffer2);
          int secondEnd = (byte) (j + moveValues[step]);
          if (secondEnd >= 24) secondEnd = 26;
          if (canMoveFrom(j, secondEnd, moveValues[step], buffer2)) {
            byte secondBlot = (byte) (hasOpponentAt(secondEnd, buffer2) ? 1 : 0);
            applyMoveOne(buffer2, (byte) j, (byte) secondEnd, secondBlot);
            for (int k = 0; k < 24; k++) {
              int thirdEnd = (byte) (k + moveValues[step]);
              if (thirdEnd >= 24) thirdEnd = 26;
              if (canMoveFrom(k, thirdEnd, moveValues[step], buffer2)) {
                moveList.loadRow(filled, moveRecord);
                moveList.setMove(filled, (byte) start, (byte) endIndex, isBlot, (byte) step);
                moveList.setMove(filled + 1, (byte) j, (byte) secondEnd, secondBlot, (byte) step);
                moveList.recordMove(filled + 2, (byte) k, (byte) thirdEnd, (byte) (hasOpponentAt(thirdEnd, buffer2) ? 1 : 0), (byte) step);
                hasResult = true;
              }
            }
          }
        }
      }
    }
    return hasResult;
  }

  /**
   * Searches four-move plays for doubles with four nested point loops. Each level copies the board
   * left by the previous move into the next buffer, so one checker may move several times;
   * moveValues[0] and [1] are equal on doubles. Each complete play is stored with die index 0, and
   * the result tells whether any play exists.
   */
  private boolean addQuadSequence(byte[] source, byte[] buffer1, byte[] buffer2, byte[] buffer3) {
    boolean hasResult = false;
    byte end1, end2, end3, end4;
    byte isBlot1, isBlot2, isBlot3;
    for (int i = 0; i < 24; i++) {
      copyBoard(source, buffer1);
      end1 = (byte) (i + moveValues[0]);
      if (end1 >= 24) end1 = 26;
      if (canMoveFrom(i, end1, moveValues[0], buffer1)) {
        isBlot1 = (byte) (hasOpponentAt(end1, buffer1) ? 1 : 0);
        applyMoveOne(buffer1, (byte) i, (byte) end1, isBlot1);
        for (int j = 0; j < 24; j++) {
          copyBoard(buffer1, buffer2);
          end2 = (byte) (j + moveValues[1]);
          if (end2 >= 24) end2 = 26;
          if (canMoveFrom(j, end2, moveValues[1], buffer2)) {
            isBlot2 = (byte) (hasOpponentAt(end2, buffer2) ? 1 : 0);
            applyMoveOne(buffer2, (byte) j, (byte) end2, isBlot2);
            for (int k = 0; k < 24; k++) {
              copyBoard(buffer2, buffer3);
              end3 = (byte) (k + moveValues[1]);
              if (end3 >= 24) end3 = 26;
              if (canMoveFrom(k, end3, moveValues[1], buffer3)) {
                isBlot3 = (byte) (hasOpponentAt(end3, buffer3) ? 1 : 0);
                applyMoveOne(buffer3, (byte) k, (byte) end3, isBlot3);
                for (int l = 0; l < 24; l++) {
                  end4 = (byte) (l + moveValues[1]);
                  if (end4 >= 24) end4 = 26;
                  if (canMoveFrom(l, end4, moveValues[1], buffer3)) {
                    moveList.setMove(0, (byte) i, (byte) end1, isBlot1, (byte) 0);
                    moveList.setMove(1, (byte) j, (byte) end2, isBlot2, (byte) 0);
                    moveList.setMove(2, (byte) k, (byte) end3, isBlot3, (byte) 0);
                    moveList.recordMove(3, (byte) l, (byte) end4, (byte) (hasOpponentAt(end4, buffer3) ? 1 : 0), (byte) 0);
                    hasResult = true;
                  }
                }
              }
            }
          }
        }
      }
    }
    return hasResult;
  }

  /**
   * Same nesting as addQuadSequence, but three levels deep; it is used when no four-move play
   * exists and records three-move plays from source.
   */
  private boolean addDoubleMoves(byte[] source, byte[] buffer1, byte[] buffer2) {
    boolean hasResult = false;
    byte end1, end2, end3;
    byte isBlot1, isBlot2;
    for (int i = 0; i < 24; i++) {
      copyBoard(source, buffer1);
      end1 = (byte) (i + moveValues[0]);
      if (end1 >= 24) end1 = 26;
      if (canMoveFrom(i, end1, moveValues[0], buffer1)) {
        isBlot1 = (byte) (hasOpponentAt(end1, buffer1) ? 1 : 0);
        applyMoveOne(buffer1, (byte) i, (byte) end1, isBlot1);
        for (int j = 0; j < 24; j++) {
          copyBoard(buffer1, buffer2);
          end2 = (byte) (j + moveValues[1]);
          if (end2 >= 24) end2 = 26;
          if (canMoveFrom(j, end2, moveValues[1], buffer2)) {
            isBlot2 = (byte) (hasOpponentAt(end2, buffer2) ? 1 : 0);
            applyMoveOne(buffer2, (byte) j, (byte) end2, isBlot2);
            for (int k = 0; k < 24; k++) {
              end3 = (byte) (k + moveValues[1]);
              if (end3 >= 24) end3 = 26;
              if (canMoveFrom(k, end3, moveValues[1], buffer2)) {
                moveList.setMove(0, (byte) i, (byte) end1, isBlot1, (byte) 0);
                moveList.setMove(1, (byte) j, (byte) end2, isBlot2, (byte) 0);
                moveList.recordMove(2, (byte) k, (byte) end3, (byte) (hasOpponentAt(end3, buffer2) ? 1 : 0), (byte) 0);
                hasResult = true;
              }
            }
          }
        }
      }
    }
    return hasResult;
  }

  /**
   * Enters side-one checkers from bar 24, where die value d lands on point d - 1. Returns true
   * when no checker is left on the bar, including when there was none to begin with.
   */
  private boolean addBarMoves(byte[] tempBoard) {
    boolean hasResult = false;
    int barCount = tempBoard[24];
    if (barCount == 0) return true;
    // A single checker with distinct dice: each die that can enter is recorded as its own one-move
    // row, without changing tempBoard. If both dice enter, barCount drops to -1, which still
    // counts as success.
    if (barCount == 1 && dice[0] != dice[1]) {
      if (canMoveFrom(24, moveValues[0] - 1, moveValues[0], tempBoard)) {
        moveList.recordMove(0, (byte) 24, (byte) (moveValues[0] - 1), (byte) (tempBoard[moveValues[0] - 1] == -1 ? 1 : 0), (byte) 0);
        barCount--;
      }
      if (canMoveFrom(24, moveValues[1] - 1, moveValues[1], tempBoard)) {
        moveList.recordMove(0, (byte) 24, (byte) (moveValues[1] - 1), (byte) (tempBoard[moveValues[1] - 1] == -1 ? 1 : 0), (byte) 1);
        barCount--;
      }
    } else {
      // Several checkers, or doubles: dice are used in order, and each entry is applied to
      // tempBoard so later dice see it. All entries go into one row, added once by addPosition,
      // and each stores die index 0.
      int index = 0;
      for (int i = 0; i < dieCount && barCount > 0; i++) {
        if (canMoveFrom(24, moveValues[i] - 1, moveValues[i], tempBoard)) {
          moveList.setMove(index, (byte) 24, (byte) (moveValues[i] - 1), (byte) (tempBoard[moveValues[i] - 1] == -1 ? 1 : 0), (byte) 0);
          barCount--;
          applyMoveOne(tempBoard, (byte) 24, (byte) (moveValues[i] - 1), (byte) (tempBoard[moveValues[i] - 1] == -1 ? 1 : 0));
          hasResult = true;
          index++;
        }
      }
      if (hasResult) moveList.addPosition();
    }
    return barCount > 0 ? false : true;
  }

  /**
   * True when start holds exactly one checker of the side opposing side: -1 for side 1, and 1 for
   * any other side.
   */
  public boolean isBlotAt(int start, byte[] tempBoard, int side) {
    if (side == 1) return tempBoard[start] == -1;
    else return tempBoard[start] == 1;
  }

  /**
   * Only exactly one side-two checker counts; bear-off slot 26 holds a non-negative count, so the
   * flag is always false there.
   */
  private boolean hasOpponentAt(int start, byte[] tempBoard) {
    return tempBoard[start] == -1;
  }

  /**
   * Returns the side's bar (24 or 25) if it is occupied, else the lowest point holding that side's
   * checker; when there is none it returns 0, the same result as a checker on point 0.
   */
  public int firstOccupied(int side) {
    if (side == 1) {
      if (board[24] > 0) return 24;
      for (int i = 0; i < 24; i++) {
        if (board[i] > 0) return i;
      }
    } else {
      if (board[25] > 0) return 25;
      for (int i = 0; i < 24; i++) {
        if (board[i] < 0) return i;
      }
    }
    return 0;
  }

  public int getTurn() {
    return player;
  }

  public void setTurn(int turn) {
    player = turn;
  }

  /**
   * For side 1, true when side two still has checkers on points or on bar 25 and side one has none
   * on points or on bar 24; side 2 gives the reverse. Borne-off slots are not read.
   */
  public boolean hasOnlyOneSide(int side) {
    boolean hasPositive = false, hasNegative = false;
    for (int i = 0; i < 24; i++) {
      if (board[i] > 0) hasPositive = true;
      else if (board[i] < 0) hasNegative = true;
    }
    if (board[24] > 0) hasPositive = true;
    if (board[25] > 0) hasNegative = true;
    if (side == 1) {
      return hasNegative && !hasPositive;
    } else {
      return !hasNegative && hasPositive;
    }
  }

  /**
   * Pips covered by a move of the side to move. Player 1: bar 24 to point 4 is 5, point 10 to 14
   * is 4, and bearing off from 20 is 4. Player 2: bar 25 to point 20 is 4, and bearing off from
   * point 3 is 4.
   */
  public int pipDistance(int start, int endIndex) {
    int dist;
    if (endIndex >= 0 && endIndex < 24) {
      if (player == 1) {
        dist = (start == 24) ? endIndex + 1 : endIndex - start;
      } else {
        dist = (start == 25) ? 24 - endIndex : start - endIndex;
      }
    } else {
      dist = (player == 1) ? 24 - start : start + 1;
    }
    return dist;
  }

  /**
   * Counts checkers still in play, on points plus the bar, rather than pip distances; the opening
   * gives 15 for each side. Side two's negative point counts are summed and negated before its
   * positive bar count is added.
   */
  public static int countPips(byte[] tempBoard, int side) {
    int total = 0;
    if (side == 1) {
      for (int i = 0; i < 24; i++) {
        if (tempBoard[i] > 0) total += tempBoard[i];
      }
      total += tempBoard[24];
    } else {
      for (int i = 0; i < 24; i++) {
        if (tempBoard[i] < 0) total += tempBoard[i];
      }
      total = -total + tempBoard[25];
    }
    return total;
  }

  /**
   * Step size for each planned move: two entries are used for distinct dice and all four for
   * doubles, with dieCount saying how many.
   */
  byte[] moveValues = {0, 0, 0, 0};
  byte dieCount = 0;
  /**
   * workBoard holds the position, mirrored when player 2 is to move; the others are scratch boards
   * reused by every search on this instance.
   */
  byte[] workBoard = new byte[28];
  byte[] candidate = new byte[28];
  byte[] tempA = new byte[28];
  byte[] tempB = new byte[28];
  PositionHistory moveList = new PositionHistory();
  /**
   * One row of moves, four slots of four bytes, copied out of moveList while a row is extended.
   */
  private byte[] moveRecord = new byte[16];

  /**
   * Sums count times distance to the bear-off edge for checkers outside the side's home quarter:
   * side one's points 0 to 17 weigh 24 - i, and side two's points 6 to 23 weigh i + 1. The opening
   * gives 2*24 + 5*13 + 3*8 = 137 for side one.
   */
  public static int computeWeight(byte[] tempBoard, int side) {
    int total = 0;
    if (side == 1) {
      for (int i = 0; i < 18; i++) {
        if (tempBoard[i] > 0) total += (24 - i) * tempBoard[i];
      }
    } else {
      for (int i = 6; i < 24; i++) {
        if (tempBoard[i] < 0) total += -(i + 1) * tempBoard[i];
      }
    }
    return total;
  }

  /**
   * Same idea limited to the side's starting half: side one's points 0 to 11 weigh 12 - i, and
   * side two's points 12 to 23 weigh i - 11. Two side-one checkers on point 0 give 24.
   */
  public static int computeHalfWeight(byte[] tempBoard, int side) {
    int total = 0;
    if (side == 1) {
      for (int i = 0; i < 12; i++) {
        if (tempBoard[i] > 0) total += (12 - i) * tempBoard[i];
      }
    } else {
      for (int i = 12; i < 24; i++) {
        if (tempBoard[i] < 0) total += -(i - 11) * tempBoard[i];
      }
    }
    return total;
  }

  /**
   * True when both bars are empty and side one's lowest checker sits above side two's highest, so
   * the sides can no longer meet. Example: side one lowest on 13 and side two highest on 10 gives
   * true. With no side-one checker top stays 24, and with no side-two checker bottom stays 0.
   */
  public static boolean hasNoOverlap(byte[] tempBoard) {
    if (tempBoard[24] > 0 || tempBoard[25] > 0) return false;
    int top = 24;
    int bottom = 0;
    for (int j = 0; j < 24; j++) {
      if (tempBoard[j] > 0) {
        top = j;
        break;
      }
    }
    for (int i = 23; i >= 0; i--) {
      if (tempBoard[i] < 0) {
        bottom = i;
        break;
      }
    }
    return top > bottom;
  }
}
