/*
 * Static state for a scrolling list panel, with one behavior: moveCursor steps the shared cursor
 * within 0 to maxCursor - 1.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class CursorController {
    private char[] titleChars = null;
    private byte[] dataBytes = null;
    public static Image background = null;

    private static Image overlay = null;
    static short scrollPosition = 0;
    static short visibleCount = 0;
    static short itemCount = 0;
    static int cursorX = 0;
    static int cursorY = 0;
    static short panelWidth = 0;
    static short panelHeight = 0;
    static short leftEdge = 0;
    static short maxCursor = 0;
    static short cursor = 0;
    static String[] labels = null;
    static byte selectedIndex = -1;
    static CursorController instance = null;
    private static Vector history = new Vector();
    private static Vector undoStack = new Vector();
    private static Vector redoStack = new Vector();

    /**
     * Direction 1 moves forward, 2 moves back, and anything else is ignored. For example, with
     * maxCursor 5 a cursor at 4 stays at 4, and a cursor at 0 stays at 0 on a back step. With
     * maxCursor 0 no forward step happens.
     */
    public static void moveCursor(byte direction) {
        switch (direction) {
            case 1:
                if (cursor < maxCursor - 1) {
                    ++cursor;
                }
                break;
            case 2:
                if (cursor != 0) {
                    --cursor;
                }
                break;
            default:
                break;
        }
    }
}
