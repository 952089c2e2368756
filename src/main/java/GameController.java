/*
 * Runs a two-sided backgammon game on its own thread. run() ticks an integer state machine,
 * choosing computer moves through MoveSolver and MoveSequencer and human moves through a
 * PathFinder that handleKey feeds. finishTurn scores a finished game or hands the dice to the
 * other side. paint draws the board, dice, highlights and prompts for the current state, and in
 * the win-announce state it also updates per-level statistics and starts the next game. Many
 * fields are static and shared with GameCanvas2 and BoardView. Sounds are preloaded into Player
 * objects, and games, statistics and menu settings live in numbered records of one RecordStore,
 * which each persistence method reopens and closes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class GameController implements Runnable {
	public static int noIndex = -1;
	// Variables for resume game
	public static int savedMoveA = 0;
	public static int savedMoveB = 0;
	// Statistics of levels 2 and 3
	public static int secondGamesWon = 0;
	public static int secondGamesLost = 0;
	public static int secondGamesPlayed = 0;
	public static int secondWinPercent = 0;
	public static int secondMatchesLost = 0;
	public static int secondMatchesWon = 0;
	public static int thirdGamesWon = 0;
	public static int thirdGamesLost = 0;
	public static int thirdGamesPlayed = 0;
	public static int thirdWinPercent = 0;
	public static int thirdMatchesLost = 0;
	public static int thirdMatchesWon = 0;
	/**
	 * Base points for win styles 0, 1 and 2 in updateScore, each multiplied by the cube value;
	 * style 3 sets the score straight to winTarget instead.
	 */
	public static int singleValue = 1;
	public static int doubleValue = 2 ;
	public static int tripleValue = 3;
	/**
	 * State that resumeGame restores; pauseGame and loadGame write it.
	 */
	public int savedState;
	/**
	 * Value that run() dispatches on each tick; 6 stops all tick logic and repainting until
	 * resumeGame restores savedState.
	 */
	public int state;
	/**
	 * Counts paint calls made in state 15 while not paused; once it passes 30 the next game of the
	 * match starts.
	 */
	public int pauseTicks = 0;
	public int playerMode; // 1 = computer, 2 = human, for the first side
	public int opponentMode; // 1 = computer, 2 = human, for the second side
	/**
	 * 0 before the opening roll is decided, then 1 or 2 for the side whose turn it is; paint and
	 * finishTurn read it to pick dice and messages.
	 */
	public static int turnOwner = 0;
	public static boolean gameStarted = false;
	/**
	 * When false, handleKey ignores move keys and paint shows the Roll button instead of the Move
	 * button on a human turn.
	 */
	public static boolean awaitingInput = true;
	private int difficulty = 1;
	/**
	 * Replaced by a fresh MoveGenerator on every startGame and restartGame, so other objects must
	 * not keep an old reference to it across games.
	 */
	public MoveGenerator board = new MoveGenerator();
	public static GameCanvas2 canvas = null;
	/**
	 * Point of the current selection, drawn by drawPointHighlight; -1 means none.
	 */
	public static int highlightFrom = -1;
	/**
	 * Point under the cursor or the move target; -1 means none, and paint sets hasHighlight from
	 * it.
	 */
	public static int highlightTo = -1;
	private int moveTarget = -1;
	public long startTime;
	private long nowTime;
	/**
	 * Reference time for every delay: each timed state compares nowTime minus this value with its
	 * delay and resets it when it acts.
	 */
	public long lastTickTime;
	/**
	 * resumeGame adds the time since this moment to lastTickTime, so no delay expires while the
	 * game is paused.
	 */
	private long pauseStartTime;
	/**
	 * Shared by all persistence methods: openRecordStore opens it, and each caller closes it after
	 * its reads or writes.
	 */
	private static RecordStore recordStore = null;
	

	// Animation / delay settings
	private int rollDelayMs = 1000;
	/**
	 * All delays are one second; the computer plays one sequencer step per thinkDelayMs.
	 */
	public int moveDelayMs = 1000;
	private int thinkDelayMs = 1000;
	private int idleDelayMs = 1000;
	private int resultDelayMs = 1000;
	/**
	 * True until the moves of the current turn have been generated for that side; finishTurn sets
	 * it again when it hands the dice over, so generation runs once per turn.
	 */
	boolean firstTurnPending = true;
	boolean secondTurnPending = true;
	/**
	 * One entry per side, passed to drawDice; paint sets it to {0, 1} while rolling for the start
	 * and to {0, 0} or {1, 1} by turnOwner afterwards.
	 */
	private int[] sideVisible = { 0, 1 };
	/**
	 * Two rows of four blink flags, one row per side, written through setPieceFlags and drawn by
	 * drawBlinkingFrames.
	 */
	private boolean[][] pieceFlags = { { false, false, false, false },
			{ false, false, false, false } };
	/**
	 * Set once the opening roll has happened; paint draws no dice while it is false.
	 */
	public static boolean rolled = false;
	public static boolean showHints = false;
	public static boolean hintsLoaded = false;
	private MoveSolver moveSolver = new MoveSolver();
	private MoveSequencer sequencer;
	public PathFinder validator;
	public static boolean paused = false;
	// Team pip totals
	public static int pipCountA = 167;
	public static int pipCountB = 167;
	/**
	 * Copied from the current totals at the end of every turn; saveGame writes the last* values,
	 * and loadGame restores all three copies from them.
	 */
	public static int lastPipsA = 0;
	public static int lastPipsB = 0;
	public static int prevPipsA = 0;
	public static int prevPipsB = 0;
	// Audio controls
	static boolean soundOn = true;
	static boolean musicOn = true;
	static boolean flagU = false;
	static boolean flagV = false;
	public static boolean soundAllowed = true;
	// Match and scoring
	public static int winTarget = 3;
	/**
	 * Scaled by ten when each Player is created, so 5 gives a VolumeControl level of 50; loadMenu
	 * overwrites it with the second stored menu field.
	 */
	public static int volumeLevel = 5;
	public static int scoreB = 0;
	public static int scoreA = 0;
	// UI state flags
	public static boolean hasHighlight = false;
	public static boolean hasDice = false;
	/**
	 * Cleared at the end of every tick in states 4 and 5, so a request only affects the turn start
	 * it arrives in.
	 */
	public static boolean hintRequested = false;
	// Statistics of level 1
	public static int gamesWon = 0;
	public static int gamesLost = 0;
	public static int gamesPlayed = 0;
	/**
	 * Recomputed in paint as matchesWon * 100 / (matchesWon + matchesLost) with integer division,
	 * so 2 won and 1 lost gives 66.
	 */
	public static int winPercent = 0;
	public static int matchesLost = 0;
	public static int matchesWon = 0;
	int[] pieceBuffer = new int[20];
	public static Image logoImage = null;
	public static int frameA = 0;
	public static int frameB = 0;
	public static int frameC = 0;
	/**
	 * Move chosen by moveSolver for the computer side; null means it found no move, and the turn
	 * passes.
	 */
	byte[] moveBuffer;
	int moveCount = 0;
	/**
	 * Points of the latest finished game, as returned by computeWinPoints.
	 */
	int lastWin = 0;
	/**
	 * Winner label and points that the result screens show; updateScore and finishTurn fill both.
	 */
	String resultText = "";
	int resultPoints = 0;
	private int startPlayer = 1;
	/**
	 * Side number last passed to finishTurn.
	 */
	public static int lastMoveType = 0;
	/**
	 * Doubling cube value; reset to 1 for each game, it scales every win in updateScore and
	 * computeWinPoints and caps doubling at 64.
	 */
	int multiplier = 1;
	/**
	 * -1 while the cube is unowned; canDouble only offers a double when it is -1 or 2.
	 */
	static int cubeOwner = -1;
	static boolean cubeOffered = false;
	public static boolean rollShown = false;
	
	
	/**
	 * One preloaded Player per SOUND_FILES entry at the same index; an entry stays null if its
	 * creation failed.
	 */
	private Player[] players;
	private int playerIndex = -1;
	/**
	 * playSound takes a 1-based index into this list, so playSound(3) plays entry 2, roll.wav.
	 */
	public static final String[] SOUND_FILES = {
		"/sound/hit.wav",
		"/sound/put.wav",
		"/sound/roll.wav",
		"/sound/msg.wav",
		"/sound/start.wav"
	};
	/**
	 * Content type for each entry of SOUND_FILES at the same index.
	 */
	private static final String[] SOUND_TYPES = {
		"audio/x-wav", "audio/x-wav", "audio/x-wav",
		"audio/x-wav", "audio/x-wav"
	};
	/**
	 * Set only after loadGame has restored a game successfully.
	 */
	public static boolean resumeLoaded = false;

	
	/**
	 * State 89 has no case in run(), so the new tick thread only repaints until startGame or
	 * loadGame sets a playable state; each sound is loaded once after the thread starts.
	 */
	public GameController(GameCanvas2 gameCanvas)
	{
		canvas = gameCanvas;
		state = 89;
		sequencer = new MoveSequencer(this);
		new Thread(this).start();
		players = new Player[SOUND_FILES.length];
		for (int index = 0; index < SOUND_FILES.length; index++) {
			loadSound(index);
		}

	}


	/**
	 * Endless tick loop: unless the state is 6, it reads the clock, advances the current state at
	 * most one step, then repaints synchronously. States that wait compare nowTime - lastTickTime
	 * with their delay and reset lastTickTime when they act.
	 */
	public void run() {
		while (true) {
			if (state != 6)// STATE_PAUSED
			{
				// Handle game controller state transitions
				// get current system time
				nowTime = System.currentTimeMillis();
				switch (state) {
				// start of the turn
				// after rolling dices switch to state to STATE_MOVING_WAIT
				case 1:// STATE_ROLLING
					if (nowTime - lastTickTime >= rollDelayMs) {
						// In a human game the opening roll waits for awaitingInput; resetting the
						// timer makes the full delay start again once input is allowed.
						if (canvas.humanGame && !awaitingInput) {
							lastTickTime = nowTime;
							break;
						}
						rolled = true;
						// A true result from rollForStart means the roll must be repeated, which
						// happens one rollDelayMs later through the reset timer.
						if (!board.rollForStart()) {
							playSound(3);
							state = 2; // STATE_MOVING_WAIT
							lastTickTime = nowTime;
						} else {
							// roll again after the delay
							lastTickTime = nowTime;
						}
					}
					break;
				case 2: // STATE_MOVING_WAIT
					// after moveDelayMs decide which side begins
					if (nowTime - lastTickTime >= moveDelayMs) {
						// The side that won the opening roll gets turnOwner and both dice slots;
						// e.g. side 2 gives turnOwner 2 and sideVisible {1, 1}.
						if (board.getTurn() == 1) { // If playing first team
							state = 8; // STATE_SHOWING_RESULT
							turnOwner = 1;
							sideVisible[0] = 0;
							sideVisible[1] = 0;
							setPieceFlags(0, false, false, false, false);
							setPieceFlags(1, false, false, false, false);
						} else {
							state = 8; // STATE_SHOWING_RESULT
							turnOwner = 2;
							sideVisible[0] = 1;
							sideVisible[1] = 1;
							setPieceFlags(0, false, false, false, false);
							setPieceFlags(1, false, false, false, false);
						}
						lastTickTime = nowTime;
					} else // until the timeout is reached, flag the side to move
					{
						// Until moveDelayMs has passed, all four blink flags of the side to move
						// stay on; the next branch clears them.
						if (board.getTurn() == 1) {
							setPieceFlags(0, true, true, true, true);
						} else {
							setPieceFlags(1, true, true, true, true);
						}
					}
					break;
				// first side moves
				case 4: // STATE_MOVING1
					// Computer turn for side 1: the move is chosen once per turn, then advanced
					// one step each thinkDelayMs.
					if (playerMode == 1) {// Playing with Computer
						// generate computer moves
						if (firstTurnPending) {
							moveBuffer = moveSolver.chooseMove(board);
							highlightFrom = board.firstOccupied(1);
							highlightTo = -1;
							firstTurnPending = false;
						}
						// play game - set move positions
						if (moveBuffer != null) {
							// Called on every tick with the same buffer while the computer turn
							// lasts.
							sequencer.start(moveBuffer, board);
						} else {
							lastTickTime = nowTime;
							// State 9 has no case in run(), so the loop only repaints the "can't
							// move" message until something else changes the state.
							state = 9; // STATE_AI_TURN_PASS
						}
						// after the delay, finish the turn once the sequence is done
						if (nowTime - lastTickTime >= thinkDelayMs) {
							if (sequencer.advance()) {
								finishTurn(2, nowTime);
							} else {
								lastTickTime = nowTime;
							}
						}
					} else {//Playing with Human
						// generate possible moves for human player
						if (firstTurnPending) {
							// A false result from begin means the human side has no legal move;
							// with a pending hint request the turn ends at once, otherwise input
							// is blocked and the skip prompt waits for key 3.
							if (!validator.begin(board)) {
								// No possible moves available
								if (hintRequested) {
									state = 16; // STATE_HUMAN_TURN_END
									GameCanvas2.turnEnded = true;
								} else {
									awaitingInput = false;
									state = 18; // STATE_PROMPT_HUMAN_SKIP
									lastTickTime = nowTime;
								}
							}
							firstTurnPending = false;
						}
					}
					hintRequested = false;
					break;
				case 5: // STATE_WAIT_FOR_MOVE2
					// The whole side-2 case is skipped while paused, so no move is chosen or
					// played then.
					if (!paused) {
						if (opponentMode == 1) {
							if (secondTurnPending) {
								moveBuffer = moveSolver.chooseMove(board);
								if (moveBuffer != null) {
									// When MoveGenerator has not flagged the dice as rolled, the
									// thread sleeps 100 ms and plays the roll sound; the flag is
									// cleared in both branches.
									if (!MoveGenerator.diceRolled) {
										
										try {
											Thread.sleep(100L);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										playSound(3);
										MoveGenerator.diceRolled = false;
									} else {
										MoveGenerator.diceRolled = false;
									}
								}
								highlightTo = -1;
								secondTurnPending = false;
							}
							if (moveBuffer != null) {
								sequencer.start(moveBuffer, board);
							} else {
								state = 17;
								GameCanvas2.turnEnded = true;
							}

							if (nowTime - lastTickTime >= thinkDelayMs
									&& moveBuffer != null) {
								if (sequencer.advance()) {
									// The turn is done once every die is used, four steps for
									// doubles and two otherwise, or once board.hasOnlyOneSide
									// reports true for the side to move; e.g. dice 3 and 3 need
									// blockIndex 4. Otherwise state 17 waits for input.
									if (MoveGenerator.dice[0] == MoveGenerator.dice[1]
											&& sequencer.blockIndex == 4
											|| MoveGenerator.dice[0] != MoveGenerator.dice[1]
											&& sequencer.blockIndex == 2
											|| board.hasOnlyOneSide(board.getTurn())) {
										finishTurn(1, nowTime);
									} else {
										state = 17;
										GameCanvas2.turnEnded = true;
									}
								} else {
									lastTickTime = nowTime;
								}
							}
						} else {
							// Human side 2 mirrors the side-1 human branch, using states 17 and 19
							// in place of 16 and 18.
							if (secondTurnPending) {
								if (!validator.begin(board)) {
									if (hintRequested) {
										state = 17;
										GameCanvas2.turnEnded = true;
									} else {
										awaitingInput = false;
										state = 19;
										lastTickTime = nowTime;
									}
								}
								secondTurnPending = false;
							}

							
						}
					}
					hintRequested = false;
					break;
				case 8: // STATE_SHOWING_RESULT
					// After the result message has shown for resultDelayMs, play passes to state 4
					// or 5 and the first occupied point of the side to move is highlighted.
					if (nowTime - lastTickTime >= resultDelayMs) {
						if (board.getTurn() == 1) {
							state = 4; // STATE_MOVING1
							highlightFrom = board.firstOccupied(1);
						} else {
							state = 5; // STATE_WAIT_FOR_MOVE2
							highlightFrom = board.firstOccupied(2);
						}
						lastTickTime = nowTime;
					}
					break;
				// States 16, 17, 20 and 21 wait for input; keeping lastTickTime current means any
				// delay after them is measured from when input moves the state on.
				case 16: // STATE_HUMAN_TURN_END
					lastTickTime = nowTime;
					break;
				case 17:
					lastTickTime = nowTime;
					break;
				case 20:
				case 21:
					lastTickTime = nowTime;
					break;
				default:
					break;
				}

				// serviceRepaints makes paint run before this thread sleeps, so paint and the tick
				// logic never overlap on this thread.
				canvas.repaint();
				canvas.serviceRepaints();
			}

			try {
				// State 98 is polled every 70 ms; every other state every 30 ms.
				if (state == 98)
					Thread.sleep(70L);
				else
					Thread.sleep(30L); // a frame: the win message and the move animation count frames
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Turn must be set before rolling so the roll belongs to the new side.
	 */
	private void setTurnAndRoll(int side, MoveGenerator gen) {
		gen.setTurn(side);
		gen.rollDice();
		return;
	}

	/**
	 * Starts a new match: unlike restartGame it also clears scoreA and scoreB, while the rest of
	 * the reset is the same.
	 */
	public void startGame(int playerMode, int opponentMode, int difficulty) {
		this.difficulty = difficulty;
		this.playerMode = playerMode;
		this.opponentMode = opponentMode;
		// reinitialize team pip totals
		pipCountA = 167;
		pipCountB = 167;
		MoveGenerator.hasFirstMove = false;
		hasDice = false;
		multiplier = 1;
		cubeOwner = -1;
		cubeOffered = false;
		scoreB = 0;
		scoreA = 0;
		// The solver plays side 1 when side 1 is the computer and side 2 otherwise.
		if (this.playerMode == 1) {// Playing with Computer
			moveSolver.configure(difficulty, 1);
		} else {
			moveSolver.configure(difficulty, 2);
		}
		validator = new PathFinder(this);
		firstTurnPending = true;
		secondTurnPending = true;
		sequencer.stop();
		gameStarted = true;
		highlightFrom = -1;
		highlightTo = -1;
		board = new MoveGenerator();
		board.resetBoard();
		// When both sides have the same mode the opening roll starts at once with input blocked;
		// otherwise state 7 waits for a key to roll.
		if(this.playerMode == this.opponentMode)
		{
	            awaitingInput = false;
	            state = 1; // STATE_ROLLING
	        } else
	        {
	            state = 7; // STATE_SHOW_INITIAL_DICE
	        }
		startTime = System.currentTimeMillis();
		// Backdating by rollDelayMs makes the first roll delay already elapsed: with start time t,
		// lastTickTime is t - 1000 and the first tick in state 1 rolls.
		lastTickTime = startTime - rollDelayMs;
		rolled = false;
		sideVisible[0] = 0;
		sideVisible[1] = 1;
		setPieceFlags(0, false, false, false, false);
		setPieceFlags(1, false, false, false, false);
		turnOwner = 0;

	}

	/**
	 * Starts the next game of the same match: the same reset as startGame, but scoreA and scoreB
	 * are kept.
	 */
	public void restartGame(int playerMode, int opponentMode, int difficulty) {
		this.difficulty = difficulty;
		this.playerMode = playerMode;
		this.opponentMode = opponentMode;
		// reinitialize team pip totals
		pipCountA = 167;
		pipCountB = 167;
		MoveGenerator.hasFirstMove = false;
		hasDice = false;
		multiplier = 1;
		cubeOwner = -1;
		cubeOffered = false;
		if (this.playerMode == 1) {// Playing with Computer
			moveSolver.configure(difficulty, 1);
		} else {
			moveSolver.configure(difficulty, 2);
		}
		validator = new PathFinder(this);
		firstTurnPending = true;
		secondTurnPending = true;
		sequencer.stop();
		gameStarted = true;
		highlightFrom = -1;
		highlightTo = -1;
		board = new MoveGenerator();
		board.resetBoard();
		if(this.playerMode == this.opponentMode)
		{
	            awaitingInput = false;
	            state = 1; // STATE_ROLLING
	        } else
	        {
	            state = 7; // STATE_SHOW_INITIAL_DICE
	        }
		startTime = System.currentTimeMillis();
		lastTickTime = startTime - rollDelayMs;
		rolled = false;
		sideVisible[0] = 0;
		sideVisible[1] = 1;
		setPieceFlags(0, false, false, false, false);
		setPieceFlags(1, false, false, false, false);
		turnOwner = 0;

	}

	/**
	 * True only in state 6, the state pauseGame sets.
	 */
	public  boolean isGameOver() {
		return state == 6;// STATE_PAUSED
	}

	public boolean isStarted() {

		return GameController.gameStarted;
	}

	//	 Resume the game from saved state
	public void resumeGame() {
		// Shifts the timer by the pause length: paused at 10000 ms and resumed at 13000 ms moves
		// lastTickTime 3000 ms later, so delays exclude the pause.
		state = savedState;
		lastTickTime += System.currentTimeMillis() - pauseStartTime;
	}

	// Updates stored score to the scoreboard information
	public void updateScore() {
		try {
			resultPoints = multiplier * (canvas.winStyle + 1);
			if (!canvas.humanGame) {
				switch (canvas.winStyle) {
				case 0:
					scoreA = scoreA + singleValue * multiplier;
					break;
				case 1:
					scoreA = scoreA + doubleValue * multiplier;
					break;
				case 2:
					scoreA = scoreA + tripleValue * multiplier;
					break;
				case 3:
					scoreA = winTarget;
					break;
				}
				resultText = "AI";
				
			}
			else
			{
				 if(board.player == 2 && canvas.humanGame)
	                {
					 switch (canvas.winStyle) {
	                    	case 0:
	                        scoreB = scoreB + singleValue * multiplier;
	                        break;
	
	                    case 1:
	                        scoreB = scoreB + doubleValue * multiplier;
	                        break;
	
	                    case 2:
	                        scoreB = scoreB + tripleValue * multiplier;
	                        break;
	
	                    case 3:
	                        scoreB = winTarget;
	                        break;
	                	}
	                 	// An empty player name is shown as "Noname".
	                 	if (canvas.playerName.compareTo("")==0)
	                 		resultText = "Noname";
		             else
		             	 resultText = canvas.playerName;
	                }else
	              
	              	if(board.player == 1 && canvas.humanGame)
	              	{
		                switch (canvas.winStyle) {
		                case 0:
		                    scoreA = scoreA + singleValue * multiplier;
		                    break;
		
		                case 1:
		                    scoreA = scoreA + doubleValue * multiplier;
		                    break;
		
		                case 2:
		                    scoreA = scoreA + tripleValue * multiplier;
		                    break;
		
		                case 3:
		                    scoreA = winTarget;
		                    break;
		            	}
	              		resultText = "Player";
	              	}
	              	else
	              	{
		                switch (canvas.winStyle) {
		                case 0:
		                    scoreA = scoreA + singleValue * multiplier;
		                    break;
		
		                case 1:
		                    scoreA = scoreA + doubleValue * multiplier;
		                    break;
		
		                case 2:
		                    scoreA = scoreA + tripleValue * multiplier;
		                    break;
		
		                case 3:
		                    scoreA = winTarget;
		                    break;
		            	}
	              		resultText = "Player";
	              	}
	              	
			} //end else
			}catch(Exception ex)
			{
				System.out.println("err in ResignStatUpdate>>"+ex);
			}
			
	} //end method
			

	// Pause the game by saving the state and recording the pause start time
	public void pauseGame() {
		// The current state must be saved before it is overwritten with 6, or resumeGame would
		// return to the paused state.
		savedState = state;
		pauseStartTime = System.currentTimeMillis();
		state = 6;// STATE_PAUSED
	}

	// A timestamp of 0 means the current time
	public void finishTurn(int side, long timestamp) {
		if (side == 1) {
			// In either opponent mode the points of a side-2 finish go to scoreA.
			if (board.hasOnlyOneSide(2)) {
				if (opponentMode == 2) {
					lastWin = computeWinPoints(2);
					scoreA = scoreA + lastWin;
				} else {
					lastWin = computeWinPoints(2);
					scoreA = scoreA + lastWin;
				}
				state = 15; // STATE_WIN_ANNOUNCE
				GameCanvas2.turnEnded = true;
				if (canvas.humanGame)
					resultText = "Player";
				else
					resultText = "AI";
				resultPoints = lastWin;
				return;
			}
			turnOwner = 1;
			setTurnAndRoll(1, board);
			state = 4; // STATE_MOVING1
			firstTurnPending = true;
		} else {
			// A side-1 finish goes to scoreB when side 1 is human, otherwise to scoreA, and is
			// always labelled with the player name.
			if (board.hasOnlyOneSide(1)) {
				turnOwner = 1;
				if (playerMode == 2) {
					lastWin = computeWinPoints(1);
					scoreB = scoreB + lastWin;
				} else {
					lastWin = computeWinPoints(1);
					scoreA = scoreA + lastWin;
				}
				state = 15; // STATE_WIN_ANNOUNCE
				GameCanvas2.turnEnded = true;
				if(canvas.playerName.compareTo("") == 0)
					resultText = "Noname";
				else
					resultText = canvas.playerName;
				resultPoints = lastWin;
				return;
			}
			turnOwner = 2;
			setTurnAndRoll(2, board);
			state = 5; // STATE_WAIT_FOR_MOVE2
			secondTurnPending = true;
		}
		// A timestamp of 0 falls back to the current time, as handleKey passes.
		lastTickTime = timestamp != 0L ? timestamp : System.currentTimeMillis();
		setPieceFlags(0, false, false, false, false);
		setPieceFlags(1, false, false, false, false);
		lastMoveType = side;
		// boardBackup is what saveGame writes, so a saved game always resumes from the board as it
		// stood at the start of the current turn.
		for (int index = 0; index < board.boardBackup.length; index++) {
			board.boardBackup[index] = board.board[index];
			board.boardCopy[index] = board.board[index];
		}

		lastPipsA = prevPipsA = pipCountA;
		lastPipsB = prevPipsB = pipCountB;
		return;
	}

	/**
	 * Returns points for the side that finished, by board checks in order: side 1 gets 4 times the
	 * cube if board[25] > 0, 3 times if any of board[18] to board[23] is negative, 2 times if
	 * board[27] is 0, else 1 time. Side 2 mirrors this with board[24], board[0] to board[5]
	 * positive, and board[26]. Any other side, or an exception, gives 0; e.g. cube 2 with only
	 * board[27] == 0 true gives 4.
	 */
	private int computeWinPoints(int side) {
		int points = 0;
		try {
			if (side == 1) {
				if (board.board[25] > 0) {
					points = 4 * multiplier;
				} else if (board.board[23] < 0 || board.board[22] < 0
						|| board.board[21] < 0 || board.board[20] < 0
						|| board.board[19] < 0 || board.board[18] < 0) {
					points = 3 * multiplier;
				} else if (board.board[27] == 0) {
					points = 2 * multiplier;
				} else {
					points = 1 * multiplier;
				}
			} else if (side == 2) {
				if (board.board[24] > 0) {
					points = 4 * multiplier;
				} else if (board.board[0] > 0 || board.board[1] > 0
						|| board.board[2] > 0 || board.board[3] > 0
						|| board.board[4] > 0 || board.board[5] > 0) {
					points = 3 * multiplier;
				} else if (board.board[26] == 0) {
					points = 2 * multiplier;
				} else {
					points = 1 * multiplier;
				}
			}
		} catch (Exception ex) {
			System.out.println("err in typeOfWin>>" + ex);
		
		}
		return points;
	}

	public void handleKey(int key) {
		// State 11 takes any key to reset the canvas and pause; state 7 takes any key to start the
		// opening roll with the delay already elapsed.
		if (state == 11) {
			canvas.resetGame();
			pauseGame();
			canvas.repaint();
		} else if (state == 7) {
			state = 1; // STATE_ROLLING
			lastTickTime = nowTime - rollDelayMs;
		} else if (awaitingInput) {
			if (isHumanTurn()) {
				// Ask cursor path finder to process input moves
				if (validator.handleKey(key)) {
					// Same completion test as the computer turn: four moves for doubles, two
					// otherwise, or the board test for the side to move.
					if (board.dice[0] == board.dice[1]
							&& validator.moveCount == 4
							|| board.dice[0] != board.dice[1]
							&& validator.moveCount == 2
							|| board.hasOnlyOneSide(board.getTurn())) {
						// Turn should be ended, so finalize awaiting input state
						if (canvas.humanGame)
							awaitingInput = false;
						// turnOwner 2 finishing hands the dice to side 1; side 1 finishing in a
						// computer game may first trigger the doubling prompt instead of
						// finishTurn(2).
						if (turnOwner == 2) {
							finishTurn(1, 0L);
						} else {
							// check if the computer should double the stakes
							if (!canvas.humanGame && canDouble()) {
								// Prompt player with doubling option
								state = 21; // STATE_PROMPT_CPU_DOUBLE
								canvas.turnEnded = true;
							} else {
								finishTurn(2, 0L);
							}
						}
					} else {
						// If fewer moves remain than die count, mark turn complete
						if (turnOwner == 2) {
							state = 17;
						} else if (turnOwner == 1) {
							state = 16; // STATE_HUMAN_TURN_END
						}
						canvas.turnEnded = true;
					}
				}
			} else if (key == 3) { // Key code 3: resume after prompt
				if (state == 7) {
					state = 1; // STATE_ROLLING
					lastTickTime = System.currentTimeMillis() - rollDelayMs;
				} else if (state == 8) {
					if (board.getTurn() == 1) {
						state = 4; // STATE_MOVING1
					} else {
						state = 5; // STATE_WAIT_FOR_MOVE2
					}
					lastTickTime = System.currentTimeMillis();
				}
			}
		} else {
			// The skip prompts accept only key 3; it plays the roll sound and moves to the
			// matching turn-end state.
			if (state == 18 && key == 3) { // STATE_PROMPT_HUMAN_SKIP
				playSound(3);
				awaitingInput = false;
				state = 16; // STATE_HUMAN_TURN_END
				canvas.repaint();
				return;
			}
			if (state == 19 && key == 3) {
				playSound(3);
				awaitingInput = false;
				state = 17;
				canvas.repaint();
				return;
			}
		}
		// Input stays blocked whenever the resulting state is not a human turn.
		if (!isHumanTurn())
			awaitingInput = false;
		canvas.repaint();
	}

	// Determines whether the computer should offer to double the stakes.
	// Returns true if a double prompt should be shown, false otherwise.
	public boolean canDouble() {
		boolean result = false;
		try {
			// Only while the cube is below 64 and below the points still needed,
			// the cube is not owned by the first side and pips remain
			if (multiplier < 64 && multiplier < winTarget - scoreA
					&& (cubeOwner == 2 || cubeOwner == -1) && pipCountA != 0) {
				// chance depends on the remaining pips and the level
				int v = pipCountB / (canvas.level * 2);
				if (cubeOwner == 2)
					v = pipCountB / (canvas.level * 3);
				// Near endgame (pip score under 10), raise the threshold further
				if (pipCountB < 10)
					v *= canvas.level * 5;
				// both random draws must hit zero
				if (0 == board.randomBelow(v)
						&& 0 == board.randomBelow(4 - canvas.level)) {
					result = true;
				}
			}
		} catch (Exception ex) {
			System.out.println("err in checkForDouble>>" + ex);
		}

		return result;
	}

	/**
	 * Called when a prompt is dismissed: re-enables input and withdraws any cube offer.
	 */
	public void resetPrompt() {
		awaitingInput = true;
		cubeOffered = false;
		 }

	/**
	 * Draws one frame: board coordinates are offset by boardX and then by (1, 2) before checkers
	 * are drawn. While paused only the move animation is drawn; otherwise dice, highlights, cube,
	 * buttons and state messages follow, and state 15 also drives statistics and the start of the
	 * next game.
	 */
	public void paint(BoardView view, Graphics g)
	{
		showHints = false;

		view.drawBackground(g);

		view.drawGameInfo("Menu", g);

		g.translate(view.boardX, 0);
		g.translate(1, 2);
		view.drawCheckers(board, g, highlightTo, moveTarget);
		

		if (paused) {
			view.animateMove(g, highlightFrom, highlightTo, moveTarget, validator, board);
		} else {
			if (!isHumanTurn()) {// if not the human's turn
				// Dice stay hidden before the opening roll and during the doubling, win and
				// match-end screens.
				if (!rolled
						|| state == 21 // STATE_PROMPT_CPU_DOUBLE
						|| state == 20
						|| state == 15 // STATE_WIN_ANNOUNCE
						|| state == 22) 
					{
				} else {
					if (state == 2 || state == 1) {// STATE_MOVING_WAIT
						sideVisible[0] = 0;
						sideVisible[1] = 1;
						
					} else {
						// After the opening, both slots show the side that holds the turn, e.g.
						// turnOwner 2 gives {1, 1}.
						sideVisible[0] = turnOwner != 1 ? 1 : 0;
						sideVisible[1] = turnOwner != 1 ? 1 : 0;
						
					}
					view.drawDice(board, sideVisible, g);
					view.drawBlinkingFrames(pieceFlags, g); // blink waiting piece
				}
				// Prompt and turn-end states hide the point highlight.
				if (state == 17
						|| state == 16 // STATE_HUMAN_TURN_END
						|| state == 19
						|| state == 18 // STATE_PROMPT_HUMAN_SKIP
						|| state == 20
						|| state == 21) 
					{
				} else {
					view.drawPointHighlight(board, highlightFrom, g);
				}
				g.translate(-1, -2);
			} else if (awaitingInput) { // Showing possible moves if human's turn and waiting for input
				if (!rolled
						|| state == 21 // STATE_PROMPT_CPU_DOUBLE
						|| state == 20
						|| state == 15 // STATE_WIN_ANNOUNCE
						|| state == 22) 
					{
				} else {
					if (state == 2 || state == 1) {
						sideVisible[0] = 0;
						sideVisible[1] = 1;
					} else {
						sideVisible[0] = turnOwner != 1 ? 1 : 0;
						sideVisible[1] = turnOwner != 1 ? 1 : 0;
					}
					view.drawDice(board, sideVisible, g);
					view.drawBlinkingFrames(pieceFlags, g); // blink waiting pieces
				}
				if (state == 17
						|| state == 16 // STATE_HUMAN_TURN_END
						|| state == 19
						|| state == 18 // STATE_PROMPT_HUMAN_SKIP
						|| state == 20
						|| state == 21) 
					{
				} else {
					view.drawPointHighlight(board, highlightFrom, g);
				}
				// On a human turn the cursor's candidate path from the validator is drawn on top.
				view.drawPossibleMoves(validator.pathLength, validator.pathCursor, validator.path, g);
			}
			// Show pointer highlight
			if (highlightFrom != highlightTo) {
				view.highlightPoint(board, highlightTo, g);
				if (highlightTo != -1) {
					hasHighlight = true;
				} else {
					hasHighlight = false;
				}
			}
			// Show double cube
			if (multiplier > 1) {
				view.drawDoubleCube(board, g);
			}
			
			//Display actions buttons
			g.setClip(0, 0, canvas.getWidth(),canvas.getHeight());
			if (canvas.humanGame && state == 1) { // STATE_ROLLING
				view.drawRollButtons("Roll", g);
				rollShown = true;
			} else if (state == 7) { // STATE_SHOW_INITIAL_DICE
				// Which colour the message names depends on both playerMode and humanColor; the
				// two branches are mirror images.
				if (playerMode == 2) {
					if (canvas.humanColor == 1) {
						view.drawMessage("You're white", g);
					} else {
						view.drawMessage("You're black", g);
					}
					view.drawRollButtons("Roll", g);
					rollShown = true;
				} else {
					if (canvas.humanColor == 1) {
						view.drawMessage("You're black", g);
					} else {
						view.drawMessage("You're white", g);
					}
					view.drawRollButtons("Roll", g);
					rollShown = true;
				}
			} else if (state == 8) { // STATE_SHOWING_RESULT
				if (board.getTurn() == 1) {
					if (canvas.humanColor == 1) {
						view.drawMessage("White begin", g);
					} else {
						view.drawMessage("Black begin", g);
					}
				} else {
					if (canvas.humanColor == 1) {
						view.drawMessage("Black begin", g);
					} else {
						view.drawMessage("White begin", g);
					}
				}
			} else if (state == 9) { // STATE_AI_TURN_PASS
				if (canvas.humanColor == 1) {
					view.drawMessage("White can't move", g);
				} else {
					view.drawMessage("Black can't move", g);
				}
			} else if (state == 10) {
				if (canvas.humanColor == 1) {
					view.drawMessage("Black can't move", g);
				} else {
					view.drawMessage("White can't move", g);
				}
			} else if (state == 11) { // STATE_GAME_END
				if (turnOwner == 1) {
					if (canvas.humanColor == 1) {
						view.drawMessage("White wins!", g);
					} else {
						view.drawMessage("Black wins!", g);
					}
				} else {
					if (canvas.humanColor == 1) {
						view.drawMessage("Black wins!", g);
					} else {
						view.drawMessage("White wins!", g);
					}
				}
			} else if (state == 15) { // STATE_WIN_ANNOUNCE
				if (!paused) {
					pauseTicks++;
				}
				if (!paused) {
					// The match is over once either score reaches winTarget. Only computer games
					// update statistics for canvas.level 1 to 3: scoreA reaching the target counts
					// as a lost match, otherwise as a won one. The counter raised just before each
					// percentage keeps its divisor at least 1; e.g. 3 won and 1 lost gives 75.
					if (scoreB >= winTarget || scoreA >= winTarget) {
						if (scoreA >= winTarget) {
							// Update Statistics
							if (!canvas.humanGame) {
								switch (canvas.level) {
								case 1:
									gamesLost++;
									matchesLost++;
									winPercent = matchesWon * 100
											/ (matchesWon + matchesLost);
									gamesPlayed++;
									break;
								case 2:
									secondGamesLost++;
									secondMatchesLost++;
									secondWinPercent = secondMatchesWon * 100
											/ (secondMatchesWon + secondMatchesLost);
									secondGamesPlayed++;
									break;
								case 3:
									thirdGamesLost++;
									thirdMatchesLost++;
									thirdWinPercent = thirdMatchesWon * 100
											/ (thirdMatchesWon + thirdMatchesLost);
									thirdGamesPlayed++;
									break;
								}
							}
						} else if (!canvas.humanGame) {
							// Update Statistics
							switch (canvas.level) {
							case 1:
								matchesWon++;
								gamesWon++;
								winPercent = matchesWon * 100
										/ (matchesWon + matchesLost);
								gamesPlayed++;
								break;
							case 2:
								secondMatchesWon++;
								secondGamesWon++;
								secondWinPercent = secondMatchesWon * 100
										/ (secondMatchesWon + secondMatchesLost);
								secondGamesPlayed++;
								break;
							case 3:
								thirdMatchesWon++;
								thirdGamesWon++;
								thirdWinPercent = thirdMatchesWon * 100
										/ (thirdMatchesWon + thirdMatchesLost);
								thirdGamesPlayed++;
								break;
							}
						}

						// Match end moves to state 22, which only shows the match-win message from
						// now on.
						canvas.winPending = false;
						pauseTicks = 0;
						state = 22;
					} else {
						view.drawWinMessage("", g);
						// After more than 30 frames of the game-win message, statistics are saved
						// and the next game starts with the scores kept.
						if (pauseTicks > 30) {
							saveStats();
							restartGame(playerMode, opponentMode, difficulty);
							gameStarted = true;
							pauseTicks = 0;
						}
					}
				}
			}
			else if(state == 22)
			{
				view.drawMatchWinMessage("", g);
			}else if (state == 5) { // STATE_WAIT_FOR_MOVE2
				if (canvas.humanColor == 1) {
					view.drawStatusMessage("Black moves", g);
				} else {
					view.drawStatusMessage("White moves", g);
				}
				// On a human turn the Roll button shows while input is blocked and the Move button
				// while moves can be entered.
				if (isHumanTurn()) {
					if (!awaitingInput) {
						view.drawRollButtons("Roll", g);
						rollShown = true;
					} else {
						view.drawSecondaryButton("Move", g);
					}
				}
			} else if (state == 4) { // STATE_MOVING1
				if (canvas.humanColor == 1) {
					view.drawStatusMessage("White moves", g);
				} else {
					view.drawStatusMessage("Black moves", g);
				}
				if (isHumanTurn()) {
					if (!awaitingInput) {
						view.drawRollButtons("Roll", g);
						rollShown = true;
					} else {
						
						view.drawSecondaryButton("Move", g);
					}
				}
			} else if (state == 19) {
				view.drawRollButtons("Roll", g);
			}else if(state == 18){//STATE_PROMPT_HUMAN_SKIP
				view.drawRollButtons("Roll", g);
			}
			g.translate(-view.boardX, 0);
		}
	}

	/**
	 * Only states 4 and 5 can be human turns; mode 2 marks a human side.
	 */
	public boolean isHumanTurn() {
		if (state == 4) {// STATE_MOVING1
			return playerMode == 2;
		} else if (state == 5) {// STATE_WAIT_FOR_MOVE2
			return opponentMode == 2;
		} else
			return false; 
	}

	public void setHighlight(int v) {
		highlightFrom = v;
	}

	public void setHoverIndex(int v) {
		highlightTo = v;
	}

	public void setMoveTarget(int moveTarget) {
		this.moveTarget = moveTarget;
	}

	/**
	 * side must be 0 or 1; each flag maps to one of that side's four blink frames.
	 */
	public void setPieceFlags(int side, boolean flag0, boolean flag1,
			boolean flag2, boolean flag3) {
		pieceFlags[side][0] = flag0;
		pieceFlags[side][1] = flag1;
		pieceFlags[side][2] = flag2;
		pieceFlags[side][3] = flag3;
	}

	/**
	 * Clears only the block chosen by BoardView.statsPage, 0 to 2 for levels 1 to 3, and only in
	 * memory; saveStats must run to persist it.
	 */
	public static void resetStats() {
		switch (BoardView.statsPage) {
		case 0:
			gamesWon = 0;
			gamesLost = 0;
			gamesPlayed = 0;
			winPercent = 0;
			matchesLost = 0;
			matchesWon = 0;
			break;

		case 1:
			secondGamesWon = 0;
			secondGamesLost = 0;
			secondGamesPlayed = 0;
			secondWinPercent = 0;
			secondMatchesLost = 0;
			secondMatchesWon = 0;
			break;

		case 2:
			thirdGamesWon = 0;
			thirdGamesLost = 0;
			thirdGamesPlayed = 0;
			thirdWinPercent = 0;
			thirdMatchesLost = 0;
			thirdMatchesWon = 0;
			break;
		}
	}
	/**
	 * Sound manager
	 */
	public void playSound(int index) {
		try {
			System.out.println("playsound>>" + index);
			int playerIndex = index - 1;
			if (soundAllowed && soundOn) {
				players[playerIndex].start();
			}
		} catch (Exception ex) {
			System.out.println("err in playSound>>" + ex);
		}
	}
	/**
	 * Each setup step has its own catch, so a failed rewind or prefetch still keeps the realized
	 * player.
	 */
	public void loadSound(int index) {
		try {
			players[index] = createPlayer(SOUND_FILES[index],
					SOUND_TYPES[index]);
			try {
				players[index].setMediaTime(0L);
			} catch (Exception ex) {

				System.out.println("exception in set media time" + ex);
			}
			try {
				players[index].prefetch();
			} catch (Exception ex) {

				System.out.println("err in initSound1>>"
						+ ex);
			}
		} catch (Exception ex) {

			System.out.println("err in initSound2>>" + ex);
		}
	}

	/**
	 * A loop count of 1 plays the clip once per start; on any failure the returned player is null.
	 */
	private Player createPlayer(String resourceName, String contentType) {
		Player player = null;
		try {
			player = Manager.createPlayer(getClass().getResourceAsStream(
					resourceName), contentType);
			player.setLoopCount(1);
			player.realize();
			setVolume(player, volumeLevel * 10);
		} catch (Exception ex) {
			System.out.println("err iin CreatePlayer>>>" + ex);
		}
		return player;
	}


	/**
	 * Players without a VolumeControl keep their default volume; errors are ignored.
	 */
	private void setVolume(Player player, int level) {
		try {
			VolumeControl control = (VolumeControl) player
					.getControl("VolumeControl");
			if (control != null) {
				control.setLevel(level);
			}
		} catch (Exception ex) {
			
		}
	}	

	/**
	 * Persistence Manager
	 * This Block handles all operations related to persistence layer
	 */
	// save entered phone number or retrieve it from recordstore
	public void saveNumber(String numberToSave) {
		try {
			openRecordStore();
			recordStore.setRecord(9, numberToSave.getBytes(), 0,numberToSave.getBytes().length);
			recordStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("err in savePhoeneNumber>>" + ex);
			}
		}


	/**
	 * "P" is the value openRecordStore writes first and is reported as no number; a read failure
	 * also yields "".
	 */
	public String loadNumber() {
		String inputnumber = "";
		try {
			inputnumber = readRecord(9);
			if (inputnumber.compareTo("P") == 0)
				inputnumber = "";
		} catch (Exception ex) {
			System.out.println("err in loadPhoeneNumber>>" + ex);
		}

		return inputnumber;
	}

	// initialize recordstore
	public void openRecordStore() {
		String s = null; // saveGame
		String score = "0f0g0h0i0j0";// statistics
		String stats = "0k0l0m0n0o0";// statistics
		String assgnStats = "0p0q0r0s0t0";// statistics
		String str3 = "3u5vw";// menu
		String strMyNumber = "P";
		try {
			recordStore = RecordStore.openRecordStore("Backgammon", true);
			if (recordStore.getNumRecords() == 0) {
				s = "0*0:0#0!0$0%0&0a0b0c0x0y0z0^0)0A-1B1C0";
				score = "0f0g0h0i0j0";
				stats = "0k0l0m0n0o0";
				assgnStats = "0p0q0r0s0t0";
				str3 = "3u5vw";
				strMyNumber = "P";
				recordStore.addRecord(s.getBytes(),0, s.length());
				recordStore.addRecord(board.boardBackup,
						0, board.boardBackup.length);
				recordStore.addRecord(board.dice, 0, board.dice.length);
				recordStore.addRecord(score.getBytes(), 0, score.length());
				recordStore.addRecord(stats.getBytes(), 0, stats.length());
				recordStore.addRecord(assgnStats.getBytes(), 0, assgnStats.length());
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				(new DataOutputStream(bytearrayoutputstream))
						.writeUTF(str3);
					recordStore.addRecord(
							bytearrayoutputstream.toByteArray(), 0,
							bytearrayoutputstream.toByteArray().length);
					recordStore.addRecord(canvas.menuChoices, 0,canvas.menuChoices.length);
					recordStore.addRecord(strMyNumber.getBytes(), 0, strMyNumber.length());
				
			}
		} catch (Exception ex) {
			System.out.println("Exception in openRS"+ ex.toString());
		}
	}


	/**
	 * Requires recordStore to be open already. It reads record 1, closes the store, reloads menu
	 * and statistics, and reports a saved game unless the first character is '0', the gameStarted
	 * flag saveGame writes first. Any failure reports false.
	 */
	public boolean hasSavedGame() {
		boolean flag = false;
		try {
			byte buff[] = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			String str = new String(buff);
			loadMenu();
			loadStats();
			if (str.charAt(0) == '0') {
				flag = false;
				    } else 
				    	flag = true;
		} catch (Exception ex) {
			System.out.println("err in checkForResume>>"
				+ ex);
		}
		return flag;
	}
	/**
	 * Requires an open store; a failed read yields "" because record starts as an empty array.
	 */
	public static String readRecord(int recordID) 
	{
		byte[] record = new byte[0];
		try
		{
			record = recordStore.getRecord(recordID);
		}catch(Exception ex)
		{
			System.out.println("Err in getHSRecord : " +ex.toString());
		}
		return new String(record);
	}

	/**
	 * Saves the game state to the record store. The separator characters
	 * are used by loadGame to split the values again.
	 */
	public void saveGame(boolean gameStarted, int turnOwner, int playerMode, int opponentMode,
			int player, int savedHighlightFrom, int savedHighlightTo, boolean savedRolled,
			long startTime, long lastTickTime, int state, int savedPipsA, int savedPipsB,
			int savedScoreB, int savedScoreA, boolean savedShowHints)
	{
		try
		{
			openRecordStore();
			// the saved* parameters are not used; the current field values are written instead
			String s = (gameStarted ? "1" : "0") + "*" + turnOwner + ":" + playerMode + "#" + opponentMode + "!" + player
			 + "$" + highlightFrom + "%" + highlightTo + "&" + (rolled ? "1" : "0") + "a" + startTime + "b"
			 + lastTickTime + "c" + state + "x" + lastPipsA + "y" + lastPipsB + "z"
			 + scoreB + "^" + scoreA + ")" + (showHints ? "1" : "0")
			 + "A" + cubeOwner + "B" + multiplier + "C" + (cubeOffered ? "1" : "0");
			byte abyte2[] = s.getBytes();
			try{
				recordStore.setRecord(1,abyte2, 0, abyte2.length);
				recordStore.setRecord(2,board.boardBackup, 0, board.boardBackup.length);
				recordStore.setRecord(3,board.dice, 0, board.dice.length);
				recordStore.closeRecordStore();
			}catch(Exception ex1)
			{
				System.out.println("Error in Save Game1111 " + ex1.toString());
			}
		}
		catch(Exception ex)
		{
			System.out.println("Error in Save Game " + ex.toString());
		}
	}

	/**
	 * Finds each separator with indexOf in the order saveGame writes them and parses every field
	 * before assigning any, so a malformed record 1 leaves the game untouched. A failure reading
	 * records 2 or 3 can still leave it partly restored. Negative values such as a highlight of -1
	 * parse because '-' is no separator.
	 */
	public void loadGame()
	{
		try{			
			openRecordStore();
			String sValues = readRecord(1);	
			int sGameStarted = sValues.indexOf(42);
			int sTurnOwner = sValues.indexOf(58);
			int sPlayerMode = sValues.indexOf(35);
			int sOpponentMode = sValues.indexOf(33);
			int sPlayer = sValues.indexOf(36);
			int sHighlightFrom = sValues.indexOf(37);
			int sHighlightTo = sValues.indexOf(38);
			int sRolled = sValues.indexOf(97);
			int sStartTime = sValues.indexOf(98);
			int sLastTickTime = sValues.indexOf(99); 
			int sState = sValues.indexOf(120);
			int sPipsA = sValues.indexOf(121);
			int sPipsB = sValues.indexOf(122);
			int sScoreB = sValues.indexOf(94);
			int sScoreA = sValues.indexOf(41);
			int sShowHints = sValues.indexOf(65);
			int sCubeOwner = sValues.indexOf(66);
			int sMultiplier = sValues.indexOf(67);
			
			String gameStartedValue = sValues.substring(0, sGameStarted);
			String turnOwnerValue = sValues.substring(sGameStarted + 1, sTurnOwner);
			String playerModeValue = sValues.substring(sTurnOwner + 1, sPlayerMode);
			String opponentModeValue = sValues.substring(sPlayerMode + 1, sOpponentMode);
			String playerValue = sValues.substring(sOpponentMode + 1, sPlayer);
			String highlightFromValue = sValues.substring(sPlayer + 1, sHighlightFrom); 
			String highlightToValue = sValues.substring(sHighlightFrom + 1, sHighlightTo);
			String rolledValue = sValues.substring(sHighlightTo + 1, sRolled);
			String startTimeValue = sValues.substring(sRolled + 1, sStartTime);
			String lastTickTimeValue = sValues.substring(sStartTime + 1, sLastTickTime);
			String stateValue = sValues.substring(sLastTickTime + 1, sState);
			String pipsAValue = sValues.substring(sState + 1, sPipsA);
			String pipsBValue = sValues.substring(sPipsA + 1, sPipsB);
			String scoreBValue = sValues.substring(sPipsB + 1, sScoreB);
			String scoreAValue = sValues.substring(sScoreB + 1, sScoreA);
			String showHintsValue = sValues.substring(sScoreA + 1, sShowHints);
			String cubeOwnerValue = sValues.substring(sShowHints + 1, sCubeOwner);
			String multiplierValue = sValues.substring(sCubeOwner + 1, sMultiplier);
			String cubeOfferedValue = sValues.substring(sMultiplier + 1);
			
			int intGameStarted = Integer.parseInt(gameStartedValue);
			int intTurnOwner = Integer.parseInt(turnOwnerValue);
			int intPlayerMode = Integer.parseInt(playerModeValue);
			int intOpponentMode = Integer.parseInt(opponentModeValue);
			int intPlayer = Integer.parseInt(playerValue);
			int intHighlightFrom = Integer.parseInt(highlightFromValue);
			int intHighlightTo = Integer.parseInt(highlightToValue);
			int intRolled = Integer.parseInt(rolledValue);
			// Both timestamps are parsed only so bad data aborts the load; the times are then
			// zeroed because old timestamps mean nothing in a new session.
			Long.parseLong(startTimeValue);
			Long.parseLong(lastTickTimeValue);
			int intState = Integer.parseInt(stateValue);
			int intPipsA = Integer.parseInt(pipsAValue);
			int intPipsB = Integer.parseInt(pipsBValue);
			int intScoreB = Integer.parseInt(scoreBValue);
			int intScoreA = Integer.parseInt(scoreAValue);
			int intShowHints = Integer.parseInt(showHintsValue);
			int intCubeOwner = Integer.parseInt(cubeOwnerValue);
			int intMultiplier = Integer.parseInt(multiplierValue);
			int intCubeOffered = Integer.parseInt(cubeOfferedValue);
			
			gameStarted =  intGameStarted == 1 ? true : false;
			turnOwner = intTurnOwner; 
			playerMode = intPlayerMode;
			opponentMode = intOpponentMode;
			difficulty = canvas.level;
			moveSolver.configure(difficulty, playerMode == 1 ? 1 : 2);
			MoveGenerator.player = intPlayer;
			highlightFrom = intHighlightFrom;
			highlightTo = intHighlightTo;
			rolled = intRolled == 1 ? true : false;
			startTime= 0; 
			lastTickTime = 0;
			prevPipsA = lastPipsA = pipCountA = intPipsA;
			prevPipsB = lastPipsB = pipCountB = intPipsB;
			savedMoveA = intPipsA;
			savedMoveB = intPipsB;
			scoreB=intScoreB; 
			scoreA=intScoreA;
			hintsLoaded = showHints = intShowHints == 1 ? true : false;
			// Input is allowed only when the saved hints flag is 0.
			awaitingInput = (intShowHints == 0) ? true : false;
			paused =false;
			MoveGenerator.hasFirstMove=false;
			validator = new PathFinder(this);
			board.boardBackup=recordStore.getRecord(2);
			
			// Copies as many entries as board.board holds, so record 2 must be at least that long.
			for(int index = 0; index < board.board.length; index++)
			{
				board.board[index] = board.boardBackup[index];
				board.boardCopy[index] = board.board[index];
			}
			board.dice = recordStore.getRecord(3);
			state = intState;
			savedState = intState;
			cubeOwner =intCubeOwner;
			multiplier=intMultiplier;
			cubeOffered = intCubeOffered == 1 ? true : false;
			// Returns to the saved state through the same path as an unpause.
			resumeGame();
			resumeLoaded = true;
			try{
				recordStore.closeRecordStore();
			}catch(Exception ex)
			{
				System.out.println("Err 195"+ex.toString());
			}
		}catch (Exception rsex)
		{
			System.out.println("Eror in LOAD GAME+++ " + rsex.toString());
		}
	}
	
	// save statistics
	public void saveStats() {
		try {
			openRecordStore();
			String backgammonStats = matchesWon + "f" + matchesLost + "g" + winPercent + "h" + gamesLost + "i" + gamesWon + "j"
						+ gamesPlayed;// save statistics
				String backgammonStats2 = secondMatchesWon + "k" + secondMatchesLost + "l"
						+ secondWinPercent + "m" + secondGamesLost + "n" + secondGamesWon + "o"+ secondGamesPlayed; // save statistics
				String backgammonStats3 = thirdMatchesWon + "p" + thirdMatchesLost + "q"+ thirdWinPercent + "r" + thirdGamesLost + "s" + thirdGamesWon + "t" + thirdGamesPlayed; // save statistics
			
				byte backgammonStatsRet[] = backgammonStats.getBytes();
				byte backgammonStats2Ret[] = backgammonStats2.getBytes();
				byte backgammonStats3Ret[] = backgammonStats3.getBytes();
				try{
					recordStore.setRecord(4, backgammonStatsRet, 0,backgammonStatsRet.length);
					recordStore.setRecord(5, backgammonStats2Ret, 0,backgammonStats2Ret.length);
					recordStore.setRecord(6, backgammonStats3Ret, 0,backgammonStats3Ret.length);
					recordStore.closeRecordStore();
				}catch(Exception ex1)
				{
					System.out.println("Error in Save Stat1111 " + ex1.toString());
				}
				
		}catch(Exception ex )
		{
			System.out.println("err in saveStatistic>>"+ex);
		}

	}
	
	// load statistics
	public void loadStats() {
		try {
			openRecordStore();			
			String backgammonStats = readRecord(4);
			String backgammonStats2 = readRecord(5);
			String backgammonStats3 = readRecord(6);
									
			int backgammonStatsIndex0 = backgammonStats.indexOf(102);
			int backgammonStatsIndex1 = backgammonStats.indexOf(103);
			int backgammonStatsIndex2 = backgammonStats.indexOf(104);
			int backgammonStatsIndex3 = backgammonStats.indexOf(105);
			int backgammonStatsIndex4 = backgammonStats.indexOf(106);
			
			String matchesWonValue = backgammonStats.substring(0, backgammonStatsIndex0);
			String matchesLostValue = backgammonStats.substring(backgammonStatsIndex0 + 1, backgammonStatsIndex1);
			String winPercentValue = backgammonStats.substring(backgammonStatsIndex1 + 1, backgammonStatsIndex2);
			String gamesLostValue = backgammonStats.substring(backgammonStatsIndex2 + 1, backgammonStatsIndex3);
			String gamesWonValue = backgammonStats.substring(backgammonStatsIndex3 + 1, backgammonStatsIndex4);
			String gamesPlayedValue = backgammonStats.substring(backgammonStatsIndex4 + 1);
									
			int intMatchesWon = Integer.parseInt(matchesWonValue);
			int intMatchesLost = Integer.parseInt(matchesLostValue);
			int intWinPercent = Integer.parseInt(winPercentValue);
			int intGamesLost = Integer.parseInt(gamesLostValue);
			int intGamesWon = Integer.parseInt(gamesWonValue);
			int intGamesPlayed = Integer.parseInt(gamesPlayedValue);
							
			matchesWon = intMatchesWon;
			matchesLost = intMatchesLost;
			winPercent = intWinPercent;
			gamesLost = intGamesLost;
			gamesWon = intGamesWon;
			gamesPlayed = intGamesPlayed;
			
			// backgammonStats2
			int backgammonStatsIndex5 = backgammonStats2.indexOf(107);
			int backgammonStatsIndex6 = backgammonStats2.indexOf(108);
			int backgammonStatsIndex7 = backgammonStats2.indexOf(109);
			int backgammonStatsIndex8 = backgammonStats2.indexOf(110);
			int backgammonStatsIndex9 = backgammonStats2.indexOf(111);
									
			String secondMatchesWonValue = backgammonStats2.substring(0, backgammonStatsIndex5);
			String secondMatchesLostValue = backgammonStats2.substring(backgammonStatsIndex5 + 1, backgammonStatsIndex6);
			String secondWinPercentValue = backgammonStats2.substring(backgammonStatsIndex6 + 1, backgammonStatsIndex7);
			String secondGamesLostValue = backgammonStats2.substring(backgammonStatsIndex7 + 1, backgammonStatsIndex8);
			String secondGamesWonValue = backgammonStats2.substring(backgammonStatsIndex8 + 1, backgammonStatsIndex9);
			String secondGamesPlayedValue = backgammonStats2.substring(backgammonStatsIndex9 + 1);
									
			int intSecondMatchesWon = Integer.parseInt(secondMatchesWonValue);
			int intSecondMatchesLost = Integer.parseInt(secondMatchesLostValue);
			int intSecondWinPercent = Integer.parseInt(secondWinPercentValue);
			int intSecondGamesLost = Integer.parseInt(secondGamesLostValue);
			int intSecondGamesWon = Integer.parseInt(secondGamesWonValue);
			int intSecondGamesPlayed = Integer.parseInt(secondGamesPlayedValue);
							
			secondMatchesWon = intSecondMatchesWon;
			secondMatchesLost = intSecondMatchesLost;
			secondWinPercent = intSecondWinPercent;
			secondGamesLost = intSecondGamesLost;
			secondGamesWon = intSecondGamesWon;
			secondGamesPlayed = intSecondGamesPlayed;

			//backgammonStats3
			int backgammonStatsIndex10 = backgammonStats3.indexOf(112);
			int backgammonStatsIndex11 = backgammonStats3.indexOf(113);
			int backgammonStatsIndex12 = backgammonStats3.indexOf(114);
			int backgammonStatsIndex13 = backgammonStats3.indexOf(115);
			int backgammonStatsIndex14 = backgammonStats3.indexOf(116);
									
			String thirdMatchesWonValue = backgammonStats3.substring(0, backgammonStatsIndex10);
			String thirdMatchesLostValue = backgammonStats3.substring(backgammonStatsIndex10 + 1, backgammonStatsIndex11);
			String thirdWinPercentValue = backgammonStats3.substring(backgammonStatsIndex11 + 1, backgammonStatsIndex12);
			String thirdGamesLostValue = backgammonStats3.substring(backgammonStatsIndex12 + 1, backgammonStatsIndex13);
			String thirdGamesWonValue = backgammonStats3.substring(backgammonStatsIndex13 + 1, backgammonStatsIndex14);
			String thirdGamesPlayedValue = backgammonStats3.substring(backgammonStatsIndex14 + 1);
									
			int intThirdMatchesWon = Integer.parseInt(thirdMatchesWonValue);
			int intThirdMatchesLost = Integer.parseInt(thirdMatchesLostValue);
			int intThirdWinPercent = Integer.parseInt(thirdWinPercentValue);
			int intThirdGamesLost = Integer.parseInt(thirdGamesLostValue);
			int intThirdGamesWon = Integer.parseInt(thirdGamesWonValue);
			int intThirdGamesPlayed = Integer.parseInt(thirdGamesPlayedValue);
							
			thirdMatchesWon = intThirdMatchesWon;
			thirdMatchesLost = intThirdMatchesLost;
			thirdWinPercent = intThirdWinPercent;
			thirdGamesLost = intThirdGamesLost;
			thirdGamesWon = intThirdGamesWon;
			thirdGamesPlayed = intThirdGamesPlayed;
			recordStore.closeRecordStore();

		}catch (Exception ex) {
			System.out.println("err in loadStatistic>>" + ex);
		}
	}
	
	// save menu
	public void saveMenu(int winStyle,int level) {
		try {
			openRecordStore();
			String strSaveMenu = winStyle + "u" +level + "v" +canvas.aiName + "w" + canvas.playerName;
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			(new DataOutputStream(byteStream)).writeUTF(strSaveMenu);
			byte byteSaveMenu[] = byteStream.toByteArray();
			try
			{
				recordStore.setRecord(7, byteSaveMenu, 0,byteSaveMenu.length);
				recordStore.setRecord(8, canvas.menuChoices, 0,canvas.menuChoices.length);
				recordStore.closeRecordStore();
			}catch (Exception ex1)
			{
				System.out.println("Error in saveMenu1111 " + ex1.toString());
			}
		}catch(Exception ex)
		{
			System.out.println("Error in saveMenu " + ex.toString());
		}
	}
	// load menu
	public void loadMenu()
	{
		try
		{
			openRecordStore();
			ByteArrayInputStream byteArraryInputstream = new ByteArrayInputStream(recordStore.getRecord(7));
			DataInputStream datainputstream =new DataInputStream(byteArraryInputstream);
			String readLoadMenu = datainputstream.readUTF();
			int loadMenuIndex1 = readLoadMenu.indexOf(117);
			int loadMenuIndex2 = readLoadMenu.indexOf(118);
			int loadMenuIndex3 = readLoadMenu.indexOf(119);

			String aWinStyle = readLoadMenu.substring(0, loadMenuIndex1);
			String aLevel = readLoadMenu.substring(loadMenuIndex1 + 1,loadMenuIndex2); 
			String aAIName = readLoadMenu.substring(loadMenuIndex2 + 1,loadMenuIndex3);
			String aPlayerName = readLoadMenu.substring(loadMenuIndex3 + 1);
			int intwinStyle = Integer.parseInt(aWinStyle);
			int intLevel = Integer.parseInt(aLevel);

			winTarget = intwinStyle;
			volumeLevel = intLevel;
			String aiLabels[] = canvas.menuLabels[8]; // menu
			String aiValues[] = canvas.menuValues[8]; // menu
			canvas.aiName = aAIName;
			aiValues[0] = aAIName;
			aiLabels[0] = aAIName;
			String playerLabels[] = canvas.menuLabels[7]; // menu
			String playerValues[] = canvas.menuValues[7]; // menu
			canvas.playerName = aPlayerName;
			playerValues[0] = aPlayerName;
			playerLabels[0] = aPlayerName;
			canvas.menuChoices= recordStore.getRecord(8); // menu
			
			// Each menu row shows the label its stored choice selects, so menuChoices needs an
			// entry for every row.
			for (int i = 0; i < canvas.menuLabels.length; i++) // menu
			{
				String strMenuLabels[] = canvas.menuLabels[i]; // menu
				canvas.setMenuItem(
						strMenuLabels[canvas.menuChoices[i]], i);
			}
			try
			{
				recordStore.closeRecordStore();
			}catch(Exception ex) 
			{
				System.out.println("Err 195"+ex.toString());
			}
		}catch(Exception ex)
		{
			System.out.println("Eror in LOAD MENU " + ex.toString());
		}
	}
}
