/*
 * Runs the game's screens on a full-screen MIDP canvas: the screen field picks between the title,
 * a text menu, the exit prompt and the board, and keyPressed routes each key to the board handler
 * or to the menu handlers, then repaints. Menu choices change the shared GameController and the
 * option choices held in menuChoices, and paint moves the turn forward through advanceTurn
 * whenever the board is shown. Text entry swaps in a TextBox whose commands come back to
 * commandAction, and the static helpers encode and post score forms over HTTP.
 */
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;

/*
 * The canvas that Main shows: it holds the board view and the game controller,
 * paints the start screens, the menus or the board, and turns key presses into
 * the controller's calls.
 */
public class GameCanvas2 extends GameCanvas implements CommandListener {
    /**
     * Raw key codes of the two soft keys; they are matched directly because they are not game
     * actions.
     */
    private static final int SOFT_LEFT = -6;
    private static final int SOFT_RIGHT = -7;
    /**
     * Values of screen; MENU draws whatever array menu currently points at.
     */
    static final int TITLE = 0;
    static final int MENU = 1;
    static final int EXIT = 2;
    static final int BOARD = 3;

    public GameController controller;
    public int shiftX;
    public int shiftY;

    /**
     * Menu handlers compare menu against these arrays by identity, so each screen must open the
     * exact array and never a copy.
     */
    public String[] mainMenu = {"New game", "Options", "Statistics", "Help", "About", "Send score", "Exit"};
    public String[] gameMenu = {"Double", "Resign", "Options", "Help", "Exit"};
    public String[] gameMenuNoDouble = {"Resign", "Options", "Help", "Exit"};
    public String[] optionsMenu = {"Players", "Level", "Match", "Color", "Sound", "Volume", "Animation", "Name", "Player 2"};
    public String[] continueMenu = {"Yes", "No"};
    public String[] resignConfirm = {"Yes", "No"};
    public String[] helpMenu = {"Help"};
    public String[] resignMenu = {"Single game", "Gammon", "Backgammon", "Match"};
    public String[] statsMenu = {"Level", "Matches", " won", " lost", " ratio", "Games", " won", " lost", " played", "Rank"};
    public String[] aboutMenu = {};
    public String[] doubleMenu = {"Accept double", "Decline double"};
    private String[][] pageTitles = {{"1", "2", "3"}};

    public String playerName = "";
    public String aiName = "";
    public static boolean humanFirst = false;
    public boolean humanGame = false;
    public static int colorSwap = 1;
    public int humanColor = 1;
    public int level = 1;
    public int winStyle = 0;
    public boolean winPending = false;
    public boolean pendingSound = false;
    public static boolean turnEnded = false;

    // option choices (record 8); the labels of each choice, [7] and [8] the names
    public byte[] menuChoices = new byte[9];
    /**
     * Each row matches a row of optionsMenu; rows 2 and 5 hold one blank label because their
     * values live in GameController.winTarget and volumeLevel, and rows 7 and 8 keep the typed
     * names in their only slot.
     */
    public String[][] menuLabels = {{"1", "2"}, {"1", "2", "3"}, {""}, {"White", "Black"}, {"On", "Off"}, {""},
            {"On", "Off"}, {""}, {""}};
    /**
     * The same array as menuLabels, not a copy: a name written through menuValues is what the OK
     * branch later reads back through menuLabels.
     */
    public String[][] menuValues = menuLabels;

    // the in-game menu's state, prepared by AdTask
    public boolean inGame;
    public boolean buttonNormal;
    public boolean gameMenuRequested;
    /**
     * Zero selects gameMenu, which offers Double; any other value selects the menu without it.
     */
    public int gameMenuVariant;

    private BoardView view;
    int screen = TITLE;
    String[] menu;
    /**
     * Side that offered the cube: 2 for the computer's offer, MoveGenerator.player for a double
     * chosen from the menu; answerDouble hands the cube to the other side.
     */
    private int doubler;
    /**
     * Which value the open TextBox edits: 7 or 8 for the names, 9 for the phone number.
     */
    private int textTarget;
    /**
     * Snapshot taken when Options opens and put back by Cancel, together with savedTarget and
     * savedVolume.
     */
    private byte[] savedChoices;
    private int savedTarget;
    private int savedVolume;

    public GameCanvas2(Main main) {
        // false keeps key events flowing to keyPressed instead of suppressing them for polling.
        super(false);
        setFullScreenMode(true);
        view = new BoardView(this, getWidth(), getHeight());
        controller = new GameController(this);
        // The game starts paused; the record store is opened before it is asked for a saved game,
        // and if one exists the Continue prompt replaces the title.
        controller.pauseGame();
        controller.openRecordStore();
        if (controller.hasSavedGame()) {
            open(continueMenu);
        }
    }

    public static BoardView boardViewOf(GameCanvas2 canvas) {
        return canvas.view;
    }

    /**
     * True only on the board screen itself, whereas the inGame field stays set while the in-game
     * menus are open.
     */
    public static boolean inGameOf(GameCanvas2 canvas) {
        return canvas.screen == BOARD;
    }

    public void paint(Graphics g) {
        // Clears any translation and clip left from earlier drawing so each screen paints from the
        // top-left over the whole display.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, getWidth(), getHeight());
        // advanceTurn may open the double menu and switch to MENU, so screen is tested again below
        // instead of taking an else.
        if (screen == BOARD) {
            advanceTurn();
        }
        if (screen == BOARD) {
            controller.paint(view, g);
        } else if (screen == TITLE) {
            view.renderMenu(true, mainMenu, menuValues, -1, menuChoices, pageTitles, null, g);
        } else if (screen == EXIT) {
            view.renderMenu(false, mainMenu, menuValues, -95, menuChoices, pageTitles, null, g);
        } else {
            view.renderMenu(false, menu, menuValues, CursorController.cursor, menuChoices, pageTitles, null, g);
        }
    }

    // moves the game on once a turn has ended (states 16, 17) or the computer offers the cube (21)
    private void advanceTurn() {
        int state = controller.state;
        if (state == 16 || state == 17) {
            turnEnded = false;
            // State 16 finishes the turn with side 2 next and 17 with side 1 next.
            controller.finishTurn(state == 16 ? 2 : 1, 0L);
        } else if (state == 21) {
            turnEnded = false;
            controller.pauseGame();
            // The computer is the doubler; the game stays paused while the player answers, and
            // answerDouble finishes or resumes it.
            doubler = 2;
            open(doubleMenu);
        }
        // endGame sets turnEnded together with state 15; the first paint afterwards turns that
        // into a single pendingSound request.
        if (turnEnded && controller.state == 15) {
            turnEnded = false;
            pendingSound = true;
        }
    }

    protected void keyPressed(int keyCode) {
        int action = 0;
        // getGameAction throws IllegalArgumentException for codes that are not valid keys, so the
        // soft keys skip it and any failure counts as no action.
        if (keyCode != SOFT_LEFT && keyCode != SOFT_RIGHT) {
            try {
                action = getGameAction(keyCode);
            } catch (Exception e) {
                action = 0;
            }
        }
        // The left soft key and Fire both confirm.
        boolean ok = keyCode == SOFT_LEFT || action == FIRE;
        if (screen == BOARD) {
            boardKey(keyCode, action);
        } else if (screen == TITLE) {
            if (ok) {
                newGame();
            } else if (keyCode == SOFT_RIGHT) {
                inGame = false;
                // Opening the main menu from the title clears inGame, so Options and Help come
                // back to this menu rather than to the board.
                open(mainMenu);
            }
        } else if (screen == EXIT) {
            if (keyCode == SOFT_LEFT) {
                // The left soft key confirms the exit and stores the game before quitting; the
                // right one returns to wherever the exit prompt was opened from.
                saveGame();
                Main.quit();
            } else if (keyCode == SOFT_RIGHT) {
                backFromGameMenus();
            }
        } else if (action == UP || action == DOWN) {
            // DOWN passes 1 and UP passes 2 to the cursor.
            CursorController.moveCursor((byte) (action == DOWN ? 1 : 2));
        } else if (action == LEFT || action == RIGHT) {
            pageKey(action == RIGHT ? 1 : -1);
        } else if (ok) {
            menuOk(CursorController.cursor);
        } else if (keyCode == SOFT_RIGHT) {
            menuCancel();
        }
        repaint();
    }

    private void boardKey(int keyCode, int action) {
        int state = controller.state;
        // State 22 is the end of the match: any key stores the statistics and goes back to the
        // title with the game paused.
        if (state == 22) {
            controller.saveStats();
            resetGame();
            controller.pauseGame();
        } else if (keyCode == SOFT_RIGHT) {
            // run is called directly, not as a thread, so gameMenuRequested has its final value
            // when it is read just after.
            new AdTask(this).run();
            if (gameMenuRequested) {
                gameMenuRequested = false;
                openGameMenu();
            }
        } else if (GameController.paused || state == 4 && controller.firstTurnPending
                || state == 5 && controller.secondTurnPending) {
            return; // a checker is still moving, or the turn is not laid out yet
        } else if (action == LEFT || action == RIGHT) {
            // LEFT sends 1 and RIGHT sends 2 to the controller.
            controller.handleKey(action == LEFT ? 1 : 2);
        } else if (action == UP) {
            // undo the last move of this turn
            if (controller.isHumanTurn() && GameController.awaitingInput && controller.validator.moveCount > 0) {
                // Undo is allowed only while the human is inside a turn and has made at least one
                // move.
                controller.validator.reset();
            }
        } else if (keyCode == SOFT_LEFT || action == FIRE) {
            // At the roll prompt, or at state 1 in a two-player game, confirming clears the
            // prompt; anything else sends action 3 to the controller.
            if (controller.isHumanTurn() && !GameController.awaitingInput || humanGame && state == 1) {
                controller.resetPrompt();
            } else {
                controller.handleKey(3);
            }
        }
    }

    private void pageKey(int step) {
        if (menu == optionsMenu) {
            changeOption(CursorController.cursor, step);
        } else if (menu == statsMenu) {
            // Adding 3 before the modulo keeps the sum non-negative, so a step of -1 from page 0
            // wraps to (0 - 1 + 3) % 3 = 2.
            BoardView.statsPage = (BoardView.statsPage + step + 3) % 3;
        } else if (menu == helpMenu) {
            // Two help pages, wrapping both ways: (1 + 1 + 2) % 2 = 0.
            view.helpPage = (view.helpPage + step + 2) % 2;
        }
    }

    private void menuOk(int item) {
        if (menu == mainMenu || menu == gameMenu || menu == gameMenuNoDouble) {
            String choice = menu[item];
            // Identity comparison matches because menu holds the same string literals written
            // here; a label built at runtime would match none of these branches.
            if (choice == "New game") {
                newGame();
            } else if (choice == "Options") {
                // changeOption edits menuChoices in place, so a copy plus the two GameController
                // values lets Cancel put everything back.
                savedChoices = new byte[menuChoices.length];
                System.arraycopy(menuChoices, 0, savedChoices, 0, menuChoices.length);
                savedTarget = GameController.winTarget;
                savedVolume = GameController.volumeLevel;
                open(optionsMenu);
            } else if (choice == "Statistics") {
                open(statsMenu);
            } else if (choice == "Help") {
                view.helpPage = 0;
                open(helpMenu);
            } else if (choice == "About") {
                open(aboutMenu);
            } else if (choice == "Send score") {
                // Without a stored number the number is asked for first, with target 9, and
                // commandAction starts the submitter once it is saved.
                if (phoneOf(this).length() == 0) {
                    askText("Phone number", "", TextField.PHONENUMBER, 9);
                } else {
                    new ScoreSubmitter(this).start();
                }
            } else if (choice == "Exit") {
                // inGame is left unchanged, so Cancel on the exit prompt returns to the board or
                // to the main menu.
                screen = EXIT;
            } else if (choice == "Double") {
                // A double chosen from the menu is offered by the side now moving.
                doubler = MoveGenerator.player;
                if (humanGame) {
                    open(doubleMenu);
                } else {
                    // the computer takes while it is no more than a quarter of the player's pips behind
                    answerDouble(GameController.pipCountB * 4 <= GameController.pipCountA * 5);
                }
            } else if (choice == "Resign") {
                open(resignMenu);
            }
        } else if (menu == optionsMenu) {
            // Applies every row's current choice through setMenuItem with the chosen label; rows 7
            // and 8 pass the name written into their label slot.
            for (int i = 0; i < menuLabels.length; i++) {
                setMenuItem(menuLabels[i][menuChoices[i]], i);
            }
            // The options are stored, then each entry of SOUND_FILES is loaded again.
            controller.saveMenu(GameController.winTarget, GameController.volumeLevel);
            for (int i = 0; i < GameController.SOUND_FILES.length; i++) {
                controller.loadSound(i);
            }
            backFromGameMenus();
        } else if (menu == statsMenu) {
            // OK on the statistics screen clears them and stores the cleared values.
            GameController.resetStats();
            controller.saveStats();
        } else if (menu == resignMenu) {
            // The row index is the resignation kind, 0 single game to 3 match, kept until the
            // confirmation.
            winStyle = item;
            open(resignConfirm);
        } else if (menu == resignConfirm && item == 0) {
            controller.updateScore();
            endGame();
        } else if (menu == continueMenu && item == 0) {
            // Continue loads the stored game and treats it as a match in progress.
            controller.loadGame();
            winPending = true;
            screen = BOARD;
        } else if (menu == resignConfirm || menu == continueMenu) {
            menuCancel();
        } else if (menu == doubleMenu) {
            answerDouble(item == 0);
        }
    }

    private void menuCancel() {
        if (menu == mainMenu) {
            screen = TITLE;
        } else if (menu == gameMenu || menu == gameMenuNoDouble) {
            controller.resumeGame();
            screen = BOARD;
        } else if (menu == optionsMenu) {
            // Restores the snapshot taken when Options opened; the names are put back from the
            // applied values because askText writes straight into the label slots.
            menuChoices = savedChoices;
            GameController.winTarget = savedTarget;
            GameController.volumeLevel = savedVolume;
            menuValues[7][0] = playerName;
            menuValues[8][0] = aiName;
            backFromGameMenus();
        } else if (menu == helpMenu) {
            backFromGameMenus();
        } else if (menu == resignMenu || menu == resignConfirm) {
            // Backing out of a resignation returns to whichever in-game menu variant is in use.
            openGameMenu();
        } else if (menu == statsMenu || menu == aboutMenu) {
            open(mainMenu);
        } else if (menu == continueMenu) {
            screen = TITLE;
        }
    }

    // Options, Help and Exit opened from the in-game menu come back to the game
    private void backFromGameMenus() {
        if (inGame) {
            controller.resumeGame();
            screen = BOARD;
        } else {
            open(mainMenu);
        }
    }

    private void changeOption(int row, int step) {
        // Rows 0 to 2 are players, level and match target.
        if (winPending && row < 3) {
            return; // some options can't be changed while a match is in progress
        }
        if (row == 2) {
            // Match target kept within 1..25, so 25 + 1 stays 25 and 1 - 1 stays 1.
            GameController.winTarget = Math.max(1, Math.min(25, GameController.winTarget + step));
        } else if (row == 5) {
            // Volume kept within 0..10.
            GameController.volumeLevel = Math.max(0, Math.min(10, GameController.volumeLevel + step));
        } else if (row == 7 || row == 8) {
            // Only RIGHT opens the text box for a name; LEFT does nothing on these rows.
            if (step > 0) {
                askText(optionsMenu[row], menuValues[row][0], TextField.ANY, row);
            }
        } else {
            int count = menuLabels[row].length;
            // Cycles through the row's labels; adding count keeps the sum non-negative, so choice
            // 0 with step -1 on a two-label row gives (0 - 1 + 2) % 2 = 1.
            menuChoices[row] = (byte) ((menuChoices[row] + step + count) % count);
        }
    }

    public void setMenuItem(String label, int i) {
        switch (i) {
        case 0:
            // Choice 1 means a human second player, which sets both flags.
            humanFirst = humanGame = menuChoices[0] == 1;
            break;
        case 1:
            // Choices 0..2 become levels 1..3.
            level = menuChoices[1] + 1;
            break;
        case 3:
            // White (choice 0) sets both colour fields to 1 and Black to 0, and the checker images
            // are reloaded to match.
            colorSwap = humanColor = menuChoices[3] == 0 ? 1 : 0;
            view.loadCheckerImages();
            break;
        case 4:
            GameController.soundOn = menuChoices[4] == 0;
            break;
        case 6:
            GameController.musicOn = menuChoices[6] == 0;
            break;
        case 7:
            playerName = label;
            break;
        case 8:
            aiName = label;
            break;
        default:
            break;
        }
    }

    private void answerDouble(boolean accepted) {
        if (accepted) {
            controller.multiplier *= 2;
            // The cube goes to the side that did not double: doubler 1 gives owner 2, doubler 2
            // gives owner 1.
            GameController.cubeOwner = 3 - doubler;
            // savedState 21 means the computer's offer was being answered, so that turn is
            // finished with side 2 next; a double from the menu just resumes the game.
            if (controller.savedState == 21) {
                controller.finishTurn(2, 0L);
            } else {
                controller.resumeGame();
            }
            screen = BOARD;
        } else {
            // the game ends, won by the doubler at the stake before the double
            controller.resultPoints = controller.multiplier;
            // Doubler 1 is the human, credited in scoreB under the player's name or Noname;
            // otherwise scoreA is credited under Player or AI, at the undoubled stake, for example
            // 1 point at multiplier 1.
            if (doubler == 1) {
                GameController.scoreB += controller.multiplier;
                controller.resultText = playerName.length() == 0 ? "Noname" : playerName;
            } else {
                GameController.scoreA += controller.multiplier;
                controller.resultText = humanGame ? "Player" : "AI";
            }
            endGame();
        }
    }

    private void endGame() {
        // State 15 with turnEnded set lets the next paint request the end-of-game sound.
        controller.state = 15;
        turnEnded = true;
        screen = BOARD;
    }

    private void newGame() {
        // Marks a match in progress, which locks options rows 0 to 2 in changeOption.
        winPending = true;
        controller.startGame(2, humanGame ? 2 : 1, level);
        screen = BOARD;
    }

    private void openGameMenu() {
        open(gameMenuVariant == 0 ? gameMenu : gameMenuNoDouble);
    }

    private void open(String[] items) {
        menu = items;
        screen = MENU;
        // Every menu opens on its first row; maxCursor bounds the cursor by the item count, which
        // is 0 for the About screen.
        CursorController.cursor = 0;
        CursorController.maxCursor = (short) items.length;
    }

    public void resetGame() {
        screen = TITLE;
        repaint();
    }

    private void saveGame() {
        controller.saveGame(winPending, GameController.turnOwner, controller.playerMode, controller.opponentMode,
                MoveGenerator.player, GameController.highlightFrom, GameController.highlightTo, GameController.rolled,
                controller.startTime, controller.lastTickTime, controller.savedState, GameController.lastPipsA,
                GameController.lastPipsB, GameController.scoreB, GameController.scoreA, GameController.showHints);
    }

    private void askText(String title, String text, int constraints, int target) {
        textTarget = target;
        // Input is limited to 20 characters under the given TextField constraints.
        TextBox box = new TextBox(title, text, 20, constraints);
        box.addCommand(new Command("Ok", Command.OK, 1));
        box.addCommand(new Command("Cancel", Command.CANCEL, 1));
        box.setCommandListener(this);
        Display.getDisplay(Main.instance).setCurrent(box);
    }

    public void commandAction(Command command, Displayable displayable) {
        // The canvas comes back for OK and Cancel alike; Cancel changes nothing else.
        Display.getDisplay(Main.instance).setCurrent(this);
        if (command.getCommandType() == Command.OK) {
            String text = ((TextBox) displayable).getString();
            // Target 9 saves the phone number and starts the submission; 7 and 8 write a name into
            // its option row, which is applied only when the options are confirmed.
            if (textTarget == 9) {
                controller.saveNumber(text);
                new ScoreSubmitter(this).start();
            } else {
                menuValues[textTarget][0] = text;
            }
        }
    }

    public void showAlert(String title, String text, AlertType type) {
        // The alert is shown over the canvas, which becomes current again when the alert is
        // dismissed.
        Display.getDisplay(Main.instance).setCurrent(new Alert(title, text, null, type), this);
    }

    public static String phoneOf(GameCanvas2 canvas) {
        canvas.controller.openRecordStore();
        return canvas.controller.loadNumber();
    }

    // form encoding of the UTF-8 bytes: CLDC has no URLEncoder
    public static String urlEncode(String text) {
        byte[] bytes;
        try {
            // Falls back to the platform's default encoding if UTF-8 is not supported.
            bytes = text.getBytes("UTF-8");
        } catch (Exception e) {
            bytes = text.getBytes();
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking gives 0..255 so b >> 4 and b & 15 index the hex digits; for example '/'
            // (0x2F) becomes %2F and a space becomes +.
            int b = bytes[i] & 0xff;
            // Letters, digits and the characters - _ . * pass through unchanged.
            if (b >= 'a' && b <= 'z' || b >= 'A' && b <= 'Z' || b >= '0' && b <= '9' || "-_.*".indexOf(b) >= 0) {
                buffer.append((char) b);
            } else if (b == ' ') {
                buffer.append('+');
            } else {
                buffer.append('%').append("0123456789ABCDEF".charAt(b >> 4)).append("0123456789ABCDEF".charAt(b & 15));
            }
        }
        return buffer.toString();
    }

    // posts the form and answers the server's text: "-1" on a failure, "-2" on a security refusal
    public static String postData(String url, byte[] body) {
        HttpConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod(HttpConnection.POST);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = connection.openOutputStream();
            out.write(body);
            // The body is closed before the response code is read; the finally block closes the
            // streams and connection on every path, the early returns included.
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                return "-1";
            }
            in = connection.openInputStream();
            StringBuffer answer = new StringBuffer();
            // Each byte becomes one char, and trim removes surrounding whitespace such as a
            // trailing newline.
            for (int c = in.read(); c != -1; c = in.read()) {
                answer.append((char) c);
            }
            in.close();
            return answer.toString().trim();
        } catch (SecurityException e) {
            // Caught before the general handler, which would otherwise report it as a plain
            // failure.
            return "-2";
        } catch (Exception e) {
            return "-1";
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
                // Close errors are only printed; the answer already chosen is still returned.
                System.out.println("err in postData>>" + e);
            }
        }
    }
}
