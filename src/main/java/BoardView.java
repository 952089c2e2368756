/*
 * Draws a backgammon board onto a Graphics passed in by the game: its checkers, dice, doubling
 * cube, status banners, score panel and full-screen menus, and it animates one checker move frame
 * by frame. The constructor loads sprite images and works out the board geometry from the canvas
 * size. The per-frame methods then read shared state from MoveGenerator, GameController and
 * GameCanvas2 statics, and from the owning GameCanvas2 (shiftX, shiftY, controller). drawCheckers
 * records the start and target pixels of a pending move, and animateMove then steps a checker
 * along three legs between them, clearing the board's move flags when it lands. The blink counters
 * kept here advance once per call, so blink speed follows the repaint rate, and most sprites are
 * cut from atlas images by drawImageClipped.
 */
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class BoardView extends GameCanvas {
/**
 * These are read during field initialisation, which runs after the GameCanvas constructor but
 * before setFullScreenMode(true) in the body, so they hold the size from before full-screen mode;
 * the layout uses the width and height arguments instead.
 */
int screenHeight = this.getHeight();
int screenWidth = this.getWidth();
/**
 * This is the board area inside the canvas: width minus 36 by height minus 65. The width is later
 * rounded down so that twelve point columns, four margins and the bar fit exactly.
 */
private int boardWidth;
private int boardHeight;
public int canvasWidth;
public int canvasHeight;
/**
 * This is the owning canvas. Its shiftX is added to every x and its shiftY subtracted from every
 * y, and its controller holds the game state and plays the sounds.
 */
private GameCanvas2 game = null;
/**
 * This is the height given to one row of stacks, 42 percent of boardHeight; it is only used to
 * derive maxStackCount.
 */
private int stackSpace;
private int barWidth;
private int marginPercent;
private int margin;
private int boardSpan;
private int centerX;
private int frameOffset;
private int pointWidth;
private int pointHalf;
private int checkerSize;
private int checkerHalf;
/**
 * This is how many checkers fit in one column, 5 for a 240 by 320 canvas; the highlight outlines
 * are this many checker images tall.
 */
private int maxStackCount;
/**
 * This is 60 percent of maxStackCount (3 for a 240 by 320 canvas) and is used for the bar cursor
 * rows.
 */
private int barStackCount;
public  int boardX;
private int menuTop;
/**
 * This is the leg of the move animation in animateMove: 0 moves vertically to row 144, 1
 * horizontally to targetX, 2 vertically to targetY. It is static, so every BoardView shares it,
 * and it returns to 0 when a checker lands.
 */
public static int animPhase = 0;
/**
 * These are sprite images and atlases loaded by the constructor and by loadCheckerImages; a failed
 * load leaves the field null or holding its previous image.
 */
private Image boardImage;
private Image lightChecker;
private Image darkChecker;
private Image lightCap;
private Image darkCap;
private Image rollWhite;
private Image rollBlack;
/**
 * This selects which of the three statistics sets renderMenu shows, 0 to 2, and also indexes the
 * page titles.
 */
public static int statsPage = 0;
private Font font = null;
public boolean showButtons;
public boolean boardDirty;
private int checkerDiameter;
private int checkerRadius;
private Image[] lightDiceFaces;
private Image[] darkDiceFaces;
private Image buttonNormal;
private Image buttonPressed;
public Image menuButtons;
public Image skipMsgImage;
private Image whiteDiceSheet;
private Image blackDiceSheet;
private Image doubleWhite;
private Image doubleBlack;
private Image doubleNoWhite;
private Image doubleNoBlack;
/**
 * This is static and set to 2 by the constructor and by each loadCheckerImages call;
 * checkerDiameter is always 9 times it, and that diameter positions the dice and the frames around
 * them.
 */
public static int checkerScale;
private int frameGap;
/**
 * This is filled only by loadArrowImages, which renderMenu calls; highlightPoint reads entry 2 for
 * a bear-off point.
 */
private Image[] arrowImages;
private int cursorSize;
private int cursorScale;
private int cursorBase;
private Image[] helpImages;
/**
 * This holds the point last passed to highlightPoint, including negative values that draw nothing.
 */
public int highlightPoint;
public int pendingPoint;
public int selectedIndex;
public int dragIndex;
static int frameCounter;
/**
 * These are the current, target and start pixels of the animated checker. drawCheckers and
 * animateMove keep the x values 20 pixels right of where the checker is drawn and subtract the 20
 * when drawing. All six are reset to 0 when the checker lands.
 */
private int movingX;
private int movingY;
private int targetX;
private int targetY;
private int startX;
private int startY;
public static boolean debugMode = false;
/**
 * These are the screen positions of the two bear-off trays. Light caps stack downward from
 * whiteHomeY and dark caps upward from blackHomeY, 4 pixels per cap, and move targets into a tray
 * use the same step.
 */
public static int whiteHomeX = 200;
public static int whiteHomeY = 54;
public static int blackHomeX = 201;
public static int blackHomeY = 245;
/**
 * These statics are shared with the rest of the game and are not changed by the drawing methods
 * here.
 */
public static int gameMode = 0;
public static int promptState = 0;
/**
 * This is the reference screen size used to centre dialogs and to reset the clip in
 * drawImageClipped; the fixed 120 and 160 used in the message methods are its centre.
 */
final int refWidth = 240;
final int refHeight = 320;

/**
 * This is the default font height, cached on the first renderMenu call; the options, resign and
 * statistics screens overwrite it with their own row spacing.
 */
private int lineHeight;
private Image titleImage;
private Image dialogFrame;
public  Image arrowImage;
/**
 * This is true when loadCheckerImages loaded the opposite-colour files (GameCanvas2.colorSwap not
 * 1).
 */
public static boolean colorSwapped = false;
/**
 * When this is 1 the moving checker is drawn with the light image and when it is 2 with the dark
 * image; any other value draws no moving checker in animateMove.
 */
public static int highlightSide;
/**
 * These are per-point scratch values for drawCheckers. stackStep is the extra shift per checker in
 * a squeezed stack and stackOffset is its running total; both are reset for each point.
 */
public int stackOffset=0;
public int stackStep=0;
public static int pageIndex = 0;
public static boolean confirmExit = false;
/**
 * This flips at the end of every drawBlinkingFrames call, so frame halves flagged to blink are
 * drawn on alternate calls only.
 */
private boolean blinkPhase;
/**
 * This blink counter for highlightPoint runs from 0 to 15.
 */
private byte blinkCounter;
/**
 * This blink counter for drawPossibleMoves runs from 0 to 10.
 */
private byte markBlinkCounter;
String playerName;
/**
 * This blink counter for the turn arrow in drawGameInfo runs from 1 to 16 and then resets to 0.
 */
private byte cursorBlink;
/**
 * This selects the help text page in renderMenu; only pages 0 and 1 have content.
 */
public int helpPage;
/**
 * This is set true when renderMenu draws the title screen and false when it draws any other
 * non-title menu.
 */
public static boolean menuDrawn = false;
/**
 * The constructor loads the sprites and then derives the geometry from width and height. Traced
 * for 240 by 320: boardWidth 204, boardHeight 255, stackSpace 107, barWidth 4, margin 5,
 * pointWidth 15, maxStackCount 5, barStackCount 3, centerX 102, boardX 18, checkerDiameter 18,
 * cursorSize 8.
 */
public BoardView(GameCanvas2 game, int width, int height) {
	// Passing false tells GameCanvas not to suppress key events, so the usual key callbacks still
	// fire.
	super(false);
    this.frameOffset = 22;
    this.cursorBase = 8;
    this.highlightPoint = -1;
    this.pendingPoint = -1;
    this.selectedIndex = 0;
    this.dragIndex = 0;
    this.menuTop = 111;
    this.showButtons = true;
    this.boardDirty = true;
    this.blinkPhase = false;
    this.blinkCounter = 0;
    this.markBlinkCounter = 0;
    this.playerName = "";
    this.cursorBlink = 0;
    this.helpPage = 0;
    this.setFullScreenMode(true);

    // A failed load is printed and swallowed. The images after the failing one stay null, and
    // draws that later use them fail or, through drawImageClipped, only print.
    try {
        this.titleImage = Image.createImage("/title.png");
        this.dialogFrame = Image.createImage("/rect.png");
        this.boardImage = Image.createImage("/BackgammonGame60.png");
        // This reads the static GameCanvas2.colorSwap rather than this.game, so it can run before
        // game is assigned below.
        this.loadCheckerImages();
        this.buttonNormal = Image.createImage("/ingameButt_o1.png");
        this.buttonPressed = Image.createImage("/ingameButt_o2.png");
        this.menuButtons = Image.createImage("/MenuButtons.png");
        this.skipMsgImage = Image.createImage("/SkipMsg.png");
        this.arrowImage = Image.createImage("/arrow.png");
    } catch (Exception e) {
        System.out.println("error in create image" + e.toString());
        e.printStackTrace();
    }

    this.game = game;
    this.boardWidth = width - 36;
    this.boardHeight = height - 65;
    System.out.println("height" + this.boardHeight);
    this.canvasWidth = width;
    this.canvasHeight = height;
    // For a board 255 high this is 42 * 255 / 100 = 107 with integer division.
    this.stackSpace = 42 * this.boardHeight / 100;
    this.barWidth = this.boardWidth / 50;
    System.out.println("barwidth is " + this.barWidth);
    this.marginPercent = 2;
    // The margin is 2 percent of boardHeight but never below 1 on very small heights; it is 5 when
    // boardHeight is 255.
    this.margin = Math.max(this.boardHeight * this.marginPercent / 100, 1);
    // Twelve columns share the width left after four margins and the bar: (204 - 20 - 4) / 12 =
    // 15.
    this.pointWidth = (this.boardWidth - 4 * this.margin - this.barWidth) / 12;
    this.pointHalf = this.pointWidth / 2;
    this.checkerSize = 15;
    this.checkerHalf = this.checkerSize / 2;
    // This is evaluated left to right in integers: 8 * 107 = 856, then 856 / 10 = 85, then 85 / 15
    // = 5.
    this.maxStackCount = 8 * this.stackSpace / 10 / this.checkerSize;
    this.barStackCount = 60 * this.maxStackCount / 100;
    // boardWidth is rebuilt from the rounded pointWidth so the columns fill it exactly. With the
    // numbers above it stays 204, but a width that does not divide evenly shrinks here, and boardX
    // then centres the smaller board: (240 - 204) / 2 = 18.
    this.boardWidth = this.pointWidth * 12 + 4 * this.margin + this.barWidth;
    this.boardSpan = this.boardWidth;
    this.centerX = this.boardSpan / 2;
    this.boardX = (width - this.boardWidth) / 2;
    checkerScale = 2;
    this.frameGap = 4;
    // This gives a diameter of 18 and a radius of 9, which place the dice and the frames in
    // drawDice, drawBlinkingFrames and drawRollButtons.
    this.checkerDiameter = 9 * checkerScale;
    this.checkerRadius = this.checkerDiameter / 2;
    this.cursorScale = 1;
    // The cursor is 8 pixels wide; the highlight methods use it to centre their outline in a 15
    // pixel column, (15 - 8) / 2 = 3.
    this.cursorSize = this.cursorBase * this.cursorScale;
}

/**
 * Loads the checker, cap, dice-sheet, roll and cube images for the current colour setting and
 * records the choice in colorSwapped. With colorSwap 1 each field gets the file named after its
 * colour. Any other value loads the opposite files into the same fields, so every draw method
 * swaps colours without checking anything. Call it again after changing GameCanvas2.colorSwap to
 * refresh the images.
 */
public void loadCheckerImages() {
    try {
        if (GameCanvas2.colorSwap == 1) {
            this.lightChecker = Image.createImage("/white.png");
            this.darkChecker = Image.createImage("/black.png");
            this.lightCap = Image.createImage("/bc.png");
            this.darkCap = Image.createImage("/wc.png");
            this.whiteDiceSheet = Image.createImage("/BackgammonDiceWht.png");
            this.blackDiceSheet = Image.createImage("/BackgammonDiceBLK.png");
            this.rollWhite = Image.createImage("/roll_W.png");
            this.rollBlack = Image.createImage("/roll_B.png");
            this.doubleWhite = Image.createImage("/double_white.png");
            this.doubleBlack = Image.createImage("/double_black.png");
            this.doubleNoWhite = Image.createImage("/doubleNo_white.png");
            this.doubleNoBlack = Image.createImage("/doubleNo_black.png");
            checkerScale = 2;
            this.checkerDiameter = 9 * checkerScale;
            this.checkerRadius = this.checkerDiameter / 2;
            // The face arrays are rebuilt to match, so the light faces come from the same sheet
            // colour as the light checkers.
            this.loadDiceImages();
            colorSwapped = false;
        } else {
            this.lightChecker = Image.createImage("/black.png");
            this.darkChecker = Image.createImage("/white.png");
            this.lightCap = Image.createImage("/wc.png");
            this.darkCap = Image.createImage("/bc.png");
            this.whiteDiceSheet = Image.createImage("/BackgammonDiceBLK.png");
            this.blackDiceSheet = Image.createImage("/BackgammonDiceWht.png");
            this.rollWhite = Image.createImage("/roll_B.png");
            this.rollBlack = Image.createImage("/roll_W.png");
            this.doubleWhite = Image.createImage("/double_black.png");
            this.doubleBlack = Image.createImage("/double_white.png");
            this.doubleNoWhite = Image.createImage("/doubleNo_black.png");
            this.doubleNoBlack = Image.createImage("/doubleNo_white.png");
            checkerScale = 2;
            this.checkerDiameter = 9 * checkerScale;
            this.checkerRadius = this.checkerDiameter / 2;
            this.loadSwappedDiceImages();
            colorSwapped = true;
        }
    } catch (Exception e) {
        System.out.println("changeCheckerColor>>" + e);
    }
}

/**
 * Cuts six 20 by 20 faces from each dice sheet, with face k at x = 21k and a one pixel gap between
 * cells, so each sheet must be at least 125 pixels wide. Index 0 holds face one, which is why
 * drawDice reads the die value minus 1.
 */
private void loadDiceImages() {
    try {
        // New arrays are made first, so a load failure leaves the later faces null rather than
        // keeping the old ones.
        this.darkDiceFaces = new Image[6];
        this.lightDiceFaces = new Image[6];
        Image whiteSheet = Image.createImage("/dice-white.png");
        this.lightDiceFaces[0] = Image.createImage(whiteSheet, 0, 0, 20, 20, 0);
        this.lightDiceFaces[1] = Image.createImage(whiteSheet, 21, 0, 20, 20, 0);
        this.lightDiceFaces[2] = Image.createImage(whiteSheet, 42, 0, 20, 20, 0);
        this.lightDiceFaces[3] = Image.createImage(whiteSheet, 63, 0, 20, 20, 0);
        this.lightDiceFaces[4] = Image.createImage(whiteSheet, 84, 0, 20, 20, 0);
        this.lightDiceFaces[5] = Image.createImage(whiteSheet, 105, 0, 20, 20, 0);
        Image blackSheet = Image.createImage("/dice-black.png");
        this.darkDiceFaces[0] = Image.createImage(blackSheet, 0, 0, 20, 20, 0);
        this.darkDiceFaces[1] = Image.createImage(blackSheet, 21, 0, 20, 20, 0);
        this.darkDiceFaces[2] = Image.createImage(blackSheet, 42, 0, 20, 20, 0);
        this.darkDiceFaces[3] = Image.createImage(blackSheet, 63, 0, 20, 20, 0);
        this.darkDiceFaces[4] = Image.createImage(blackSheet, 84, 0, 20, 20, 0);
        this.darkDiceFaces[5] = Image.createImage(blackSheet, 105, 0, 20, 20, 0);
    } catch (Exception e) {
        System.out.println("CreateDicesImages1>>" + e);
    }

}

/**
 * Cuts the same six cells as loadDiceImages but stores the white sheet in darkDiceFaces and the
 * black sheet in lightDiceFaces, following the swapped colour setting.
 */
private void loadSwappedDiceImages() {
    try {
        this.darkDiceFaces = new Image[6];
        this.lightDiceFaces = new Image[6];
        Image whiteSheet = Image.createImage("/dice-white.png");
        this.darkDiceFaces[0] = Image.createImage(whiteSheet, 0, 0, 20, 20, 0);
        this.darkDiceFaces[1] = Image.createImage(whiteSheet, 21, 0, 20, 20, 0);
        this.darkDiceFaces[2] = Image.createImage(whiteSheet, 42, 0, 20, 20, 0);
        this.darkDiceFaces[3] = Image.createImage(whiteSheet, 63, 0, 20, 20, 0);
        this.darkDiceFaces[4] = Image.createImage(whiteSheet, 84, 0, 20, 20, 0);
        this.darkDiceFaces[5] = Image.createImage(whiteSheet, 105, 0, 20, 20, 0);
        Image blackSheet = Image.createImage("/dice-black.png");
        this.lightDiceFaces[0] = Image.createImage(blackSheet, 0, 0, 20, 20, 0);
        this.lightDiceFaces[1] = Image.createImage(blackSheet, 21, 0, 20, 20, 0);
        this.lightDiceFaces[2] = Image.createImage(blackSheet, 42, 0, 20, 20, 0);
        this.lightDiceFaces[3] = Image.createImage(blackSheet, 63, 0, 20, 20, 0);
        this.lightDiceFaces[4] = Image.createImage(blackSheet, 84, 0, 20, 20, 0);
        this.lightDiceFaces[5] = Image.createImage(blackSheet, 105, 0, 20, 20, 0);
    } catch (Exception e) {
        System.out.println("CreateDicesImages2>>" + e);
    }

}

/**
 * Fills arrowImages from three files. Because highlightPoint reads entry 2 for a bear-off point, a
 * menu must have been rendered through renderMenu before that cursor is drawn.
 */
private void loadArrowImages(Graphics g) {
    // A new array is made on every call, and a failed load leaves the remaining entries null.
    this.arrowImages = new Image[3];

    try {
        this.arrowImages[0] = Image.createImage("/BackgammonArrow.png");
        this.arrowImages[1] = Image.createImage("/BackgammonArrow1.png");
        this.arrowImages[2] = Image.createImage("/BackgammonArrow2.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Fills helpImages for the two help pages; renderMenu calls it on every render, and page 0 shows
 * helpImages[1] while page 1 shows helpImages[0].
 */
void loadHelpImages(Graphics g) {
    this.helpImages = new Image[2];

    try {
        this.helpImages[0] = Image.createImage("/a1s.png");
        this.helpImages[1] = Image.createImage("/a2s.png");
    } catch (IOException e) {
        e.printStackTrace();
    }
}

/**
 * Draws every checker on the 24 points, the bar (24 light, 25 dark) and the two trays (27 light,
 * 26 dark). When the board holds a new move in startFrom and startTo, it also records the
 * animation start and target that animateMove follows. fromPoint matters only for moves that start
 * from the bar. The color parameter is overwritten for each point, so its incoming value does not
 * matter.
 */
public void drawCheckers(MoveGenerator board, Graphics g, int fromPoint, int color) {
    int checkerY = 0;
    int checkerX = 0;
    int point;

        for (point = 0; point < 24; ++point) {
            // The sign gives the owner: a positive count is a stack of light checkers, a negative
            // count a stack of dark ones, and zero is an empty point.
            int count = board.board[point];
            if (count > 0) {
                color = -1711149; // light checkers
            } else {
                // Empty points are skipped; a negative count is flipped to a positive stack size
                // and paired with the dark colour value.
                if (count >= 0) {
                    continue;
                }

                count = -count;
                color = -16185589;
            }

            // Points 0 to 11 run right to left along one row and 12 to 23 left to right along the
            // other. For 240 by 320, point 0 gives 5 + 11*15 + 0 - 15 = 155, plus 16 for lying
            // right of the bar, minus 1, which is x 170; point 23 lands on the same x 170.
            if (point < 12) {
                checkerX = this.margin + (11 - point) * (this.pointWidth) + (this.pointHalf - this.checkerHalf) - 15;
            } else {
                checkerX = this.margin + (point - 12) * (this.pointWidth) + (this.pointHalf - this.checkerHalf) - 14;
            }

            // Points 0 to 5 and 18 to 23 lie right of the bar, so they also step over both inner
            // margins and the bar width.
            if (point < 6) {
                checkerX += this.margin * 2 + this.barWidth + 2;
            } else if (point > 17) {
                checkerX += this.margin * 2 + this.barWidth + 1;
            }

            checkerX--;

            // The offsets are cleared for each point, so a squeeze on one stack never carries over
            // to the next.
            stackOffset = 0;
            stackStep = 0;

            // tall stacks are squeezed so they fit on the point
            if (count > 5) {
                if (point > 11) {
                    // Stacks over five are squeezed so they span the height of five checkers. For
                    // 7 checkers, step = 15 - 75/7 = 15 - 10 = 5, so neighbours sit 10 pixels
                    // apart and the stack is 6*10 + 15 = 75 pixels tall. Bottom-row points shift
                    // downward and top-row points upward, each toward its board edge.
                    stackStep = this.checkerSize - this.checkerSize * 5 / count;
                } else {
                    stackStep = -(this.checkerSize - this.checkerSize * 5 / count);
                }
            }

            for (int index = 0; index < count; ++index) {
                if (point > 11) {
                    // Bottom-row stacks (points 12 to 23) grow upward from boardHeight minus
                    // margin, so the first checker sits at y 235. Top-row stacks grow downward
                    // from y 55.
                    checkerY = this.boardHeight - this.margin - (index + 1) * this.checkerSize;
                } else {
                    checkerY = this.margin + index * this.checkerSize + 50;
                }

                // The offset is read before it grows, so the first checker of a stack is never
                // shifted.
                int drawY = checkerY + stackOffset;
                stackOffset += stackStep;
                // the top checker of the landing point is hidden while the moving checker is on its way there
                if (board.landingPoint != point || !GameController.paused || index != count - 1) {
                    if (color == -1711149) {
                        g.drawImage(this.lightChecker, checkerX + this.game.shiftX, drawY - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    } else {
                        g.drawImage(this.darkChecker, checkerX + this.game.shiftX, drawY - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }

        // This runs only when both ends of a move are set. Each end is cleared to -1 as soon as
        // its pixel is recorded, so the positions are taken once per move, from the stack sizes on
        // that frame.
        if (board.startFrom != -1 && board.startTo != -1) {
            for (point = 0; point < 24; ++point) {
                if (point == board.startFrom || point == board.startTo) {
                    if (point < 12) {
                        checkerX = this.margin + (11 - point) * (this.pointWidth) + (this.pointHalf - this.checkerHalf) - 15;
                    } else {
                        checkerX = this.margin + (point - 12) * (this.pointWidth) + (this.pointHalf - this.checkerHalf) - 14;
                    }

                    if (point < 6) {
                        checkerX += this.margin * 2 + this.barWidth + 2;
                    } else if (point > 17) {
                        checkerX += this.margin * 2 + this.barWidth + 1;
                    }

                    checkerX--;
                    // stacked is the stack size without its sign, so checkerY below is the slot
                    // just past the top checker of the point.
                    int stacked = board.board[point] < 0 ? -board.board[point] : board.board[point];
                    if (point > 11) {
                        checkerY = this.boardHeight - this.margin - (stacked + 1) * this.checkerSize - 1;
                    } else {
                        checkerY = this.margin + stacked * this.checkerSize + 50;
                    }

                    // For a start stack of more than four, the checker leaves from a fixed row
                    // instead of the slot past its top: y 175 for points above 11 and y 118 for
                    // points below 11. Point 11 and smaller stacks use the computed slot.
                    if (point == board.startFrom && board.startFrom != -1) {
                        if (point > 11 && stacked > 4) {
                            this.movingY = 175;
                            this.startY = checkerY;
                        } else if (point < 11 && stacked > 4) {
                            this.movingY = 118;
                            this.startY = checkerY;
                        } else {
                            this.movingY = checkerY;
                            this.startY = checkerY;
                        }

                        // The 20 added here is subtracted again when animateMove draws the
                        // checker.
                        this.movingX = checkerX + 20;
                        this.startX = checkerX + 20;
                        board.startFrom = -1;
                    }

                    // A target stack of more than four uses the same fixed rows. Otherwise, 16
                    // pixels back from the slot past the top lands within a pixel of the slot of
                    // the point's current top checker: down on the bottom row, up on the top row.
                    if (point == board.startTo && board.startTo != -1) {
                        this.targetX = checkerX + 20;
                        if (point > 11) {
                            if (stacked > 4) {
                                this.targetY = 175;
                            } else {
                                this.targetY = checkerY + 16;
                            }
                        } else if (stacked > 4) {
                            this.targetY = 118;
                        } else {
                            this.targetY = checkerY - 16;
                        }

                        board.startTo = -1;
                    }
                }
            }

            // Bear-off targets aim at the next cap slot in the tray: 27 is the light tray, 26 the
            // dark one. With 3 light caps already there, targetY = 54 + 3*4 - 5 = 61.
            if (board.startTo == 27) {
                this.targetX = whiteHomeX + 20;
                this.targetY = whiteHomeY + board.board[27] * 4 - 5;
                board.startTo = -1;
            } else if (board.startTo == 26) {
                this.targetX = blackHomeX + 20;
                this.targetY = blackHomeY - board.board[26] * 4 - 5;
                board.startTo = -1;
            }
        }

            // Because >> binds after the subtraction, this is ((204 - 15) >> 1) + 1 = 94 + 1 = 95;
            // bar checkers are drawn 15 pixels left of barX.
            int barX = (this.boardSpan - this.checkerSize >> 1) + 1;
            // board.board[24] is the light bar stack, drawn downward from the top like a top-row
            // point.
            byte stackCount = board.board[24];
            int index;
            if (stackCount > 0) {
                for (index = 0; index < stackCount; ++index) {
                    checkerY = this.margin + index * this.checkerSize;
                    // While a light-side hit is being animated, the newest bar checker is drawn at
                    // the move target instead of on the bar: one pixel lower when the target is
                    // above row 144 and one pixel higher otherwise.
                    if (board.firstSideHit && index == stackCount - 1 && GameController.musicOn) {

                        if (this.targetY < 144) {
                            g.drawImage(this.lightChecker, this.targetX - 20 + this.game.shiftX, this.targetY + 1 - this.game.shiftY, 0);
                        } else {
                            g.drawImage(this.lightChecker, this.targetX - 20 + this.game.shiftX, this.targetY - 1 - this.game.shiftY, 0);
                        }
                    } else {

                        g.drawImage(this.lightChecker, barX - 15 + this.game.shiftX, checkerY + 50 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    }
                    // point still holds 24 from the loops above, so this records the animation
                    // start only when the move begins from the light bar. It runs for every bar
                    // checker, so the last, top one's slot is kept.
                    if (point == fromPoint) {
                        this.movingX = barX + 4;
                        this.movingY = checkerY + 48;
                        this.startX = barX + 4;
                        this.startY = checkerY + 48;
                    }
                }
            }

            // board.board[25] is the dark bar stack, drawn upward from the bottom like a
            // bottom-row point.
            stackCount = board.board[25];
            if (stackCount > 0) {
                for (index = 0; index < stackCount; ++index) {
                    checkerY = this.boardHeight - this.margin - (index + 1) * this.checkerSize;
                    if (board.secondSideHit && index == stackCount - 1 && GameController.musicOn) {

                        if (this.targetY < 144) {
                            g.drawImage(this.darkChecker, this.targetX - 20 + this.game.shiftX, this.targetY + 1 - this.game.shiftY, 0);
                        } else {
                            g.drawImage(this.darkChecker, this.targetX - 20 + this.game.shiftX, this.targetY - 1 - this.game.shiftY, 0);
                        }
                    } else {

                        g.drawImage(this.darkChecker, barX - 15 + this.game.shiftX, checkerY - 1 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    }

                    // For a move from the dark bar, the start is 10 pixels above each checker's
                    // slot; the loop overwrites it, so the top checker's slot wins.
                    if (fromPoint == 25) {
                        this.movingX = barX + 4;
                        this.movingY = checkerY - 10;
                        this.startX = barX + 4;
                        this.startY = checkerY - 10;
                    }
                }
            }

            // Light caps fill the light tray downward at 4 pixels per cap. The newest cap is
            // hidden while a light bear-off is animating (bearOffSeen and bearOffSecond both set),
            // because animateMove is drawing it in flight.
            stackCount = board.board[27];
            if (stackCount > 0) {
                for (index = 0; index < stackCount; ++index) {
                    if (!board.bearOffSeen || !board.bearOffSecond || index != stackCount - 1) {
                        g.drawImage(this.lightCap, whiteHomeX + 1 + this.game.shiftX, whiteHomeY + index * 4 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

            // Dark caps fill upward from blackHomeY. The newest one is hidden while bearOffSeen is
            // set and bearOffSecond is clear.
            if (board.board[26] > 0) {
                for (index = 0; index < board.board[26]; ++index) {
                    if (!board.bearOffSeen || board.bearOffSecond || index != board.board[26] - 1) {
                        g.drawImage(this.darkCap, blackHomeX + this.game.shiftX, blackHomeY - index * 4 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }

        }
        // moves the picked checker up or down to the middle row, across, then onto its target
    public void animateMove(Graphics g, int cursorPoint, int fromPoint, int targetPoint, PathFinder pathFinder, MoveGenerator board) {
        // When GameController.musicOn is off, nothing moves: the else branch plays the landing
        // sound and clears every move flag at once. When it is on, each call draws the checker at
        // movingX and movingY, then moves it 4 pixels along the current leg, so a move takes one
        // call per step.
        if (GameController.musicOn) {
            // For a bear-off the target is recomputed on every frame from the tray's cap count, so
            // it always points at the next free cap slot.
            if (board.bearOffSeen) {
                if (board.bearOffSecond) {
                    this.targetX = whiteHomeX + 20;
                    this.targetY = whiteHomeY + board.board[27] * 4 - 5;
                } else {
                    this.targetX = blackHomeX + 20;
                    this.targetY = blackHomeY - board.board[26] * 4 - 5;
                }
            }
            // A checker leaving the bar (24 or 25) is drawn 12 pixels further left than one
            // leaving a point.
            if (highlightSide == 1) {
                if (fromPoint == 24 || fromPoint == 25) {
                    g.drawImage(this.lightChecker, this.movingX - 20 - 12 + this.game.shiftX, this.movingY - this.game.shiftY, 0);
                } else {
                    g.drawImage(this.lightChecker, this.movingX - 20 + this.game.shiftX, this.movingY - this.game.shiftY, 0);
                }
            }

            if (highlightSide == 2) {
                if (fromPoint == 24 || fromPoint == 25) {
                    g.drawImage(this.darkChecker, this.movingX - 20 - 12 + this.game.shiftX, this.movingY - this.game.shiftY, 0);
                } else {
                    g.drawImage(this.darkChecker, this.movingX - 20 + this.game.shiftX, this.movingY - this.game.shiftY, 0);
                }
            }

            // step is the pixels moved per call; middleY is the row every move passes through
            // between the two board halves.
            int step = 4;
            int middleY = 144;

            // Leg 0, traced: a checker at y 130 moves down to 134, 138, 142, 146, is clamped to
            // 144, and leg 1 begins. One at y 200 moves up to 196, 192, and so on through 148 to
            // 144. A start between 144 and 147 first steps past 144 and is clamped back to it.
            switch (animPhase) {
                case 0: // vertical move to the middle row
                    if (this.movingY < middleY + step) {
                        this.movingY += step;
                        if (this.movingY >= middleY) {
                            animPhase++;
                            this.movingY = middleY;
                        }
                    } else if (this.movingY > middleY - step) {
                        this.movingY -= step;
                        if (this.movingY <= middleY) {
                            animPhase++;
                            this.movingY = middleY;
                        }
                    }
                    break;
                // Leg 1 works the same way along x. A position anywhere right of targetX, or up to
                // 3 pixels left of it, steps left; anything else steps right. The first step that
                // reaches or passes targetX snaps to it and starts leg 2.
                case 1: // horizontal move
                    if (this.movingX > this.targetX - step) {
                        this.movingX -= step;
                        if (this.movingX <= this.targetX) {
                            animPhase++;
                            this.movingX = this.targetX;
                        }
                    } else if (this.movingX < this.targetX + step) {
                        this.movingX += step;
                        if (this.movingX >= this.targetX) {
                            animPhase++;
                            this.movingX = this.targetX;
                        }
                    }
                    break;
                case 2: // vertical move to the target
                    // Reaching targetY ends the move. Sound 1 plays if either side was hit and
                    // sound 2 otherwise, animPhase returns to 0, and clearing landingPoint and
                    // paused lets drawCheckers show the landing point's top checker again. The
                    // positions are zeroed and the bear-off flags cleared, so the tray draws its
                    // newest cap again.
                    if (this.movingY < this.targetY + step) {
                        this.movingY += step;
                        if (this.movingY >= this.targetY) {
                            if(board.secondSideHit||board.firstSideHit) {
                                this.game.controller.playSound(1);
                            }else {
                                this.game.controller.playSound(2);
                            }
                            this.movingY = this.targetY;
                            animPhase = 0;
                            board.landingPoint = -1;
                            board.firstSideHit = false;
                            board.secondSideHit = false;
                            GameController.paused = false;
                            this.movingX = 0;
                            this.movingY = 0;
                            this.targetX = 0;
                            this.targetY = 0;
                            this.startX = 0;
                            this.startY = 0;
                            if (board.bearOffSeen && board.bearOffSecond) {
                                board.bearOffSeen = false;
                                board.bearOffSecond = false;
                            } else if (board.bearOffSeen && !board.bearOffSecond) {
                                board.bearOffSeen = false;
                            }
                        }
                    } else if (this.movingY > this.targetY - step) {
                        this.movingY -= step;
                        if (this.movingY <= this.targetY) {
                            if(board.secondSideHit||board.firstSideHit) {
                                this.game.controller.playSound(1);
                            }else {
                                this.game.controller.playSound(2);
                            }
                            this.movingY = this.targetY;
                            animPhase = 0;
                            board.landingPoint = -1;
                            board.firstSideHit = false;
                            board.secondSideHit = false;
                            GameController.paused = false;
                            this.movingX = 0;
                            this.movingY = 0;
                            this.targetX = 0;
                            this.targetY = 0;
                            this.startX = 0;
                            this.startY = 0;
                            if (board.bearOffSeen && board.bearOffSecond) {
                                board.bearOffSeen = false;
                                board.bearOffSecond = false;
                            } else if (board.bearOffSeen && !board.bearOffSecond) {
                                board.bearOffSeen = false;
                            }
                        }
                    }
            }
        } else {
            // Without animation the move lands at once, and the same flags as the landing branches
            // are cleared, both bear-off flags included.
            if(board.secondSideHit||board.firstSideHit) {
                this.game.controller.playSound(1);
            }else {
                this.game.controller.playSound(2);
            }
            GameController.paused = false;
            board.landingPoint = -1;
            board.firstSideHit = false;
            board.secondSideHit = false;
            board.bearOffSeen = false;
            board.bearOffSecond = false;
        }

        // moveCount is set to 0 on every call, whether the move is still animating or not.
        board.moveCount = 0;
    }

    /**
     * Draws frame halves around the two dice slots. marks[0] is the left slot and marks[1] the
     * right; entries 0 and 2 ask for the left and right half of a frame, and entries 1 and 3 make
     * that half blink by skipping it on alternate calls. For 240 by 320, before shiftX, the frames
     * start at y 142, are 26 pixels high, and span x 29 to 55 on the left and 125 to 151 on the
     * right.
     */
    public void drawBlinkingFrames(boolean[][] marks, Graphics g) {
        // This is 255 - 111 - 4 + 2 = 142 for a 240 by 320 canvas; menuTop is the fixed 111 set in
        // the constructor.
        int frameY = this.boardHeight - this.menuTop - this.frameGap + 2;
        int frameHeight = this.checkerDiameter + 2 * this.frameGap;
        // The clip is widened to the whole canvas; subtracting the translation places the clip at
        // the screen's top-left corner. The saved clip is restored at the end.
        int[] savedClip = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), this.game.getWidth(), this.game.getHeight());
        g.setColor(-15663344);
        if (this.blinkPhase) {
            if (marks[0][0]) {
                this.drawFrame(g, this.centerX - this.checkerRadius - this.checkerDiameter - this.frameGap - 42 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, true);
            }

            if (marks[0][2]) {
                this.drawFrame(g, this.centerX - this.checkerDiameter - 42 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, false);
            }

            if (marks[1][0]) {
                this.drawFrame(g, this.centerX + this.checkerRadius - this.frameGap + 18 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, true);
            }

            if (marks[1][2]) {
                this.drawFrame(g, this.centerX + this.checkerDiameter + 18 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, false);
            }
        } else {
            if (marks[0][0] && !marks[0][1]) {
                this.drawFrame(g, this.centerX - this.checkerRadius - this.checkerDiameter - this.frameGap - 42 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, true);
            }

            if (marks[0][2] && !marks[0][3]) {
                this.drawFrame(g, this.centerX - this.checkerDiameter - 42 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, false);
            }

            if (marks[1][0] && !marks[1][1]) {
                this.drawFrame(g, this.centerX + this.checkerRadius - this.frameGap + 18 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, true);
            }

            if (marks[1][2] && !marks[1][3]) {
                this.drawFrame(g, this.centerX + this.checkerDiameter + 18 + this.game.shiftX, frameY + 1 - this.game.shiftY, this.checkerRadius + this.frameGap, frameHeight, false);
            }
        }

        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
        this.blinkPhase = !this.blinkPhase;
    }

    /**
     * Draws one half of a two-pixel-thick box: double lines along the top and bottom, plus a
     * double edge on the left or right side. Two calls at adjacent x positions with opposite
     * leftSide values make a full box.
     */
    private void drawFrame(Graphics g, int x, int y, int width, int height, boolean leftSide) {
        g.drawLine(x, y, x + width - 1, y);
        g.drawLine(x - 1, y - 1, x + width, y - 1);
        g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
        g.drawLine(x, y + height, x + width, y + height);
        if (leftSide) {
            g.drawLine(x, y, x, y + height - 1);
            g.drawLine(x - 1, y - 1, x - 1, y + height);
        } else {
            g.drawLine(x + width - 1, y, x + width - 1, y + height - 1);
            g.drawLine(x + width, y, x + width, y + height - 1);
        }

    }

    /**
     * Draws the background sheet and the rolled face for each die: die 0 in the left half of the
     * board and die 1 in the right, each clipped to its own half so neither sheet spills across
     * centerX. A diceColors entry of 0 selects the white images and any other value the black
     * ones. board.dice values must be 1 to 6, because the face index is the value minus 1.
     */
    public void drawDice(MoveGenerator  board,int[] diceColors, Graphics g) {
        int[] savedClip = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};
        // The clip runs from the screen's left edge, with the translation undone, to centerX,
        // which is 102 pixels for a 240 wide canvas.
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), this.centerX, this.game.getHeight());
        if (diceColors[0] == 0) {
            g.drawImage(this.whiteDiceSheet, this.centerX - 45 - 27 + this.game.shiftX, this.boardHeight - this.menuTop - 3 + 3 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.lightDiceFaces[board.dice[0] - 1], this.centerX - this.checkerDiameter - this.checkerRadius - 45 + 2 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(this.blackDiceSheet, this.centerX - 43 - 29 + this.game.shiftX, this.boardHeight - this.menuTop - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.darkDiceFaces[board.dice[0] - 1], this.centerX - this.checkerDiameter - this.checkerRadius - 45 + 2 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        }

        // The second clip starts at centerX, so the right die cannot draw into the left half.
        g.setClip(this.centerX - g.getTranslateX(), -g.getTranslateY(), this.centerX, this.game.getHeight());
        if (diceColors[1] == 0) {
            g.drawImage(this.whiteDiceSheet, this.centerX - 45 - 27 + 78 + 18 + this.game.shiftX, this.boardHeight - this.menuTop - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.lightDiceFaces[board.dice[1] - 1], this.centerX + this.checkerRadius + 15 + 2 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(this.blackDiceSheet, this.centerX - 43 + 67 + this.game.shiftX, this.boardHeight - this.menuTop - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.darkDiceFaces[board.dice[1] - 1], this.centerX + this.checkerRadius + 15 + 2 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        }

        g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
    }

    /**
     * Draws the cube body for its owner (cubeOwner 1 uses the white images) at a fixed screen
     * position, and then the value cell from a strip of 13 pixel cells.
     */
    public void drawDoubleCube(MoveGenerator board, Graphics g) {
        int level = 0;

        // level is log2 of the multiplier, capped at 6
        for (int value = this.game.controller.multiplier; level < 6; ++level) {
            value /= 2;
            if (value <= 1) {
                break;
            }
        }

        if (GameController.cubeOwner == 1) {
            // Subtracting the translation keeps the cube at screen position (99, 149) however g is
            // translated; the value cell sits 2 pixels inside it.
            g.drawImage(this.doubleWhite, 99 - g.getTranslateX() + this.game.shiftX, 149 - g.getTranslateY() - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            this.drawImageClipped(g, 101 - g.getTranslateX() + this.game.shiftX, 151 - g.getTranslateY() - this.game.shiftY, this.doubleNoWhite, level * 13, 0, 13, 13);
        } else {
            g.drawImage(this.doubleBlack, 99 - g.getTranslateX() + this.game.shiftX, 149 - g.getTranslateY() - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            this.drawImageClipped(g, 101 - g.getTranslateX() + this.game.shiftX, 151 - g.getTranslateY() - this.game.shiftY, this.doubleNoBlack, level * 13, 0, 13, 13);
        }

    }

    /**
     * Outlines a point column, a bar or a tray in white for point 0 to 27, using the drawCheckers
     * x formula with the cursor centred in the column. For 240 by 320, point 0 gives 5 + 165 + 3 -
     * 19 + 16 = 170, the left edge of that point's checkers. A negative point draws nothing. The
     * outline is one checker image wide and maxStackCount images tall.
     */
    public void drawPointHighlight(MoveGenerator board,int point, Graphics g) {
        g.setColor(255, 255, 255);
        if (point >= 0) {
            g.setColor(-15663344);
            int rectX;
            int rectY;
            if (point < 24) {
                if (point < 12) {
                    rectX = this.margin + (11 - point) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2 - 19;
                    rectY = 54;
                } else {
                    rectX = this.margin + (point - 12) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2 - 18;
                    rectY = 172;
                }

                if (point < 6) {
                    rectX += this.margin * 2 + this.barWidth + 2;
                } else if (point > 17) {
                    rectX += this.margin * 2 + this.barWidth + 1;
                }

                if (point > 11) {
                    g.setColor(255, 255, 255);
                    g.drawRect(rectX + this.game.shiftX, 172 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount + 1);
                } else {
                    g.setColor(255, 255, 255);
                    g.drawRect(rectX + this.game.shiftX, 54 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount + 1);
                }
            } else if (point == 24) {
                rectX = this.centerX - (this.cursorSize >> 1) + 2;
                rectY = this.barStackCount * this.checkerSize + 9;
                g.setColor(255, 255, 255);
                g.drawRect(rectX - 20 + this.game.shiftX, 54 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount);
            } else if (point == 25) {
                rectX = this.boardSpan - this.cursorSize >> 1;
                rectY = this.boardHeight - this.barStackCount * this.checkerSize - this.cursorSize;
                g.setColor(255, 255, 255);

                g.drawRect(rectX - 20 + 2 + this.game.shiftX, 173 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount);
            }  else if (point == 26 || point == 27) {
                g.setColor(255, 255, 255);
                if (this.game.controller.state == 4) {
                    g.drawRect(blackHomeX, 173 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount);
                } else if (this.game.controller.state == 5) {
                    g.drawRect(whiteHomeX + 1, 54 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount);
                }
            }
        }
    }
        /**
         * Draws the blinking cursor over a point in the highlight colour, records the point in
         * highlightPoint and advances blinkCounter. The point ranges match drawPointHighlight,
         * except that a tray (26 or 27) shows an arrow image instead of an outline.
         */
        public void highlightPoint(MoveGenerator board,int point, Graphics g) {
        // In state 5 with the AI moving first, the drawing is shifted by (1, 2). Both return paths
        // undo the shift, so the caller's translation is left as it was.
        if (game.controller.state==5 && !GameCanvas2.humanFirst) {
            g.translate(1, 2);
        }

        this.highlightPoint = point;
        if (point < 0) {
            if (this.game.controller.state==5 && !GameCanvas2.humanFirst) {
                g.translate(-1, -2);
            }
            return;
        }

        g.setColor(-15663344);
        int rectX;
        int rectY;
        if (point < 24) {
            if (point < 12) {
                rectX = this.margin + (11 - point) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2 - 19;
                rectY = 54;
            } else {
                rectX = this.margin + (point - 12) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2 - 18;
                rectY = 172;
            }

            if (point < 6) {
                rectX += this.margin * 2 + this.barWidth + 2;
            } else if (point > 17) {
                rectX += this.margin * 2 + this.barWidth + 1;
            }

            if (point > 11) {
                g.setColor(-15663344);
                // The outline stays steady once a source is chosen (highlightFrom not -1);
                // otherwise it blinks with blinkCounter, which cycles from 0 to 15 below.
                // Bottom-row outlines show on 9 of every 16 calls (counter 7 to 15) and top-row
                // outlines on 5 (counter 11 to 15).
                if ((GameController.highlightFrom != -1 || this.blinkCounter > 6)) {
                    g.drawRect(rectX, 172 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount + 1);
                }
            } else {
                g.setColor(-15663344);
                if ((GameController.highlightFrom != -1 || this.blinkCounter > 10)) {
                    g.drawRect(rectX, 54 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount + 1);
                }
            }
        } else if (point == 24) {
            rectX = this.centerX - (this.cursorSize >> 1) + 2;
            rectY = this.barStackCount * this.checkerSize + 9;
            g.setColor(-15663344);
            if ((GameController.highlightFrom != -1 || this.blinkCounter > 6)) {
                g.drawRect(rectX - 20 + this.game.shiftX, 54 - this.game.shiftY, this.lightChecker.getWidth(), this.lightChecker.getHeight() * this.maxStackCount);
            }
        } else if (point == 25) {
            rectX = this.boardSpan - this.cursorSize >> 1;
            rectY = this.boardHeight - this.barStackCount * this.checkerSize - this.cursorSize;
            g.setColor(-15663344);
            if ((GameController.highlightFrom != -1 || this.blinkCounter > 6)) {
                g.drawRect(rectX - 20 + 2 + this.game.shiftX, 173 - this.game.shiftY, this.lightChecker.getWidth() - 1, this.lightChecker.getHeight() * this.maxStackCount);
            }
        } else if (point == 26 || point == 27) {
            // For 240 by 320 the arrow sits at x 204 - 5 - 13 = 186 and y ((255 - 8) >> 1) + 7 =
            // 130. It needs arrowImages from loadArrowImages.
            rectX = this.boardSpan - this.margin - 13;
            rectY = (this.boardHeight - this.cursorSize >> 1) + 7;
            g.drawImage(this.arrowImages[2], rectX + this.game.shiftX, rectY - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        }

        // The counter is tested before it is increased, so one full blink cycle takes 16 calls.
        ++this.blinkCounter;
        if (this.blinkCounter > 15) {
            this.blinkCounter = 0;
        }

        if (this.game.controller.state==5 && !GameCanvas2.humanFirst) {
            g.translate(-1, -2);
        }
    }

    /**
     * Draws a short bar beside each destination in points[1] to points[count - 1]; points[0] is
     * skipped. The bars show only after a source is chosen (highlightFrom not -1), and they blink:
     * markBlinkCounter cycles from 0 to 10 and the bars show while it is below 6. Any exception,
     * such as count exceeding the array, is printed and the frame goes on.
     */
    public void drawPossibleMoves(int count, int selected, byte[] points, Graphics g) {
        try {
            g.setColor(16711680);

            for (int index = 1; index < count; ++index) {
                byte point = points[index];
                int markX = 0;
                // Bar values 24 and 25 match no branch and keep markX at 0.
                if (point < 24) {
                    if (point < 12) {
                        markX = this.margin + (11 - point) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2;
                    } else {
                        markX = this.margin + (point - 12) * (this.pointWidth) + (this.pointWidth - this.cursorSize) / 2;
                    }

                    if (point < 6) {
                        markX += this.margin * 2 + this.barWidth + 2;
                    } else if (point > 17) {
                        markX += this.margin * 2 + this.barWidth + 1;
                    }
                }

                if (point == 26) {
                    markX = blackHomeX + 17;
                } else if (point == 27) {
                    markX = whiteHomeX + 17;
                }

                if (GameController.highlightFrom != -1 && this.markBlinkCounter < 6) {
                    // Bottom-row points and the dark tray (26) are marked at y 250; top-row points
                    // and the light tray (27) at y 50.
                    if (point > 11 && point != 27) {
                        g.fillRect(markX - 15, 250, 10, 3);
                    } else {
                        g.fillRect(markX - 16, 50, 10, 3);
                    }
                }
            }

            ++this.markBlinkCounter;
            if (this.markBlinkCounter > 10) {
                this.markBlinkCounter = 0;
            }
        } catch (Exception e) {
            System.out.println("err in DrawPossibleMovesMark>>" + e);
        }

    }

    public void drawMessage(String message, Graphics g) {
        this.drawStatusMessage(message, g);
    }

    /**
     * Plays the win sound only once: pendingSound is cleared on the first call, so repeated paints
     * stay silent until the game sets it again. The text is laid out around the screen centre
     * (120, 160) with the translation undone.
     */
    public void drawWinMessage(String message, Graphics g) {
        if (this.game.pendingSound) {
            this.game.controller.playSound(4);
            this.game.pendingSound = false;
        }

        g.drawImage(this.skipMsgImage, 120 - g.getTranslateX() - 12 + this.game.shiftX, 160 - g.getTranslateY() + 42 - this.game.shiftY, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(16777215);
        g.drawString(this.game.controller.resultText + " wins ", 120 - g.getTranslateX() - 2 + this.game.shiftX, 160 - g.getTranslateY() + 30 - this.game.shiftY, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString(" " + this.game.controller.resultPoints + " point ", 120 - g.getTranslateX() - 5 + this.game.shiftX, 160 - g.getTranslateY() + 18 + 32 - this.game.shiftY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Draws the match result over the message image with the same once-only sound, plus a soft key
     * cut from row 140 of menuButtons.
     */
    public void drawMatchWinMessage(String message, Graphics g) {
        if (this.game.pendingSound) {
            this.game.controller.playSound(4);
            this.game.pendingSound = false;
        }

        this.drawImageClipped(g, 1 - g.getTranslateX() + this.game.shiftX, 301 - g.getTranslateY() - 1 - this.game.shiftY, this.menuButtons, 0, 140, 65, 19);
        g.drawImage(this.skipMsgImage, 120 - g.getTranslateX() - 12 + this.game.shiftX, 160 - g.getTranslateY() + 42 - this.game.shiftY, Graphics.HCENTER | Graphics.VCENTER);
        int winnerScore;
        int loserScore;
        // If side B has reached winTarget, it is credited to the entered player name, or to Noname
        // when the name is empty. Otherwise side A wins and is labelled Player when humanFirst is
        // set and AI when it is not.
        if (GameController.scoreB >= GameController.winTarget) {
            if (this.game.playerName.compareTo("") == 0) {
                this.playerName = "Noname";
            } else {
                this.playerName = this.game.playerName;
            }

            winnerScore = GameController.scoreB;
            loserScore = GameController.scoreA;
        } else {
            if (GameCanvas2.humanFirst) {
                this.playerName = "Player";
            } else {
                this.playerName = "AI";
            }

            winnerScore = GameController.scoreA;
            loserScore = GameController.scoreB;
        }

        g.setColor(16777215);
        g.drawString(this.playerName + " wins ", 120 - g.getTranslateX() - 5 + this.game.shiftX, 160 - g.getTranslateY() + 30 - this.game.shiftY, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("the match ", 120 - g.getTranslateX() - 10 + this.game.shiftX, 160 - g.getTranslateY() + 18 + 30 - this.game.shiftY, Graphics.HCENTER | Graphics.BOTTOM);
        g.drawString("Score : " + winnerScore + " to " + loserScore, 120 - g.getTranslateX() - 10 + this.game.shiftX, 160 - g.getTranslateY() + 18 + 18 + 30 - this.game.shiftY, Graphics.HCENTER | Graphics.BOTTOM);
    }

    /**
     * Shows the banner sprite for a known message, cut from the buttonPressed atlas; the two
     * "can't move" messages only change flags. Each branch compares with ==, so a message matches
     * only when the caller passes the same string literal, which Java interns.
     */
    public void drawStatusMessage(String message, Graphics g) {

        // In state 4, or when humanFirst is set, g is shifted by (-1, -2), and the shift stays
        // applied after this method returns.
        if (game.controller.state==4||GameCanvas2.humanFirst) {
            g.translate(-1, -2);
        }
        if (message == "You're white") {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 2, 89, 15);
        }

        if (message == "You're black") {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 20, 88, 15);
        }

        if (message == "White begin") {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 146, 81, 18);
        }

        if (message == "Black begin") {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 167, 80, 18);
        }

        // These messages draw nothing: both clear paused; White also clears
        // MoveGenerator.hasFirstMove and Black sets showHints.
        if (message == "White can't move" ) {
            GameController.paused = false;
            MoveGenerator.hasFirstMove= false;
        }

        if (message == "Black can't move" ) {
            GameController.paused = false;
            GameController.showHints = true;
        }

        if (message == "White wins!" ) {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 110, 76, 15);
        } else if (message == "Black wins!") {
            this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 128, 74, 15);

        } else if (message == "Black moves") {
            // When g is translated by exactly 19 and the AI moved first, the banner is moved 1
            // pixel left and 2 pixels up.
            if (GameCanvas2.humanFirst || g.getTranslateX() != 19) {
                this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 56, 89, 15);
            } else {
                this.drawImageClipped(g, this.canvasWidth / 2 - 63 - 1 + this.game.shiftX, this.canvasHeight - 16 - 2, this.buttonPressed, 2, 56, 89, 15);
            }
        } else if (message == "White moves") {
            // The white banner takes the shifted position only when, in addition,
            // MoveGenerator.player is 2.
            if (GameCanvas2.humanFirst || g.getTranslateX() != 19 || MoveGenerator.player!=2) {
                this.drawImageClipped(g, this.canvasWidth / 2 - 63 + this.game.shiftX, this.canvasHeight - 16, this.buttonPressed, 2, 38, 92, 15);
            } else {
                this.drawImageClipped(g, this.canvasWidth / 2 - 63 - 1 + this.game.shiftX, this.canvasHeight - 20 + 4 - 2, this.buttonPressed, 2, 38, 92, 15);

            }
        }
    }

    /**
     * The board image is drawn at the origin of the current translation, with no shift applied.
     */
    public void drawBackground(Graphics g) {
        g.drawImage(this.boardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws the roll soft key (menuButtons row 80) and the two roll prompts. turnOwner 0 shows one
     * white die on the left and one black die on the right. States 4 and 18 show two white dice
     * and states 5 and 19 two black dice, and those two cases also set cubeOffered. Every call
     * sets showHints and requests a repaint.
     */
    public void drawRollButtons(String message, Graphics g) {
        this.drawImageClipped(g, 1 - g.getTranslateX(), this.canvasHeight - 20, this.menuButtons, 0, 80, 65, 19);
        if (GameController.turnOwner == 0) {
            g.drawImage(this.whiteDiceSheet, this.centerX - 45 - 27 + 1 + this.game.shiftX, this.boardHeight - this.menuTop - 3 + 3 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.blackDiceSheet, this.centerX - 43 + 67 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollBlack, this.centerX + this.checkerRadius + 15 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollWhite, this.centerX - this.checkerDiameter - this.checkerRadius - 45 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
        } else if (this.game.controller.state == 4 || this.game.controller.state == 18) {
            g.drawImage(this.whiteDiceSheet, this.centerX - 45 - 27 + 1 + this.game.shiftX, this.boardHeight - this.menuTop - 3 + 3 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.whiteDiceSheet, this.centerX - 45 - 27 + 78 + 18 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollWhite, this.centerX - this.checkerDiameter - this.checkerRadius - 45 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollWhite, this.centerX + this.checkerRadius + 15 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            game.controller.cubeOffered=true;
        } else if (this.game.controller.state == 5 || this.game.controller.state == 19) {
            g.drawImage(this.blackDiceSheet, this.centerX - 43 - 29 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.blackDiceSheet, this.centerX - 43 + 67 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollBlack, this.centerX - this.checkerDiameter - this.checkerRadius - 45 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(this.rollBlack, this.centerX + this.checkerRadius + 15 + 2 + 1 + this.game.shiftX, this.boardHeight - this.menuTop + 2 + 2 - this.game.shiftY, Graphics.TOP | Graphics.LEFT);
            game.controller.cubeOffered=true;
        }
        GameController.showHints = true;
        this.repaint();
    }
    /**
     * Draws the soft key from row 100 of the menuButtons atlas at the bottom left of the screen.
     */
    public void drawSecondaryButton(String message, Graphics g) {
        this.drawImageClipped(g, 1 - g.getTranslateX() + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 100, 65, 19);
    }
    /**
     * Draws the score panel: pip counts, name and label sprites, scores out of winTarget, the
     * right soft key and a blinking turn arrow. pipCountB is drawn at the top (y 34) and pipCountA
     * at the bottom (y 257), while the scores go the other way round, with scoreA at the top and
     * scoreB at the bottom.
     */
    public void drawGameInfo(String message, Graphics g) {


        g.translate(0, 0);
        Font pipFont = Font.getFont(
                Font.FACE_SYSTEM,
                Font.STYLE_BOLD,
                Font.SIZE_SMALL
        );
        g.setFont(pipFont);
        g.setColor(-1711149);


        g.drawString("" + GameController.pipCountB, 110 + this.game.shiftX, 34 - this.game.shiftY, 0);
        g.drawString("" + GameController.pipCountA, 110+this.game.shiftX, 257 - this.game.shiftY, 0);
        this.drawImageClipped(g, 75 + this.game.shiftX, 35 - this.game.shiftY, this.buttonNormal, 1, 41, 37, 19);
        this.drawImageClipped(g, 75 + this.game.shiftX, 257 - this.game.shiftY, this.buttonNormal, 1, 41, 37, 19);

        // An empty player name shows a placeholder sprite; otherwise the name itself is drawn in
        // the bold font.
        if (this.game.playerName.compareTo("") == 0) {
            this.drawImageClipped(g, 10 + this.game.shiftX, 257 - this.game.shiftY, this.buttonNormal, 1, 81, 64, 17);
        } else {
            g.drawString(game.playerName, 13 + this.game.shiftX, 257 - this.game.shiftY, 0);
        }

        // The top label sprite depends on humanFirst, taking a different cell of the buttonNormal
        // atlas for each case.
        if (GameCanvas2.humanFirst) {
            this.drawImageClipped(g, 10 + this.game.shiftX, 35 - this.game.shiftY, this.buttonNormal, 1, 1, 47, 19);
        } else {
            this.drawImageClipped(g, 10 + this.game.shiftX, 35 - this.game.shiftY, this.buttonNormal, 1, 22, 21, 17);
        }
        // This reads as hasHighlight && (player == 1 || humanFirst). In that case the right key
        // shows cell 40 while a destination is set and cell 60 otherwise, except in state 22. In
        // every other case hasHighlight is cleared here.
        if (GameController.hasHighlight && MoveGenerator.player==1 || GameController.hasHighlight && GameCanvas2.humanFirst) {
            if (GameController.highlightTo != -1 ) {
                this.drawImageClipped(g, canvasWidth - 66 + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 40, 65, 19);
            } else if (this.game.controller.state != 22) {
                this.drawImageClipped(g, canvasWidth - 66 + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 60, 65, 19);
            }
        } else {
            if (this.game.controller.state != 22) {
                this.drawImageClipped(g, canvasWidth - 66 + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 60, 65, 19);
            }
            GameController.hasHighlight = false;
        }

        this.drawImageClipped(g, 142 + this.game.shiftX, 257 - this.game.shiftY, this.buttonNormal, 1, 62, 47, 17);
        this.drawImageClipped(g, 142 + this.game.shiftX, 35 - this.game.shiftY, this.buttonNormal, 1, 62, 47, 17);
        g.drawString(" " + GameController.scoreA + "/" + GameController.winTarget, 184 + this.game.shiftX, 34 - this.game.shiftY, 0);
        g.drawString(" " + GameController.scoreB + "/" + GameController.winTarget, 184 + this.game.shiftX, 257 - this.game.shiftY, 0);

        // cursorBlink is increased before it is tested, so it runs from 1 to 16 and resets at 16.
        // The arrow shows for values 1 to 9, which is 9 of every 16 calls, and never while paused
        // or in states 16 and 17. turnOwner 1 points at the bottom row and 2 at the top.
        if (GameController.turnOwner == 1) {
            ++this.cursorBlink;
            if (this.cursorBlink < 10 && !GameController.paused && this.game.controller.state != 16 && this.game.controller.state != 17) {
                this.drawImageClipped(g, 0 + this.game.shiftX, 258 - this.game.shiftY, this.arrowImage, 16, 25, 15, 17);
            }

            if (this.cursorBlink > 15) {
                this.cursorBlink = 0;
            }
        } else if (GameController.turnOwner == 2) {
            ++this.cursorBlink;
            if (this.cursorBlink < 10 && !GameController.paused && this.game.controller.state != 16 && this.game.controller.state != 17) {
                this.drawImageClipped(g, 0 + this.game.shiftX, 35 - this.game.shiftY, this.arrowImage, 16, 25, 15, 17);
            }

            if (this.cursorBlink > 15) {
                this.cursorBlink = 0;
            }
        }

    }


     /**
      * Draws the full-screen menu or dialog that items identifies; items is compared by reference
      * with the arrays held by game, so callers must pass those arrays themselves. A selected
      * value of -95 is checked first and draws the exit confirmation whatever items is. values and
      * valueIndex fill the options rows, pageTitles the statistics header, and titleScreen adds
      * the soft keys over the title image.
      */
     public void renderMenu(boolean titleScreen, String[] items, String[][] values, int selected, byte[] valueIndex, String[][] pageTitles, int[] positions, Graphics g) {
        // Both loaders create new images on every call; they are also the only source of
        // arrowImages for highlightPoint.
        this.loadArrowImages(g);
        this.loadHelpImages(g);
        // The default font is captured once, before the bold monospace font below replaces it on
        // g.
        if (this.font == null) {
            this.font = g.getFont();
            this.lineHeight = this.font.getHeight();
        }
        Font f = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
         g.setFont(f);
         int fontHeight = f.getHeight();
         System.out.println("in render menu " + (items == game.optionsMenu));
         if (selected == -95) {
            g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2 + this.game.shiftX, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            // The text is centred on x 120 by subtracting half its pixel width from charsWidth,
            // and on y 160 by subtracting half the font height.
            g.drawString("Are you sure want to exit?", 120 - (f.charsWidth("Are you sure want to exit?".toCharArray(), 0, "Are you sure want to exit?".length()) / 2), 160 - f.getHeight() / 2, 0);
            this.drawImageClipped(g, 0 + this.game.shiftX, 294, this.arrowImage, 0, 0, this.canvasWidth, 25);
            g.drawString("Yes", 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("No", this.canvasWidth - 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (items == this.game.continueMenu) {
            g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2 + this.game.shiftX, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            g.drawString("Last game has", (this.canvasWidth >> 1) + this.game.shiftX, 130, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("not finished.", (this.canvasWidth >> 1) + this.game.shiftX, 150, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString("Continue ?", (this.canvasWidth >> 1) + this.game.shiftX, 170, Graphics.HCENTER | Graphics.BOTTOM);
            this.drawImageClipped(g, 0 + this.game.shiftX, 294, this.arrowImage, 0, 0, this.refWidth, 25);
            g.drawString("Yes", 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("No", this.canvasWidth - 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
        } else if (items == this.game.resignConfirm) {
            g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            // This dialog frame sits 12 pixels lower than the frames of the other dialogs and
            // ignores shiftX.
            g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2, (this.refHeight - this.dialogFrame.getHeight()) / 2 + 12, Graphics.TOP | Graphics.LEFT);
            g.drawString("Would you like", (this.canvasWidth >> 1) + this.game.shiftX, 150, Graphics.HCENTER | Graphics.BOTTOM);
            g.drawString(" to resign.", (this.canvasWidth >> 1) + this.game.shiftX, 180, Graphics.HCENTER | Graphics.BOTTOM);
            this.drawImageClipped(g, 0 + this.game.shiftX, 294, this.arrowImage, 0, 0, this.canvasWidth, 25);
            g.drawString("Yes", 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("No", this.canvasWidth - 2 + this.game.shiftX, this.canvasHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);

        } else if (items == this.game.helpMenu) {
            // The help screen fills the whole canvas with a background colour and draws page
            // helpPage; values other than 0 and 1 draw only the header and Back.
            int helpTop = (114 - items.length * fontHeight) / 2;
            g.setColor(10971669);
            g.fillRect(0 + this.game.shiftX, 0, this.canvasWidth, this.canvasHeight);
            this.drawImageClipped(g, 0 + this.game.shiftX, 294, this.arrowImage, 0, 0, 480, 25);
            this.drawImageClipped(g, 0 + this.game.shiftX, 0, this.arrowImage, 0, 0, this.refWidth, 25);
            g.setColor(-1711149);
            g.drawString("Help", (this.canvasWidth >> 1) + this.game.shiftX, 4, Graphics.HCENTER | Graphics.TOP);
            g.setColor(-1711149);
            switch (this.helpPage) {
                case 0:
                    g.drawString("*To start a new match,press", 5 + this.game.shiftX, 30, 0);
                    g.drawString(" the'Start' button;", 5 + this.game.shiftX, 45, 0);
                    g.drawString("*To roll the dices,press the", 5 + this.game.shiftX, 65, 0);
                    g.drawString(" 'Roll' button;", 5 + this.game.shiftX, 80, 0);
                    g.drawString("*To make a move,first use the", 5 + this.game.shiftX, 100, 0);
                    g.drawString(" arrow key to move cursor", 5 + this.game.shiftX, 115, 0);
                    g.drawString(" over a checker and press the", 5 + this.game.shiftX, 130, 0);
                    g.drawString(" 'Move' button to select it.", 5 + this.game.shiftX, 145, 0);
                    g.drawString(" Then go to the desired the", 5 + this.game.shiftX, 160, 0);
                    g.drawString(" new postion and press the", 5 + this.game.shiftX, 175, 0);
                    g.drawString(" 'Move' button again to", 5 + this.game.shiftX, 190, 0);
                    g.drawString(" complete your move.", 5 + this.game.shiftX, 205, 0);
                    g.drawString("*To undo press button", 5 + this.game.shiftX, 225, 0);
                    g.drawString(" before the end of your turn", 5 + this.game.shiftX, 240, 0);
                    g.drawString("*To double,press the 'menu'", 5 + this.game.shiftX, 260, 0);
                    g.drawString(" button and select 'Double'", 5 + this.game.shiftX, 275, 0);
                    g.drawImage(this.helpImages[1], (this.canvasWidth >> 1) + this.game.shiftX, 302, Graphics.HCENTER | Graphics.TOP);
                    break;
                case 1:
                    g.drawString("*To resign a game or a match,", 5 + this.game.shiftX, 30, 0);
                    g.drawString(" press the 'Menu'button", 5 + this.game.shiftX, 45, 0);
                    g.drawString(" and,select 'Resign'", 5 + this.game.shiftX, 60, 0);
                    g.drawString("*To change the option,press", 5 + this.game.shiftX, 80, 0);
                    g.drawString(" 'Menu'button and select ", 5 + this.game.shiftX, 95, 0);
                    g.drawString(" 'Options' Use left and right", 5 + this.game.shiftX, 110, 0);
                    g.drawString(" arrow Keys to change the", 5 + this.game.shiftX, 125, 0);
                    g.drawString(" selected option. Some options", 5 + this.game.shiftX, 140, 0);
                    g.drawString(" can't be changed while", 5 + this.game.shiftX, 155, 0);
                    g.drawString(" a match is in progress.", 5 + this.game.shiftX, 170, 0);
                    g.drawImage(this.helpImages[0], (this.canvasWidth >> 1) + this.game.shiftX, 302, Graphics.HCENTER | Graphics.TOP);
                    break;
            }
            g.drawString("Back", this.canvasWidth - 5 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
        } else {
            g.setFont(f);
            int listTop = (this.refHeight - items.length * (this.lineHeight + 5)) / 2;

            g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setColor(-1711149);
            // The title screen draws two soft keys, menuButtons rows 160 and 60, over the title
            // image.
            if (titleScreen) {
                this.showButtons = true;
                menuDrawn = true;
                g.setColor(-1711149);
                this.drawImageClipped(g, 1 - g.getTranslateX() + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 160, 65, 19);
                this.drawImageClipped(g, this.canvasWidth - 66 + this.game.shiftX, this.canvasHeight - 20, this.menuButtons, 0, 60, 65, 19);
            }

            if (!titleScreen) {
                menuDrawn = false;

                g.setColor(-2013265680);
                // The options screen lists each row from y 45. The selected row is drawn brighter
                // and gets left and right arrows, except the last two rows, which only get the
                // right arrow.
                if (items == this.game.optionsMenu) {
                    this.showButtons = true;
                    g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2 + this.game.shiftX, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    this.drawImageClipped(g, 0, 0, this.arrowImage, 0, 0, this.canvasWidth, 29);
                    this.drawImageClipped(g, 0, 294, this.arrowImage, 0, 0, this.refWidth, 25);
                    g.setColor(-1711149);
                    g.drawString("0ptions", (this.canvasWidth >> 1) + this.game.shiftX, 4, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(-1711149);
                    g.drawString("Save", 5 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString("Cancel", this.canvasWidth - 5 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    g.setColor(-1711149);
                    int rowY = 45;
                    this.lineHeight = this.font.getHeight() + 1;
                    int row;

                    // rowY advances by lineHeight in the loop header while row is increased in the
                    // body.
                    for (row = 0; row < items.length; rowY += this.lineHeight) {
                        g.setColor(-1711149);
                        if (row == selected) {

                            g.setColor(16777215);
                            // the last two rows only get the right arrow
                            if (row == items.length - 1 || row == items.length - 2) {
                                this.drawImageClipped(g, 193 + this.game.shiftX, rowY + 5, this.arrowImage, 16, 25, 15, 17);
                            } else {
                                this.drawImageClipped(g, 112 + this.game.shiftX, rowY + 5, this.arrowImage, 0, 25, 15, 17);
                                this.drawImageClipped(g, 193 + this.game.shiftX, rowY + 5, this.arrowImage, 16, 25, 15, 17);
                            }
                        } else {
                            g.setColor(-5527917);
                        }
                        g.drawString(items[row], this.canvasWidth - 200 + this.game.shiftX, rowY, Graphics.TOP | Graphics.LEFT);
                        // Row 2 shows the live winTarget and row 5 the volume level rather than an
                        // entry from values. The other rows show values[row][valueIndex[row]], so
                        // valueIndex needs an entry for each of those rows.
                        if (row == 2) {
                            g.drawString("" + GameController.winTarget, this.canvasWidth - 85 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                        } else if (row == 5){
                            g.drawString("" + GameController.volumeLevel, this.canvasWidth - 85 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                        }else {
                            switch (row) {
                            case 0:
                                g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            case 1:
                                g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            case 2:
                                g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            case 3:
                                g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            case 4:
                                g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            case 5:
                            	g.drawString(values[row][valueIndex[row]], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;

                            case 6:
                            case 7:
                            case 8:
                                g.drawString(values[row][valueIndex[row]], canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                                break;
                            }
                        }
                        ++row;
                    }
                } else if (items == this.game.resignMenu) {
                    g.setFont(f);
                    this.lineHeight = this.font.getHeight();
                    // The resign rows are centred vertically from their count and line height,
                    // then moved down 5 pixels.
                    int rowY = (this.refHeight - items.length * (this.lineHeight + 5)) / 2;
                    rowY += 5;
                    g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    this.drawImageClipped(g, 0, 294, this.arrowImage, 0, 0, this.refWidth, 25);
                    g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    g.setColor(-1711149);
                    g.drawString("Resign", 4 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                    this.drawImageClipped(g, 0, 0, this.arrowImage, 0, 0, this.refWidth, 25);
                    g.drawString("Resign", (this.canvasWidth >> 1) + this.game.shiftX, 4, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(-1711149);
                    g.drawString("Cancel", this.canvasWidth - 4 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);

                    for (int row = 0; row < items.length; rowY += this.lineHeight) {
                        g.setColor(-1711149);
                        if (row == selected) {
                            g.setColor(-1711149);
                        } else {
                            g.setColor(-5527917);
                        }
                        g.drawString(items[row], this.canvasWidth - 190 + this.game.shiftX, rowY, Graphics.TOP | Graphics.LEFT);
                        // Rows 0 to 2 show the single, double and triple loss values scaled by the
                        // cube multiplier; row 3 shows the points still needed to reach winTarget,
                        // for example winTarget 7 and scoreA 3 give 4.
                        if (row == 0) {
                            g.drawString("" + GameController.singleValue * this.game.controller.multiplier, this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);
                        }

                        if (row == 1) {
                            g.drawString("" + GameController.doubleValue * this.game.controller.multiplier, this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);
                        }

                        if (row == 2) {
                            g.drawString(" " + GameController.tripleValue * this.game.controller.multiplier, this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);
                        }

                        if (row == 3) {
                            // With humanFirst set, player 2 uses scoreB and players 0 and 1 use
                            // scoreA; without it, scoreA is always used.
                            if (GameCanvas2.humanFirst) {
                                if (MoveGenerator.player == 1 || MoveGenerator.player == 0) {
                                    g.drawString("" + (GameController.winTarget - GameController.scoreA), this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);
                                } else if (MoveGenerator.player == 2) {
                                    g.drawString("" + (GameController.winTarget - GameController.scoreB), this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);
                                }
                            } else {
                                g.drawString("" + (GameController.winTarget - GameController.scoreA), this.canvasWidth - 60 + this.game.shiftX, rowY, Graphics.TOP | Graphics.RIGHT);

                            }
                        }
                        ++row;

                    }
                } else if (items == this.game.statsMenu) {
                    g.setFont(f);
                    this.lineHeight = this.font.getHeight();

                    int statsTop = 45;

                    g.drawImage(this.titleImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                    this.drawImageClipped(g, 0, 0, this.arrowImage, 0, 0, this.refWidth, 25);
                    g.setColor(-1711149);
                    g.drawString("Statistics", (this.canvasWidth >> 1) + this.game.shiftX, 4, Graphics.HCENTER | Graphics.TOP);
                    this.drawImageClipped(g, 0, 294 + this.game.shiftX, this.arrowImage, 0, 0, this.refWidth, 25);
                    this.drawImageClipped(g, 0, 294 + this.game.shiftX, this.arrowImage, 0, 0, this.refWidth, 25);
                    g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2 + this.game.shiftX, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    g.setColor(-1711149);
                    // statsPage 0 to 2 picks which of three stat sets fills the value rows 2 to 4
                    // and 6 to 9, each at statsTop + lineHeight * row. The last row divides the
                    // matches won across all three sets by 10 with integer division, so 12 + 5 + 3
                    // = 20 shows 2.
                    switch (statsPage) {
					case 0:
						g.drawString("" + GameController.matchesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 2, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.matchesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 3, Graphics.HCENTER | Graphics.TOP);
						g.drawString(" " + GameController.winPercent + "%", this.canvasWidth - 75 + this.game.shiftX,
								statsTop + this.lineHeight * 4, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.gamesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 6, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.gamesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 7, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.gamesPlayed, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 8, Graphics.HCENTER | Graphics.TOP);
						g.drawString(
								"" + ((GameController.matchesWon + GameController.secondMatchesWon + GameController.thirdMatchesWon)
										/ 10),
								this.canvasWidth - 80 + this.game.shiftX, statsTop + this.lineHeight * 9, Graphics.HCENTER | Graphics.TOP);
						break;
					case 1:
						g.drawString("" + GameController.secondMatchesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 2, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.secondMatchesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 3, Graphics.HCENTER | Graphics.TOP);
						g.drawString(" " + GameController.secondWinPercent + "%", this.canvasWidth - 75 + this.game.shiftX,
								statsTop + this.lineHeight * 4, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.secondGamesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 6, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.secondGamesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 7, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.secondGamesPlayed, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 8, Graphics.HCENTER | Graphics.TOP);
						g.drawString(
								"" + ((GameController.matchesWon + GameController.secondMatchesWon + GameController.thirdMatchesWon)
										/ 10),
								this.canvasWidth - 80 + this.game.shiftX, statsTop + this.lineHeight * 9, Graphics.HCENTER | Graphics.TOP);
						break;
					case 2:
						g.drawString("" + GameController.thirdMatchesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 2, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.thirdMatchesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 3, Graphics.HCENTER | Graphics.TOP);
						g.drawString(" " + GameController.thirdWinPercent + "%", this.canvasWidth - 75 + this.game.shiftX,
								statsTop + this.lineHeight * 4, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.thirdGamesWon, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 6, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.thirdGamesLost, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 7, Graphics.HCENTER | Graphics.TOP);
						g.drawString("" + GameController.thirdGamesPlayed, this.canvasWidth - 80 + this.game.shiftX,
								statsTop + this.lineHeight * 8, Graphics.HCENTER | Graphics.TOP);
						g.drawString(
								"" + ((GameController.matchesWon + GameController.secondMatchesWon + GameController.thirdMatchesWon)
										/ 10),
								this.canvasWidth - 80 + this.game.shiftX, statsTop + this.lineHeight * 9, Graphics.HCENTER | Graphics.TOP);
						break;
                    }
                    // shiftX is zeroed on the shared game object, so the remaining draws on this
                    // screen, and later frames, use no horizontal shift until the game sets it
                    // again.
                    this.game.shiftX = 0;
                    g.setColor(-1711149);
                    g.drawString("Close", this.canvasWidth - 3 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    this.lineHeight = this.font.getHeight();
                    int rowY = 45;
                    // The page title at y 45 gets arrows on both sides, cut from the same arrow
                    // atlas cells as the options screen.
                    this.drawImageClipped(g, 110 + this.game.shiftX, rowY - 1, this.arrowImage, 0, 25, 15, 17);
                    this.drawImageClipped(g, 195 + this.game.shiftX, rowY - 1, this.arrowImage, 16, 25, 15, 17);
                    g.drawString(pageTitles[0][statsPage], this.canvasWidth - 80 + this.game.shiftX, rowY, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(-5527917);
                    for (int row = 0; row < items.length; rowY += this.lineHeight) {
                        g.drawString(items[row], this.canvasWidth - 200 + this.game.shiftX, rowY, Graphics.TOP | Graphics.LEFT);
                        ++row;
                    }
                } else if (this.showButtons) {
                    int rowY = 45;
                    g.drawImage(this.dialogFrame, (this.refWidth - this.dialogFrame.getWidth()) / 2 + this.game.shiftX, (this.refHeight - this.dialogFrame.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
                    g.setColor(-1711149);
                    this.drawImageClipped(g, 0, 294, this.arrowImage, 0, 0, this.refWidth, 25);
                    // Every menu except the about menu gets Ok and Cancel keys; the about menu
                    // gets a header, Cancel and fixed text lines instead.
                    if (items != this.game.aboutMenu) {
                        g.drawString("Ok", 4 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawString("Cancel", this.canvasWidth - 4 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                    } else {
                        this.drawImageClipped(g, 0, 0, this.arrowImage, 0, 0, this.refWidth, 25);
                        g.drawString("About", (this.canvasWidth >> 1) + this.game.shiftX, 4, Graphics.HCENTER | Graphics.TOP);
                        this.drawImageClipped(g, 0, 294, this.arrowImage, 0, 0, this.refWidth, 25);
                        g.drawString("Cancel", this.canvasWidth - 4 + this.game.shiftX, this.canvasHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
                        g.drawString("Backgammon Pro", (this.canvasWidth >> 1) + this.game.shiftX, 110, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("Version:1.0.0", (this.canvasWidth >> 1) + this.game.shiftX, 130, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("Developed by:", (this.canvasWidth >> 1) + this.game.shiftX, 150, Graphics.HCENTER | Graphics.TOP);
                        g.drawString("Acme Game Studio", (this.canvasWidth >> 1) + this.game.shiftX, 170, Graphics.HCENTER | Graphics.TOP);
                    }
                    int row;
                    for (row = 0; row < items.length; rowY += this.lineHeight) {
                        if (row == selected) {
                            g.setColor(-1711149);
                        } else {
                            g.setColor(-5527917);
                        }
                        g.drawString(items[row], 90 + this.game.shiftX, rowY, Graphics.TOP | Graphics.LEFT);
                        ++row;
                    }
                }
            }
        }
    }
    /**
     * Paints nothing itself; everything on screen comes from the draw methods above, called with a
     * Graphics.
     */
    public void paint(Graphics g) {
    }

    /**
     * Draws the width by height cell at (sourceX, sourceY) of an atlas image at (x, y): the clip
     * is set to the target rectangle and the whole image is drawn shifted up and left by the
     * source offset. For example, cell (0, 80) of menuButtons drawn at (1, 300) places the image
     * at (1, 220), and the 65 by 19 clip shows only its rows 80 to 98.
     */
    public void drawImageClipped(Graphics g, int x, int y, Image image, int sourceX, int sourceY, int width, int height) {
        try {
            g.setClip(x, y, width, height);

            g.drawImage(image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT);

            // Afterwards the clip is set to 0, 0, 240, 320 rather than to the caller's earlier
            // clip, so a clip set before the call does not survive it.
            g.setClip(0, 0, this.refWidth, this.refHeight);
        } catch (Exception e) {
            System.out.println("exception in get Image: " + e);
        }

    }
}
